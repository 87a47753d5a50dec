/*
 * Serializable comment on a book: the commenting user's id, name, photo and job, the text, the
 * comment id, and creation time in raw and display form.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;

/**
 * 图书评论对象
 */
public class BookCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 评论用户ID
	 */
	public long UserId;
	/**
	 * 评论用户名称
	 */
	public String RealName;
	/**
	 * 评论用户头像
	 */
	public String Photo;
	/**
	 * 评论用户头像地址
	 */
	public String PhotoUrl;
	/**
	 * 评论用户岗位
	 */
	public String JobTile;
	/**
	 * 评论内容
	 */
	public String Content;
	/**
	 * 评论ID
	 */
	public long CommentId;
	/**
	 * 评论时间字符串
	 */
	public String CreateTimeStr;
	/**
	 * 评论时间
	 */
	public String CreateTime;

	public int CommentType;

}
