package com.welsario.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * IM 会话中联系人的昵称和头像，本地缓存
 */
@Table(name = "ConversationUserInfo")
public class ConversationUserInfo {
    // 开启自增长
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "user_id")
    private String user_id;
    @Column(name = "nick_name")
    private String nick_name;
    @Column(name = "user_icon_url")
    private String user_icon_url;

    public ConversationUserInfo() {
    }

    public ConversationUserInfo(String user_id, String nick_name, String user_icon_url) {
        this.user_id = user_id;
        this.nick_name = nick_name;
        this.user_icon_url = user_icon_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_icon_url() {
        return user_icon_url;
    }

    public void setUser_icon_url(String user_icon_url) {
        this.user_icon_url = user_icon_url;
    }
}
