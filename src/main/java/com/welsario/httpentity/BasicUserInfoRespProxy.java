package com.welsario.httpentity;

import com.welsario.base.SerializeObject;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Basic info of one user, used to show IM conversations.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BasicUserInfoRespProxy extends HttpResp<BasicUserInfoRespProxy.BasicUserInfo> {
    /**
     * Name and avatar of an IM user.
     */
    public static class BasicUserInfo {
        private int user_id;
        private String nick_name;
        private String user_icon_url;

        public int getUser_id() {
            return user_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getUser_icon_url() {
            return user_icon_url;
        }

        public void setUser_icon_url(String user_icon_url) {
            this.user_icon_url = user_icon_url;
        }
    }

    /**
     * The IM users known on this device, kept with saveObject()/readObject().
     */
    public static class BasicUserInfoList extends SerializeObject {
        private List<BasicUserInfo> userList;

        public List<BasicUserInfo> getUserList() {
            return userList;
        }

        public void setUserList(List<BasicUserInfo> userList) {
            this.userList = userList;
        }
    }
}
