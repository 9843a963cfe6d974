/*
 * Sends JSON POST requests to the campus web service and turns the "d" member of each reply into
 * strings, arrays or entity objects. Every request method except pushMessage starts from buildPost
 * or buildAltPost. These return null when there is no active network, set the URL and headers, and
 * re-log in once more than 20 minutes have passed since the last request. All requests share the
 * static cookieStore, which postMap, postRawJson and pushMessage fill on first use, so the session
 * from one call carries into the next. Failures inside the request methods are caught, logged or
 * printed, and reach callers as a null return; callers get the instance through getInstance, which
 * also sets the static logger.
 */
package com.fenlatix.smartcampus.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cc.velleza.core.config.VellezaCoreConfig;

import com.fenlatix.smartcampus.activity.BaseActivity;
import cc.velleza.core.entity.DeviceSearchOpt;
import com.fenlatix.smartcampus.entity.MG_UserMsgM;
import com.fenlatix.smartcampus.entity.MobileDevicAndLocation;
import com.fenlatix.smartcampus.entity.MobileDevicAndLocationSet;
import com.fenlatix.smartcampus.service.PopMessageService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求帮助类
 * 
 * 为各接口提供服务器URL
 * 
 */

public class NetHelper {
    /**
     * Session cookies shared by every request. Each request method attaches this store to its new
     * DefaultHttpClient. postMap, postRawJson and pushMessage assign it when it is still null, so
     * later calls reuse the same store.
     */
    public static CookieStore cookieStore;

    /**
     * Static so that pushMessage, toJsonObject and isNetworkAvailable, which are static, can log
     * too; it is assigned only inside getInstance.
     */
    protected static LogUtil.AndroidLogger logger;

    /**
     * volatile so that the unlocked test in getInstance does not see an instance another thread
     * has published but not finished building.
     */
    private static volatile NetHelper instance;

    /**
     * 推送消息的地址
     */
    public static final String pushMessageUrl = "https://" + VellezaConfig.XSK_DOMAIN + "/Server/PushMessage.ashx";

    /**
     * Counts offline toasts already shown for checks made with a PopMessageService context.
     * isNetworkAvailable shows that toast only while the count is 0 and resets it to 0 once the
     * network is back, so a polling service shows one toast rather than one per attempt.
     */
    static int popMessageErrorCount = 0;

    /**
     * Double-checked locking. The unlocked test keeps later calls cheap, and the second test
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static NetHelper getInstance() {

        if (instance == null) {

            synchronized (NetHelper.class) {

                if (instance == null) {

                    NetHelper helper = new NetHelper();

                    // the logger is set before the instance is published, so no caller sees one without the other
                    logger = LogUtil.getLogger(helper);
                    instance = helper;
                }

            }
        }
        return instance;
    }

    /**
     * 制止创建新的NetHelper对象
     */
    private NetHelper() {

    }

    /**
     * 组装HttpPost
     * 
     * @param interfaceName 接口名称
     * @return 组装好的HttpPost
     */
    public HttpPost buildPost(String interfaceName, Context context) {

        // Stays null when isNetworkAvailable reports no connection. The caller's later setEntity
        // or execute call on it then throws inside the caller's own try, so the request ends as a
        // logged failure with a null result.
        HttpPost post = null;

        // A null context makes isNetworkAvailable fall back to the application object.
        if (isNetworkAvailable(null)) {

            if (post == null) {

                // The interface name becomes the last path segment of the Mobileserver.asmx
                // service. For example, "Login" posts to /Server/Mobileserver.asmx/Login on the
                // configured domain.
                String url = "https://" + VellezaConfig.XSK_DOMAIN + "/Server/Mobileserver.asmx/" + interfaceName;
                post = new HttpPost(url);

                post.addHeader("Content-Type", "application/json; charset=utf-8");
                // Accept-Language is built as language-country from the app's current locale. A
                // zh_CN locale gives "zh-CN", and a locale with no country gives a trailing dash,
                // such as "en-".
                Locale locale = MyApplication.getInstance().getResources().getConfiguration().locale;
                String language = locale.getLanguage();
                String country = locale.getCountry();
                String languageCountry = language + "-" + country;
                post.addHeader("Accept-Language", languageCountry);
            }

            // A lastOperateTime of 0 means nothing has been timed yet, or a re-login has just
            // reset it. The clock then starts now and no timeout check is made.
            if (VellezaConfig.lastOperateTime == 0) {

                VellezaConfig.lastOperateTime = System.currentTimeMillis();

            } else {

                long now = System.currentTimeMillis();
                long deltaValue = now - VellezaConfig.lastOperateTime;

                // 20 * 60 * 1000 is 1,200,000 ms, which is 20 minutes. If the last request was at
                // time t and this one is at t plus 25 minutes, deltaValue is 1,500,000, which
                // exceeds the limit and leads to a re-login.
                if (deltaValue > 20 * 60 * 1000) {// 超时啦

                    // These five interfaces pass through after a timeout without a re-login. For
                    // them lastOperateTime is not updated, so the idle time keeps growing until a
                    // call to some other interface re-logs in.
                    if (!interfaceName.equals("Login") && !interfaceName.equals("SaveAndroidToken") && !interfaceName.equals("SetTimeZone")
                        && !interfaceName.equals("GetTCPPopMsgAddress") && !interfaceName.equals("GetPwd")) {

                        logger.debugTagged("getRequestByPost()", "操作超时,重新登录!");
                        if (!VellezaConfig.reLogin()) {
                            // 重新登录失败: 不发送请求, 调用者按请求失败处理
                            logger.errorTagged("getRequestByPost()", new OperateTimeOutException("The Session Has Been Destroy! Please Login In Again!"));
                            return null;
                        }
                        // Resetting to 0 rather than to now makes the next buildPost call start a
                        // fresh idle window at its own time, through the first branch above.
                        VellezaConfig.lastOperateTime = 0;
                    }
                } else {
                    // Within the limit, each request moves the window forward, so the 20 minutes
                    // count from the most recent request, not from login.
                    VellezaConfig.lastOperateTime = now;
                }
            }

            // Cookie logging is skipped for the TCP-address and password calls. For the other
            // names, logCookie records only whether a store exists.
            if (!"GetTCPPopMsgAddress".equals(interfaceName) && !"GetPwd".equals(interfaceName))
                logCookie(context);
        }

        return post;
    }

