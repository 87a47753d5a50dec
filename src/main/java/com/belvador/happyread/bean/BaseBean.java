/*
 * Serializable base for response beans, holding a result code and message text.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;

/**
 * 基础实体
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int result;

	public String msg;
}
