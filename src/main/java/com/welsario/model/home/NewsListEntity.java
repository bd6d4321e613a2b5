/*
 * Plain holder for two HomeRespProxyV2.HomeNews items, a first and a second, read and written
 * through getters and setters with no checks, so either may be null until set.
 */
package com.welsario.model.home;

import com.welsario.httpentity.HomeRespProxyV2;

public class NewsListEntity {
	private HomeRespProxyV2.HomeNews firstNews;
	private HomeRespProxyV2.HomeNews secondNews;
	public com.welsario.httpentity.HomeRespProxyV2.HomeNews getFirstNews() {
		return firstNews;
	}
	public void setFirstNews(com.welsario.httpentity.HomeRespProxyV2.HomeNews firstNews) {
		this.firstNews = firstNews;
	}
	public com.welsario.httpentity.HomeRespProxyV2.HomeNews getSecondNews() {
		return secondNews;
	}
	public void setSecondNews(com.welsario.httpentity.HomeRespProxyV2.HomeNews secondNews) {
		this.secondNews = secondNews;
	}
	
}
