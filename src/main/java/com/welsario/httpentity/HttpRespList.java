package com.welsario.httpentity;

import com.google.gson.Gson;

import java.util.List;

/**
 * Base for responses whose data field is a list; T is the element type.
 */
public abstract class HttpRespList<T> extends BaseRespProxy {
    private List<T> data;

    /**
     * Serializes only data, like HttpResp.toString().
     */
    @Override
    public String toString() {
        return new Gson().toJson(data);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
