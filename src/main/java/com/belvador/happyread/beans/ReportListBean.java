/*
 * One row of the class report, read only. Every figure, counts and averages included, stays the
 * server's string.
 */
package com.belvador.happyread.beans;

/**
 * 班级数据报表行(GetClassReport)
 */
public class ReportListBean {
	private String ClassName;
	private String RealName;
	/**
	 * These are strings, so they show exactly as sent; any arithmetic would need parsing first.
	 */
	private String Number;
	private String AvgTestNum;
	private String AvgFeelNum;
	private String AvgFlower;

	public String getClassName() {
		return ClassName;
	}

	public String getRealName() {
		return RealName;
	}

	public String getNumber() {
		return Number;
	}

	public String getAvgTestNum() {
		return AvgTestNum;
	}

	public String getAvgFeelNum() {
		return AvgFeelNum;
	}

	public String getAvgFlower() {
		return AvgFlower;
	}
}
