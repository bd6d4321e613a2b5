/*
 * Turns xUtils response bodies into response objects with Gson, decrypting them first when needed.
 * checkResponse copies the header map and the encode, sign and timestamp headers into fields, and
 * parse reads those fields, so checkResponse must run first on the same instance. Any
 * BaseRespEntitiy result gets the header map and the parsed JSON text attached.
 */
package com.welsario.httpentity;

import com.google.gson.Gson;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {

    private Map<String, List<String>> mHeader;
    /**
     * Starts null, so parse takes the plain branch unless an encode header was seen; an absent
     * header leaves the earlier value, since only present headers overwrite these fields.
     */
    private String encode;
    private String sign;
    private String timestamp;

    public JsonResponseParser() {
        encode = null;
    }

    @Override
    public void checkResponse(UriRequest request) throws Throwable {
        // A null map makes containsKey throw; the catch swallows it and the fields stay as they
        // were.
        mHeader = request.getResponseHeaders();

        try {
            if (mHeader.containsKey("encode")) {
                // Takes the first value; an empty value list throws, is caught, and skips the
                // remaining headers.
                encode = mHeader.get("encode").get(0);
            }
            if (mHeader.containsKey("sign")) {
                sign = mHeader.get("sign").get(0);
            }
            if (mHeader.containsKey("timestamp")) {
                timestamp = mHeader.get("timestamp").get(0);
            }
            LogUtils.d("encode = " + encode);
            LogUtils.d("sign = " + sign);
            LogUtils.d("timestamp = " + timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        try {
            String jsonStr;
            Object resultInstance;
            // A List result is parsed with the full resultType, so List<Foo> gives a list of Foo.
            // This branch never decrypts, even when encode is set.
            if (resultClass == List.class) {
                Gson gson = new Gson();
                jsonStr = result;
                LogUtils.d("jsonStr = " + jsonStr);
                resultInstance = gson.fromJson(jsonStr, resultType);
                if (resultInstance instanceof BaseRespEntitiy) {
                    ((BaseRespEntitiy) resultInstance).setHeader(mHeader);
                    ((BaseRespEntitiy) resultInstance).setRespondStr(jsonStr);
                }
            } else {
                // decryptResponse gets the three header values and the raw body; its output, not
                // the body, is parsed and stored as respondStr.
                if (encode != null) {
                    jsonStr = HttpUtils.decryptResponse(encode, sign, timestamp, result);
                    LogUtils.d("jsonStr = " + result);
                    LogUtils.d("Decode jsonStr = " + jsonStr);
                    Gson gson = new Gson();
                    resultInstance = gson.fromJson(jsonStr, resultType);
                    if (resultInstance instanceof BaseRespEntitiy) {
                        ((BaseRespEntitiy) resultInstance).setHeader(mHeader);
                        ((BaseRespEntitiy) resultInstance).setRespondStr(jsonStr);
                    }
                } else {
                    jsonStr = result;
                    Gson gson = new Gson();
                    LogUtils.d("jsonStr = " + jsonStr);
                    // Gson gets resultClass here, so type arguments must be fixed in the class
                    // declaration itself, as the proxy subclasses do.
                    resultInstance = gson.fromJson(jsonStr, resultClass);
                    if (resultInstance instanceof BaseRespEntitiy) {
                        ((BaseRespEntitiy) resultInstance).setHeader(mHeader);
                        ((BaseRespEntitiy) resultInstance).setRespondStr(jsonStr);
                    }
                }
            }
            return resultInstance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a caught Exception; the cause is printed, not chained, so callers see
        // just this message.
        throw new Throwable("this is a exception about parser result... perhaps is gson parse error");
    }

}
