/*
 * Holds one schedule slot: an id, tips text, a date, start and end times and an integer status. A
 * constructor fills the time fields and status in one call, and compareTo orders slots by
 * service_date alone.
 */
package com.welsario.model;

public class ScheduleEntity implements Comparable<ScheduleEntity> {

    /**
     * These deprecated codes form two groups whose values overlap. 0 is both STATUS_AVAILIABLE and
     * STATUS_NONE, 1 is both STATUS_BUSY and STATUS_ADD, and 2 is both STATUS_ALL_DAY and
     * STATUS_DELETE, so a status value alone does not show which group it belongs to.
     */
    @Deprecated public static final int STATUS_AVAILIABLE = 0;
    @Deprecated public static final int STATUS_BUSY = 1;
    @Deprecated public static final int STATUS_ALL_DAY = 2;
    @Deprecated public static final int STATUS_ALL_MONTH = 3;
    @Deprecated public static final int STATUS_NONE = 0;           //没有编辑的状态
    @Deprecated public static final int STATUS_ADD = 1;        //添加时间安排
    @Deprecated public static final int STATUS_DELETE = 2;         //删除时间安排
    @Deprecated public static final int STATUS_NOTICE = 6;         //预约提醒
    @Deprecated public static final int STATUS_CHECK = 7;         //审查提醒


    private int service_schedule_id;
    private String tips;
    private long start_at; //开始时间
    private long end_at;   //结束时间
    private long service_date; //日期
    private int status;

    public ScheduleEntity() {
    }

    /**
     * Parameters come in the order date, start, end, status, and service_schedule_id and tips keep
     * their defaults.
     */
    public ScheduleEntity(long service_date, long start_at, long end_at, int status) {
        this.service_date = service_date;
        this.start_at = start_at;
        this.end_at = end_at;
        this.status = status;
    }

    public int getService_schedule_id() {
        return service_schedule_id;
    }

    public void setService_schedule_id(int service_schedule_id) {
        this.service_schedule_id = service_schedule_id;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public long getStart_at() {
        return start_at;
    }

    public void setStart_at(long start_at) {
        this.start_at = start_at;
    }

    public long getEnd_at() {
        return end_at;
    }

    public void setEnd_at(long end_at) {
        this.end_at = end_at;
    }

    public long getService_date() {
        return service_date;
    }

    public void setService_date(long service_date) {
        this.service_date = service_date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Long.compare avoids the overflow that subtracting two longs could cause. Two slots on the
     * same date but with different start times compare as 0, so a stable sort such as
     * Collections.sort keeps them in their existing order.
     */
    @Override
    public int compareTo(ScheduleEntity another) {
        return Long.compare(this.getService_date(), another.getService_date());
    }
}
