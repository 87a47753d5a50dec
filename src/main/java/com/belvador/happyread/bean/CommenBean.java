/*
 * Serializable general response: a result code and message, plus optional strings such as url,
 * uid, photo, counts, version and a verification code.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;

/**
 * 基础实体
 */
public class CommenBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int result;
	public String msg;
	public String url;
	public String uid;
	public String descs;
	public String photo;
	public String goodCount;
	public String version;
	public String commentCount;
	/**
	 * 验证码信息
	 */
	public String codeNum;

}
