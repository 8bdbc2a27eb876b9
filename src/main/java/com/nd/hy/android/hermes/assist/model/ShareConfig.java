/*
 * Serializable share settings read from the snake_case JSON keys share_url, share_title,
 * share_img_id and share_img_src, exposed through plain getters and setters.
 */
package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

import java.io.Serializable;

public class ShareConfig implements Serializable {

	@JsonProperty("share_url")
	private String shareUrl;

	@JsonProperty("share_title")
	private String shareTitle;

	/**
	 * Stored as a primitive int, so when share_img_id is absent the value stays 0 and can't be
	 * told apart from an explicit 0.
	 */
	@JsonProperty("share_img_id")
	private int shareImgId;

	@JsonProperty("share_img_src")
	private String shareImgSrc;

	public ShareConfig() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public int getShareImgId() {
		return shareImgId;
	}

	public void setShareImgId(int shareImgId) {
		this.shareImgId = shareImgId;
	}

	public String getShareImgSrc() {
		return shareImgSrc;
	}

	public void setShareImgSrc(String shareImgSrc) {
		this.shareImgSrc = shareImgSrc;
	}

}
