package com.welsario.model;

/**
 * A well-known alumnus shown on a school page.
 */
public class AlumniCelebrityEntity {
    private String name;
    private String img_url;

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }
}
