/*
 * Stores one service's weekly availability as seven int day switches plus a schedule type and an
 * on flag, all with plain getters and setters. clear() and isClear() act only on the day fields. A
 * caller can therefore reset the days, or test whether any day is chosen, while type and is_on
 * keep their values.
 */
package com.welsario.model;

/**
 * The weekly availability of a service: one 0/1 switch per day, the schedule type and whether it is on.
 */
public class WeekSchedule {
    private int type;
    private int is_on;
    private int monday;
    private int tuesday;
    private int wednesday;
    private int thursday;
    private int friday;
    private int saturday;
    private int sunday;

    /**
     * Switches every day of the week off.
     */
    public void clear() {
        // Leaves type and is_on untouched, so after clear() a schedule can still have is_on set
        // while isClear() reports no day.
        monday = 0;
        tuesday = 0;
        wednesday = 0;
        thursday = 0;
        friday = 0;
        saturday = 0;
        sunday = 0;
    }

    /**
     * True when no day of the week is switched on.
     */
    public boolean isClear() {
        // Each day is compared with 0 exactly, so any nonzero value counts as switched on. For
        // example, monday = 2 with every other day 0 makes this false.
        return monday == 0 && tuesday == 0 && wednesday == 0 && thursday == 0 && friday == 0
                && saturday == 0 && sunday == 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_on() {
        return is_on;
    }

    public void setIs_on(int is_on) {
        this.is_on = is_on;
    }

    public int getMonday() {
        return monday;
    }

    public void setMonday(int monday) {
        this.monday = monday;
    }

    public int getTuesday() {
        return tuesday;
    }

    public void setTuesday(int tuesday) {
        this.tuesday = tuesday;
    }

    public int getWednesday() {
        return wednesday;
    }

    public void setWednesday(int wednesday) {
        this.wednesday = wednesday;
    }

    public int getThursday() {
        return thursday;
    }

    public void setThursday(int thursday) {
        this.thursday = thursday;
    }

    public int getFriday() {
        return friday;
    }

    public void setFriday(int friday) {
        this.friday = friday;
    }

    public int getSaturday() {
        return saturday;
    }

    public void setSaturday(int saturday) {
        this.saturday = saturday;
    }

    public int getSunday() {
        return sunday;
    }

    public void setSunday(int sunday) {
        this.sunday = sunday;
    }
}
