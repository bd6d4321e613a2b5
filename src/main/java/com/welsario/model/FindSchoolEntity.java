package com.welsario.model;

/**
 * An advert item on the discover page; action is handled by UrlTools.
 */
public class FindSchoolEntity {
    private String ad_title;
    private String ad_img_url;
    private String action;

    public String getAd_title() {
        return ad_title;
    }

    public String getAd_img_url() {
        return ad_img_url;
    }

    public String getAction() {
        return action;
    }
}
