/*
 * Serializable student ranking row: identity, contact, sex, passed-test and flower counts, title
 * and photo.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;

/**
 * 学生等级对象
 */
public class StudentLevelBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 学生ID
	 */
	public long UserId;
	/**
	 * 学生姓名
	 */
	public String RealName;
	/**
	 * 学生性别
	 */
	public int Sex;
	/**
	 * 学生电话
	 */
	public String Mobile;
	/**
	 * 学生答题通过数量
	 */
	public int TestPassNum;
	/**
	 * 学生鲜花数
	 */
	public int FlowerNumber;
	/**
	 * 学生称号
	 */
	public String MyTitle;
	/**
	 * 学生头像
	 */
	public String Photo;
	/**
	 * 学生头像字符串
	 */
	public String PhotoStr;

	/**
	 * Fills every field in declaration order. As the only constructor, it leaves no no-argument
	 * form, so each instance must supply all nine values.
	 */
	public StudentLevelBean(long UserId,String RealName,int Sex,String Mobile,int TestPassNum,int FlowerNumber,String MyTitle,String Photo,String PhotoStr){
		this.UserId = UserId;
		this.RealName = RealName;
		this.Sex = Sex;
		this.Mobile = Mobile;
		this.TestPassNum = TestPassNum;
		this.FlowerNumber = FlowerNumber;
		this.MyTitle = MyTitle;
		this.Photo = Photo;
		this.PhotoStr = PhotoStr;
	}
}
