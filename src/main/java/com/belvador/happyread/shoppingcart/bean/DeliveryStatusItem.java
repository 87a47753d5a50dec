/*
 * One tracking record of a delivery: a time string and a description. Here context is a plain text
 * field, not an Android Context.
 */
package com.belvador.happyread.shoppingcart.bean;

import com.belvador.happyread.Json.Json;

/**
 * One tracking record of a delivery: when, and what happened.
 */
public class DeliveryStatusItem implements Json {
	private String time;
	private String context;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
