/*
 * Request parameters that identify an alumnus by user id and table id, plus a login token, added
 * to whatever BaseRequestDataEntity already carries.
 */
package com.welsario.model;

public class AlumniRequestEntity extends BaseRequestDataEntity {
    //      	user_id	Int	是	校友id
    private int user_id;
    //      	alumni_id	Int	是	校友在表中的id
    private int alumni_id;
    //      	token	String	是	验证用户登录的唯一标识
    private String token;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getAlumni_id() {
        return alumni_id;
    }

    public void setAlumni_id(int alumni_id) {
        this.alumni_id = alumni_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
