/*
 * Response listing StudentLevelBean entries, plus result and msg.
 */
package com.belvador.happyread.bean;

import java.util.ArrayList;

/**
 * 学校学生信息对象
 */
public class ClassListInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public ArrayList<StudentLevelBean> list;
}
