/*
 * City option for reports, holding its id, name and province id.
 */
package com.belvador.happyread.bean;

public class ReportCityBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public int CityId;

	public String CityName;

	public int ProvinceId;
}
