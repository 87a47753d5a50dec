/*
 * Response carrying the list of book categories, with a result code and a message.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图书分类实体
 */
public class BookSortInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String msg;

	public int result;

	public ArrayList<BookSortBean> sortList;

}
