/*
 * Holds one work-experience row as four Strings (company, position, sector and duration), each
 * with a getter and setter. Duration is stored as text, so any arithmetic on it needs parsing
 * first.
 */
package com.welsario.model;

/**
 * One row of work experience.
 */
public class WorkingInfo {
    private String company;
    private String position;
    private String sector;
    private String duration;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
