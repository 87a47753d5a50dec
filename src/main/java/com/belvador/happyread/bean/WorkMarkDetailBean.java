/*
 * Full review detail: ids of the review, student and book, the review type, uploaded image URLs,
 * the review text, the reviewer's id and the review time. Result and msg come from BaseBean.
 */
package com.belvador.happyread.bean;

import java.util.ArrayList;

/**
 * 学生获取批阅详情信息实体
 */
public class WorkMarkDetailBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * 点评ID
	 */
	public long FeelId;
	/**
	 * 用户ID
	 */
	public long UserId;
	/**
	 * 书籍ID
	 */
	public long BookId;
	/**
	 * 点评类型
	 */
	public int FeelType;
	/**
	 * 点评类型文字
	 */
	public String FeelTypeStr;
	/**
	 * 作业图片
	 */
	public ArrayList<String> ImgageUrlList;
	/**
	 * 点评内容
	 */
	public String Content;
	/**
	 * 点评用户ID
	 */
	public long CheckUserId;
	/**
	 * 点评时间
	 */
	public String CheckTime;

}
