/*
 * Wraps a set of remote JSON endpoints behind typed Java methods. Each public method builds a
 * small JSON object with JSONStringer and posts it through doGetJson (or doGetServiceJson for
 * getMessage) to baseUrl plus an endpoint path. It then decodes the reply into a HashMap with
 * jsonic and switches on the numeric "c" field: 0 yields the whole body, its "data" member or a
 * marker map; 1 mostly becomes a SaasException built from "er". The only shared state is baseUrl
 * and the two timeouts, which are read afresh on every request.
 */
package saas.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.arnx.jsonic.JSON;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import saas.dto.TariffsPublishParameter;
import saas.exception.ConfigurationException;
import saas.exception.TimeoutException;
import saas.exception.UnexpectedServerResponseException;

/**
 * 服务存根
 */
public class ServerStubImpl implements ServerStub {
    /**
     * Charset for the outgoing request body only; the response reader is built without a charset
     * and so uses the platform default.
     */
    private static final String HTTP_ENCODING = "UTF-8";
    /**
     * Connect timeout in milliseconds handed to HttpConnectionParams, so the default 10000 means
     * 10 seconds; it is read through the getter on every request, so a change applies from the
     * next call.
     */
    private int connectionTimeout = 10000;
    /**
     * Socket read timeout (SO_TIMEOUT) in milliseconds: the longest one blocking read of the
     * response may wait before a SocketTimeoutException.
     */
    private int readTimeout = 10000;
    /**
     * Prefix joined to each endpoint path by plain string concatenation, with no slash added in
     * between.
     */
    private String baseUrl;

    /**
     * Sets only the base URL; both timeouts keep their 10000 ms defaults until changed through the
     * setters.
     */
    public ServerStubImpl(String baseUrl){
        this.baseUrl=baseUrl;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * HttpClient reads a value of 0 as no connect timeout at all, so a call could then wait
     * indefinitely for the connection.
     */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * As with the connect timeout, 0 here lets a read block without limit.
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Takes effect on the next request because each request reads getBaseUrl() afresh; requests
     * already running keep the URL they built.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }



