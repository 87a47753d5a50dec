/*
 * One area choice for the report filters.
 */
package com.belvador.happyread.beans;

import com.google.gson.annotations.SerializedName;

/**
 * 报表地区
 */
public class ReportAreaTerm {
	/**
	 * Gson fills id from the reply's AreaId key and name from AreaName.
	 */
	@SerializedName("AreaId")
	private int id;
	@SerializedName("AreaName")
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
