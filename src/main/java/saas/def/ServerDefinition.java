/*
 * Holds the constants used to reach the server and read its replies. Each nested Def class pairs
 * one relative endpoint path with the reply names "c", "data" and "er" in Attr and the result
 * numbers 0 and 1 in Code; Login keeps the numbers in Attr and the names in Param. BaseConst
 * repeats most paths in one flat list with user types, shared keys, the update file name and
 * download folders. The same path often appears in two or three places, so an edit must be copied
 * to each. All values are compile-time constants except SD_DOWNLOAD_URL, read from external
 * storage when BaseConst initializes.
 */
package saas.def;

import android.os.Environment;

/**
 * 服务器接口参数定义类
 */
public class ServerDefinition {

    /**
     * 个人信息登录接口
     */
    public static class Login {

        /**
         * Login path, ending in a slash like every path here; BaseConst.LOGIN holds the same
         * string. Because it is a compile-time constant, classes that use it carry their own copy
         * of the string and only see a change after they are recompiled.
         */
        public static final String URL = "J-MLOGI-01/";

        /**
         * These file names have no directory part, so where they land depends on how the calling
         * code opens them; all five names differ, so each set of data keeps its own file.
         */
        public static final String PALLETSFILE = "palletsfile.txt";
        public static final String MESSAGEFILE = "messagefile.txt";
        public static final String SENDMESSAGEFILE = "sendmessagefile.txt";
        public static final String USERINFO_FILENAME = "userinfofile.txt";
        public static final String SYSTEMMSGFILE = "systemmsgfile.txt";
        /**
         * Two-character separator; when text is joined and split with it, a field that itself
         * contains "##" breaks into extra pieces on splitting.
         */
        public static final String SPLIT_FLG = "##";

        /**
         * In Login the result numbers sit in Attr and the reply field names in Param, the reverse
         * of the Attr and Code split used by every other endpoint class below.
         */
        public static final class Attr {

            /**
             * Same value 0 as BaseConst.SUCCESS and every Code.SUCCESS below, so a reply number
             * compares the same against any of them.
             */
            public static final int SUCCESS = 0;

            /**
             * Same value 1 as every Code.ERROR; BaseConst has no error constant of this value, its
             * only other result number being PARAMETER_ERROR 10.
             */
            public static final int ERROR = 1;
        }

        /**
         * CODE, ER and DATA are the same reply names that other classes keep under Attr; UT is the
         * request field for the user type, whose values are BaseConst.USER_TYPE1 "1" and
         * USER_TYPE2 "2"; PI names the user data.
         */
        public static class Param {

            /** 接口返回code */
            public static final String CODE = "c";

            /** 接口返回er */
            public static final String ER = "er";

            /** 接口返回data */
            public static final String DATA = "data";

            /** 请求的字段 用户类型 */
            public static final String UT = "ut";

            /** 用户信息Data */
            public static final String PI = "pi";
        }

    }
    /**************************用户自己信息接口begin*********************************/
    /**
     * 获取用户信息(用户自己信息)
     */
    public static class PersonalInfoLoadDef {

        /**
         * Path for loading the user's own information, matching BaseConst.PERSONAL_INFO_LOAD; it
         * differs from PersonalInfoDef.URL, so the two classes are not interchangeable.
         */
        public static final String URL = "J-SERTL-01/";

        /**
         * Reply field names repeated in nearly every endpoint class; the strings "c", "data" and
         * "er" also appear in Login.Param and as BaseConst.CODE, DATA and ER, so renaming a reply
         * field means editing every copy.
         */
        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        /**
         * Result numbers 0 and 1. A reply number outside them, such as BaseConst.PARAMETER_ERROR
         * 10, equals neither constant: a test against SUCCESS alone counts it as failure, while a
         * test against ERROR alone does not.
         */
        public static class Code {
            /**
             * Same 0 as BaseConst.SUCCESS.
             */
            public static final int SUCCESS = 0;
            /**
             * Same 1 as Login.Attr.ERROR.
             */
            public static final int ERROR = 1;
        }
    }
    /**************************用户自己信息接口end*********************************/


