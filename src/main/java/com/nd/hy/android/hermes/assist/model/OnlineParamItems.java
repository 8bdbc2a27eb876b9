/*
 * Serializable wrapper that maps the JSON key Items onto a list of OnlineParam; toString embeds
 * the list's own text, for example OnlineParamItems{items=null} when nothing was set.
 */
package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

import java.io.Serializable;
import java.util.List;

/**
 *  云端参数列表
 * 
 */
public class OnlineParamItems implements Serializable{

	@JsonProperty("Items")
	private List<OnlineParam> items;

	public OnlineParamItems() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<OnlineParam> getItems() {
		return items;
	}

	public void setItems(List<OnlineParam> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "OnlineParamItems{" +
				"items=" + items +
				'}';
	}
}
