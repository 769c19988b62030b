/*
 * Holds process-wide static state that any class can read or change: result lists, string and int
 * flags, and a TariffsPublishParameter. The list getters also merge, folding a new batch into the
 * matching list and returning the combined list, and delZXPriceList removes one price-list entry.
 * No method here clears a list, so its contents persist until a caller reassigns the public field.
 */
package saas.util;

import java.util.ArrayList;

import saas.dto.TariffsPublishParameter;

/**
 * 共通全局变量
 */

public class SaasCommon {

    public static ArrayList zxPriceList = new ArrayList();
    public static ArrayList pxList = new ArrayList();
    public static ArrayList abroadImportList = new ArrayList();
    public static ArrayList exportImportList = new ArrayList();

    public static ArrayList palletList = new ArrayList();
    public static ArrayList routeList = new ArrayList();
    public static ArrayList toolList = new ArrayList();

    public static String priceDelete = "";
    public static String fabuFlg = "";
    public static String detailFlg = "";
    public static int footMenuFlg = 0;
    public static TariffsPublishParameter tpp;

    /**
     * A null argument leaves the list untouched and just returns it. While the list is empty the
     * argument itself becomes the shared list, so later appends also change the caller's object;
     * otherwise the batch is appended. Example: an empty list plus a batch of 10 holds 10 entries,
     * and a second batch of 10 brings it to 20.
     */
    public static ArrayList getZXPriceList(ArrayList array){
        if(array!=null) {
            if (zxPriceList.size() == 0) {
                zxPriceList = array;
            } else {
                zxPriceList.addAll(array);
            }
        }
        return  zxPriceList;
    }

    /**
     * currentPosition is an index into zxPriceList; a value outside 0 to size()-1 throws
     * IndexOutOfBoundsException.
     */
    public static void delZXPriceList(int currentPosition){
        zxPriceList.remove(currentPosition);
    }


    /**
     * Same null, replace-when-empty and append rule as getZXPriceList, applied to pxList.
     */
    public static ArrayList getPxList(ArrayList array){
        if(array!=null) {
            if (pxList.size() == 0) {
                pxList = array;
            } else {
                pxList.addAll(array);
            }
        }
        return  pxList;
    }


    /**
     * Merges into abroadImportList with the same rule.
     */
    public static ArrayList getImportList(ArrayList array){
        if(array!=null) {
            if (abroadImportList.size() == 0) {
                abroadImportList = array;
            } else {
                abroadImportList.addAll(array);
            }
        }
        return  abroadImportList;
    }

    /**
     * Merges into exportImportList with the same rule.
     */
    public static ArrayList getExportList(ArrayList array){
        if(array!=null) {
            if (exportImportList.size() == 0) {
                exportImportList = array;
            } else {
                exportImportList.addAll(array);
            }
        }
        return  exportImportList;
    }

    /**
     * Merges into palletList with the same rule.
     */
    public static ArrayList getPalletList(ArrayList array){
        if(array!=null) {
            if (palletList.size() == 0) {
                palletList = array;
            } else {
                palletList.addAll(array);
            }
        }
        return  palletList;
    }

    /**
     * Merges into toolList with the same rule.
     */
    public static ArrayList getToolList(ArrayList array){
        if(array!=null) {
            if (toolList.size() == 0) {
                toolList = array;
            } else {
                toolList.addAll(array);
            }
        }
        return  toolList;
    }

}
