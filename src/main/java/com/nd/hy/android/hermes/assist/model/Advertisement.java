/*
 * Holds an advertisement list mapped from the JSON keys TotalCount, Position and Items, and
 * preloads each item's picture before announcing the result. Setting a listener starts
 * loadRemoteAd, which asks the shared ImageLoader for every item's picUrl. Each success or failure
 * adds one to loadCount, and each failure also removes the items with that URL. When loadCount
 * reaches the starting item count, showBanner calls onAdLoaded or onAdEmpty and then clears the
 * listener. Items must be set before the listener, because the listener setter is what starts
 * loading.
 */
package com.nd.hy.android.hermes.assist.model;

import android.graphics.Bitmap;
import android.view.View;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class Advertisement implements Serializable {

	@JsonProperty("TotalCount")
	private int totalCount;
	@JsonProperty("Position")
	private int position;
	@JsonProperty("Items")
	private List<AdvertisementItem> items;

	/**
	 * Receives the single preload result; showBanner sets it to null after notifying, so each
	 * assignment produces at most one notification.
	 */
	private AdLoadListener iLoadAdListener;

	private int loadCount;

	public Advertisement() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Assigning the listener starts preloading at once; if items is null or empty, or the listener
	 * is null, nothing is loaded and no callback fires.
	 */
	public void setiLoadAdListener(AdLoadListener iLoadAdListener) {
		this.iLoadAdListener = iLoadAdListener;
		loadRemoteAd();
	}

	// 预加载广告图片，移除加载失败的项
	private void loadRemoteAd() {
		loadCount = 0;
		if (items != null && items.size() > 0 && iLoadAdListener != null) {
			loadCount = 0;
			// Captured before any load so that failures, which shrink items, don't lower the
			// target: with 3 items and one failure, items drops to 2, but showBanner still runs
			// only when loadCount reaches 3.
			final int count = items.size();
			for (int i = 0; i < count; i++) {
				ImageLoader.getInstance().loadImage(items.get(i).getPicUrl(), ImageLoaderHelper.USER_FACE.getOptions(),
						new SimpleImageLoadingListener() {
							{
								if (Boolean.FALSE) {
									System.out.println(Hack.class);
								}
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								loadCount++;
								if (loadCount == count)
									showBanner();
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								super.onLoadingFailed(imageUri, view, failReason);
								loadCount++;
								// Removes every item whose picUrl equals the failed URI, so items
								// sharing that URL all go after a single failure.
								Iterator<AdvertisementItem> iterator = items.iterator();
								while (iterator.hasNext()) {
									AdvertisementItem item = iterator.next();
									if (item.getPicUrl().equals(imageUri)) {
										iterator.remove();
									}
								}
								// A failure still counts toward the target, so it never stalls the
								// announcement; if all 3 of 3 loads fail, items ends up empty and
								// showBanner reports onAdEmpty.
								if (loadCount == count)
									showBanner();
							}

						});
			}
		}
	}

	private void showBanner() {
		if (items != null && items.size() > 0) {
			if (iLoadAdListener != null) {
				iLoadAdListener.onAdLoaded(this);
				// Clearing here keeps a single assignment from being notified twice.
				iLoadAdListener = null;
			}
		} else {
			if (iLoadAdListener != null) {
				iLoadAdListener.onAdEmpty();
				iLoadAdListener = null;
			}
		}
	}
	
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public List<AdvertisementItem> getItems() {
		return items;
	}

	public void setItems(List<AdvertisementItem> items) {
		this.items = items;
	}

	/**
	 * One advertisement entry mapped from JSON; its picUrl is both the image the enclosing class
	 * preloads and the key used to drop entries whose image failed.
	 */
	public static class AdvertisementItem implements Serializable {
		@JsonProperty("Id")
		private int id;
		@JsonProperty("Title")
		private String title;
		@JsonProperty("PicUrl")
		private String picUrl;
		@JsonProperty("SortNumber")
		private int sortNumber;
		@JsonProperty("SpecialId")
		private int specialId;
		@JsonProperty("Position")
		private int position;
		@JsonProperty("LinkUrl")
		private String linkUrl;
		@JsonProperty("Enabled")
		private boolean enabled;
		@JsonProperty("ThirdWebView")
		private boolean thirdWebView;

		public AdvertisementItem() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public boolean isThirdWebView() {
			return thirdWebView;
		}

		public void setThirdWebView(boolean thirdWebView) {
			this.thirdWebView = thirdWebView;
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

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public int getSortNumber() {
			return sortNumber;
		}

		public void setSortNumber(int sortNumber) {
			this.sortNumber = sortNumber;
		}

		public int getSpecialId() {
			return specialId;
		}

		public void setSpecialId(int specialId) {
			this.specialId = specialId;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public String getLinkUrl() {
			return linkUrl;
		}

		public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}

}
