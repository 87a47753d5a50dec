/*
 * Response with a list of books, a totalCount figure, a result code and a message.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图书列表
 */
public class BookListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String msg;

	public int result;

	public int totalCount;

	public ArrayList<BookBean> bookList;
}
