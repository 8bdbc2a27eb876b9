/*
 * Serializable holder for four on/off preferences: video viewing, resource downloading, keeping
 * the screen on, and reminders. It has no JSON annotations, and on a new instance every flag is
 * false, the Java default for boolean fields.
 */
package com.nd.hy.android.hermes.assist.model;

import com.nd.sdp.imapp.fix.Hack;

import java.io.Serializable;

/**
 * <基本设置实体>
 * 
 * @ClassName: SettingInfo
 */
public class SettingInfo implements Serializable {

	/**
	 * <允许观看视频>
	 */
	private boolean isAllowSeeVideo;
	/**
	 * <允许下载资源>
	 */
	private boolean isAllowDownloadRes;
	/**
	 * <屏幕常亮>
	 */
	private boolean isScreenOn;
	/**
	 * <提醒>
	 */
	private boolean isRemind;

	public SettingInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public boolean isAllowSeeVideo() {
		return isAllowSeeVideo;
	}

	/**
	 * Accessor names drop the fields' is prefix, so bean introspection sees the properties as
	 * allowSeeVideo, allowDownloadRes, screenOn and remind.
	 */
	public void setAllowSeeVideo(boolean isAllowSeeVideo) {
		this.isAllowSeeVideo = isAllowSeeVideo;
	}

	public boolean isAllowDownloadRes() {
		return isAllowDownloadRes;
	}

	public void setAllowDownloadRes(boolean isAllowDownloadRes) {
		this.isAllowDownloadRes = isAllowDownloadRes;
	}

	public boolean isScreenOn() {
		return isScreenOn;
	}

	public void setScreenOn(boolean isScreenOn) {
		this.isScreenOn = isScreenOn;
	}

	public boolean isRemind() {
		return isRemind;
	}

	public void setRemind(boolean isRemind) {
		this.isRemind = isRemind;
	}

}
