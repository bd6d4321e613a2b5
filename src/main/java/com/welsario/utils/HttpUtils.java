/*
 * Wraps the xUtils HTTP client so screens can send GET, POST, PUT, DELETE or any other HttpMethod
 * with a shared set of headers, an optional loading wheel and one callback base class. Each
 * request method reads the current token from UserInfoEntity and builds RequestParams through
 * buidBaseRequestParams, which sets the headers, SSL factory and connect timeout. It then calls
 * one of the two buidRequestParams overloads, which add form pairs or a JSON body, optionally
 * AES-encrypted and MD5-signed, and hands the params and an HttpCallback to x.http().
 * HttpCallback.onSuccess runs checkResponse, which can log the user out, then records the paging
 * headers and routes to onOk or onFailed; onFinished hides the wheel only when the request marked
 * it as shown. The login helpers build on post to save the account, connect IM and report the user
 * to analytics, and send the caller's Handler what 34 on success and 17 on the failure paths.
 */
package com.welsario.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.UserRespProxy;
import com.welsario.im.IMUtils;
import com.welsario.model.LoginRegisterEntity;
import com.welsario.model.LoginUserInfo;
import com.welsario.model.UserInfoEntity;
import com.zhuge.analysis.stat.ZhugeSDK;

import io.rong.imkit.RongIM;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * HTTP请求帮助类
 */
public class HttpUtils {

    /**
     * Chooses the value of the "encode" header and the matching part of the body signature: true
     * gives "0", false gives "1". It is private and never assigned in this class, so every
     * encrypted request sends "0".
     */
    private static boolean isEncode = true;


    /**
     * 删除
     *
     * @param url      请求地址
     * @param version  版本号
     * @param postPara 请求参数[[key,value],[key,value]]
     * @param o        请求回调
     * @param <T>      返回类型
     */
    public static <T extends BaseRespProxy> void delete(String url, String version, String[][] postPara, final HttpCallback<T> o) {
        // Defaults to a 15000 ms connect timeout with the wheel shown.
        delete(url, version, 15000, true, postPara, o);
    }

    public static <T extends BaseRespProxy> void delete(String url, String version, int timeOutMillisecond, String[][] postPara, final HttpCallback<T> o) {
        // Keeps the wheel shown and lets the caller choose the timeout.
        delete(url, version, timeOutMillisecond, true, postPara, o);
    }

    public static <T extends BaseRespProxy> void delete(String url, String version, boolean isShowWheel, String[][] postPara, final HttpCallback<T> o) {
        // Keeps the 15000 ms timeout and lets the caller choose whether the wheel is shown.
        delete(url, version, 15000, isShowWheel, postPara, o);
    }

    /**
     * Sends postPara as form body fields with the verb "DELETE". The same verb string goes into
     * the X-SIGN hash, so it must match the method actually sent.
     */
    public static <T extends BaseRespProxy> void delete(String url, String version, int timeOutMillisecond, boolean isShowWheel, String[][] postPara, final HttpCallback<T> o) {
        LogUtils.d("-------Http请求URL >> " + url + "\nHttpMethod = delete");
        try {
            // The wheel is shown before the params are built, so it is already up when a build
            // failure is reported below.
            if (isShowWheel) {
                UIUtils.showWheelDialogSafe();
            }
            // Tells the callback it owns the wheel; onFinished dismisses it only when this flag is
            // true.
            if (o != null) {
                o.setIsDialogShow(isShowWheel);
            }
            // A null token is allowed here; buidBaseRequestParams turns it into an empty string,
            // giving "Bearer ".
            String token = UserInfoEntity.getInstance().getToken();
            RequestParams requestParam = buidRequestParams("DELETE", url, token, version, postPara, timeOutMillisecond);
            // Null comes back only for an empty url. The callback's onError is then called
            // directly, without x.http() taking part.
            if (requestParam == null) {
                if (o != null) {
                    o.onError(new Exception("requestParam == null"), false);
                }
                return;
            }
            x.http().request(HttpMethod.DELETE, requestParam, o);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Http请求异常：" + url);
            if (o != null) {
                o.onError(e, false);
            }
        }
    }

    /**
     * 提交表单参数请求
     *
     * @param method           请求方式
     * @param url              请求地址
     * @param version          版本号
     * @param timeOutMillisecond          超时时间
     * @param isShowWheel          是否显示圆圈
     * @param postPara         请求参数
     * @param o                回调
     * @Title: request
     */
    public static <T extends BaseRespProxy> void request(HttpMethod method, String url, String version, int timeOutMillisecond, boolean isShowWheel, String[][] postPara, final HttpCallback<T> o) {
        // method.toString() runs before the try, so a null method throws to the caller and the
        // callback is never told.
        LogUtils.d("-------Http请求URL >> " + url + "\nHttpMethod = " + method.toString());
        try {
            if (isShowWheel) {
                UIUtils.showWheelDialogSafe();
            }
            if (o != null) {
                o.setIsDialogShow(isShowWheel);
            }
            String token = UserInfoEntity.getInstance().getToken();
            // Passes the HttpMethod's own name as the verb, so the X-SIGN computed in
            // addDecodeHeader matches whatever method x.http() sends.
            RequestParams requestParam = buidRequestParams(method.toString(), url, token, version, postPara, timeOutMillisecond);
            if (requestParam == null) {
                if (o != null) {
                    o.onError(new Exception("requestParam == null"), false);
                }
                return;
            }
            x.http().request(method, requestParam, o);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Http请求异常：" + url);
            if (o != null) {
                o.onError(e, false);
            }
        }
    }

