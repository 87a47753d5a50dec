/*
 * One city choice for the report filters.
 */
package com.belvador.happyread.beans;

import com.google.gson.annotations.SerializedName;

/**
 * 报表城市
 */
public class ReportCityBean {
	/**
	 * Gson fills id from the reply's CityId key and name from CityName.
	 */
	@SerializedName("CityId")
	private int id;
	@SerializedName("CityName")
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
