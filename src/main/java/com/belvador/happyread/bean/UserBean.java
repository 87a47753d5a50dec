/*
 * Serializable user profile: login and contact data, school, class and region names and ids,
 * status flags, and counts such as collections, tests and flowers.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;

/**
 * 用户实体
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String UserName;

	public String Mobile;

	public int Status;

	public String RealName;

	public int Sex;

	public String SchoolName;

	public String ClassName;

	/**
	 * Held as a String here, while other beans hold user ids as long.
	 */
	public String UserId;

	public String AreaName;

	public String ProvinceName;

	public String PersonGradeAndClass;

	public String CityName;

	public int IsFreezed;

	public String PhotoStr;

	public int IsVIPSign;

	public int ProvinceId;

	public int CityId;

	public int AreaId;

	public int SchoolId;

	public int Grade;

	public int ClassId;

	public int CollectionNum;// 收藏数量

	public int TestCount;

	public int BookCollectionNum;

	public int FlowerNumber;

	public String MyTitle;

}
