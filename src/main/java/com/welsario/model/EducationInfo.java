/*
 * One row of education history, held in the education list of AlumniAuthEntity; every field has a
 * setter, so a screen can fill the row before the draft is saved.
 */
package com.welsario.model;

/**
 * One row of education history.
 */
public class EducationInfo {
    private String school;
    private String major;
    private String major_classify;
    private String qualification;
    /**
     * duration is free text, not a pair of dates, so any range format is kept exactly as typed.
     */
    private String duration;

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMajor_classify() {
        return major_classify;
    }

    public void setMajor_classify(String major_classify) {
        this.major_classify = major_classify;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