    /**************************用户信息接口begin*********************************/
    /**
     * 获取用户信息接口
     */
    public static class PersonalInfoDef {

        /**
         * Matches BaseConst.PERSONAL_INFO, which its comment there calls the entry path; the load
         * path is the separate one in PersonalInfoLoadDef.
         */
        public static final String URL = "J-MUSER-01/";

        /**
         * Same three reply names as PersonalInfoLoadDef.Attr.
         */
        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        /**
         * Same 0 and 1 as every other Code class.
         */
        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************用户信息接口end*********************************/

    /**************************留言接口begin*********************************/
    /**
     * 留言接口
     */
    public static class LeaveMessageDef {

        /**
         * Same string as BaseConst.LEAVE_MESSAGE.
         */
        public static final String URL = "J-MMEGI-01/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************留言接口end*********************************/


    /**************************海关税率接口begin*********************************/
    /**
     * 海关税率接口
     */
    public static class TaxRateListDef {

        /**
         * List path for customs tax rates, matching BaseConst.TAX_RATE_LIST; it differs from
         * TaxRateDef.URL only in the final digits, 01 against 02, so a one-character slip swaps
         * list and detail requests.
         */
        public static final String URL = "J-TOOL3-01/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************海关税率列表接口end*********************************/

    /**************************海关税率详情接口begin*********************************/
    /**
     * 海关税率详情接口
     */
    public static class TaxRateDef {

        /**
         * Detail counterpart of TaxRateListDef.URL, matching BaseConst.TAXRATE_DETIAL.
         */
        public static final String URL = "J-TOOL3-02/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************海关税率详情接口end*********************************/

    /**************************海外仓列表接口begin*********************************/
    /**
     * 海外仓列表接口
     */
    public static class AbroadTaxListDef {

        /**
         * Matches BaseConst.ABROAD_TAX_LIST; unlike the tax rate pair, this list path and the
         * detail path in AbroadTaxDetailDef differ in their letters, not in the final digits.
         */
        public static final String URL = "J-OLIST-01/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************海外仓列表接口end*********************************/

    /**************************海外仓详情接口begin*********************************/
    /**
     * 海外仓详情接口
     */
    public static class AbroadTaxDetailDef {

        /**
         * Matches BaseConst.ABROAD_TAX_DETAIL.
         */
        public static final String URL = "J-OMANA-01/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************海外仓详情接口end*********************************/



    /**
     * 装箱系数接口
     */
    public static class StowageFactorDef {

        /**
         * Matches BaseConst.STOWAGE_FACTOR; no separate detail path is defined for it.
         */
        public static final String URL = "J-TOOL4-01/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************装箱系数接口end*********************************/

    /**************************花式列表接口begin*********************************/
    /**
     * 花式列表接口
     */
    public static class HStListDef {

        /**
         * Matches BaseConst.HS_LIST.
         */
        public static final String URL = "J-TOOL2-01/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************花式列表接口end*********************************/

    /**************************联系方式列表接口begin*********************************/
    /**
     * 联系方式列表接口
     */
    public static class ContectInfoDef {

        /**
         * Matches BaseConst.CONTECTINFO_DETIAL.
         */
        public static final String URL = "J-MCONT-01/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************联系方式列表接口end*********************************/

    /**************************电话记录接口begin*********************************/
    /**
     * 电话记录接口
     */
    public static class CallCountInfoDef {

        /**
         * Matches BaseConst.CALL_COUNT.
         */
        public static final String URL = "J-CALLM-01/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************电话记录接口end*********************************/


    /**************************资源上传证明接口begin*********************************/
    /**
     * 资源上传证明接口
     */
    public static class UploadCertificateDef {

