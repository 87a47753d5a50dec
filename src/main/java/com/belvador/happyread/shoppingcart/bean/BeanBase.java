/*
 * Base of the shopping-cart reply classes. It holds the result code and message every reply
 * shares, with setters so a parser or other code can fill them, and implements the app's Json
 * interface.
 */
package com.belvador.happyread.shoppingcart.bean;

import com.belvador.happyread.Json.Json;

/**
 * The result code and message every reply carries; the reply wrappers extend it.
 */
public class BeanBase implements Json {
	private int result;
	private String msg;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
