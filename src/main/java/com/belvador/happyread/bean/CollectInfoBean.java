/*
 * Response listing collected books as BookBean entries, plus result and msg.
 */
package com.belvador.happyread.bean;

import java.util.ArrayList;

/**
 * 学生收藏对象信息
 */
public class CollectInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public ArrayList<BookBean> collectlist;
}
