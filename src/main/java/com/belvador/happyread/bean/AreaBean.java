/*
 * Area record holding a numeric id, province and city ids as strings, and a name.
 */
package com.belvador.happyread.bean;

/**
 * 地区实体
 */
public class AreaBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public int AreaId;
	public String ProvinceId;
	public String CityId;
	public String AreaName;

}
