/*
 * City record holding its own id, a province id, a name and a status.
 */
package com.belvador.happyread.bean;

public class CityBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public int CityId;
	public int ProvinceId;
	public String CityName;
	public int Status;
}
