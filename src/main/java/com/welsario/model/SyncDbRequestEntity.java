/*
 * Request payload that adds a token and two integer id lists, one named read and one unread, to
 * the fields that BaseRequestDataEntity provides.
 */
package com.welsario.model;

import java.util.List;

public class SyncDbRequestEntity extends BaseRequestDataEntity{

	private String token;
	private List<Integer> has_read_list;
	private List<Integer> unread_list;
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	public List<Integer> getHas_read_list() {
		return has_read_list;
	}
	public void setHas_read_list(List<Integer> has_read_list) {
		this.has_read_list = has_read_list;
	}
	public List<Integer> getUnread_list() {
		return unread_list;
	}
	public void setUnread_list(List<Integer> unread_list) {
		this.unread_list = unread_list;
	}
	
	
	
}
