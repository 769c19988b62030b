package saas.util;

/**
 * 航线名
 * courseChinaName is index-aligned with SaasBaseData.id: entry j is the route of port j. Chinese
 * origin ports carry "中国", which is not offered as a route in courseChinaName_xp.
 */

public class CourseChinaName {

    /** 各港口所属航线 */
    public static final String[] courseChinaName = {
            "中国", "中国", "中国", "中国", "中国", "中国", "中国",
            "欧洲线", "欧洲线", "欧洲线", "欧洲线",
            "地中海线", "地中海线", "地中海线",
            "美西线", "美西线", "美西线",
            "美东线", "美东线", "美东线",
            "日本线", "日本线", "日本线",
            "韩国线", "韩国线",
            "东南亚线", "东南亚线", "东南亚线", "东南亚线",
            "中东线", "中东线", "中东线"};

    /** 航线选择用 (distinct route names) */
    public static final String[] courseChinaName_xp = {
            "欧洲线", "地中海线", "美西线", "美东线", "日本线", "韩国线", "东南亚线", "中东线"};
}