        /**
         * Matches BaseConst.UPLOAD_CERTIFI.
         */
        public static final String URL = "J-ULOAD-01/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************资源上传证明接口end*********************************/

    /**************************国际船司列表接口begin*********************************/
    /**
     * 国际船司列表接口
     */
    public static class ShipCompanyListDef {

        /**
         * List path matching BaseConst.SHIP_COMPANY; the detail path in ShipCompanyDetialDef is
         * the same string ending in 02 instead of 01.
         */
        public static final String URL = "J-TOOL6-01/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************国际船司列表接口end*********************************/

    /**************************国际船司详情接口begin*********************************/
    /**
     * 国际船司详情接口
     */
    public static class ShipCompanyDetialDef {

        /**
         * Matches BaseConst.SHIP_COMPANY_DETIAL.
         */
        public static final String URL = "J-TOOL6-02/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************国际船司详情接口end*********************************/

    /**************************世界各港口列表接口begin*********************************/
    /**
     * 世界各港口列表接口
     */
    public static class WorldPortsListDef {

        /**
         * Matches BaseConst.WORLDPORT_LIST and pairs with WorldPortsDetialDef.URL, which differs
         * only in the final 02.
         */
        public static final String URL = "J-TOOL5-01/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************世界各港口列表接口end*********************************/

    /**************************世界各港口详情接口begin*********************************/
    /**
     * 世界各港口详情接口
     */
    public static class WorldPortsDetialDef {

        /**
         * Matches BaseConst.WORLDPORT_DETAIL.
         */
        public static final String URL = "J-TOOL5-02/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************世界各港口详情接口end*********************************/

    /**************************栈板箱通用接口begin*********************************/
    /**
     * 栈板箱通用接口
     */
    public static class PalletBoxDef {

        /**
         * Matches BaseConst.PALLETBOX.
         */
        public static final String URL = "J-ETBOX-01/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************栈板箱通用接口end*********************************/

    /**************************栈板箱列表接口begin*********************************/
    /**
     * 栈板箱列表接口
     */
    public static class PalletListDef {

        /**
         * Matches BaseConst.ZX_PALLET_LIST.
         */
        public static final String URL = "J-ELIST-01/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************栈板箱列表接口end*********************************/

    /**************************栈板箱详情接口begin*********************************/
    /**
     * 栈板箱详情接口
     */
    public static class PalletDetailDef {

        /**
         * Matches BaseConst.ZX_PALLET_DETIAL.
         */
        public static final String URL = "J-EMANA-01/";

        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
        }

        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************栈板箱详情接口end*********************************/

    /**************************服务器端消息接口begin*********************************/
    /**
     * 服务器端消息接口
     */
    public static class ServerMessage {

        /**
         * Matches BaseConst.SERVER_MESSAGE.
         */
        public static final String URL = "J-DSERV-02/";

        /**
         * Adds MSG and ADR to the usual three reply names; their strings equal BaseConst.MSG and
         * BaseConst.ADR.
         */
        public static final class Attr {
            /** 接口返回code */
            public static final String CODE = "c";
            /** 接口返回data */
            public static final String DATA = "data";
            /** 接口返回er */
            public static final String ER = "er";
            /** 接口返回msg */
            public static final String MSG = "msg";
            /** 接口返回adr */
            public static final String ADR = "adr";
        }

        /**
         * Same 0 and 1 as every other Code class.
         */
        public static class Code {
            public static final int SUCCESS = 0;
            public static final int ERROR = 1;
        }
    }
    /**************************服务器端消息接口end*********************************/

    /**
     * 共用接口类
     */
    public static class BaseConst {

        // 用户类型 上家用户
        public static final String USER_TYPE1 = "1";

        // 用户类型 买家用户
        public static final String USER_TYPE2 = "2";

        // 接口结果 成功
        public static final int SUCCESS = 0;

        // 客户端参数异常
        public static final int PARAMETER_ERROR = 10;

