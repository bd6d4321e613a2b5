/*
 * Carries the draft alumni application across screens: each screen fills its part through the
 * setters, and the whole object is written and read back through the SerializeObject base. In a
 * new instance the text fields start as empty strings and gender as 0, while the three lists start
 * null and the upload flag starts false.
 */
package com.welsario.model;

import com.welsario.base.SerializeObject;

import java.util.List;

/**
 * The alumni application being filled in (base info, education, work, qualification pictures).
 * Kept on the device between screens with saveObject()/readObject(), so every field has a getter and a setter.
 */
public class AlumniAuthEntity extends SerializeObject {
    /**
     * The empty-string defaults let screens show and compare the text fields without null checks
     * before anything is entered.
     */
    private String token = "";
    private String user_icon_url = "";
    private String bkg_img_url = "";
    private String real_name = "";
    private int gender;
    private String mobile = "";
    private String email = "";
    private String address = "";
    private String user_signature = "";
    private String hot_spot = "";
    /**
     * education, working and picture stay null until their setter is called, so readers have to
     * check for null as well as for an empty list.
     */
    private List<EducationInfo> education;
    private List<WorkingInfo> working;
    private List<PictureInfo> picture;
    /**
     * Starts false and is stored with the rest of the draft, so the flag outlives the screen that
     * set it.
     */
    private boolean picHasUploaded;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_icon_url() {
        return user_icon_url;
    }

    public void setUser_icon_url(String user_icon_url) {
        this.user_icon_url = user_icon_url;
    }

    public String getBkg_img_url() {
        return bkg_img_url;
    }

    public void setBkg_img_url(String bkg_img_url) {
        this.bkg_img_url = bkg_img_url;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUser_signature() {
        return user_signature;
    }

    public void setUser_signature(String user_signature) {
        this.user_signature = user_signature;
    }

    public String getHot_spot() {
        return hot_spot;
    }

    public void setHot_spot(String hot_spot) {
        this.hot_spot = hot_spot;
    }

    public List<EducationInfo> getEducation() {
        return education;
    }

    public void setEducation(List<EducationInfo> education) {
        this.education = education;
    }

    public List<WorkingInfo> getWorking() {
        return working;
    }

    public void setWorking(List<WorkingInfo> working) {
        this.working = working;
    }

    public List<PictureInfo> getPicture() {
        return picture;
    }

    public void setPicture(List<PictureInfo> picture) {
        this.picture = picture;
    }

    public boolean isPicHasUploaded() {
        return picHasUploaded;
    }

    public void setPicHasUploaded(boolean picHasUploaded) {
        this.picHasUploaded = picHasUploaded;
    }
}