    /**
     * The context argument is not used. When a store exists, the log line shows "[hidden]" instead
     * of the cookie values.
     */
    private void logCookie(Context context) {
        logger.debugTagged("prepareRequest()", "cook=" + (cookieStore == null ? "null" : "[hidden]"));
    }

    /**
     * 组装HttpPost
     * 
     * @param interfaceName 接口名称
     * @return 组装好的HttpPost
     */
    public HttpPost buildAltPost(String interfaceName, Context context) {

        // Follows the same steps as buildPost, with three differences. It targets
        // Mobileservice.asmx on a host read from the smartcampus.host system property, falling
        // back to a fixed default. GetTCPPopMsgAddress and GetPwd are not exempt from re-login
        // here. The cookie state is logged for every name. In this class only postWrappedObject
        // calls it.
        HttpPost post = null;

        if (isNetworkAvailable(null)) {

            if (post == null) {

                String url = "https://" + System.getProperty("smartcampus.host", "www.mobile-tracker.example") + "/Server/Mobileservice.asmx/" + interfaceName;
                post = new HttpPost(url);

                post.addHeader("Content-Type", "application/json; charset=utf-8");
                Locale locale = MyApplication.getInstance().getResources().getConfiguration().locale;
                String language = locale.getLanguage();
                String country = locale.getCountry();
                String languageCountry = language + "-" + country;
                post.addHeader("Accept-Language", languageCountry);
            }

            if (VellezaConfig.lastOperateTime == 0) {

                VellezaConfig.lastOperateTime = System.currentTimeMillis();

            } else {

                long now = System.currentTimeMillis();
                long deltaValue = now - VellezaConfig.lastOperateTime;

                // Uses the same lastOperateTime as buildPost, so idle time measured here and there
                // is one clock.
                if (deltaValue > 20 * 60 * 1000) {// 超时啦

                    if (!interfaceName.equals("Login") && !interfaceName.equals("SaveAndroidToken") && !interfaceName.equals("SetTimeZone")) {

                        logger.debugTagged("getRequestByPost()", "操作超时,重新登录!");
                        if (!VellezaConfig.reLogin()) {
                            // 重新登录失败: 不发送请求, 调用者按请求失败处理
                            logger.errorTagged("getRequestByPost()", new OperateTimeOutException("The Session Has Been Destroy! Please Login In Again!"));
                            return null;
                        }
                        VellezaConfig.lastOperateTime = 0;
                    }
                } else {
                    VellezaConfig.lastOperateTime = now;
                }
            }

            logCookie(context);
        }

        return post;
    }