        // 界面状态
        public static final String E120 = "E120";

        // 登录接口
        public static final String LOGIN = "J-MLOGI-01/";

        // 个人信息录入接口
        public static final String PERSONAL_INFO = "J-MUSER-01/";

        // 个人信息获取接口
        public static final String PERSONAL_INFO_LOAD = "J-SERTL-01/";

        // 留言接口
        public static final String LEAVE_MESSAGE = "J-MMEGI-01/";

        // 海关税率
        public static final String TAX_RATE_LIST = "J-TOOL3-01/";

        // 海关税率详情
        public static final String TAXRATE_DETIAL = "J-TOOL3-02/";

        // 海外仓列表
        public static final String ABROAD_TAX_LIST = "J-OLIST-01/";

        // 海外仓详情
        public static final String ABROAD_TAX_DETAIL = "J-OMANA-01/";

        // 装箱系数
        public static final String STOWAGE_FACTOR = "J-TOOL4-01/";

        // 花式列表
        public static final String HS_LIST = "J-TOOL2-01/";

        // 联系方式
        public static final String CONTECTINFO_DETIAL = "J-MCONT-01/";

        // 电话录
        public static final String CALL_COUNT = "J-CALLM-01/";

        // 资源上传证明
        public static final String UPLOAD_CERTIFI = "J-ULOAD-01/";

        // 国际船司列表
        public static final String SHIP_COMPANY = "J-TOOL6-01/";

        // 国际船司详情
        public static final String SHIP_COMPANY_DETIAL = "J-TOOL6-02/";

        // 世界各港口列表
        public static final String WORLDPORT_LIST = "J-TOOL5-01/";

        // 世界各港口详情
        public static final String WORLDPORT_DETAIL = "J-TOOL5-02/";

        // ZX普通栈板箱接口
        public static final String PALLETBOX = "J-ETBOX-01/";

        // ZX栈板箱列表
        public static final String ZX_PALLET_LIST = "J-ELIST-01/";

        // ZX栈板箱详情
        public static final String ZX_PALLET_DETIAL = "J-EMANA-01/";

        // FCL列表
        public static final String ZX_PRICE_LIST = "J-FLIST-01/";

        // FCL详情
        public static final String ZX_PRICE_DETIAL = "J-FMANA-01/";

        // LCL列表
        public static final String PX_PRICE_LIST = "J-LLIST-01/";

        // LCL详情
        public static final String PX_PRICE_DETAIL = "J-LMANA-01/";

        // FCL、LCL收藏接口
        public static final String FAVO_URL = "J-AFAVX-01/";

        // FCL、LCL删除收藏接口
        public static final String DEL_FAVO_URL = "J-DFAVX-01/";

        // 发布fcl接口
        public static final String TARIFFS_PUBLISH_FCL_URL = "J-FDIST-01/";

        // fcl编辑接口
        public static final String FCL_EDITE_URL = "J-FDIST-01/";

        // fcl删除接口
        public static final String DETIAL_DEL = "J-DMANA-01/";

        // 发布LCl接口
        public static final String TARIFFS_PUBLISH_LCL_URL = "J-LDIST-01/";

        // 规则路线接口
        public static final String RULE_ROUTE_URL = "J-GRULE-01/";

        // app更新
        public static final String APK_NAME="saas.apk";

        // app更新
        public static final String DOWNLOAD_URL="/data/data/saas.activity/files/";

        // 下载地址-SD卡
        public static final String SD_DOWNLOAD_URL=Environment.getExternalStorageDirectory().getAbsolutePath()+"/saas/";

        // 服务器端消息接口
        public static final String SERVER_MESSAGE = "J-DSERV-02/";

        // 窗口参数
        public static final String MSG = "msg";
        /**
         * Same string as ServerMessage.Attr.ADR, and MSG above equals ServerMessage.Attr.MSG, so
         * one pair of keys is reachable under two class names.
         */
        public static final String ADR = "adr";

