/*
 * One qualification picture in the picture list of AlumniAuthEntity, with setters so a screen can
 * fill it before the draft is saved.
 */
package com.welsario.model;

/**
 * A qualification picture of the alumni application.
 */
public class PictureInfo {
    private String img_url;
    /**
     * img_type and type are two separate int codes, and each reads as 0 when it is never set.
     */
    private int img_type;
    private int type;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getImg_type() {
        return img_type;
    }

    public void setImg_type(int img_type) {
        this.img_type = img_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