    /**
     * 获取密码
     * 
     * @return
     */
    public String getPassword(String imei, Context context) {

        // Stays null unless the whole exchange succeeds and the reply has a "d" member. getString
        // throws when "d" is missing, and the JSONException handler logs it.
        String password = null;

        HttpPost post = buildPost("GetPwd", context);

        JSONObject jsonObject = new JSONObject();
        try {
            // The body is {"Serialnumber": imei}. A null imei makes JSONObject.put remove the key,
            // which leaves the body as {}.
            jsonObject.put("Serialnumber", imei);
            post.setEntity(new StringEntity(jsonObject.toString(), HTTP.UTF_8));
            // A new client is created for each call; only the shared cookieStore ties it to the
            // session.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.setCookieStore(cookieStore);

            HttpResponse response = httpClient.execute(post);
            // Reading line by line and appending without separators rebuilds the JSON text without
            // line breaks, which JSON parsing does not need.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuilder builder = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                builder.append(line);
                line = reader.readLine();
            }

            jsonObject = new JSONObject(builder.toString());
            // The reply carries its value in a "d" member, so {"d":"abc"} yields "abc".
            password = jsonObject.getString("d");

        } catch (JSONException e) {
            logger.errorTagged("", e);
        } catch (UnsupportedEncodingException e) {
            logger.errorTagged("", e);
        } catch (ClientProtocolException e) {
            logger.errorTagged("", e);
        } catch (IOException e) {
            logger.errorTagged("", e);
        } catch (Exception e) {
            logger.errorTagged("", e);
        }

