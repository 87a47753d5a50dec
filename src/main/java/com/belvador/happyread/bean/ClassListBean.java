/*
 * Response holding a list of school classes, plus result and msg.
 */
package com.belvador.happyread.bean;

import java.util.ArrayList;

/**
 * 班级列表
 */
public class ClassListBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public ArrayList<ClassBean> classList;

}
