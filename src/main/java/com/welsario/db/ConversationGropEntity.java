package com.welsario.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 订单群聊的群组信息，本地缓存，uuid 为所属用户
 */
@Table(name = "ConversationGropEntity")
public class ConversationGropEntity {
    // 开启自增长
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "group_id")
    private String group_id;
    @Column(name = "group_name")
    private String group_name;
    @Column(name = "alumni_user_icon_url")
    private String alumni_user_icon_url;
    @Column(name = "user_icon_url")
    private String user_icon_url;
    @Column(name = "start_time")
    private long start_time;
    @Column(name = "end_time")
    private String end_time;
    @Column(name = "alumni_token")
    private String alumni_token;
    @Column(name = "client_token")
    private String client_token;
    @Column(name = "status")
    private int status;
    @Column(name = "order_id")
    private int order_id;
    @Column(name = "uuid")
    private String uuid;

    public ConversationGropEntity() {
    }

    public ConversationGropEntity(String group_id, String group_name, String alumni_user_icon_url, String user_icon_url, long start_time, String end_time, String alumni_token, String client_token, int status, int order_id, String uuid) {
        this.group_id = group_id;
        this.group_name = group_name;
        this.alumni_user_icon_url = alumni_user_icon_url;
        this.user_icon_url = user_icon_url;
        this.start_time = start_time;
        this.end_time = end_time;
        this.alumni_token = alumni_token;
        this.client_token = client_token;
        this.status = status;
        this.order_id = order_id;
        this.uuid = uuid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getAlumni_user_icon_url() {
        return alumni_user_icon_url;
    }

    public void setAlumni_user_icon_url(String alumni_user_icon_url) {
        this.alumni_user_icon_url = alumni_user_icon_url;
    }

    public String getUser_icon_url() {
        return user_icon_url;
    }

    public void setUser_icon_url(String user_icon_url) {
        this.user_icon_url = user_icon_url;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getAlumni_token() {
        return alumni_token;
    }

    public void setAlumni_token(String alumni_token) {
        this.alumni_token = alumni_token;
    }

    public String getClient_token() {
        return client_token;
    }

    public void setClient_token(String client_token) {
        this.client_token = client_token;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
