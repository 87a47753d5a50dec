/*
 * One test entry: its date as text and the books it covers, plus result and msg.
 */
package com.belvador.happyread.bean;

import java.util.ArrayList;

/**
 * 测验题目实体信息
 */
public class TestBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * 测验时间
	 */
	public String DateTime;
	/**
	 * 测验图书
	 */
	public ArrayList<BookBean> BookList;

}