        // 接口结果code
        public static final String CODE = "c";

        // 接口结果data
        public static final String DATA = "data";

        // 接口结果er
        public static final String ER = "er";

        //连接服务器code
        public static final String E113 = "E113";
        //box
        public static final String BOX="box";
        //rule
        public static final String RULE="rule";
    }

    /**
     * 整箱价格列表接口
     */
    public static class ZXPriceListDef {

        /**
         * Same path as BaseConst.ZX_PRICE_LIST. The pf values "1" to "3" below are the same
         * strings, under the same key "pf", as PXListDef.PF1 to PF3.
         */
        public static final String URL = "J-FLIST-01/";

        // 装箱标志FLG KEY
        public static final String ZPFLG = "zpFlg";

        // 装箱标志FLG
        public static final String ZXFLG = "search";

        // 装箱PFflg
        public static final String PFSTR = "pf";

        // 装箱标志P
        public static final String P = "p";

        // 装箱标志Z
        public static final String Z = "z";

        // pf1 最新的价格
        public static final String PF1 = "1";

        // pf2 热搜的价格
        public static final String PF2 = "2";

        // pf3 往期的价格
        public static final String PF3 = "3";

        /**
         * Same three reply names as the other Attr classes.
         */
        public static final class Attr {

            /** 接口返回code */
            public static final String CODE = "c";

            /** 接口返回data */
            public static final String DATA = "data";

            /** 接口返回er */
            public static final String ER = "er";
        }

        /**
         * Same 0 and 1 as every other Code class.
         */
        public static class Code {

            public static final int SUCCESS = 0;

            public static final int ERROR = 1;
        }
    }
    /**************************整箱价格列表接口end*********************************/

    /**************************外贸接口begin*********************************/
    /**
     * 外贸接口
     */
    public static class ZXPublishDef {

        /**
         * Same string as BaseConst.TARIFFS_PUBLISH_FCL_URL and BaseConst.FCL_EDITE_URL, so
         * publishing and editing use one path; ROUTE_URL below equals BaseConst.RULE_ROUTE_URL and
         * PXPublishDef.ROUTE_URL.
         */
        public static final String PUBLISH_URL = "J-FDIST-01/";
        // 规则路线接口
        public static final String ROUTE_URL = "J-GRULE-01/";

        // 装箱标志FLG KEY
        public static final String BFKEY = "bf";

        // 装箱标志FLG PF1 通常发布
        public static final String BF1 = "1";

        // 装箱标志FLG PF2 历史记录中的发布
        public static final String BF2 = "2";

        /**
         * Adds BOX and RULE to the reply names, equal to BaseConst.BOX and BaseConst.RULE;
         * PXPublishDef.Attr holds the same five strings.
         */
        public static final class Attr {

            /** 接口返回code */
            public static final String CODE = "c";

            /** 接口返回data */
            public static final String DATA = "data";

            /** 接口返回er */
            public static final String ER = "er";
            /**box */
            public static final String BOX = "box";
            //rule
            public static final String RULE = "rule";
        }

        /**
         * Same 0 and 1 as every other Code class.
         */
        public static class Code {

            public static final int SUCCESS = 0;

            public static final int ERROR = 1;
        }
    }
    /**************************外贸接口end*********************************/

    /**************************外贸详情接口begin*********************************/
    /**
     * 外贸详情接口
     */
    public static class ZXPriceDetailDef {

        // ZX的FCL编辑修改成功的FLG
        public static final String EDIT_FLG = "deleteOver";

        // ZX的FCL修改成功的FLG
        public static final String UPDATE_FLG = "updateOver";

        // ZX的FCL详情返回的FLG
        public static final String DETAIL_RETURN = "detailReturn";

        // 删除的FLG
        public static final String DEL = "del";

        // 收藏的FLG
        public static final String FAVE = "favo";

