package com.welsario.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的推送通知
 */
@Table(name = "NotificationEntity")
public class NotificationEntity {
    // 开启自增长
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "title")
    private String title;
    @Column(name = "content")
    private String content;
    @Column(name = "action")
    private String action;
    @Column(name = "created_at")
    private long created_at;

    public NotificationEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}
