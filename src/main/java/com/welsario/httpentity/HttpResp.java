/*
 * Generic response envelope that adds a typed data payload to BaseRespProxy and converts between
 * JSON and instances with Gson.
 */
package com.welsario.httpentity;

import com.google.gson.Gson;
import org.xutils.common.util.ParameterizedTypeUtil;

import java.lang.reflect.Type;

public abstract class HttpResp<T> extends BaseRespProxy{
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public HttpResp<T> fromJson(String json){
        Gson gson = new Gson();
        // Using the runtime subclass lets Gson resolve T from that subclass's declared superclass.
        Type type = this.getClass();
        return gson.fromJson(json, type);
    }

    public String toString(){
        Gson gson = new Gson();
        ParameterizedTypeUtil.getParameterizedType(this.getClass(), HttpResp.class, 0);
        return gson.toJson(data);
    }
}