    /**
     * 提交json数据请求
     *
     * @param method           请求方式
     * @param url              请求地址
     * @param version          版本号
     * @param timeOutMillisecond          超时时间
     * @param isShowWheel          是否显示圆圈
     * @param json             请求参数
     * @param o                回调
     * @Title: request
     */
    public static <T extends BaseRespProxy> void request(HttpMethod method, String url, String version, int timeOutMillisecond, boolean isShowWheel, String json, final HttpCallback<T> o) {
        // Same flow as the form overload, but the body is a JSON string.
        LogUtils.d("-------Http请求URL >> " + url + "\nHttpMethod = " + method.toString());
        try {
            if (isShowWheel) {
                UIUtils.showWheelDialogSafe();
            }
            if (o != null) {
                o.setIsDialogShow(isShowWheel);
            }
            String token = UserInfoEntity.getInstance().getToken();
            // encode is fixed to false, so the JSON goes out as plain text with no encode,
            // timestamp or sign headers. An empty json leaves the request with headers only.
            RequestParams requestParam = buidRequestParams(method.toString(), url, token, version, json, false, timeOutMillisecond);
            if (requestParam == null) {
                if (o != null) {
                    o.onError(new Exception("requestParam == null"), false);
                }
                return;
            }
            x.http().request(method, requestParam, o);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Http请求异常：" + url);
            if (o != null) {
                o.onError(e, false);
            }
        }
    }

    /**
     * put
     *
     * @param url  请求地址
     * @param json json数据
     * @param o    请求回调
     * @param <T>
     * @Title: put
     */
    public static <T extends BaseRespProxy> void put(String url, String version, String json, final HttpCallback<T> o) {
        // Defaults to a plain JSON body, a 15000 ms timeout and the wheel shown.
        put(url, version, json, false, 15000, o);
    }

    public static <T extends BaseRespProxy> void put(String url, String version, String json, boolean encode, int timeOutMillisecond, final HttpCallback<T> o) {
        // Keeps the wheel shown and lets the caller choose encryption and timeout.
        put(url, version, json, encode, timeOutMillisecond, o, true);
    }

    public static <T extends BaseRespProxy> void put(String url, String version, String json, boolean encode, final HttpCallback<T> o, boolean isShowWheel) {
        // Keeps the 15000 ms timeout and lets the caller choose encryption and the wheel.
        put(url, version, json, encode, 15000, o, isShowWheel);
    }

    /**
     * Full PUT. Unlike the JSON request overload, the caller can ask for the body to be
     * AES-encrypted and signed through the encode flag.
     */
    public static <T extends BaseRespProxy> void put(String url, String version, String json, boolean encode, int timeOutMillisecond, final HttpCallback<T> o, boolean isShowWheel) {
        LogUtils.d("-------Http请求URL >> " + url + "\nHttpMethod = put");
        try {
            if (isShowWheel) {
                UIUtils.showWheelDialogSafe();
            }
            if (o != null) {
                o.setIsDialogShow(isShowWheel);
            }
            String token = UserInfoEntity.getInstance().getToken();
            // The literal "PUT" is both the verb in the X-SIGN hash and the method passed to
            // x.http() below, so the two stay in step.
            RequestParams requestParam = buidRequestParams("PUT", url, token, version, json, encode, timeOutMillisecond);
            if (requestParam == null) {
                if (o != null) {
                    o.onError(new Exception("requestParam == null"), false);
                }
                return;
            }
            x.http().request(HttpMethod.PUT, requestParam, o);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Http请求异常：" + url);
            if (o != null) {
                o.onError(e, false);
            }
        }
    }

    /**
     * get方式请求数据
     *
     * @param url      地址
     * @param version      版本
     * @param postPara 请求参数[[key,value],[key,value]]
     * @param o        请求回调
     * @param <T>      返回类型
     * @Title: get
     */
    public static <T extends BaseRespProxy> void get(String url, String version, String[][] postPara, final HttpCallback<T> o) {
        get(url, version, 15000, true, postPara, o);
    }

    /**
     * Keeps the wheel shown and lets the caller choose the timeout.
     */
    public static <T extends BaseRespProxy> void get(String url, String version, int timeOutMillisecond, String[][] postPara, final HttpCallback<T> o) {
        get(url, version, timeOutMillisecond, true, postPara, o);
    }

    /**
     * Keeps the 15000 ms timeout and lets the caller choose whether the wheel is shown.
     */
    public static <T extends BaseRespProxy> void get(String url, String version, boolean isShowWheel, String[][] postPara, final HttpCallback<T> o) {
        get(url, version, 15000, isShowWheel, postPara, o);
    }

    /**
     * GET with postPara added through addBodyParameter, as in the other form requests, and sent
     * through x.http().get, not request.
     */
    public static <T extends BaseRespProxy> void get(String url, String version, int timeOutMillisecond, boolean isShowWheel, String[][] postPara, final HttpCallback<T> o) {
        LogUtils.d("-------Http请求URL >> " + url + "\nHttpMethod = get");
        try {
            if (isShowWheel) {
                UIUtils.showWheelDialogSafe();
            }
            if (o != null) {
                o.setIsDialogShow(isShowWheel);
            }
            String token = UserInfoEntity.getInstance().getToken();
            RequestParams requestParam = buidRequestParams("GET", url, token, version, postPara, timeOutMillisecond);
            if (requestParam == null) {
                if (o != null) {
                    o.onError(new Exception("requestParam == null"), false);
                }
                return;
            }
            // The callback receives the parsed result in onSuccess, or an error in onError, and
            // then onFinished.
            x.http().get(requestParam, o);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Http请求异常：" + url);
            if (o != null) {
                o.onError(e, false);
            }
        }
    }

