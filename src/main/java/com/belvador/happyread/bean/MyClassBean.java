/*
 * Class summary row: id, grade and class names, grade id, and the student count as a number.
 */
package com.belvador.happyread.bean;

public class MyClassBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public int ClassId;

	public String GradeStr;

	public String ClassName;

	public int GradeId;

	public int StudentNum;

}
