/*
 * Serializable review summary: review id, book name, review type as a number and as text, the
 * user, and creation time in raw and display form.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;

/**
 * 课外作业点评实体
 */
public class WorkMarkBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 点评id
	 */
	public long FeelId;
	/**
	 * 图书名称
	 */
	public String BookName;
	/**
	 * 点评类型
	 */
	public int FeelType;
	/**
	 * 点评类型文字
	 */
	public String FeelTypeStr;
	/**
	 * 用户姓名
	 */
	public String RealName;
	/**
	 * 用户ID
	 */
	public long UserId;
	/**
	 * 创建时间
	 */
	public String CreateTime;
	public String CreateTimeStr;

}