    /**
     * Older synchronous overload with no version, using a 15000 ms timeout.
     */
    @Deprecated
    public static <T extends BaseRespProxy> T postSync(String url, String json, boolean encode, Class<T> entity) {
        return postSync(url, json, encode, 15000, entity);
    }

    /**
     * Blocks the calling thread until xUtils returns the parsed entity. It builds bare
     * RequestParams with no Authorization, X-SIGN or device headers and no SSL factory. It returns
     * null when offline or on any failure.
     */
    @Deprecated
    public static <T extends BaseRespProxy> T postSync(String url, String json, boolean encode, int timeOutMillisecond, Class<T> entity) {
        T response = null;
        try {
            if (AppUtils.isNetworkConnected(BaseApplication.getCurruntContext())) {
                LogUtils.d("Http请求原文 >> " + json);
                LogUtils.d("Http请求URL >> " + url);
                RequestParams requestParam = new RequestParams(url);
                String params;
                // The encrypted form sends encode and timestamp headers and a sign. The sign is
                // the MD5 of "<cipher>&encode=<0|1>&timestamp=<ms>"; for cipher "abc" at timestamp
                // 1000 the hashed string is "abc&encode=0&timestamp=1000".
                if (encode) {
                    Date date = new Date();
                    long timestamp = date.getTime();
                    requestParam.addHeader("encode", isEncode ? "0" : "1");
                    requestParam.addHeader("timestamp", timestamp + "");
                    //encode json data
                    params = AESCryptUtils.encrypt(json);
                    //生成签名
                    String md5String = params + "&encode=" + (isEncode ? "0" : "1") + "&timestamp=" + timestamp;
                    String sign = MD5Filter.md5String(md5String);
                    requestParam.addHeader("sign", sign);
                    // Wraps the cipher text as {"data":"<cipher>"}; decryptResponse reads the same
                    // "data" field back from replies.
                    params = "{\"data\":\"" + params + "\"}";
                } else {
                    params = json;
                }
                LogUtils.d("--------------Http请求Body >> " + params);
                // Only the connect timeout is set; no read timeout is set here.
                requestParam.setConnectTimeout(timeOutMillisecond);
                requestParam.setAsJsonContent(true);
                requestParam.setBodyContent(params);
                response = x.http().postSync(requestParam, entity);
            } else {
                LogUtils.e("Http请求异常：没有网络");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Http请求异常：" + url);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e("Http请求异常：" + url);
        }
        return response;
    }

    /**
     * http Post请求
     *
     * @param url  地址
     * @param json 需要上传json
     * @param o    回调
     * @Title: post
     */
    @Deprecated
    public static <T extends BaseRespProxy> void post(String url, String json, boolean encode, final HttpCallback<T> o) {
        // Older async overload with no version, using a 15000 ms timeout with the wheel shown.
        post(url, json, encode, 15000, o);
    }

    @Deprecated
    public static <T extends BaseRespProxy> void post(String url, String json, boolean encode, int timeOutMillisecond, final HttpCallback<T> o) {
        // Keeps the wheel shown.
        post(url, json, encode, timeOutMillisecond, o, true);
    }

    @Deprecated
    public static <T extends BaseRespProxy> void post(String url, String json, boolean encode, final HttpCallback<T> o, boolean isShowWheel) {
        // Keeps the 15000 ms timeout.
        post(url, json, encode, 15000, o, isShowWheel);
    }

    /**
     * Older async POST. It checks connectivity first, so an offline call shows no wheel and goes
     * straight to onError. Like the older postSync, it adds none of the shared auth or device
     * headers.
     */
    @Deprecated
    public static <T extends BaseRespProxy> void post(String url, String json, boolean encode, int timeOutMillisecond, final HttpCallback<T> o, boolean isShowWheel) {
        try {
            if (AppUtils.isNetworkConnected(BaseApplication.getCurruntContext())) {
                LogUtils.d("-------Http请求原文 >> " + json);
                LogUtils.d("-------Http请求URL >> " + url + "\nHttpMethod = post");
                if (isShowWheel) {
                    // The wheel here takes the timeout in whole seconds: 15000 ms gives 15, and
                    // 1500 ms gives 1 through integer division.
                    UIUtils.showWheelDialogSafe(timeOutMillisecond / 1000);
                }
                RequestParams requestParam = new RequestParams(url);
                // HTTPS urls get the app's socket factory, the same rule buidBaseRequestParams
                // applies.
                if (url.startsWith("https://")) {
                    requestParam.setSslSocketFactory(AppUtils.getSocketFactory(BaseApplication.getCurruntContext()));
                }
                String params;
                if (encode) {
                    Date date = new Date();
                    long timestamp = date.getTime();
                    requestParam.addHeader("encode", isEncode ? "0" : "1");
                    requestParam.addHeader("timestamp", timestamp + "");
                    //encode json data
                    params = AESCryptUtils.encrypt(json);
                    //生成签名
                    String md5String = params + "&encode=" + (isEncode ? "0" : "1") + "&timestamp=" + timestamp;
                    String sign = MD5Filter.md5String(md5String);
                    requestParam.addHeader("sign", sign);
                    params = "{\"data\":\"" + params + "\"}";
                } else {
                    params = json;
                }
                LogUtils.d("Http请求Body >> " + params);
                requestParam.setConnectTimeout(timeOutMillisecond);
                requestParam.setAsJsonContent(true);
                requestParam.setBodyContent(params);
                // Sets the wheel flag just before sending so onFinished dismisses a wheel that was
                // shown above.
                o.setIsDialogShow(isShowWheel);
                x.http().post(requestParam, o);
            } else {
                if (o != null) {
                    o.onError(new Exception("net work is disConnect"), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Http请求异常：" + url);
            if (o != null) {
                o.onError(e, false);
            }
        }
    }

    /**
     * Defaults to a plain JSON body, a 15000 ms timeout and the wheel shown.
     */
    public static <T extends BaseRespProxy> void post(String url, String version, String json, final HttpCallback<T> o) {
        post(url, version, json, false, 15000, o);
    }

    public static <T extends BaseRespProxy> void post(String url, String version, String json, final HttpCallback<T> o, boolean isWheel) {
        // Plain JSON with a 15000 ms timeout; the caller chooses the wheel.
        post(url, version, json, false, 15000, o, isWheel);
    }

    public static <T extends BaseRespProxy> void post(String url, String version, String json, boolean encode, int timeOutMillisecond, final HttpCallback<T> o) {
        // Keeps the wheel shown.
        post(url, version, json, encode, timeOutMillisecond, o, true);
    }

    public static <T extends BaseRespProxy> void post(String url, String version, String json, boolean encode, final HttpCallback<T> o, boolean isShowWheel) {
        // Keeps the 15000 ms timeout.
        post(url, version, json, encode, 15000, o, isShowWheel);
    }

    /**
     * Main POST. The network check comes before the wheel, so offline calls never show it and
     * report "net work is disConnect" through onError.
     */
    public static <T extends BaseRespProxy> void post(String url, String version, String json, boolean encode, int timeOutMillisecond, final HttpCallback<T> o, boolean isShowWheel) {
        try {
            if (AppUtils.isNetworkConnected(BaseApplication.getCurruntContext())) {
                // Logs an empty string when json is null; the builder then skips the body because
                // isEmpty is true.
                LogUtils.d("-------Http请求原文 >> " + (json == null ? "" : json));
                LogUtils.d("-------Http请求URL >> " + url + "\nHttpMethod = post");
                if (isShowWheel) {
                    UIUtils.showWheelDialogSafe();
                }
                if (o != null) {
                    o.setIsDialogShow(isShowWheel);
                }
                String token = UserInfoEntity.getInstance().getToken();
                // Shared builder: auth, device and signature headers plus an optionally encrypted
                // JSON body.
                RequestParams requestParam = buidRequestParams("POST", url, token, version, json, encode, timeOutMillisecond);
                if (requestParam == null) {
                    if (o != null) {
                        o.onError(new Exception("requestParam == null"), false);
                    }
                } else {
                    x.http().post(requestParam, o);
                }
            } else {
                if (o != null) {
                    o.onError(new Exception("net work is disConnect"), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Http请求异常：" + url);
            if (o != null) {
                o.onError(e, false);
            }
        }
    }

    /**
     * The synchronous default timeout is 3000 ms, far shorter than the 15000 ms used by the async
     * overloads.
     */
    public static <T extends BaseRespProxy> T postSync(String url, String version, String json, boolean encode, Class<T> entity) {
        return postSync(url, version, json, encode, 3000, entity);
    }

    /**
     * Blocking POST with the same headers and body as the async post. Offline, an empty url, or
     * any Exception or Throwable yields a logged null, never a thrown error.
     */
    public static <T extends BaseRespProxy> T postSync(String url, String version, String json, boolean encode, int timeOutMillisecond, Class<T> entity) {

        T response = null;
        try {
            if (AppUtils.isNetworkConnected(BaseApplication.getCurruntContext())) {
                LogUtils.d("Http请求原文 >> " + json);
                LogUtils.d("Http请求URL >> " + url);

                String token = UserInfoEntity.getInstance().getToken();
                // The result can be null only for an empty url, which is logged without making a
                // request.
                RequestParams requestParam = buidRequestParams("POST", url, token, version, json, encode, timeOutMillisecond);
                if (requestParam == null) {
                    LogUtils.e("Http请求异常：requestParam == null");
                } else {
                    response = x.http().postSync(requestParam, entity);
                }
            } else {
                LogUtils.e("Http请求异常：没有网络");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Http请求异常：" + url);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e("Http请求异常：" + url);
        }
        return response;
    }

    /**
     * Form builder. Each postPara row is read as [key, value], so every row needs at least two
     * entries, or index 1 throws. A null or empty array just leaves the base headers.
     */
    private static RequestParams buidRequestParams(String method, String url, String token, String version, String[][] postPara, int timeOutMillisecond) {
        RequestParams requestParam = buidBaseRequestParams(method, url, token, version, timeOutMillisecond);
        if (requestParam == null) {
            LogUtils.e("Http请求 >> requestParam == null ");
            requestParam = null;
        } else {
            if (postPara != null && postPara.length > 0) {
                for (int i = 0; i < postPara.length; i++) {
                    LogUtils.d("key= " + postPara[i][0] + " and value= " + postPara[i][1]);
                    // Each pair is logged in full before it is added, values included.
                    requestParam.addBodyParameter(postPara[i][0], postPara[i][1]);
                }
            }
        }
        return requestParam;
    }

    /**
     * 获取json请求的基本RequestParams
     *
     * @param token    token
     * @param version  版本
     * @param json     请求json
     * @param encode   是否加密
     * @param timeOutMillisecond 超时时间
     * @return RequestParams
     */
    private static RequestParams buidRequestParams(String method, String url, String token, String version, final String json, boolean encode, int timeOutMillisecond) {
        LogUtils.d("Http请求原文 >> " + json);
        RequestParams requestParam = buidBaseRequestParams(method, url, token, version, timeOutMillisecond);
        if (requestParam == null) {
            LogUtils.e("Http请求 >> requestParam == null ");
            requestParam = null;
        } else {
            try {
                // An empty json adds neither body nor JSON content type; the request carries
                // headers only.
                if (!StringUtils.isEmpty(json)) {
                    String params;
                    if (encode) {
                        Date date = new Date();
                        // Milliseconds since the epoch; it goes into both the timestamp header and
                        // the signed string so the server can rebuild the sign.
                        long timestamp = date.getTime();
                        requestParam.addHeader("encode", isEncode ? "0" : "1");
                        requestParam.addHeader("timestamp", timestamp + "");
                        //encode json data
                        params = AESCryptUtils.encrypt(json);
                        //生成签名
                        String md5String = params + "&encode=" + (isEncode ? "0" : "1") + "&timestamp=" + timestamp;
                        String sign = MD5Filter.md5String(md5String);
                        requestParam.addHeader("sign", sign);
                        params = "{\"data\":\"" + params + "\"}";
                    } else {
                        params = json;
                    }

                    LogUtils.d("--------------Http请求Body >> " + params);
                    // Marks the body as JSON before the string is set, matching the order used by
                    // the older post.
                    requestParam.setAsJsonContent(true);
                    requestParam.setBodyContent(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestParam;
    }

    /**
     * 获取基本RequestParams
     *
     * @param token    token
     * @param version  版本
     * @param timeOutMillisecond 超时时间
     * @return RequestParams
     */
    private static RequestParams buidBaseRequestParams(String method, String url, String token, String version, int timeOutMillisecond) {
        RequestParams requestParam;
        if (StringUtils.isEmpty(url)) {
            requestParam = null;
        } else {
            LogUtils.d("Http请求URL >> " + url);
            requestParam = new RequestParams(url);
            if (url.startsWith("https://")) {
                requestParam.setSslSocketFactory(AppUtils.getSocketFactory(BaseApplication.getCurruntContext()));
            }
            if (token == null) {
                token = "";
            }
            // Always sends an Authorization header, even with no token. Example: a null token
            // gives "Bearer ", and token "t1" gives "Bearer t1".
            String authorization = "Bearer " + token;
            requestParam.addHeader("Authorization", authorization);
            // The version header is left out for a null or empty version.
            if (!StringUtils.isEmpty(version)) {
                requestParam.addHeader("version", version);
            }
            requestParam.addHeader("lang", "0");
            // Debug builds add X-TEST-MODE "1"; release builds send nothing.
            if (LogUtils.DEBUG) {
                String X_TEST_MODE = "1";
                requestParam.addHeader("X-TEST-MODE", X_TEST_MODE);
            }
            // Needs both the url and the verb, because both go into the X-SIGN hash.
            addDecodeHeader(url, method, requestParam);
            requestParam.addHeader("X-PLATFORM", "Android");
            requestParam.addHeader("X-APP-VERSION", "v" + AppUtils.getVersionName(BaseApplication.getCurruntContext()));
            requestParam.addHeader("X-DEVICE", AppUtils.getPhoneVendor());
            requestParam.addHeader("X-DEVICE-TOKEN", AppUtils.getDeviceToken());
            requestParam.addHeader("X-OS", AppUtils.getSystemVersion());
            requestParam.addHeader("X-CHANNEL", AppUtils.getChannelCode(BaseApplication.getCurruntContext()));
            // Asks for compressed replies and declares a compressed body, whatever the actual body
            // encoding.
            requestParam.addHeader("Accept-Encoding", "deflate,gzip");
            requestParam.addHeader("Content-Encoding", "gzip,deflate,compress");
            // Only the connect timeout is set; no read timeout is set here.
            requestParam.setConnectTimeout(timeOutMillisecond);
            // Logs every header, Authorization included.
            LogUtils.d("-------------------post headers:" + requestParam.getHeaders().toString());
        }
        return requestParam;
    }

    /**
     * 添加解密必须的参数
     *
     * @param url          请求接口url
     * @param method       请求方式
     * @param requestParam 请求参数
     */
    private static void addDecodeHeader(String url, String method, RequestParams requestParam) {
        if (StringUtils.isHttpUrl(url) && requestParam != null) {
            requestParam.addHeader("X-APP-KEY", "YOUR_APP_KEY");
            // needUrl is cut from the url by the StringUtils substring helpers, using
            // Constant.WEB_SERVER and "?" as the bounds, so the sign covers a path without its
            // query string.
            String needUrl = StringUtils.getSubStringLeft(StringUtils.getSubStringRight(url, Constant.WEB_SERVER, false), "?", false);
            LogUtils.d("needUrl = " + needUrl);
            // Six-digit nonce drawn by AppUtils.getRandomNumber with bounds 100000 and 999999.
            String nonce = String.valueOf(AppUtils.getRandomNumber(100000, 999999));
            LogUtils.d("nonce = " + nonce);
            // Unix seconds here, unlike the millisecond timestamp used for body signatures.
            String time = String.valueOf(System.currentTimeMillis() / 1000L);
            LogUtils.d("time = " + time);
            LogUtils.d("method = " + method);
            // The parts are joined with no separators. For needUrl "a/b", method "GET", nonce
            // "123456" and time "1000", the hash input is "a/bGET123456" + secret + "1000".
            String sign = MD5Filter.md5String(needUrl + method + nonce + "YOUR_APP_SECRET" + time);
            requestParam.addHeader("X-NONCE", nonce);
            requestParam.addHeader("X-TIME", time);
            requestParam.addHeader("X-SIGN", sign);
        }
    }

    /**
     * 返回内容解密
     *
     * @param encode
     * @param sign
     * @param timestamp
     * @param encryptData
     * @return String
     */
    public static String decryptResponse(String encode, String sign, String timestamp, String encryptData) {
        String crpt = null;
        String encryptStr;
        try {
            JSONObject jsonObject = new JSONObject(encryptData);
            encryptStr = jsonObject.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return crpt;
        }
        //生成签名
        String md5String = encryptStr + "&encode=" + encode + "&timestamp=" + timestamp;
        String mysign = MD5Filter.md5String(md5String);
        // A sign mismatch is only logged, and decryption is skipped.
        if (!sign.equals(mysign)) {
            LogUtils.e("数据签名不正确");
        } else {
            try {
                crpt = AESCryptUtils.decrypt(encryptStr);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("数据解密出错");
            }
        }
        return crpt;
    }

    /**
     * 检查并处理应用错误码
     *
     * @param entity 返回实体类
     */
    public static void checkResponse(BaseRespProxy entity) {
        LogUtils.d(" > Http response msg :" + entity.getMsg());
        LogUtils.d(" > Http response message :" + entity.getMessage());
        switch (entity.getCode()) {
            // Codes 112 and 5003 share one path: IM logout, clearing the stored user data and
            // saved question draft, AppUtils.collectLogin, then opening FastLoginActivity.
            case 112:
            case 5003:
                // 退出登录，清理用户信息
                RongIM.getInstance().logout();
                UserInfoEntity.clearUnUseInfo();
                AppUtils.setSPString(BaseApplication.getCurruntContext(), "SUBMIT_QUESTION_CONTENT", "");
                AppUtils.collectLogin();
                // 跳转登录页面
                BaseActivity.JumpActivity(FastLoginActivity.class);
                break;
            // Code 4023 only shows a toast; all other codes fall through with no action.
            case 4023:
                ToastUtil.showToastSafe("您的访问出错了，请稍后再试");
                break;
        }
    }

    /**
     * 登录
     *
     * @param json:登录的Json串
     * @param userName:用户名
     * @param password:密码
     * @param handler：回调
     */
    public static void login(final String json, final String userName, final String password, final Handler handler) {
        // Defaults to showing the wheel.
        login(json, userName, password, handler, true);
    }

    /**
     * Logs in through the older post overload: no version, a plain JSON body and a 15000 ms
     * timeout. Results go to the Handler as what 17 for failure and 34 for success.
     */
    public static void login(final String json, final String userName, final String password, final Handler handler, boolean isShowWheel) {
        post(Constant.API_Login, json, false, new HttpCallback<UserRespProxy>() {

            // One Message per callback instance, filled in by whichever of onFailed or onOk runs.
            private Message msg = new Message();

            @Override
            public void onError() {
                // Network or transport failures send an empty 17, with no code or text.
                if (handler != null) {
                    handler.sendEmptyMessage(17);
                }
            }

            @Override
            public void onFailed(UserRespProxy result) {
                // The base onFailed does nothing.
                super.onFailed(result);
                // A failed response sends 17 with the server code in arg1 and its msg in obj.
                if (handler != null && result != null) {
                    msg.what = 17;
                    msg.arg1 = result.getCode();
                    msg.obj = result.getMsg();
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onOk(UserRespProxy obj) {
                // A nonzero code is reported the same way as onFailed.
                if (obj.getCode() != 0) {
                    if (handler != null) {
                        msg.what = 17;
                        msg.arg1 = obj.getCode();
                        msg.obj = obj.getMsg();
                        handler.sendMessage(msg);
                    }
                } else {
                    // 保存用户信息
                    obj.getData().saveObject();
                    // 保存用户登录信息
                    LoginUserInfo cooki = new LoginUserInfo();
                    // Stores the entered username and password so autoLogin can replay them later.
                    cooki.setUsername(userName);
                    cooki.setPassword(password);
                    cooki.saveObject();
                    // 连接IM
                    BaseApplication.connectIM();
                    // 获取群信息
                    IMUtils.getIMGroupInfo();
                    // 诸葛上报
                    UserInfoEntity userInfo = obj.getData();
                    // Sends the analytics events for the logged-in user.
                    loginCollect(userInfo);
                    if (handler != null) {
                        handler.sendEmptyMessage(34);
                    }
                }
            }
        }, isShowWheel);
    }

    /**
     * 第三方登录
     *
     * @param json         登录数据
     * @param platformName 平台名
     * @param puid         用户id
     * @param handler      回调
     */
    public static void thirdLogin(final String json, final String platformName, final String puid, final Handler handler) {
        // Third-party login sends the JSON encrypted and signed through the older post overload,
        // with the wheel shown.
        post(Constant.API_THIRD_LOGINV2, json, true, new HttpCallback<UserRespProxy>() {

            @Override
            public void onError() {
                if (handler != null) {
                    handler.sendEmptyMessage(17);
                }
            }

            @Override
            public void onFailed(UserRespProxy obj) {
                // 113 (no phone bound yet) carries the account and its token, kept so that
                // PhoneBindActivity can bind a phone to it
                if (obj.getCode() == 113 && obj.getData() != null) {
                    // Saves the returned account before falling through to onOk.
                    obj.getData().saveObject();
                }
                // Every failed response is forwarded to onOk. A response with code 0 but a
                // non-empty message, which onSuccess counts as failed, is therefore handled as a
                // successful login; any other code yields 17.
                onOk(obj);
            }

            @Override
            public void onOk(UserRespProxy obj) {
                // A zero code alone counts as success here, whatever the message.
                if (obj.getCode() == 0) {
                    // user is the same object as obj.getData(), so the copies guarded below set
                    // fields to their own values. Only the third-party flag, platform and puid
                    // change it.
                    UserInfoEntity user = obj.getData();
                    user.setThirdPlatform(true);
                    user.setPlatform(platformName);
                    user.setPuid(puid);
                    if (!StringUtils.isEmpty(obj.getData().getToken())) {
                        user.setToken(obj.getData().getToken());
                        LogUtils.d("------------------third login token: ***");
                    }
                    if (!StringUtils.isEmpty(obj.getData().getAddress())) {
                        user.setAddress(obj.getData().getAddress());
                    }
                    if (!StringUtils.isEmpty(obj.getData().getNick_name())) {
                        user.setNick_name(obj.getData().getNick_name());
                    }
                    if (!StringUtils.isEmpty(obj.getData().getUser_icon_url())) {
                        user.setUser_icon_url(obj.getData().getUser_icon_url());
                    }
                    if (obj.getData().getGender() != 0) {
                        user.setGender(obj.getData().getGender());
                    }
                    // 保存用户信息
                    user.saveObject();
                    // 连接IM
                    BaseApplication.connectIM();
                    // 获取群信息
                    IMUtils.getIMGroupInfo();
                    // 诸葛上报
                    loginCollect(user);
                    if (handler != null) {
                        handler.sendEmptyMessage(34);
                    }
                } else {
                    if (handler != null) {
                        // Uses obtainMessage, unlike login, which reuses a field Message.
                        Message msg = handler.obtainMessage();
                        msg.what = 17;
                        msg.arg1 = obj.getCode();
                        msg.obj = obj.getMsg();
                        handler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * 登录上报
     *
     * @param userInfo
     */
    private static void loginCollect(UserInfoEntity userInfo) {
        // Every row is a [key, value] pair for AppUtils.zhugeCollect. getBind_list() must not be
        // null, since contains is called on it three times.
        String[][] param = {
                {"avatar", userInfo.getUser_icon_url()},
                {"name", userInfo.getNick_name()},
                {"gender", userInfo.getGenderString()},
                {"email", userInfo.getEmail()},
                {"mobile", userInfo.getMobile()},
                {"qq", userInfo.getBind_list().contains("qq") ? userInfo.getPuid() : ""},
                {"weixin", userInfo.getBind_list().contains("wechat") ? userInfo.getPuid() : ""},
                {"weibo", userInfo.getBind_list().contains("weibo") ? userInfo.getPuid() : ""},
                {"dev_id", userInfo.getDev_id() + ""},
                {"nick_name", userInfo.getNick_name()},
        };
        // Sends the rows with the event name "登录用户".
        AppUtils.zhugeCollect("登录用户", param);
        try {
            JSONObject personObject = new JSONObject();
            personObject.put("avatar", userInfo.getUser_icon_url());
            personObject.put("name", userInfo.getNick_name());
            personObject.put("gender", userInfo.getGenderString());
            // Ties the analytics user to the account's uuid; a JSON error is only printed.
            ZhugeSDK.getInstance().identify(BaseApplication.getCurruntContext(), userInfo.getUuid(), personObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动登录
     *
     * @param handler：回调
     */
    public static void autoLogin(final Handler handler) {
        // Replays the last saved username and password through login with no wheel; a missing
        // record or empty field sends an empty 17 straight away.
        LogUtils.d("autoLogin...");
        // The returned instance is not used; only the call's side effects matter here.
        UserInfoEntity.getInstance();
        // 判断用户是否登录过
        LoginUserInfo loginInfo = (LoginUserInfo) LoginUserInfo.readObject(LoginUserInfo.class);
        if (loginInfo != null) {
            String username = loginInfo.getUsername();
            String passWord = loginInfo.getPassword();
            if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(passWord)) {
                LogUtils.d("--------------------------password: ***");
                Gson gson = new Gson();
                LoginRegisterEntity loginEntity = new LoginRegisterEntity();
                // An email address fills the email field and a phone number fills mobile. A
                // username that is neither is sent with the password only.
                if (StringUtils.isEmail(username)) {
                    loginEntity.setEmail(username);
                } else if (StringUtils.isPhoneNumber(username)) {
                    loginEntity.setMobile(username);
                }
                loginEntity.setPassword(passWord);
                login(gson.toJson(loginEntity, LoginRegisterEntity.class), username, passWord, handler, false);
            } else {
                if (handler != null) {
                    handler.sendEmptyMessage(17);
                }
            }
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(17);
            }
        }
    }

    /**
     * 第三方绑定
     *
     * @param platformName 平台名
     * @param token        token
     * @param cb           回调
     */
    public static void thirdBind(final String platformName, final String token, HttpCallback cb) {
        // Posts an empty JSON string, unencrypted, through the older post overload to
        // API_ThirdBind. The response reaches cb through its callbacks, and the catch covers only
        // failures thrown during the call itself.
        try {
            post(Constant.API_ThirdBind, "", false, cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * HTTP回调
     *
     * @param <T> 返回类型
     */
    public abstract static class HttpCallback<T extends BaseRespProxy> implements Callback.CommonCallback<T> {
        /**
         * 是否显示等待框
         */
        private boolean isDialogShow = false;

        /**
         * Next-page url taken from the Link header. It is not cleared between responses, so a
         * later reply without a next link keeps the earlier value.
         */
        private String mNextUrl;
        /**
         * -1 means the reply had no page header or the header could not be parsed.
         */
        private int currentPage = -1;
        /**
         * Holds the X-Pagination-Page-Count value, the total number of pages, despite the name; -1
         * when it is missing or unreadable.
         */
        private int totalCount = -1;

        /**
         * 设置等待框
         *
         * @param b
         *            void
         * @Title: setIsDialogShow
         * @Description: (设置等待框)
         */
        public void setIsDialogShow(boolean b) {
            // Called by HttpUtils before each request is sent; decides whether onFinished
            // dismisses the wheel.
            this.isDialogShow = b;
        }

        /**
         * 获取下一页连接
         */
        public final String getmNextUrl() {
            // Valid only after onSuccess has handled a successful reply that carried a Link header
            // with a next entry.
            return mNextUrl;
        }

        /**
         * 获取当前页数
         */
        public final int getCurrentPage() {
            // Returns -1 until a successful reply carries a readable X-Pagination-Current-Page
            // header.
            return currentPage;
        }

        /**
         * 获取总页数
         */
        public int getTotalCount() {
            // Returns -1 until a successful reply carries a readable X-Pagination-Page-Count
            // header.
            return totalCount;
        }

        /**
         * final, so subclasses always get checkResponse and the paging headers, and override onOk
         * and onFailed instead. result must not be null. Success requires code 0 and an empty
         * getMessage(); getMsg() is not checked.
         */
        @Override
        public final void onSuccess(T result) {

            LogUtils.d("----------Http onSuccess()");
            LogUtils.d("-------------http response result:" + result.toString());
            HttpUtils.checkResponse(result);
            if (result.getCode() == 0 && StringUtils.isEmpty(result.getMessage())) {
                // 处理Link 、X-Pagination-Current-Page 、X-Pagination-Page-Count
                if (result.getHeader() != null) {
                    Map<String, List<String>> header = result.getHeader();

                    // 检测是否包含Link字段
                    if (header.containsKey("Link")) {
                        List<String> value = header.get("Link");
                        // Only the first Link value is used, split on commas. An entry such as
                        // "<u2>; rel=next" gives mNextUrl "u2". An entry ending in rel="next" with
                        // quotes does not match.
                        String[] urlLists = value.get(0).split(",");
                        for (String str : urlLists) {
                            if (str.endsWith("rel=next")) {// 找到下一页的url
                                // 截取links里面的url,获取到下一页的URL
                                mNextUrl = str.substring(str.indexOf("<") + 1,
                                        str.indexOf(">"));
                                LogUtils.d("mNextUrl = " + mNextUrl);
                            }
                        }
                    }
                    // 从header中取出当前页数
                    if (header.containsKey("X-Pagination-Current-Page")) {
                        List<String> list = header
                                .get("X-Pagination-Current-Page");
                        try {
                            // For a header value "3", currentPage becomes 3; a non-numeric value
                            // resets it to -1.
                            currentPage = Integer.valueOf(list.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                            currentPage = -1;
                        }
                        LogUtils.d("currentPage = " + currentPage);
                    }
                    // 从header中取出总页数
                    if (header.containsKey("X-Pagination-Page-Count")) {
                        List<String> list = header
                                .get("X-Pagination-Page-Count");
                        try {
                            // For a header value "12", totalCount becomes 12; a parse failure
                            // resets it to -1.
                            totalCount = Integer.valueOf(list.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                            totalCount = -1;
                        }
                        LogUtils.d("totalCount = " + totalCount);
                    }
                }
                // Called after the paging fields are updated, so onOk can read them.
                onOk(result);
            } else {// 请求错误
                LogUtils.e("------------Http请求出错message:"
                        + result.getMessage());
                LogUtils.e("------------Http请求出错msg:"
                        + result.getMsg());
                // Covers both a nonzero code and code 0 with a non-empty message.
                onFailed(result);
            }
        }

        /**
         * 请求成功
         *
         * @param obj
         *            void
         * @Title: onOk
         * @Description: (请求成功)
         */
        public abstract void onOk(T obj);

        /**
         * 请求错误
         *
         * void
         *
         * @Title: onError
         * @Description: (请求错误)
         */
        public void onError() {
        }

        /**
         * 请求失败，有错误码
         *
         * @param result
         *            void
         * @Title: onFailed
         * @Description: (请求失败，有错误码)
         */
        public void onFailed(T result) {
        }

        /**
         * final. Transport errors from xUtils and the local failures raised by HttpUtils both land
         * here, then reach the no-argument onError hook.
         */
        @Override
        public final void onError(Throwable throwable, boolean isOnCallback) {
            LogUtils.e("Http onError()");
            throwable.printStackTrace();
            onError();
        }

        /**
         * Cancellation is only logged; neither onError nor onFailed is called.
         */
        @Override
        public void onCancelled(Callback.CancelledException cancelledException) {
            LogUtils.e("Http onCancelled()");
        }

        /**
         * final. xUtils calls it after success, error or cancel; it dismisses the wheel when this
         * request showed one, then runs the onFinish hook.
         */
        @Override
        public final void onFinished() {
            LogUtils.d("Http onFinished()");
            if (isDialogShow) {
                UIUtils.dismissWheelDialogSafe();
            }
            onFinish();
        }

        /**
         * 请求结束
         *
         *             void
         *
         * @Title: onFinish
         * @Description: (请求结束)
         */
        public void onFinish() {
        }
    }

}
