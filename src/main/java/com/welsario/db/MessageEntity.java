package com.welsario.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 消息中心的一条通知：既是本地数据库的行，也是消息同步接口返回的数据项
 */
@Table(name = "MessageEntity")
public class MessageEntity {
    // 开启自增长
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "msg_id")
    private int msg_id;
    @Column(name = "title")
    private String title;
    @Column(name = "content")
    private String content;
    @Column(name = "type")
    private String type;
    @Column(name = "action")
    private String action;
    @Column(name = "created_at")
    private long created_at;
    // 所属用户
    @Column(name = "uuid")
    private String uuid;
    @Column(name = "is_read")
    private boolean is_read;
    @Column(name = "is_delete")
    private boolean is_delete;

    public MessageEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isRead() {
        return is_read;
    }

    public void setRead(boolean read) {
        this.is_read = read;
    }

    public boolean isDelete() {
        return is_delete;
    }

    public void setDelete(boolean delete) {
        this.is_delete = delete;
    }
}
