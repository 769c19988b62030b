/*
 * Static helpers for display text, date strings, duplicate removal, and converting between ids or
 * names and array positions in SaasBaseData, CourseChinaName and SaasShip. Array positions travel
 * as decimal strings, both when the index finders produce them and when the lookup methods parse
 * them.
 */
package saas.util;

import java.util.ArrayList;
import java.util.List;

public class SaasUtil {
    /**
     * 处理返回"-"
     */
    public static String getPrice(Object str){
        String returnStr = "";
        // "".equals works on any Object, so only null or an empty String becomes "-"; any other
        // value, including one whose toString() is empty, is returned as its toString().
        if(str==null || "".equals(str)){
            returnStr = "-";
        }else{
            returnStr = str.toString();
        }
        return returnStr;
    }


    /**
     * 处理null|""
     */
    public static String nullToStr(Object str){
        String returnStr = "";
        // Unlike getPrice, an empty string stays empty; only null is replaced.
        if(str==null){
            returnStr = "";
        }else{
            returnStr = str.toString();
        }
        return returnStr;
    }

    /**
     * 全部替换日期
     */
    public static String getStringDate(Object str){
        String returnDate = "";
        if(str!=null){
            // A non-null str must be a String, or the cast throws ClassCastException. With a
            // space, only the text before the first space is kept and its hyphens become slashes,
            // so "1-2-3 x" gives "1/2/3"; without a space the value is returned unchanged, hyphens
            // included, and null gives "".
            if(((String) str).contains(" ")){
                String[] strArray = ((String) str).split(" ");
                returnDate = strArray[0].replaceAll("-","/");
            }else{
                returnDate = (String) str;
            }
        }
        return returnDate;
    }


    /**
     * 比较两个 yyyy/M/d 形式的日期（月、日补零与否均可），返回值同 compareTo
     */
    public static int compareDate(String date1, String date2){
        return dateNumber(date1).compareTo(dateNumber(date2));
    }

    private static Integer dateNumber(String date){
        String[] ymd = date.split("/");
        // Packs year, month and day into one number so padded and unpadded forms compare alike:
        // "12/3/4" and "12/03/04" both give 120304. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException.
        return Integer.valueOf(ymd[0]) * 10000 + Integer.valueOf(ymd[1]) * 100 + Integer.valueOf(ymd[2]);
    }

    /**
     * 数组去重复
     */
    public static List<String> removeDuplicate(List<String> portIds){
        // Edits the given list in place and returns the same object. For each i, j walks down from
        // the end, so removing an element never shifts an index still to be visited, and the first
        // occurrence survives: ["1","2","1","3","2"] becomes ["1","2","3"]. An empty list skips
        // the loop because size()-1 is -1.
        for(int i=0;i<portIds.size()-1;i++){
            for(int j=portIds.size()-1;j>i;j--){
                if(portIds.get(j).equals(portIds.get(i))){
                    portIds.remove(j);
                }
            }
        }
        return portIds;
    }



    /**
     * 获得起运港口index
     */
    public static List<String> getFromPortIndex(String[] fromPorts){
        List<String> fromIndex = new ArrayList<>();
        for(int i=0;i<fromPorts.length;i++){
            // Null and empty entries are skipped. Each remaining id adds the position of every
            // equal entry in SaasBaseData.id, following input order, and an id with no match adds
            // nothing.
            if(!"".equals(fromPorts[i])&&fromPorts[i]!=null){
                for(int j=0;j<SaasBaseData.id.length;j++){
                    if(fromPorts[i].equals(SaasBaseData.id[j])){
                        fromIndex.add(String.valueOf(j));
                    }
                }
            }
        }
        return fromIndex;
    }


    /**
     * 获得目的港口index
     */
    public static List<String> getToPortIndex(String[] toPorts){
        List<String> toIndex = new ArrayList<>();
        for(int i=0;i<toPorts.length;i++){
            if(!"".equals(toPorts[i])&&toPorts[i]!=null){
                // Matches against CourseChinaName.courseChinaName, so the returned indices are
                // positions in that array.
                for(int j=0;j<CourseChinaName.courseChinaName.length;j++){
                    if(toPorts[i].equals(CourseChinaName.courseChinaName[j])){
                        toIndex.add(String.valueOf(j));
                    }
                }
            }
        }
        return toIndex;
    }


    /**
     * 获得承运人 index
     */
    public static List<String> getCarrierIndex(String[] carriers){
        List<String> carrierIndex = new ArrayList<>();
        for(int i=0;i<carriers.length;i++){
            if(!"".equals(carriers[i])&&carriers[i]!=null){
                // Same scan, matched against SaasShip.id.
                for(int j=0;j<SaasShip.id.length;j++){
                    if(carriers[i].equals(SaasShip.id[j])){
                        carrierIndex.add(String.valueOf(j));
                    }
                }
            }
        }
        return carrierIndex;
    }


    public static String getPortThreeCode(String index){
        // Integer.valueOf parses the decimal index; a non-numeric string throws
        // NumberFormatException and an out-of-range index throws ArrayIndexOutOfBoundsException,
        // and the same holds for every lookup below.
        return SaasBaseData.threeCode[Integer.valueOf(index)];
    }
    public static String getPortEngName(String index){
        return SaasBaseData.engName[Integer.valueOf(index)];
    }
    public static String getPortChinaName(String index){
        return SaasBaseData.chinaName[Integer.valueOf(index)];
    }

    public static String getFromPortId(String fromIndex){
        return SaasBaseData.id[Integer.valueOf(fromIndex)];
    }
    public static String getToPortId(String toIndex){
        return SaasBaseData.id[Integer.valueOf(toIndex)];
    }
    public static String getCarrierId(String carrierIndex){
        return SaasShip.id[Integer.valueOf(carrierIndex)];
    }
    public static String getCarrierChinaShort(String carrierIndex){
        return SaasShip.chinaShortName[Integer.valueOf(carrierIndex)];
    }
    public static String getCarrierEngShort(String carrierIndex){
        return SaasShip.engShortName[Integer.valueOf(carrierIndex)];
    }


    /**
     * 判断数组是否有相同元素,有则保留其中一个
     */
    public static String[] isEquals(String[] shuZu){
        String[] retrunStr;
        boolean flg = true;
        // null and arrays of length 0 or 1 are returned as given. Otherwise a new array of the
        // same length is built in which slot i keeps its value only when no later element equals
        // it, so the last copy of each duplicate survives and earlier slots stay null:
        // {"a","b","a"} gives {null,"b","a"}.
        if("".equals(shuZu) || shuZu==null){
            retrunStr=shuZu;
        }else{
            retrunStr =new String[shuZu.length];
            if(shuZu.length>1){
                for(int i=0;i<shuZu.length;i++){
                    for(int j=i+1;j<shuZu.length;j++){
                        if(shuZu[i].equals(shuZu[j])){
                            flg = false;
                        }
                    }
                    if(flg){
                        retrunStr[i]=shuZu[i];
                    }
                    // Resets the flag so one duplicate does not blank the slots of the elements
                    // after it.
                    flg=true;
                }
            }else{
                retrunStr=shuZu;
            }
        }
        return retrunStr;
    }
}
