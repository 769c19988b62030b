package saas.util;

/**
 * 港口基础数据
 * Parallel arrays: index i is the same port in all four.
 */

public class SaasBaseData {

    /** 港口Id */
    public static final String[] id = {
            "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "10", "11",
            "12", "13", "14",
            "15", "16", "17",
            "18", "19", "20",
            "21", "22", "23",
            "24", "25",
            "26", "27", "28", "29",
            "30", "31", "32"};

    /** 三字码 */
    public static final String[] threeCode = {
            "SHA", "NGB", "SZX", "TAO", "TSN", "XMN", "DLC",
            "RTM", "HAM", "ANR", "FXT",
            "GOA", "BCN", "VLC",
            "LAX", "LGB", "OAK",
            "NYC", "SAV", "CHS",
            "TYO", "YOK", "OSA",
            "PUS", "INC",
            "SIN", "PKG", "SGN", "BKK",
            "JEA", "DMM", "BND"};

    /** 拼音/英文名 */
    public static final String[] engName = {
            "SHANGHAI", "NINGBO", "SHENZHEN", "QINGDAO", "TIANJIN", "XIAMEN", "DALIAN",
            "ROTTERDAM", "HAMBURG", "ANTWERP", "FELIXSTOWE",
            "GENOA", "BARCELONA", "VALENCIA",
            "LOS ANGELES", "LONG BEACH", "OAKLAND",
            "NEW YORK", "SAVANNAH", "CHARLESTON",
            "TOKYO", "YOKOHAMA", "OSAKA",
            "BUSAN", "INCHEON",
            "SINGAPORE", "PORT KELANG", "HO CHI MINH", "BANGKOK",
            "JEBEL ALI", "DAMMAM", "BANDAR ABBAS"};

    /** 中文名 */
    public static final String[] chinaName = {
            "上海", "宁波", "深圳", "青岛", "天津", "厦门", "大连",
            "鹿特丹", "汉堡", "安特卫普", "费利克斯托",
            "热那亚", "巴塞罗那", "瓦伦西亚",
            "洛杉矶", "长滩", "奥克兰",
            "纽约", "萨凡纳", "查尔斯顿",
            "东京", "横滨", "大阪",
            "釜山", "仁川",
            "新加坡", "巴生", "胡志明", "曼谷",
            "杰贝阿里", "达曼", "阿巴斯"};
}
