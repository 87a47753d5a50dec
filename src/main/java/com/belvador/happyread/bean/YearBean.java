/*
 * School year and term entry, with its id kept as a string.
 */
package com.belvador.happyread.bean;

/**
 * 获取学年学期信息
 */
public class YearBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public String Year;

	public String TermName;

	public String Id;

}
