/*
 * Declares the remote operations the app calls: login, tariff publishing, price, tax and pallet
 * lists with their detail lookups, profile updates, favourites, messages and several reference
 * lists. Every argument is a String, including page sizes and page numbers, so callers format
 * numbers themselves. Results come back as a String, a Map, a HashMap or an ArrayList of unknown
 * element type, the same kinds UtilResult can hold. All methods except getMessage declare the
 * checked SaasException. NumberFormatException is unchecked, so listing it forces no handling on
 * callers.
 */
package saas.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import saas.dto.TariffsPublishParameter;

public interface ServerStub {
    /**
     * Implementations may throw no checked exception other than SaasException, so any I/O failure
     * must be wrapped in it or thrown as an unchecked exception.
     */
    String login(String loginId, String password) throws NumberFormatException, SaasException;

    Map<String, Object> tariffsPublishLcl(TariffsPublishParameter param) throws NumberFormatException, SaasException;

    Map<String, Object> tariffsPublishFclRoute(String userId, String fclOrLcl) throws NumberFormatException, SaasException;

    Map<String, Object> tariffsPublishFcl(TariffsPublishParameter param) throws NumberFormatException, SaasException;

    /**
     * Declared to return HashMap rather than Map, so every implementation must build a HashMap.
     * All twelve parameters are positional Strings, so swapping two of them still compiles.
     */
    HashMap<String, Object> getZXPriceList(String userId, String listType,
                                                 String pageSize, String pageNo,
                                                 String fromPort, String toPort,
                                                 String carrier, String weekdays,
                                                 String companyName, String dateFrom,
                                                 String dateTo, String queryName) throws NumberFormatException, SaasException;

    Map<String, Object> getZXPriceDetail(String userId, String id) throws NumberFormatException, SaasException;

    /**
     * Takes exactly the same twelve parameters, in the same order, as getZXPriceList.
     */
    HashMap<String, Object> getPXList(String userId, String listType,
                                            String pageSize, String pageNo,
                                            String fromPort, String toPort,
                                            String carrier, String weekdays,
                                            String companyName, String dateFrom,
                                            String dateTo, String queryName) throws NumberFormatException, SaasException;

    Map<String, Object> getPXDetail(String userId, String id) throws NumberFormatException, SaasException;

    /**
     * Paging comes right after userId here, before the filters, which is not the order the price
     * lists use.
     */
    HashMap<String, Object> getAbroadTaxList(String userId, String pageSize,
                                                   String pageNo, String importOrExport,
                                                   String country, String company,
                                                   String c, String contact,
                                                   String fromPort, String toPort,
                                                   String email, String queryName) throws NumberFormatException, SaasException;

    /**
     * Unlike the other detail lookups, this one needs importOrExport as well as the id.
     */
    Map<String, Object> getAbroadTaxDetail(String userId, String id, String importOrExport) throws NumberFormatException, SaasException;

    HashMap<String, Object> getPalletList(String userId, String pageSize,
                                                String pageNo, String tradeMode,
                                                String fromPort, String toPort,
                                                String boxId, String route,
                                                String queryName) throws NumberFormatException, SaasException;

    Map<String, Object> getPalletDetail(String userId, String id) throws NumberFormatException, SaasException;

    /**
     * Has no paging or filter parameters; it takes only userId.
     */
    ArrayList<?> getPalletBox(String userId) throws NumberFormatException, SaasException;

    String getPersonInfo(String userId, String name, String phoneNum,
                               String oldPassword, String passwordNew1, String passwordNew2) throws NumberFormatException, SaasException;

    Map<String, Object> getPersonInfoLoad(String userId) throws NumberFormatException, SaasException;

    String getUploadCertificate(String userId, String imageData) throws NumberFormatException, SaasException;

    String CallCuontInfo(String userId, String userType, String id, String phoneNum) throws NumberFormatException, SaasException;

    /**
     * The only method here that declares no checked exception, so callers cannot catch
     * SaasException from it.
     */
    Map<String, Object> getMessage(String userId, String msgId, String version);

    /**
     * This method, delFavoPriceInfo and deletePriceInfo share the signature (userId, priceId,
     * fclOrLcl), so only the method name decides which operation runs.
     */
    Map<String, Object> favoPriceInfo(String userId, String priceId, String fclOrLcl) throws NumberFormatException, SaasException;

    Map<String, Object> delFavoPriceInfo(String userId, String priceId, String fclOrLcl) throws NumberFormatException, SaasException;

    Map<String, Object> deletePriceInfo(String userId, String priceId, String fclOrLcl) throws NumberFormatException, SaasException;

    String leaveMassage(String userId, String id, String contactName, String msgContent) throws NumberFormatException, SaasException;

    /**
     * Search text comes before paging here, as in getWorldPortsList and getHSList, but
     * getTaxRateList puts it last. All of these parameters are Strings, so a wrong order compiles
     * without error.
     */
    ArrayList<?> getStowageFactorList(String userId, String searchText, String pageSize, String pageNo) throws NumberFormatException, SaasException;

    ArrayList<?> getTaxRateList(String userId, String pageSize, String pageNo, String searchText) throws NumberFormatException, SaasException;

    Map<String, Object> getTaxRateDetail(String userId, String id) throws NumberFormatException, SaasException;

    ArrayList<?> getWorldPortsList(String userId, String searchText, String pageSize, String pageNo) throws NumberFormatException, SaasException;

    Map<String, Object> getWorldPortsDetail(String userId, String id) throws NumberFormatException, SaasException;

    ArrayList<?> getHSList(String userId, String searchText, String pageSize, String pageNo) throws NumberFormatException, SaasException;

    ArrayList<?> getShipCompanyList(String userId, String pageSize, String pageNo) throws NumberFormatException, SaasException;

    /**
     * Returns an ArrayList, while the other detail lookups return a Map.
     */
    ArrayList<?> getShipCompanyDetial(String userId, String companyName, String feeName) throws NumberFormatException, SaasException;

    Map<String, Object> getContectInfo(String userId, String publisherId, String userType) throws NumberFormatException, SaasException;
}