        // 删除收藏的FLG
        public static final String DEL_FAVE = "del_favo";

        // 海运费ZX分类
        public static final String ZX = "1";

        // 海运费PX分类
        public static final String PX = "2";

        /**
         * Detail path matching BaseConst.ZX_PRICE_DETIAL. The add and remove favourite paths below
         * equal BaseConst.FAVO_URL and DEL_FAVO_URL, and their comments mark them as shared by
         * both detail kinds, whose categories are the strings ZX "1" and PX "2" above.
         */
        public static final String URL = "J-FMANA-01/";
        //收藏的详情公用
        public static final String FAVO_URL = "J-AFAVX-01/";
        //收藏的删除的详情公用
        public static final String DEL_FAVO_URL = "J-DFAVX-01/";
        /**
         * Delete path, same string as BaseConst.DETIAL_DEL.
         */
        public static final String DEL_URL = "J-DMANA-01/";
        /**
         * Adds MAP_KEY "mapKey" to the usual three reply names.
         */
        public static final class Attr {

            /** 接口返回code */
            public static final String CODE = "c";

            /** 接口返回data */
            public static final String DATA = "data";

            /** 接口返回er */
            public static final String ER = "er";
            /**mapKey */
            public static final String MAP_KEY = "mapKey";
        }

        /**
         * Same 0 and 1 as every other Code class.
         */
        public static class Code {

            public static final int SUCCESS = 0;

            public static final int ERROR = 1;
        }
    }
    /**************************外贸详情接口end*********************************/

    /**************************拼线接口begin*********************************/
    /**
     * 拼线接口
     */
    public static class PXListDef {

        /**
         * Path matching BaseConst.PX_PRICE_LIST. Unlike ZXPriceListDef, this class has only the pf
         * key and its values, with no Attr or Code, so reply names and result numbers come from
         * another class.
         */
        public static final String URL = "J-LLIST-01/";

        // 拼线PFflg
        public static final String PFSTR = "pf";

        // pf1 最新的价格
        public static final String PF1 = "1";

        // pf2 热搜的价格
        public static final String PF2 = "2";

        // pf3 往期的价格
        public static final String PF3 = "3";
    }
    /**************************拼线接口end*********************************/

    /**************************拼线详情接口begin*********************************/
    /**
     * 拼线详情接口
     */
    public static class PXDetailDef {

        /**
         * Matches BaseConst.PX_PRICE_DETAIL; the class defines nothing else.
         */
        public static final String URL = "J-LMANA-01/";

    }
    /**************************拼线详情接口end*********************************/

    /**************************拼线发布接口begin*********************************/
    /**
     * 拼线发布接口
     */
    public static class PXPublishDef {

        /**
         * Matches BaseConst.TARIFFS_PUBLISH_LCL_URL; the bf key and its values "1" and "2" below
         * are the same strings as in ZXPublishDef.
         */
        public static final String PUBLISH_URL = "J-LDIST-01/";
        // 规则路线接口
        public static final String ROUTE_URL = "J-GRULE-01/";

        // 装箱标志FLG KEY
        public static final String BFKEY = "bf";

        // 装箱标志FLG PF1 通常发布
        public static final String BF1 = "1";

        // 装箱标志FLG PF2 历史记录中的发布
        public static final String BF2 = "2";

        /**
         * Same five names as ZXPublishDef.Attr.
         */
        public static final class Attr {

            /** 接口返回code */
            public static final String CODE = "c";

            /** 接口返回data */
            public static final String DATA = "data";

            /** 接口返回er */
            public static final String ER = "er";

            /**box */
            public static final String BOX = "box";
            //rule
            public static final String RULE = "rule";
        }

        /**
         * Same 0 and 1 as every other Code class.
         */
        public static class Code {

            public static final int SUCCESS = 0;

            public static final int ERROR = 1;
        }
    }

    /**************************拼线发布接口end*********************************/
}
