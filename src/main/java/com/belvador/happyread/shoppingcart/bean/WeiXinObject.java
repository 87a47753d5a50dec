/*
 * Carries the values of one payment request as a mutable bean with no logic: an int result, plus
 * strings for the prepay id, sign, noncestr, appId, partId, timestamp and packageStr. It
 * implements the project's Json type without adding any method.
 */
package com.belvador.happyread.shoppingcart.bean;

import com.belvador.happyread.Json.Json;

public class WeiXinObject implements Json{

	private int result;
	private String prepayId;
	private String sign;
	private String noncestr;
	private String appId;
	private String partId;
	/**
	 * The timestamp is kept as a String, so nothing here converts it to or from a number.
	 */
	private String timestamp;
	private String packageStr;
	
	public void setResult(int result) {
		this.result = result;
	}
	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setPartId(String partId) {
		this.partId = partId;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public int getResult() {
		return result;
	}
	public String getPrepayId() {
		return prepayId;
	}
	public String getSign() {
		return sign;
	}
	public String getNoncestr() {
		return noncestr;
	}
	public String getAppId() {
		return appId;
	}
	public String getPartId() {
		return partId;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public String getPackageStr() {
		return packageStr;
	}
	public void setPackageStr(String packageStr) {
		this.packageStr = packageStr;
	}

}
