/*
 * Serializable book category that pairs a numeric id with its display name.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;

/**
 * 图书分类对象
 */
public class BookSortBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 分类ID
	 */
	public int SortId;
	/**
	 * 分类名称
	 */
	public String SortName;

}
