package saas.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import saas.dto.TariffsPublishParameter;

public interface ServerStub {
    String login(String loginId, String password) throws NumberFormatException, SaasException;

    Map<String, Object> tariffsPublishLcl(TariffsPublishParameter param) throws NumberFormatException, SaasException;

    Map<String, Object> tariffsPublishFclRoute(String userId, String roleName) throws NumberFormatException, SaasException;

    Map<String, Object> tariffsPublishFcl(TariffsPublishParameter param) throws NumberFormatException, SaasException;

    HashMap<String, Object> getZXPriceList(String country, String countryName,
                                                 String dateFrom, String dateTo,
                                                 String fromPort, String userId,
                                                 String nickName, String roleName,
                                                 String toPort, String portFee,
                                                 String weight, String fileName) throws NumberFormatException, SaasException;

    Map<String, Object> getZXPriceDetail(String zxPriceId, String nickName) throws NumberFormatException, SaasException;

    HashMap<String, Object> getPXList(String country, String countryName,
                                            String dateFrom, String dateTo,
                                            String fromPort, String userId,
                                            String nickName, String roleName,
                                            String toPort, String portFee,
                                            String weight, String fileName) throws NumberFormatException, SaasException;

    Map<String, Object> getPXDetail(String psId, String nickName) throws NumberFormatException, SaasException;

    HashMap<String, Object> getAbroadTaxList(String country, String countryName,
                                                   String dateFrom, String dateTo,
                                                   String fromPort, String userId,
                                                   String nickName, String roleName,
                                                   String toPort, String weight,
                                                   String fileName, String flag) throws NumberFormatException, SaasException;

    Map<String, Object> getAbroadTaxDetail(String atId, String nickName, String roleName) throws NumberFormatException, SaasException;

    HashMap<String, Object> getPalletList(String userId, String nickName,
                                                String roleName, String pageNo,
                                                String pageSize, String catalog,
                                                String startDate, String endDate,
                                                String status) throws NumberFormatException, SaasException;

    Map<String, Object> getPalletDetail(String id, String nickName) throws NumberFormatException, SaasException;

    ArrayList<?> getPalletBox(String catalog) throws NumberFormatException, SaasException;

    String getPersonInfo(String uiId, String ui, String contactInfo,
                               String fileName, String nickName, String roleName) throws NumberFormatException, SaasException;

    Map<String, Object> getPersonInfoLoad(String userId) throws NumberFormatException, SaasException;

    String getUploadCertificate(String userId, String fileName) throws NumberFormatException, SaasException;

    String CallCuontInfo(String callCountId, String userId, String status, String info) throws NumberFormatException, SaasException;

    Map<String, Object> getMessage(String userId, String roleName, String nickName);

    Map<String, Object> favoPriceInfo(String priceId, String userId, String nickName) throws NumberFormatException, SaasException;

    Map<String, Object> delFavoPriceInfo(String priceId, String userId, String nickName) throws NumberFormatException, SaasException;

    Map<String, Object> deletePriceInfo(String priceId, String userId, String nickName) throws NumberFormatException, SaasException;

    String leaveMassage(String userId, String nickName, String roleName, String msgContent) throws NumberFormatException, SaasException;

    ArrayList<?> getStowageFactorList(String nickName, String roleName, String code, String name) throws NumberFormatException, SaasException;

    ArrayList<?> getTaxRateList(String nickName, String roleName, String code, String name) throws NumberFormatException, SaasException;

    Map<String, Object> getTaxRateDetail(String id, String nickName) throws NumberFormatException, SaasException;

    ArrayList<?> getWorldPortsList(String nickName, String roleName, String code, String name) throws NumberFormatException, SaasException;

    Map<String, Object> getWorldPortsDetail(String id, String nickName) throws NumberFormatException, SaasException;

    ArrayList<?> getHSList(String nickName, String roleName, String code, String name) throws NumberFormatException, SaasException;

    ArrayList<?> getShipCompanyList(String nickName, String roleName, String name) throws NumberFormatException, SaasException;

    ArrayList<?> getShipCompanyDetial(String nickName, String roleName, String email) throws NumberFormatException, SaasException;

    Map<String, Object> getContectInfo(String userId, String nickName, String phone) throws NumberFormatException, SaasException;
}
