/*
 * Carries the inputs for one share action in Umeng social SDK types: the target platform, optional
 * image, music and video media, title, content, target URL and a listener for the result. Every
 * field starts null, and the class only stores and returns them. Which combination is set, and
 * what a null means, is decided by the code that builds and sends the share.
 */
package com.welsario.model;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

public class ShareDataEntity {
	private SHARE_MEDIA sharePlatform = null;

	private UMImage image = null;
	private UMusic music = null;
	private UMVideo video = null;

	private String title = null;
	private String content = null;

	private String targetUrl = null;
	/**
	 * Callback object handed over with the share; it stays referenced for as long as this entity
	 * is kept.
	 */
	private UMShareListener umShareListener = null;

	public SHARE_MEDIA getSharePlatform() {
		return sharePlatform;
	}

	public void setSharePlatform(SHARE_MEDIA sharePlatform) {
		this.sharePlatform = sharePlatform;
	}

	public UMImage getImage() {
		return image;
	}

	public void setImage(UMImage image) {
		this.image = image;
	}

	public UMusic getMusic() {
		return music;
	}

	public void setMusic(UMusic music) {
		this.music = music;
	}

	public UMVideo getVideo() {
		return video;
	}

	public void setVideo(UMVideo video) {
		this.video = video;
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

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public UMShareListener getUmShareListener() {
		return umShareListener;
	}

	public void setUmShareListener(UMShareListener umShareListener) {
		this.umShareListener = umShareListener;
	}

}
