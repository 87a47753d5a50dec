/*
 * Serializable school class record: school, grade and class ids and names, the student count as
 * text, and teacher and approval flags.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;

/**
 * 学校班级实体
 */
public class ClassBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int SchoolId;

	public int GradeId;

	public String GradeName;

	public int ClassId;

	public String ClassName;
	/**
	 * 年级班级名称
	 */
	public String GradeStr;
	/***
	 * 学生数量
	 */
	public String StudentNum;
	/**
	 * 老师是否存在
	 */
	public int TeacherIsExists;
	/**
	 * 审批是否存在
	 */
	public int ApprovalExists;

	/**
	 * Defaults to false when not set.
	 */
	public boolean delFlag;
}
