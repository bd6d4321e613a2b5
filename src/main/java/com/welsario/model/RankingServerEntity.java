/*
 * Holds one row of the service ranking as six read-only String fields. service_count is text
 * rather than a number, so sorting or summing counts needs parsing first; as strings, "10" sorts
 * before "9".
 */
package com.welsario.model;

/**
 * A row of the service ranking.
 */
public class RankingServerEntity {
    private String icon_url;
    private String service_title;
    private String school;
    private String major;
    private String degree;
    private String service_count;

    public String getIcon_url() {
        return icon_url;
    }

    public String getService_title() {
        return service_title;
    }

    public String getSchool() {
        return school;
    }

    public String getMajor() {
        return major;
    }

    public String getDegree() {
        return degree;
    }

    public String getService_count() {
        return service_count;
    }
}