        return password;
    }

    /**
     * 获取TCP实时消息数据的地址
     * 
     * @return
     */
    public String getTcpPopMsgAddress(Context context) {

        // Returns the "d" string of the reply, or null on any failure. The request has no body, so
        // the interface name in the URL alone selects the call, and errors are printed rather than
        // sent to the logger.
        String address = null;

        HttpPost post = buildPost("GetTCPPopMsgAddress", context);

        try {

            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.setCookieStore(cookieStore);

            // If buildPost returned null because there is no network, execute throws and the final
            // catch prints the trace, leaving address null.
            HttpResponse response = httpClient.execute(post);
            InputStream inputStream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder builder = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                builder.append(line);
                line = reader.readLine();
            }

            JSONObject json = new JSONObject(builder.toString());
            address = json.getString("d");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Fetches trace data for one device between two time strings and returns the raw "d" value as
     * a string, or null on any failure.
     */
    public String getDeviceTraceData(String serialNumber, String dateBegin, String dateEnd, Context context) {
        String deviceTraceData = null;
        HttpPost httpPost = null;
        JSONObject jsonObject = null;
        BufferedReader reader = null;
        HttpResponse response = null;
        DefaultHttpClient httpClient = null;

        // This call sits outside the try. A null result is only caught later, when setEntity
        // throws inside the try.
        httpPost = buildPost("GetDeviceTraceDataStr", context);
        jsonObject = new JSONObject();
        try {
            // The key is sent as "Sreialnumber", exactly as written here. dateBegin and dateEnd
            // are passed through unchecked as the caller's strings.
            jsonObject.put("Sreialnumber", serialNumber);
            jsonObject.put("StartTime", dateBegin);
            jsonObject.put("EndTime", dateEnd);

            // "utf8" is the charset used to encode the body. The entity's own text/plain type is
            // not sent, because the request already has a Content-Type header from buildPost.
            httpPost.setEntity(new StringEntity(jsonObject.toString(), "utf8"));
            httpClient = new DefaultHttpClient();
            httpClient.setCookieStore(cookieStore);

            response = httpClient.execute(httpPost);
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuilder builder = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                builder.append(line);
                line = reader.readLine();
            }

            jsonObject = new JSONObject(builder.toString());
            deviceTraceData = jsonObject.getString("d");
        } catch (JSONException e) {
            logger.errorTagged("", e);
        } catch (UnsupportedEncodingException e) {
            logger.errorTagged("", e);
        } catch (ClientProtocolException e) {
            logger.errorTagged("", e);
        } catch (IOException e) {
            logger.errorTagged("", e);
        } catch (Exception e) {
            logger.errorTagged("", e);
        }

        return deviceTraceData;
    }

    /**
     * Sends {"elementName": element as JSON} to the named interface and converts the "d" member of
     * a 200 reply to clazz. For example, elementName "info" and an element that JSONHelper.toJson
     * renders as {"Id":1} give the body {"info":{"Id":1}}. Any other status, an absent "d" or any
     * exception yields null.
     */
    public <T> T postWrappedObject(String methodName, String elementName, Object element, Class<T> clazz, Context context) {

        T result = null;

        HttpPost httpPost;

        // SaveAndroidExceptionInfo goes to the alternate endpoint built by buildAltPost; every
        // other method name goes to the main service.
        if ("SaveAndroidExceptionInfo".equals(methodName)){
            httpPost = buildAltPost(methodName, context);
        }else{
            httpPost = buildPost(methodName, context);
        }

        try {
            StringBuilder builder = null;
            JSONObject jsonObject = null;
            BufferedReader reader = null;

            // The element is inserted as JSON text without quoting, so JSONHelper.toJson must
            // return a complete JSON value. elementName is placed between the quotes exactly as
            // given.
            String jsonParams = "{\"" + elementName + "\":" + JSONHelper.toJson(element) + "}";

            httpPost.setEntity(new StringEntity(jsonParams, "utf8"));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.setCookieStore(cookieStore);
            HttpResponse response = httpClient.execute(httpPost);

            // Only a 200 reply is parsed. For any other status the body is read just for the error
            // log, and result stays null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                builder = new StringBuilder();
                String line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }

                String resultStr = builder.toString();
                logger.debugTagged("NetData", methodName + ": jsonParams=" + jsonParams + ", " + resultStr);
                jsonObject = new JSONObject(resultStr);

                // 如果返回类型是两种基本类型之一
                if (clazz.getName().equals("java.lang.String")) {

                    // opt gives null when the reply has no "d" member.
                    return (T) jsonObject.opt("d");

                } else if (clazz.getName().equals("org.json.JSONArray")) {

                    return (T) jsonObject.optJSONArray("d");

                } else if (JSONHelper.isSimpleType(clazz)) {

                    return (T) jsonObject.opt("d");

                    // 如果有一实体包装
                } else {

                    // optJSONObject gives null when "d" is missing, JSON null or not an object,
                    // and the empty branch then leaves result null.
                    JSONObject dObj = jsonObject.optJSONObject("d");
                    if (dObj == null) {

                    } else {
                        try {
                            // Creating a throwaway instance tests whether clazz is JSONObject or a
                            // subclass of it; if so, the raw object is returned. If clazz cannot
                            // be instantiated this way, the reflection exception sends dObj to
                            // JSONHelper.parseObject instead.
                            if (clazz.newInstance() instanceof JSONObject) {
                                result = (T) dObj;
                            } else {
                                result = JSONHelper.parseObject(dObj, clazz);
                            }
                        } catch (IllegalAccessException e) {
                            result = JSONHelper.parseObject(dObj, clazz);
                        } catch (InstantiationException e) {
                            result = JSONHelper.parseObject(dObj, clazz);
                        }
                    }
                }
            } else {
                // The error body is read so that the log shows the server's reply next to the
                // parameters that were sent.
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                builder = new StringBuilder();
                String line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }
                String resultStr = builder.toString();
                logger.errorTagged("NetError", "Error at called by interface " + methodName + ":cook=" + (cookieStore == null ? "null" : "[hidden]") + "jsonParams=" + jsonParams + ",reslut=" + resultStr);
            }
        } catch (UnsupportedEncodingException e) {
            logger.errorTagged("", e);
        } catch (ClientProtocolException e) {
            logger.errorTagged("", e);
        } catch (IOException e) {
            logger.errorTagged("", e);
        } catch (JSONException e) {
            logger.errorTagged("", e);
        } catch (Exception e) {
            logger.errorTagged("", e);
        }
        return result;
    }

    /**
     * Works like postWrappedObject, with three differences: the element is serialised with
     * JSONHelper.toJsonRaw, the request always goes through buildPost, and reflection failures are
     * logged before the fallback parse.
     */
    public <T> T postWrappedObjectRaw(String methodName, String elementName, Object element, Class<T> clazz, Context context) {

        T result = null;

        HttpPost httpPost = buildPost(methodName, context);

        try {
            StringBuilder builder = null;
            JSONObject jsonObject = null;
            BufferedReader reader = null;

            String jsonParams = "{\"" + elementName + "\":" + JSONHelper.toJsonRaw(element) + "}";

            httpPost.setEntity(new StringEntity(jsonParams, "utf8"));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.setCookieStore(cookieStore);
            HttpResponse response = httpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                builder = new StringBuilder();
                String line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }

                String resultStr = builder.toString();
                logger.debugTagged("NetData", methodName + ": jsonParams=" + jsonParams + ", " + resultStr);
                jsonObject = new JSONObject(resultStr);

                // 如果返回类型是两种基本类型之一
                if (clazz.getName().equals("java.lang.String")) {

                    return (T) jsonObject.opt("d");

                } else if (clazz.getName().equals("org.json.JSONArray")) {

                    return (T) jsonObject.optJSONArray("d");

                } else if (JSONHelper.isSimpleType(clazz)) {

                    return (T) jsonObject.opt("d");

                    // 如果有一实体包装
                } else {

                    JSONObject dObj = jsonObject.optJSONObject("d");
                    if (dObj == null) {

                    } else {
                        try {
                            if (clazz.newInstance() instanceof JSONObject) {
                                result = (T) dObj;
                            } else {
                                result = JSONHelper.parseObject(dObj, clazz);
                            }
                        } catch (IllegalAccessException e) {
                            logger.errorTagged("", e);
                            result = JSONHelper.parseObject(dObj, clazz);
                        } catch (InstantiationException e) {
                            logger.errorTagged("", e);
                            result = JSONHelper.parseObject(dObj, clazz);
                        }
                    }
                }
            } else {
                // The non-200 path reads and logs the error body the same way as
                // postWrappedObject.
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                builder = new StringBuilder();
                String line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }
                String resultStr = builder.toString();
                logger.errorTagged("NetError", "Error at called by interface " + methodName + ":cook=" + (cookieStore == null ? "null" : "[hidden]") + "jsonParams=" + jsonParams + ",reslut=" + resultStr);
            }
        } catch (UnsupportedEncodingException e) {
            logger.errorTagged("", e);
        } catch (ClientProtocolException e) {
            logger.errorTagged("", e);
        } catch (IOException e) {
            logger.errorTagged("", e);
        } catch (JSONException e) {
            logger.errorTagged("", e);
        } catch (Exception e) {
            logger.errorTagged("", e);
        }
        return result;
    }

    /**
     * Sends the map as a JSON object and parses the "d" array of a 200 reply into an ArrayList of
     * clazz elements.
     */
    public <T> Collection<T> postMapForList(String methodName, Map map, Class<T> clazz, Context context) {

        Collection<T> result = null;

        HttpPost httpPost = buildPost(methodName, context);
        BufferedReader reader = null;
        StringBuilder builder = null;
        String resultStr = null;

        // toJsonObject gives null for a null map, or when a value cannot be stored. The request is
        // then still sent, just without a body.
        JSONObject jsonObject = toJsonObject(map);;

        if (jsonObject != null) {

            try {
                String jsonParams = jsonObject.toString();

                // This StringEntity constructor takes a MIME type and a charset. Any exception
                // while building the entity ends the call with null before anything is sent.
                httpPost.setEntity(new StringEntity(jsonParams, "application/json", "utf8"));

            } catch (UnsupportedEncodingException e) {
                logger.errorTagged("", e);
                return null;
            } catch (IOException e) {
                logger.errorTagged("", e);
                return null;
            } catch (Exception e) {
                logger.errorTagged("", e);
                return null;
            }
        }
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.setCookieStore(cookieStore);
            HttpResponse response = httpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                builder = new StringBuilder();
                String line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }

                resultStr = builder.toString();
                logger.debugTagged("NetData", methodName + ": jsonParams=" + jsonObject + ", " + resultStr);
                jsonObject = new JSONObject(resultStr);

                // optJSONArray gives null when "d" is missing or is not an array, and that null is
                // passed to JSONHelper.parseCollection as is.
                JSONArray dArray = jsonObject.optJSONArray("d");
                result = JSONHelper.parseCollection(dArray, ArrayList.class, clazz);

            } else {
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                builder = new StringBuilder();
                String line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }
                resultStr = builder.toString();
                // This error log records the interface name and reply body only, without the
                // request parameters.
                logger.errorTagged("NetError", "Error at called by interface " + methodName + ":" + resultStr);
            }

        } catch (UnsupportedEncodingException e) {
            logger.errorTagged("", e);
        } catch (ClientProtocolException e) {
            logger.errorTagged("", e);
        } catch (IOException e) {
            logger.errorTagged("", e);
        } catch (JSONException e) {
            logger.errorTagged("", e);
        } catch (Exception e) {
            logger.errorTagged("", e);
        }
        return result;
    }

    /**
     * Uploads one message as a multipart form to pushMessageUrl and returns the raw response body
     * for any status code. It does not use buildPost, so there is no network check, no idle
     * timeout and no Accept-Language header.
     */
    public static String pushMessage(MG_UserMsgM message, CustomMultipartEntity.ProgressListener progressListener) {

        String result = null;

        DefaultHttpClient httpClient = new DefaultHttpClient();
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(pushMessageUrl);

        try {
            CustomMultipartEntity multipartEntity = new CustomMultipartEntity(progressListener);
            // The file at the path in getUrl() is attached as the "filename" part only when
            // MsgType is 4 or 5.
            if (message.getMsgType() == 4 || message.getMsgType() == 5) {
                File myFile = new File(message.getUrl());
                FileBody fileBody = new FileBody(myFile);
                multipartEntity.addPart("filename", fileBody);
            }

            // Null text fields are sent as empty strings, so each text part is present in every
            // upload.
            String messageContext = message.getContext() == null ? "" : message.getContext();
            StringBody context = new StringBody(messageContext, Charset.forName("UTF-8"));
            multipartEntity.addPart("Context", context);

            // MsgType, From and From_Id go through String.valueOf, so they are sent as text; for
            // example, a MsgType of 4 is sent as "4".
            context = new StringBody(String.valueOf(message.getMsgType()), Charset.forName("UTF-8"));
            multipartEntity.addPart("MsgType", context);

            context = new StringBody(String.valueOf(message.getFrom()), Charset.forName("UTF-8"));
            multipartEntity.addPart("From", context);

            String to = message.getTo() == null ? "" : message.getTo();
            context = new StringBody(to, Charset.forName("UTF-8"));
            multipartEntity.addPart("To", context);

            context = new StringBody(String.valueOf(message.getFrom_Id()), Charset.forName("UTF-8"));
            multipartEntity.addPart("From_Id", context);

            String fromName = message.getFromName() == null ? "" : message.getFromName();
            context = new StringBody(fromName, Charset.forName("UTF-8"));
            multipartEntity.addPart("FromName", context);

            String from_U_Image = message.getFrom_U_Image() == null ? "" : message.getFrom_U_Image();
            context = new StringBody(from_U_Image, Charset.forName("UTF-8"));
            multipartEntity.addPart("From_U_Image", context);

            // ImageIndex is sent as "0" in every upload.
            context = new StringBody("0", Charset.forName("UTF-8"));
            multipartEntity.addPart("ImageIndex", context);

            String desc = message.getDesc() == null ? "" : message.getDesc();
            context = new StringBody(desc, Charset.forName("UTF-8"));
            multipartEntity.addPart("Desc", context);

            // The total is taken after all parts have been added, so it covers the file and every
            // field. The listener gets it before the upload starts.
            progressListener.setTotalSize(multipartEntity.getContentLength());
            httpPost.setEntity(multipartEntity);

            // When no request has set the shared store yet, the cookies saved under the "cookies"
            // config key are loaded into the static field, so later requests reuse them.
            if (cookieStore == null)
                cookieStore = VellezaConfig.getFromConfig(MyApplication.getInstance(), "cookies", BasicCookieStore.class);
            if (cookieStore != null) {
                httpClient.setCookieStore(cookieStore);
            }

            HttpResponse response = httpClient.execute(httpPost, localContext);
            result = EntityUtils.toString(response.getEntity());

        } catch (UnsupportedEncodingException e) {
            // I/O failures are printed and other exceptions are logged; either way result stays
            // null.
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            logger.errorTagged("pushMessage()", e);
        }

        return result;
    }

    /**
     * Sends the map as a JSON object to the named interface and converts "d" the way
     * postWrappedObject does. It also captures the session cookies. In this class it is the only
     * method that hands the cookie store to VellezaCoreConfig.
     */
    public <T> T postMap(String methodName, Map map, Class<T> clazz, Context context) {

        T result = null;

        HttpPost httpPost = buildPost(methodName, context);
        BufferedReader reader = null;
        StringBuilder builder = null;
        String resultStr = null;

        JSONObject jsonObject = toJsonObject(map);;

        if (jsonObject != null) {

            try {
                String jsonParams = jsonObject.toString();

                httpPost.setEntity(new StringEntity(jsonParams, "application/json", "utf8"));

            } catch (UnsupportedEncodingException e) {
                logger.errorTagged("", e);
                return result;
            } catch (IOException e) {
                logger.errorTagged("", e);
                return result;
            } catch (Exception e) {
                logger.errorTagged("", e);
                return result;
            }
        }
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.setCookieStore(cookieStore);

            HttpResponse response = httpClient.execute(httpPost);
            // On the first call with no shared store, the client's own store, which holds any
            // cookies this response set, becomes the shared one, and later calls keep using it.
            if (cookieStore == null)
                cookieStore = httpClient.getCookieStore();

            // The store is passed on every call, whatever the status, so VellezaCoreConfig holds
            // the same session as this class.
            VellezaCoreConfig.setCookie(cookieStore);

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                builder = new StringBuilder();
                String line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }

                resultStr = builder.toString();
                logger.debugTagged("NetData", methodName + ": jsonParams=" + jsonObject + ",cook=" + (cookieStore == null ? "null" : "[hidden]") + ",reslut= " + resultStr);

                jsonObject = new JSONObject(resultStr);

                if (clazz.getName().equals("java.lang.String")) {

                    // For GetMobileImage, the text between the first "[" and the first "]" of the
                    // raw reply is returned instead of "d". For example, {"d":["a1","b2"]} yields
                    // "a1","b2" including the inner quotes. If there is no "]", substring throws
                    // and the catch leaves result null.
                    if ("GetMobileImage".equals(methodName)) {
                        result = (T) resultStr.substring(resultStr.indexOf("[") + 1, resultStr.indexOf("]"));
                    }else{
                        result = (T) jsonObject.opt("d");
                    }

                } else if (clazz == JSONArray.class) {

                    return (T) jsonObject.optJSONArray("d");

                } else if (JSONHelper.isSimpleType(clazz)) {

                    return (T) jsonObject.opt("d");
                }else{
                    // Entity types follow the same path as in postWrappedObject. A non-object "d"
                    // gives null, JSONObject classes get the raw object, and any other class goes
                    // through JSONHelper.parseObject.
                    JSONObject dObj = jsonObject.optJSONObject("d");
                    if (dObj == null) {

                    } else {
                        try {
                            if (clazz.newInstance() instanceof JSONObject) {
                                result = (T) dObj;
                            } else {
                                result = JSONHelper.parseObject(dObj, clazz);
                            }
                        } catch (IllegalAccessException e) {
                            result = JSONHelper.parseObject(dObj, clazz);
                        } catch (InstantiationException e) {
                            result = JSONHelper.parseObject(dObj, clazz);
                        }
                    }
                }


            } else {
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                builder = new StringBuilder();
                String line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }
                resultStr = builder.toString();
                logger.errorTagged("NetError", "Error at called by interface " + methodName + ": jsonParams=" + jsonObject + ",cook=" + (cookieStore == null ? "null" : "[hidden]") + ",reslut= " + resultStr);
            }

        } catch (UnsupportedEncodingException e) {
            logger.errorTagged("", e);
        } catch (ClientProtocolException e) {
            logger.errorTagged("", e);
        } catch (IOException e) {
            logger.errorTagged("", e);
        } catch (JSONException e) {
            logger.errorTagged("", e);
        } catch (Exception e) {
            logger.errorTagged("", e);
        }
        return result;
    }

    /**
     * Passes its arguments unchanged to postRawJson.
     */
    public <T> T post(String methodName, String jsonParams, Class<T> clazz, Context context) {
        return postRawJson(methodName, jsonParams, clazz, context);
    }

    /**
     * Sends jsonParams as the body exactly as given, so the caller must supply complete JSON such
     * as {"Id":5}; it then converts "d". It adopts the client's cookie store the way postMap does,
     * but does not pass it to VellezaCoreConfig.
     */
    public <T> T postRawJson(String methodName, String jsonParams, Class<T> clazz, Context context) {

        T result = null;
        HttpPost httpPost = buildPost(methodName, context);
        BufferedReader reader = null;
        StringBuilder builder = null;
        String resultStr = null;
        JSONObject jsonObject = null;

        try {

            httpPost.setEntity(new StringEntity(jsonParams, "utf8"));

            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.setCookieStore(cookieStore);
            HttpResponse response = httpClient.execute(httpPost);
            if (cookieStore == null)
                cookieStore = httpClient.getCookieStore();

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                builder = new StringBuilder();
                String line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }

                resultStr = builder.toString();
                logger.debugTagged("NetData", methodName + ": jsonParams=" + jsonParams + ",cook=" + (cookieStore == null ? "null" : "[hidden]") + ",reslut= " + resultStr);

                jsonObject = new JSONObject(resultStr);

                if (clazz.getName().equals("java.lang.String")) {

                    // Any "d" value is turned into text with toString, so a number 5 comes back as
                    // "5". A missing "d" makes opt return null and toString throw, which ends in a
                    // null result.
                    return (T) jsonObject.opt("d").toString();

                } else if (JSONHelper.isSimpleType(clazz)) {

                    return (T) jsonObject.opt("d");
                }


                // Reached only for types other than String and simple types. From here on the
                // object parsing is the same as in postMap.
                JSONObject dObj = jsonObject.optJSONObject("d");
                if (dObj == null) {

                } else {
                    try {
                        if (clazz.newInstance() instanceof JSONObject) {
                            result = (T) dObj;
                        } else {
                            result = JSONHelper.parseObject(dObj, clazz);
                        }
                    } catch (IllegalAccessException e) {
                        result = JSONHelper.parseObject(dObj, clazz);
                    } catch (InstantiationException e) {
                        result = JSONHelper.parseObject(dObj, clazz);
                    }
                }

            } else {
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                builder = new StringBuilder();
                String line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }
                resultStr = builder.toString();
                logger.errorTagged("NetError", "Error at called by interface " + methodName + ": jsonParams=" + jsonParams + ",cook=" + (cookieStore == null ? "null" : "[hidden]") + ",reslut= " + resultStr);
            }

        } catch (UnsupportedEncodingException e) {
            logger.errorTagged("", e);
        } catch (ClientProtocolException e) {
            logger.errorTagged("", e);
        } catch (IOException e) {
            logger.errorTagged("", e);
        } catch (JSONException e) {
            logger.errorTagged("", e);
        } catch (Exception e) {
            logger.errorTagged("", e);
        }
        return result;
    }

    /**
     * Copies each map entry into a new JSONObject, using key.toString() as the name. A null map
     * gives null. If any put throws JSONException, for example for a non-finite Double value, the
     * whole conversion gives null and callers send no body.
     */
    private static JSONObject toJsonObject(Map map) {

        JSONObject jsonObject = null;

        if (map != null) {

            jsonObject = new JSONObject();

            for (Object key : map.keySet()) {

                try {
                    jsonObject.put(key.toString(), map.get(key));
                } catch (JSONException e) {
                    logger.errorTagged("", e);
                    return null;
                }
            }
        }
        return jsonObject;
    }

    /**
     * Android程序中的网络检测（不管使用的是Wi-Fi还是其他网络）
     * 
     * @param context
     *        上下文
     * @return 是否有网络连接
     */
    public static boolean isNetworkAvailable(Context context) {

        // A null context falls back to the application object; buildPost and buildAltPost always
        // pass null.
        if (null == context) {

            context = MyApplication.getInstance();
        }

        ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cwjManager == null) {
            logger.infoTagged("NetStatus", "The net was bad!");
        }

        // Only an active network that reports isConnected counts as available, whatever its
        // transport.
        NetworkInfo info = cwjManager.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            logger.infoTagged("NetStatus", "The net was connected");

            // A successful check made with a PopMessageService context re-arms the one-time
            // offline toast.
            if (context instanceof PopMessageService) {
                popMessageErrorCount = 0;
            }

            return true;
        } else {
            // The foreground activity is cast to BaseActivity for the UI feedback. With no current
            // activity, the method only logs and returns false.
            BaseActivity currentActivity = (BaseActivity) RunningTaskUtil.getCurrentActivity();
            if (currentActivity != null) {
                // For PopMessageService checks, the toast appears only while popMessageErrorCount
                // is 0. The count rises inside the UI-thread runnable, so later failed checks stay
                // silent until a connected check resets it.
                if (context instanceof PopMessageService) {
                    if (popMessageErrorCount == 0) {
                        // The toast and dismissProgress touch views, so they are posted to the
                        // activity's UI thread instead of running on the caller's thread.
                        currentActivity.runOnUiThread(new Runnable() {

                            private final BaseActivity activity = currentActivity;

                            @Override
                            public void run() {
                                Toast.makeText(activity, "网络异常,请检查网络!", Toast.LENGTH_LONG).show();
                                activity.dismissProgress();
                                popMessageErrorCount++;
                            }
                        });
                    }
                } else {
                    // Checks from any other context show the toast and call dismissProgress every
                    // time the network is found down.
                    currentActivity.runOnUiThread(new Runnable() {

                        private final BaseActivity activity = currentActivity;

                        @Override
                        public void run() {
                            Toast.makeText(activity, "网络异常,请检查网络!", Toast.LENGTH_LONG).show();
                            activity.dismissProgress();
                        }
                    });
                }

            }
            logger.infoTagged("NetStatus", "The net was bad!");
            return false;
        }
    }

    /**
     * Posts a search option to GetDeviceList and builds a MobileDevicAndLocationSet from a paged
     * reply of the form {"d":{"total":n,"rows":[...]}}. For example, total 42 with 10 rows gives a
     * total of 42 and a list of 10 elements.
     */
    public MobileDevicAndLocationSet getDeviceList(DeviceSearchOpt opt, Context context) {

        HttpPost httpPost = buildPost("GetDeviceList", context);
        BufferedReader reader = null;
        StringBuilder builder = null;
        HttpResponse response = null;
        DefaultHttpClient httpClient = null;
        String resultStr = null;
        JSONObject jsonObject = null;

        try {
            // opt is inserted through its toString(), so DeviceSearchOpt must render itself as
            // JSON. A null opt gives {"Opt":null}.
            String jsonParams = "{\"" + "Opt" + "\":" + opt + "}";

            httpPost.setEntity(new StringEntity(jsonParams, "utf8"));

            httpClient = new DefaultHttpClient();
            httpClient.setCookieStore(cookieStore);
            // The reply is parsed as JSON whatever the status. A non-JSON error body fails in the
            // JSONObject constructor and ends as null.
            response = httpClient.execute(httpPost);

            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            builder = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                builder.append(line);
                line = reader.readLine();
            }

            resultStr = builder.toString();
            jsonObject = new JSONObject(resultStr);

            // getJSONObject, getJSONArray and getInt throw when "d", "rows" or "total" is missing
            // or of the wrong type, so a partial reply yields null rather than a half-filled set.
            JSONObject dObj = jsonObject.getJSONObject("d");
            JSONArray jsonArray = dObj.getJSONArray("rows");
            MobileDevicAndLocationSet result = new MobileDevicAndLocationSet();
            result.setTotal(dObj.getInt("total"));
            // JSONHelper returns an array, which is copied element by element into an ArrayList
            // for setRows.
            MobileDevicAndLocation[] objs = JSONHelper.parseArray(jsonArray, MobileDevicAndLocation.class);
            List<MobileDevicAndLocation> list = new ArrayList<MobileDevicAndLocation>();
            for (int i = 0; i < objs.length; i++) {
                list.add(objs[i]);
            }
            result.setRows(list);

            return result;

        } catch (JSONException e) {
            logger.errorTagged("", e);
        } catch (UnsupportedEncodingException e) {
            logger.errorTagged("", e);
        } catch (ClientProtocolException e) {
            logger.errorTagged("", e);
        } catch (IOException e) {
            logger.errorTagged("", e);
        } catch (Exception e) {
            logger.errorTagged("", e);
        }

        // Reached only after an exception, because a fully parsed reply returns from inside the
        // try.
        return null;
    }
}
