/*
 * Holds one service category as a plain bean. Because it is Serializable, it can be written whole,
 * and every field it holds is a String or an int, which are serializable too.
 */
package com.welsario.httpentity;

import java.io.Serializable;

/**
 * A service category. Serializable like ServiceCateGorysProxy.ServiceCateGorys, which holds a list of them.
 */
public class ServiceCategory implements Serializable {
    /**
     * Only the id and the name have setters, so they are the only fields that can be changed after
     * parsing.
     */
    private int service_category_id;
    private String name;
    private int type;
    private String type_name;
    private String image_url;
    private String action;
    private String description;

    public int getService_category_id() {
        return service_category_id;
    }

    public void setService_category_id(int service_category_id) {
        this.service_category_id = service_category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getAction() {
        return action;
    }

    public String getDescription() {
        return description;
    }
}