    /**
     * 通信获取服务器信息（通信异常时返回null）
     *
     * @param urlend
     *            BaseUrl后面的部分
     * @param send
     *            发送到服务器的数据
     * @return 通信返回的Json数据
     */
    private String doGetServiceJson(String urlend, JSONStringer send) {
        String url = getBaseUrl() + urlend;
        OutputStreamWriter osw = null;
        BufferedReader buffreader = null;
        HttpResponse response = null;

        String strResult = null;
        try {
            // 接続タイムアウトとソケットタイムアウトの設定値を設定
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // A new client and parameter set are made on every call, so the current timeouts
            // always apply and this class keeps no connection between calls.
            HttpParams httpParams = new BasicHttpParams();
            // The first value bounds connection setup and the second bounds each socket read, both
            // in milliseconds.
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    getConnectionTimeout());
            HttpConnectionParams.setSoTimeout(httpParams, getReadTimeout());
            // 创建HttpPost对象
            HttpPost httppost = new HttpPost(url);
            // 绑定到请求 Entry
            httppost.setParams(httpParams);
            // Both headers declare JSON, matching the body set below and the JSON the callers
            // expect back.
            httppost.setHeader("Accept", "application/json");
            httppost.setHeader("Content-type", "application/json");
            // 发送到服务器的数据（JSON格式）
            StringEntity json;
            try {
                // UTF-8 support is required of every Java platform, so this catch is not expected
                // to run; if it did, the MalformedURLException it throws reaches the outer catch,
                // which here returns null.
                json = new StringEntity(send.toString(), HTTP_ENCODING);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new MalformedURLException("参数传递设置不正确。");
            }
            // The body is the text of the finished JSONStringer, for example
            // {"ui":"u1","id":"m1","ver":"2"}.
            httppost.setEntity(json);
            // 执行POST方法
            response = httpclient.execute(httppost); // 执行请求

            // 检查响应状态
            if (response == null || response.getStatusLine() == null
                    || response.getStatusLine().getStatusCode() != 200) {
                // The method has no throws clause, so this exception type must be unchecked.
                // Because it is not an IOException, none of the catches below take it, and a
                // non-200 status reaches the caller even through this null-returning variant.
                throw new UnexpectedServerResponseException("状态代码不是200。 code="
                        + response.getStatusLine().getStatusCode());
            }
            // 解析响应字符串
            buffreader = new BufferedReader(new InputStreamReader(response
                    .getEntity().getContent()));
            // The body is collected in full before anything is returned, so callers always get
            // complete text or no text.
            StringBuilder sb = new StringBuilder();
            // Chunk size for each read; any size works, since the loop appends only the count
            // actually read.
            char[] tmp = new char[1024];
            int len;
            // read returns -1 only at end of stream, so the loop runs until the server closes the
            // body. Example: a 2500-char reply can arrive as chunks of 1024, 1024 and 452. Each
            // read may block up to readTimeout.
            while ((len = buffreader.read(tmp)) >= 0) { // ここでブロックされる
                sb.append(tmp, 0, len);
            }
            strResult = sb.toString();
            // strResult is assigned only here, after the whole body is read, so every catch below
            // sees null.
            return strResult;
        } catch (MalformedURLException mue) {
            // Reached only when the encoding setup fails, as shown above; the result is null.
            return strResult;
        } catch (SocketTimeoutException ste) {
            // SocketTimeoutException is a subclass of IOException, so this catch must stay above
            // the IOException one to be reachable; either way the result here is null, and any
            // partial text is dropped.
            return strResult;
        } catch (IOException ioe) {
            // Any other I/O failure while connecting, sending or reading also yields null, which
            // getMessage checks for.
            return strResult;
        }  finally {
            // ストリームを閉じる
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                }
            }
            // Closing the reader also closes the response content stream. Close errors are
            // swallowed so they cannot replace the value being returned or the exception already
            // thrown.
            if (buffreader != null) {
                try {
                    buffreader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 通信获取服务器信息
     *
     * @param urlend
     *            BaseUrl后面的部分
     * @param send
     *            发送到服务器的数据
     * @return 通信返回的Json数据
     */
    private String doGetJson(String urlend, JSONStringer send) {
        // Same request and read steps as doGetServiceJson; the difference is that failures become
        // unchecked exceptions instead of a null result, so callers never receive null from here.
        String url = getBaseUrl() + urlend;
        OutputStreamWriter osw = null;
        BufferedReader buffreader = null;
        HttpResponse response = null;
        String strResult = null;
        try {
            // 接続タイムアウトとソケットタイムアウトの設定値を設定
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpParams httpParams = new BasicHttpParams();
            // Connect and read timeouts are in milliseconds, taken from the fields at call time.
            HttpConnectionParams.setConnectionTimeout(httpParams, getConnectionTimeout());
            HttpConnectionParams.setSoTimeout(httpParams, getReadTimeout());
            // 创建HttpPost对象
            HttpPost httppost = new HttpPost(url);
            // 绑定到请求 Entry
            httppost.setParams(httpParams);
            // JSON is both sent and accepted, as in doGetServiceJson.
            httppost.setHeader("Accept", "application/json");
            httppost.setHeader("Content-type", "application/json");
            // 发送到服务器的数据（JSON格式）
            StringEntity json;
            try {
                // UTF-8 is always present on the Java platform; the conversion only routes a
                // theoretical failure into the MalformedURLException catch, which here becomes a
                // ConfigurationException.
                json = new StringEntity(send.toString(), HTTP_ENCODING);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new MalformedURLException("参数传递设置不正确。");
            }
            httppost.setEntity(json);
            // 执行POST方法
            response = httpclient.execute(httppost); // 执行请求
            // 检查响应状态
            if (response == null || response.getStatusLine() == null
                    || response.getStatusLine().getStatusCode() != 200) {
                // Unchecked, so it passes through every public caller without a throws
                // declaration; the catches below cannot take it because it is not an IOException.
                throw new UnexpectedServerResponseException("状态代码不是200。 code="
                        + response.getStatusLine().getStatusCode());
            }
            // 解析响应字符串
            buffreader = new BufferedReader(new InputStreamReader(response
                    .getEntity().getContent()));
            // The body is accumulated in full; a failure part-way through throws instead of
            // returning partial text.
            StringBuilder sb = new StringBuilder();
            char[] tmp = new char[1024];
            int len;
            // Ends only at end of stream (-1); each read may wait up to readTimeout before timing
            // out.
            while ((len = buffreader.read(tmp)) >= 0) { // ここでブロックされる
                sb.append(tmp, 0, len);
            }
            strResult = sb.toString();
            // The full body is returned as raw text; every caller decodes it with jsonic.
            return strResult;
        } catch (MalformedURLException mue) {
            // The built URL goes into the message, so a bad baseUrl shows up in the exception
            // text.
            throw new ConfigurationException("URL的格式不正确。 url=" + url, mue);
        } catch (SocketTimeoutException ste) {
            // Must stay before the IOException catch, of which SocketTimeoutException is a
            // subclass; the timeout becomes a TimeoutException with the original as cause.
            throw new TimeoutException("连接服务器超时，请检查网络。", ste);
        } catch (IOException ioe) {
            // Every remaining I/O failure, including connection errors, becomes an
            // UnexpectedServerResponseException with the cause attached.
            throw new UnexpectedServerResponseException("连接服务器发生了异常。",
                    ioe);
        } finally {
            // ストリームを閉じる
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                }
            }
            // Close errors are ignored so the returned body or the exception already in flight is
            // kept.
            if (buffreader != null) {
                try {
                    buffreader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 登录功能
     *
     * @param name
     *            登录名称
     * @param password
     *            密码
     * @return String 返回登录信息（逗号分隔，[0]为pi,[1]为ut）
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @Override
    public String login(String name, String password)
            throws NumberFormatException, SaasException {

        Map<String, Object> jsonMap;
        String strLogin;
        String jsonString;
        Number code;
        JSONStringer json = null;

        // Request body shape: {"un":name,"pw":password}. A JSONException here is only printed, and
        // the call continues with the stringer as far as it got.
        try {
            json = new JSONStringer().object();
            json.key("un").value(name);
            json.key("pw").value(password);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

            // Network and HTTP failures surface from doGetJson as unchecked exceptions; this
            // method never sees a null string.
            jsonString = doGetJson("J-MLOGI-01/", json);

            // json 解析
            jsonMap = JSON.decode(jsonString, HashMap.class);
            // Every reply must carry "c"; without it the status cannot be judged, so an unchecked
            // exception is thrown.
            if (!jsonMap.containsKey("c")) {
                throw new UnexpectedServerResponseException("c不是来自服务器的响应。");
            }
            // 检查状态码
            code = (Number) jsonMap.get("c");
            // Worked case: body {"c":0,"data":{"pi":"P1","ut":2}} returns "P1,2"; body
            // {"c":1,"er":"105"} throws SaasException(105); any other c returns null.
            switch (code.intValue()) {
                case 0:
                    // 调用成功
                    Map<String, Object> mapLogin = (Map<String, Object>) jsonMap.get("data");
                    // "data" must be an object with a string "pi" and a non-null "ut"; ut is
                    // turned into text with toString, so a number is written in its decoded form.
                    strLogin = (String) (mapLogin.get("pi")) + "," + mapLogin.get("ut").toString();
                    break;
                case 1:
                    // 调用失败
                    String errorNo = (String) jsonMap.get("er");
                    // "er" must be a JSON string holding a decimal integer; a non-numeric value
                    // throws the NumberFormatException declared on the method.
                    throw new SaasException(Integer.valueOf(errorNo));
                default:
                    // Codes other than 0 and 1 are not errors here; the caller gets null and must
                    // handle it.
                    strLogin = null;
            }
        return strLogin;
    }

    /**
     * 获取整箱列表数据
     *
     * @return HashMap 返回服务器响应的全部数据（调用失败时也返回）
     */
    @SuppressWarnings("unchecked")
    @Override
    public HashMap<String, Object> getZXPriceList(String ui, String listType,
            String pageSize, String pageNo, String fromPort, String toPort, String carrier,
            String weekdays, String companyName, String dateFrom, String dateTo, String queryName)
            throws NumberFormatException, SaasException {

        Map<String, Object> jsonMap;
        Number code;
        JSONStringer json = null;
        // Starts as an empty map, which is what comes back for any code other than 0 and 1.
        HashMap<String, Object> mapResult = new HashMap<String, Object>();
        try {
            // Twelve fields are sent, all as JSON strings: a page size of "20" goes out as "20" in
            // quotes, not as a number.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("pf").value(listType);
            json.key("rn").value(pageSize);
            json.key("nn").value(pageNo);
            json.key("f").value(fromPort);
            json.key("t").value(toPort);
            json.key("c").value(carrier);
            json.key("w").value(weekdays);
            json.key("cn").value(companyName);
            json.key("df").value(dateFrom);
            json.key("dt").value(dateTo);
            json.key("fn").value(queryName);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts the list query and blocks for the reply, within the connect and read timeouts.
        String jsonString = doGetJson("J-FLIST-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        // "c" is still required even though both 0 and 1 return the body.
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // Unlike most methods here, code 1 throws nothing: the full body, including "er", is
        // returned, so callers must read "c" themselves to tell success from failure.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                Map<String, Object> mapListMoney = jsonMap;
                // The cast holds because the reply was decoded with HashMap.class; the returned
                // map is the same object as the decoded body.
                mapResult = (HashMap<String, Object>) mapListMoney;
                break;
            case 1:
                // 调用失败
                Map<String, Object> mapListError = jsonMap;
                // The failure body is returned as-is, so a caller can see {"c":1,"er":...} in the
                // result.
                mapResult = (HashMap<String, Object>) mapListError;
                break;
            default:
                // Any other code leaves the empty map from the start, not null.
                break;
        }

        return mapResult;
    }

    /**
     * 获取拼箱列表数据
     *
     * @return HashMap 返回服务器响应的全部数据
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @SuppressWarnings("unchecked")
    @Override
    public HashMap<String, Object> getPXList(String ui, String listType,
            String pageSize, String pageNo, String fromPort, String toPort, String carrier,
            String weekdays, String companyName, String dateFrom, String dateTo, String queryName)
            throws NumberFormatException, SaasException {
        Map<String, Object> jsonMap;
        Number code;
        JSONStringer json = null;
        // Empty map returned for codes other than 0 and 1.
        HashMap<String, Object> mapResult = new HashMap<String, Object>();
        try {
            // Same twelve keys and string encoding as getZXPriceList; only the endpoint differs.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("pf").value(listType);
            json.key("rn").value(pageSize);
            json.key("nn").value(pageNo);
            json.key("f").value(fromPort);
            json.key("t").value(toPort);
            json.key("c").value(carrier);
            json.key("w").value(weekdays);
            json.key("cn").value(companyName);
            json.key("df").value(dateFrom);
            json.key("dt").value(dateTo);
            json.key("fn").value(queryName);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same request shape as the other list, sent to its own endpoint.
        String jsonString = doGetJson("J-LLIST-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // Here code 1 throws a SaasException from "er" instead of returning the body, unlike
        // getZXPriceList.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                Map<String, Object> mapListMoney = jsonMap;
                mapResult = (HashMap<String, Object>) mapListMoney;
                break;
            case 1:
                String errorNo = (String) jsonMap.get("er");
                // A non-numeric "er" raises NumberFormatException, as declared.
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                // Other codes fall through and return the empty map.
                break;
        }
        return mapResult;
    }

    /**
     * 获取用户信息
     *
     * @param ui
     *            Saas_Id
     * @param name
     *            用户名称
     * @param phoneNum
     *            手机号码
     * @param oldPassword
     *            旧密码
     * @param passwordNew1
     *            新密码
     * @param passwordNew2
     *            新密码确认
     * @return String 返回服务器响应的data
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @Override
    public String getPersonInfo(String ui, String name, String phoneNum,
                                String oldPassword, String passwordNew1, String passwordNew2)
            throws NumberFormatException, SaasException {

        Map<String, Object> jsonMap;
        Number code;
        String jsonStr = null;
        JSONStringer json = null;
        // Body keys: ui, un (name), tn (phone), pw (old password), pn and pe (new password and its
        // repeat); any comparison of the two new values is left to the server.
        try {
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("un").value(name);
            json.key("tn").value(phoneNum);
            json.key("pw").value(oldPassword);
            json.key("pn").value(passwordNew1);
            json.key("pe").value( passwordNew2);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The decoded reply decides the result; transport failures throw from doGetJson.
        String jsonString = doGetJson("J-MUSER-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // Code 0 returns "data" as text, code 1 throws from "er", and any other code returns null.
        switch (code.intValue()) {
            // "data" must be a JSON string here; an object or number would make the String cast
            // fail.
            case 0:
                // 调用成功
                jsonStr = (String) jsonMap.get("data");
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                // Non-standard codes give null, same as when "data" is absent on success.
                jsonStr = null;
        }
        return jsonStr;
    }

    /**
     * 获取货盘列表数据
     *
     * @return HashMap 返回服务器响应的全部数据
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @SuppressWarnings("unchecked")
    @Override
    public HashMap<String, Object> getPalletList(String ui, String pageSize,
            String pageNo, String tradeMode, String fromPort, String toPort, String boxId,
            String route, String queryName) throws NumberFormatException,
            SaasException {
        Map<String, Object> jsonMap;
        Number code;
        JSONStringer json = null;
        // Null unless the server answers 0; other codes other than 1 leave it null.
        HashMap<String, Object> mapResult = null;
        try {
            // Nine string fields; tradeMode goes under "r", boxId under "b" and route under "x".
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("rn").value(pageSize);
            json.key("nn").value(pageNo);
            json.key("r").value(tradeMode);
            json.key("f").value(fromPort);
            json.key("t").value(toPort);
            json.key("b").value(boxId);
            json.key("x").value(route);
            json.key("fn").value(queryName);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the list query; a timeout surfaces as TimeoutException from doGetJson.
        String jsonString = doGetJson("J-ELIST-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // Code 0 returns the entire decoded body, code 1 throws from "er", and anything else
        // returns null.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                Map<String, Object> mapListMoney = jsonMap;
                // Same object as the decoded body; the cast relies on decoding with HashMap.class.
                mapResult = (HashMap<String, Object>) mapListMoney;
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));

            default:
                // Unlike the list methods above, the default here is null, not an empty map.
                mapResult = null;

        }
        return mapResult;
    }

    /**
     * 获取国际发货列表数据
     *
     * @return HashMap 返回服务器响应的全部数据
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @SuppressWarnings("unchecked")
    @Override
    public HashMap<String, Object> getAbroadTaxList(String ui, String pageSize,
            String pageNo, String importOrExport, String country, String company, String c,
            String contact, String fromPort, String toPort, String email, String queryName)
            throws NumberFormatException, SaasException {
        // Returns the whole decoded body on success and null for codes other than 0 and 1.
        HashMap<String, Object> mapResult = null;
        // jsonMap first holds the decoded reply; on success the same map is returned as mapResult.
        Map<String, Object> jsonMap;
        Number code;
        JSONStringer json = null;
        try {
            // importOrExport goes under "fl", country under "g", company under "co", contact under
            // "l", fromPort and toPort under "s" and "e", email under "m".
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("rn").value(pageSize);
            json.key("nn").value(pageNo);
            json.key("fl").value(importOrExport);
            json.key("g").value(country);
            json.key("co").value(company);
            json.key("c").value(c);
            json.key("l").value(contact);
            json.key("s").value(fromPort);
            json.key("e").value(toPort);
            json.key("m").value(email);
            json.key("fn").value(queryName);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply text from doGetJson is never null; failures have already been thrown as
        // exceptions.
        String jsonString = doGetJson("J-OLIST-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // Code 1 turns "er" into a SaasException; "er" must be a numeric string.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                Map<String, Object> mapListMoney = jsonMap;
                mapResult = (HashMap<String, Object>) mapListMoney;
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                mapResult = null;
        }
        return mapResult;
    }

    /**
     * 通过指定ID，获取货盘数据
     *
     * @return Map 返回服务器响应的data
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getPalletDetail(String ui, String id)
            throws NumberFormatException, SaasException {
        // Reused twice: first for the decoded reply, then for its "data" member or null.
        Map<String, Object> jsonMap = null;
        Number code;
        JSONStringer json = null;
        try {
            // The request carries only the caller's ui and the record id.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("id").value(id);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the detail lookup and waits within the configured timeouts.
        String jsonString = doGetJson("J-EMANA-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // Code 0 returns the "data" object itself, not the wrapper; absent "data" also gives null.
        switch (code.intValue()) {

            case 0:
                // 调用成功
                jsonMap = (Map<String, Object>) (jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                // Other codes yield null, so callers cannot tell this from a missing "data".
                jsonMap = null;
        }
        return jsonMap;
    }

    /**
     * 通过指定ID，获取国际发货数据
     *
     * @return Map 返回服务器响应的data
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getAbroadTaxDetail(String ui, String id,
            String fl) throws NumberFormatException, SaasException {
        Map<String, Object> jsonMap = null;
        Number code;
        JSONStringer json = null;
        try {
            // fl is passed through unchanged alongside ui and id.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("id").value(id);
            json.key("fl").value(fl);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Detail lookup; the reply is handled the same way as in getPalletDetail.
        String jsonString = doGetJson("J-OMANA-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // 0 returns the "data" object, 1 throws from "er", and other codes return null.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                jsonMap = (Map<String, Object>) (jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                jsonMap = null;
        }
        return jsonMap;
    }

    /**
     * 获取用户登录信息
     *
     * @return Map 返回服务器响应的data
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getPersonInfoLoad(String ui)
            throws NumberFormatException, SaasException {
        Map<String, Object> jsonMap = null;
        Number code;
        JSONStringer json = null;
        try {
            // The request holds only ui.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the lookup; the reply must still contain "c".
        String jsonString = doGetJson("J-SERTL-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // Success returns the "data" object; code 1 throws with the integer parsed from "er".
        switch (code.intValue()) {
            case 0:
                // 调用成功
                jsonMap = (Map<String, Object>) (jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                jsonMap = null;
        }
        return jsonMap;
    }

    /**
     * 通过指定ID，获取整箱信息
     *
     * @return Map 返回服务器响应的data
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getZXPriceDetail(String ui, String id)
            throws NumberFormatException, SaasException {
        Map<String, Object> jsonMap = null;
        Number code;
        JSONStringer json = null;
        try {
            // Request is {"ui":...,"id":...}.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("id").value(id);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Detail lookup for one record; transport failures throw from doGetJson.
        String jsonString = doGetJson("J-FMANA-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // 0 gives the "data" object, 1 throws SaasException, and other codes give null.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                jsonMap = (Map<String, Object>) (jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                jsonMap = null;
        }
        return jsonMap;
    }

    /**
     * 通过指定ID，获取拼箱信息
     *
     * @return Map 返回服务器响应的data
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getPXDetail(String ui, String id)
            throws NumberFormatException, SaasException {
        Map<String, Object> jsonMap = null;
        Number code;
        JSONStringer json = null;
        try {
            // Same body shape as getZXPriceDetail; only the endpoint differs.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("id").value(id);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is decoded the same way as in the other detail lookups.
        String jsonString = doGetJson("J-LMANA-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // Code 0 returns "data" as a Map, code 1 throws from "er", and other codes return null.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                jsonMap = (Map<String, Object>) (jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                jsonMap = null;
        }
        return jsonMap;
    }

    /**
     * 通过指定ID，删除整箱/拼箱信息
     *
     * @return Map 调用成功时 mapKey 定义为del
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> deletePriceInfo(String ui, String id,
            String flg) throws NumberFormatException, SaasException {
        Map<String, Object> jsonMap = null;
        Number code;
        JSONStringer json = null;
        try {
            // flg is sent under "f" together with ui and id.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("id").value(id);
            json.key("f").value(flg);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Deletion request; the server's reply body is used only for its status fields.
        String jsonString = doGetJson("J-DMANA-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // On success the server's body is thrown away and replaced by a one-entry map
        // {"mapKey":"del"}, so callers detect success by that value.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                jsonMap = new HashMap<String, Object>();
                // This fixed value is the only success signal the caller receives.
                jsonMap.put("mapKey", "del");
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                // Codes other than 0 and 1 return null rather than the marker map.
                jsonMap = null;
        }
        return jsonMap;
    }

    /**
     * 通过指定ID，取消收藏整箱/拼箱信息
     *
     * @return Map 调用成功时 mapKey 定义为del_favo
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> delFavoPriceInfo(String ui, String id,
            String flg) throws NumberFormatException, SaasException {
        Map<String, Object> jsonMap = null;
        Number code;
        JSONStringer json = null;
        try {
            // Same body shape as deletePriceInfo: ui, id and flg under "f".
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("id").value(id);
            json.key("f").value(flg);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the unfavourite request to its own endpoint.
        String jsonString = doGetJson("J-DFAVX-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // Success gives {"mapKey":"del_favo"}, code 1 throws from "er", and other codes return
        // null.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                jsonMap = new HashMap<String, Object>();
                jsonMap.put("mapKey", "del_favo");
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                jsonMap = null;
        }
        return jsonMap;
    }

    /**
     * 通过指定ID，收藏整箱/拼箱信息
     *
     * @return Map 调用成功时 mapKey 定义为J-AFAVX-01/
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> favoPriceInfo(String ui, String id,
            String flg) throws NumberFormatException, SaasException {
        Map<String, Object> jsonMap = null;
        Number code;
        JSONStringer json = null;
        try {
            // Same three keys as the delete and unfavourite calls.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("id").value(id);
            json.key("f").value(flg);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the favourite request to its own endpoint.
        String jsonString = doGetJson("J-AFAVX-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // Success yields {"mapKey":"J-AFAVX-01/"}, with the endpoint path itself as the marker
        // value; code 1 throws and other codes give null.
        switch (code.intValue()) {
        case 0:
            // 调用成功
            jsonMap = new HashMap<String, Object>();
            jsonMap.put("mapKey", "J-AFAVX-01/");
            break;
        case 1:
            //调用失败
            String errorNo = (String) jsonMap.get("er");
            throw new SaasException(Integer.valueOf(errorNo));
        default:
            jsonMap = null;
        }
        return jsonMap;
    }

    /**
     * 获取货代的运费信息
     *
     * @return Map 返回服务器响应的data
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> tariffsPublishFclRoute(String ui, String bf)
            throws NumberFormatException, SaasException {
        Map<String, Object> jsonMap = null;
        Number code;
        JSONStringer json = null;
        try {
            // The caller's ui is sent under "pi", not "ui" as in most methods here.
            json = new JSONStringer().object();
            json.key("pi").value(ui);
            json.key("bf").value(bf);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the lookup; the reply's "data" object becomes the result.
        String jsonString = doGetJson("J-GRULE-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // 0 returns "data" as a Map, 1 throws from "er", and others return null.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                jsonMap = (Map<String, Object>) (jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                jsonMap = null;
        }
        return jsonMap;
    }

    /**
     * 发布整箱运价
     *
     * @param parameter
     *            TariffsPublishParameter 实体
     * @return Map 返回服务器响应的data
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> tariffsPublishFcl(
            TariffsPublishParameter parameter) throws NumberFormatException,
            SaasException {
        Map<String, Object> jsonMap = null;
        Number code;
        JSONStringer json = null;
        try {
            // The DTO's ui is sent under "pi"; the scalar fields go out in this order, before the
            // "dj" array.
            json = new JSONStringer().object();
            json.key("pi").value(parameter.getUi());
            json.key("id").value(parameter.getId());
            json.key("f").value(parameter.getF());
            json.key("df").value(parameter.getDf());
            json.key("dt").value(parameter.getDt());
            json.key("t").value(parameter.getT());
            json.key("c").value(parameter.getC());
            json.key("m1").value(parameter.getM1());
            json.key("m2").value(parameter.getM2());
            json.key("m3").value(parameter.getM3());
            json.key("m4").value(parameter.getM4());
            json.key("b").value(parameter.getB());
            // Builds the "dj" array from getDj(), which must be non-null, with every element a
            // Map.
            JSONArray ja = new JSONArray();
            // One JSON object per element, so an empty list sends "dj":[].
            for (int i = 0; i < parameter.getDj().size(); i++) {
                JSONObject jo = new JSONObject();
                // Keys are renamed on the way out: pr1 to pr4 become m1 to m4, and dn keeps its
                // name. Example: {dn:"A",pr1:"100",pr2:"150"} becomes
                // {"dn":"A","m1":"100","m2":"150"}. JSONObject.put drops a key whose value is
                // null, so a missing pr3 or pr4 is simply omitted.
                jo.put("dn", ((Map<?, ?>) parameter.getDj().get(i)).get("dn"));
                jo.put("m1", ((Map<?, ?>) parameter.getDj().get(i)).get("pr1"));
                jo.put("m2", ((Map<?, ?>) parameter.getDj().get(i)).get("pr2"));
                jo.put("m3", ((Map<?, ?>) parameter.getDj().get(i)).get("pr3"));
                jo.put("m4", ((Map<?, ?>) parameter.getDj().get(i)).get("pr4"));
                ja.put(jo);
            }
            // The array is written as a nested JSON value inside the open object, not as a string.
            json.key("dj").value(ja);
            // v, tp and s follow the array here, while tariffsPublishLcl writes them before it.
            json.key("v").value(parameter.getV());
            json.key("tp").value(parameter.getTp());
            json.key("s").value(parameter.getS());
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the publish request; a timeout or I/O failure is thrown from doGetJson.
        String jsonString = doGetJson("J-FDIST-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // Success returns the "data" object, 1 throws SaasException, and other codes give null.
        switch (code.intValue()) {
        case 0:
            // 调用成功
            jsonMap = (Map<String, Object>) (jsonMap.get("data"));
            break;
        case 1:
            // 调用失败
            String errorNo = (String) jsonMap.get("er");
            throw new SaasException(Integer.valueOf(errorNo));
        default:
            jsonMap = null;
        }
        return jsonMap;
    }

    /**
     * 发布拼箱运价
     *
     * @param parameter
     *            TariffsPublishParameter实体
     * @return Map 返回服务器响应的data
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> tariffsPublishLcl(
            TariffsPublishParameter parameter) throws NumberFormatException,
            SaasException {
        Map<String, Object> jsonMap = null;
        Number code;
        JSONStringer json = null;
        try {
            // Same leading fields as tariffsPublishFcl, but only m1 and m2 are sent at the top
            // level.
            json = new JSONStringer().object();
            json.key("pi").value(parameter.getUi());
            json.key("id").value(parameter.getId());
            json.key("f").value(parameter.getF());
            json.key("df").value(parameter.getDf());
            json.key("dt").value(parameter.getDt());
            json.key("t").value(parameter.getT());
            json.key("c").value(parameter.getC());
            json.key("m1").value(parameter.getM1());
            json.key("m2").value(parameter.getM2());
            json.key("b").value(parameter.getB());
            // v, tp and s are written before "dj" in this variant.
            json.key("v").value(parameter.getV());
            json.key("tp").value(parameter.getTp());
            json.key("s").value(parameter.getS());
            // getDj() must be non-null, with Map elements, as in tariffsPublishFcl.
            JSONArray ja = new JSONArray();
            // Each element maps pr1 and pr2 to m1 and m2; any pr3 or pr4 entries are not sent. A
            // null value removes its key from the element object.
            for (int i = 0; i < parameter.getDj().size(); i++) {
                JSONObject jo = new JSONObject();
                jo.put("dn", ((Map<?, ?>) parameter.getDj().get(i)).get("dn"));
                jo.put("m1", ((Map<?, ?>) parameter.getDj().get(i)).get("pr1"));
                jo.put("m2", ((Map<?, ?>) parameter.getDj().get(i)).get("pr2"));
                ja.put(jo);
            }
            json.key("dj").value(ja);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the publish request to its own endpoint.
        String jsonString = doGetJson("J-LDIST-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // 0 returns "data", 1 throws from "er", and other codes return null.
        switch (code.intValue()) {
        case 0:
            // 调用成功
            jsonMap = (Map<String, Object>) (jsonMap.get("data"));
            break;
        case 1:
            // 调用失败
            String errorNo = (String) jsonMap.get("er");
            throw new SaasException(Integer.valueOf(errorNo));

        default:
            jsonMap = null;
        }
        return jsonMap;
    }

    /**
     * 给货盘留言
     *
     * @param ui
     *            Saas_Id
     * @param id
     *            货盘ID
     * @param un
     *            用户名称
     * @param nr
     *            留言
     * @return String 返回服务器响应的data
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @Override
    public String leaveMassage(String ui, String id, String un, String nr)
            throws NumberFormatException, SaasException {
        Map<String, Object> jsonMap;
        Number code;
        String jsonStr = null;
        JSONStringer json = null;
        try {
            // Request keys: ui, id, un, nr, all sent as strings.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("id").value(id);
            json.key("un").value(un);
            json.key("nr").value(nr);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the message and waits for the status reply.
        String jsonString = doGetJson("J-MMEGI-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // Code 0 returns "data", which must be a JSON string; code 1 throws, and other codes
        // return null.
        switch (code.intValue()) {
        case 0:
            // 调用成功
            jsonStr = (String) jsonMap.get("data");
            break;
        case 1:
            // 调用失败
            String errorNo = (String) jsonMap.get("er");
            throw new SaasException(Integer.valueOf(errorNo));

        default:
            jsonStr = null;
        }
        return jsonStr;
    }

    /**
     * 获取联系人信息
     *
     * @param ui
     *            Saas_Id
     * @param publisherId
     *            查询的Id值
     * @param userType
     *            查询的用户类型
     * @return Map 返回服务器响应的data
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @Override
    public Map<String, Object> getContectInfo(String ui, String publisherId,
            String userType) throws NumberFormatException, SaasException {
        // The order differs from the key order: userType goes under "ut", publisherId under "id".
        Map<String, Object> jsonMap = null;
        // The reply is handled like the other detail lookups once the request is built.
        Number code;
        JSONStringer json = null;
        try {
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("ut").value(userType);
            json.key("id").value(publisherId);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the lookup; transport errors surface as unchecked exceptions.
        String jsonString = doGetJson("J-MCONT-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // 0 gives the "data" object, 1 throws from "er", and other codes give null.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                jsonMap = (Map<String, Object>) (jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                jsonMap = null;
        }
        return jsonMap;
    }

    /**
     * 保存回访信息
     *
     * @param ui
     *            Saas_Id
     * @param ut
     *            用户类型
     * @param id
     *            数据id
     * @param tl
     *            回访内容
     * @return String 返回服务器响应的data
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @Override
    public String CallCuontInfo(String ui, String ut, String id, String tl)
            throws NumberFormatException, SaasException {
        Map<String, Object> jsonMap;
        Number code;
        // Starts empty so that codes other than 0 and 1 return "" instead of null.
        String jsonS = "";
        JSONStringer json = null;
        try {
            // Body keys match the parameter names: ui, ut, id, tl.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("ut").value(ut);
            json.key("id").value(id);
            json.key("tl").value(tl);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts the save request; the reply is decoded below.
        String jsonString = doGetJson("J-CALLM-01/", json);
            // json 解析
            jsonMap = JSON.decode(jsonString, HashMap.class);
            if (!jsonMap.containsKey("c")) {
                throw new UnexpectedServerResponseException("返回数据中不含  c");
            }
            // 检查状态码
            code = (Number) jsonMap.get("c");
            // Code 0 returns "data" as a String, which is null if the key is missing; code 1
            // throws, and other codes keep "".
            switch (code.intValue()) {
                case 0:
                    // 调用成功
                    jsonS = (String) (jsonMap.get("data"));
                    break;
                case 1:
                    // 调用失败
                    String errorNo = (String) jsonMap.get("er");
                    throw new SaasException(Integer.valueOf(errorNo));
                default:
                    break;
            }
            return jsonS;
    }


    /**
     * Fetches one page of a list: rn and nn are sent as given, with c as an extra field, and on
     * code 0 the "data" array is returned.
     */
    @Override
    public ArrayList<?> getTaxRateList(String ui,String rn,String nn,String c) throws NumberFormatException,
            SaasException {
        Map<String, Object> jsonMap;
        Number code;
        ArrayList<?> arrayList = null;
        JSONStringer json = null;
        try {
            // All four values go out as JSON strings under their own names.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("rn").value(rn);
            json.key("nn").value(nn);
            json.key("c").value(c);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the list request to its endpoint.
        String jsonString = doGetJson("J-TOOL3-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // "data" must decode to an ArrayList or the cast fails; code 1 throws and other codes
        // return null.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                arrayList = (ArrayList<?>)(jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                arrayList = null;
        }
        return arrayList;
    }

    /**
     * Same pattern as getTaxRateList, with a sent under "a" instead of c.
     */
    @Override
    public ArrayList<?> getHSList(String ui,String a,String rn,String nn) throws NumberFormatException,
            SaasException {
        Map<String, Object> jsonMap;
        Number code;
        ArrayList<?> arrayList = null;
        JSONStringer json = null;
        try {
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            // The value of a is passed through without any check.
            json.key("a").value(a);
            json.key("rn").value(rn);
            json.key("nn").value(nn);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the list request to its endpoint.
        String jsonString = doGetJson("J-TOOL2-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // 0 returns the "data" list, 1 throws from "er", and other codes return null.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                arrayList = (ArrayList<?>)(jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                arrayList = null;
        }
        return arrayList;
    }

    /**
     * 图片上传
     *
     * @param ui
     *            Saas_Id
     * @param imageData
     *            上传的图片数据
     * @return String 返回服务器响应的data
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @Override
    public String getUploadCertificate(String ui,String imageData)
            throws NumberFormatException, SaasException {
        Map<String, Object> jsonMap;
        Number code;
        // imageData is sent under "pg". On success "data" must be a JSON string. Codes other than
        // 0 and 1 return "" because jsonS starts empty.
        String jsonS ="";
        JSONStringer json = null;
        try {
            // The image data is sent as one JSON string value, so the whole payload is held in
            // memory as text.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("pg").value(imageData);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A large upload can exceed readTimeout while waiting for the reply, which then throws
        // TimeoutException.
        String jsonString = doGetJson("J-ULOAD-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // Only code 1 throws; "data" on code 0 may also be null if absent.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                jsonS = (String) (jsonMap.get("data"));

                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));

            default:
                break;
        }
        return jsonS;
    }

    /**
     *获取版本信息 -版本检验
     * @param ui
     *            Saas_Id
     * @param msgId
     *            消息ID
     * @param version
     *            版本
     * @return Map 调用成功时返回服务器响应的data，否则返回null
     */
    @Override
    public Map<String, Object> getMessage(String ui, String msgId, String version) {
        // Uses doGetServiceJson, so a timeout or I/O error does not throw there; its null string
        // yields null here. The version is sent under "ver" and msgId under "id".
        Map<String, Object> jsonMap;
        // Stays null for every outcome except code 0 with a "data" object.
        Map<String, Object> resultMap = null;
        Number code;
        JSONStringer json = null;
        try {
            // The request carries ui, the message id and the version.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("id").value(msgId);
            json.key("ver").value(version);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The null-returning variant: a timeout, I/O error or encoding failure yields null, but a
        // non-200 status still throws.
        String jsonString = doGetServiceJson("J-DSERV-02/", json);
        // Returning early avoids decoding a null string.
        if (jsonString == null) {
            return resultMap;
        }
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            // A reply without "c" still throws even though this method declares no exceptions.
            throw new UnexpectedServerResponseException("c不是来自服务器的响应。");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // Only 0 is treated as success; code 1 and any other code return null without reading
        // "er".
        switch (code.intValue()) {
            case 0:
                // 调用成功
                resultMap = (Map<String, Object>) jsonMap.get("data");
                break;
            default:
                resultMap = null;
        }
        return resultMap;
    }

    /**
     *  获取箱型
     *
     * @param ui
     *            Saas_Id
     *
     * @return ArrayList 返回服务器响应的data
     * @throws SaasException
     *             调用失败时，错误代码为服务器返回的er
     */
    @Override
    public ArrayList<?> getPalletBox(String ui)
            throws NumberFormatException, SaasException {
        Map<String, Object> jsonMap;
        Number code;
        ArrayList<?> arrayList = null;
        JSONStringer json = null;
        try {
            // Only ui is sent.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the lookup; failures surface from doGetJson.
        String jsonString = doGetJson("J-ETBOX-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // 0 returns the "data" list, 1 throws from "er", and other codes return null.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                arrayList = (ArrayList<?>)(jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                arrayList = null;
        }
        return arrayList;
    }


    /**
     * Detail lookup by id: on code 0 it returns the "data" object, on 1 a SaasException, and
     * otherwise null.
     */
    @Override
    public Map<String, Object> getTaxRateDetail(String ui,String id) throws NumberFormatException,
            SaasException {
        Map<String, Object> jsonMap = null;
        Number code;
        JSONStringer json = null;
        try {
            // Request is {"ui":...,"id":...}.
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            json.key("id").value(id);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shares a prefix with getTaxRateList's endpoint but ends in -02.
        String jsonString = doGetJson("J-TOOL3-02/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // "data" must be a JSON object for the Map cast to hold.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                jsonMap = (Map<String, Object>) (jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                jsonMap = null;
        }
        return jsonMap;
    }

    /**
     * Paged list lookup: c, rn and nn are sent with ui, and on code 0 the "data" array is
     * returned.
     */
    @Override
    public ArrayList<?> getStowageFactorList(String ui,String c,String rn,String nn) throws NumberFormatException,
            SaasException {
        Map<String, Object> jsonMap;
        Number code;
        ArrayList<?> arrayList = null;
        JSONStringer json = null;
        try {
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            // Key names match the parameter names.
            json.key("c").value(c);
            json.key("rn").value(rn);
            json.key("nn").value(nn);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the list request to its endpoint.
        String jsonString = doGetJson("J-TOOL4-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // 0 returns the list, 1 throws from "er", and other codes return null.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                arrayList = (ArrayList<?>)(jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                arrayList = null;
        }
        return arrayList;
    }

    /**
     * Paged list lookup returning the "data" array; a is sent under a different key than in
     * getHSList.
     */
    @Override
    public ArrayList<?> getWorldPortsList(String ui,String a,String rn,String nn) throws NumberFormatException,
            SaasException {
        Map<String, Object> jsonMap;
        Number code;
        ArrayList<?> arrayList = null;
        JSONStringer json = null;
        try {
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            // Here a goes under "gn", while rn and nn keep their names.
            json.key("gn").value(a);
            json.key("rn").value(rn);
            json.key("nn").value(nn);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the list request to its endpoint.
        String jsonString = doGetJson("J-TOOL5-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // 0 returns the list, 1 throws SaasException, and other codes return null.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                arrayList = (ArrayList<?>)(jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                arrayList = null;
        }
        return arrayList;
    }

    /**
     * Detail lookup returning the "data" object on code 0.
     */
    @Override
    public Map<String, Object> getWorldPortsDetail(String ui,String id) throws NumberFormatException,
            SaasException {
        Map<String, Object> jsonMap = null;
        Number code;
        JSONStringer json = null;
        try {
            json = new JSONStringer().object();
            json.key("ui").value(ui);
            // The id is sent under "gid", not "id".
            json.key("gid").value(id);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Pairs with getWorldPortsList by endpoint prefix, ending in -02.
        String jsonString = doGetJson("J-TOOL5-02/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // 0 returns the "data" object, 1 throws from "er", and other codes return null.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                jsonMap = (Map<String, Object>) (jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                jsonMap = null;
        }
        return jsonMap;
    }

    /**
     * Paged list lookup returning the "data" array on code 0.
     */
    @Override
    public ArrayList<?> getShipCompanyList(String ui,String rn,String nn) throws NumberFormatException,
            SaasException {
        Map<String, Object> jsonMap;
        Number code;
        ArrayList<?> arrayList = null;
        JSONStringer json = null;
        try {
            json = new JSONStringer().object();
            // ui is sent under "pi" here, as in tariffsPublishFclRoute.
            json.key("pi").value(ui);
            json.key("rn").value(rn);
            json.key("nn").value(nn);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts the list request to its endpoint.
        String jsonString = doGetJson("J-TOOL6-01/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // "data" must decode to an ArrayList; code 1 throws, and other codes return null.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                arrayList = (ArrayList<?>)(jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                arrayList = null;
        }
        return arrayList;
    }

    @Override
    public ArrayList<?> getShipCompanyDetial(String ui,String companyName,String feeName)
            throws NumberFormatException, SaasException {
        // Keys: ui as "pi", companyName as "cn", feeName as "fn". Despite the method name, the
        // result is the "data" array cast to ArrayList.
        Map<String, Object> jsonMap;
        Number code;
        ArrayList<?> arrayList = null;
        JSONStringer json = null;
        try {
            json = new JSONStringer().object();
            json.key("pi").value(ui);
            json.key("cn").value(companyName);
            json.key("fn").value(feeName);
            json.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Pairs with getShipCompanyList by endpoint prefix, ending in -02.
        String jsonString = doGetJson("J-TOOL6-02/", json);
        // json 解析
        jsonMap = JSON.decode(jsonString, HashMap.class);
        if (!jsonMap.containsKey("c")) {
            throw new UnexpectedServerResponseException("返回数据中不含  c");
        }
        // 检查状态码
        code = (Number) jsonMap.get("c");
        // 0 returns the list, 1 turns "er" into a SaasException, and other codes return null.
        switch (code.intValue()) {
            case 0:
                // 调用成功
                arrayList = (ArrayList<?>)(jsonMap.get("data"));
                break;
            case 1:
                // 调用失败
                String errorNo = (String) jsonMap.get("er");
                throw new SaasException(Integer.valueOf(errorNo));
            default:
                arrayList = null;
        }
        return arrayList;
    }
}
