/*
 * Per-class report row with a user count and flower totals and averages held as floats.
 */
package com.belvador.happyread.bean;

public class ReportClassBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String Name;

	public int UserCount;

	public float FlowerCount;

	public float AverageFlower;
	
}
