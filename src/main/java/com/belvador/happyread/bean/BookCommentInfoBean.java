/*
 * Response with a result code, a message and a list of book comments; it does not extend BaseBean.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 书籍评论信息
 */
public class BookCommentInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int result;

	public String msg;

	public ArrayList<BookCommentBean> commentList;
}
