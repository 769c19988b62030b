package saas.util;

/**
 * 船公司基础数据
 * Parallel arrays: index i is the same carrier in all three.
 */

public class SaasShip {

    /** 船公司Id */
    public static final String[] id = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

    /** 中文简称 */
    public static final String[] chinaShortName = {
            "中远", "中海", "马士基", "地中海", "达飞", "长荣", "赫伯罗特", "东方海外", "美总", "日本邮船"};

    /** 英文简称 */
    public static final String[] engShortName = {
            "COSCO", "CSCL", "MAERSK", "MSC", "CMA", "EVERGREEN", "HAPAG-LLOYD", "OOCL", "APL", "NYK"};
}
