package com.welsario.httpentity;

import java.util.List;
import java.util.Map;

/**
 * Root of every HTTP response bean. Gson fills code, msg and message from the JSON envelope;
 * JsonResponseParser then attaches the response headers and the exact text that was parsed
 * (both transient, as they are not part of the JSON).
 */
public class BaseRespEntitiy {
    private int code;
    private String msg;
    private String message;
    private transient Map<String, List<String>> header;
    private transient String respondStr;

    /**
     * The envelope fields as text; header and respondStr are left out.
     */
    public String BasetoString() {
        return getClass().getSimpleName() + "{code=" + code + ", msg='" + msg + "', message='" + message + "'}";
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, List<String>> getHeader() {
        return header;
    }

    public void setHeader(Map<String, List<String>> header) {
        this.header = header;
    }

    public String getRespondStr() {
        return respondStr;
    }

    public void setRespondStr(String respondStr) {
        this.respondStr = respondStr;
    }
}
