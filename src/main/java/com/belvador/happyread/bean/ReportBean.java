/*
 * Report response combining per-class flower statistics, an overall average as text, and a list of
 * cities.
 */
package com.belvador.happyread.bean;

import java.util.ArrayList;

public class ReportBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public ArrayList<ReportClassBean> classList;

	public String averageCount;

	public ArrayList<ReportCityBean> cityList;
}
