/*
 * Response wrapping one book, with a result code and a message.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;

/**
 * 获取书籍信息实体
 */
public class BookDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String msg;

	public int result;

	public BookBean book;
}
