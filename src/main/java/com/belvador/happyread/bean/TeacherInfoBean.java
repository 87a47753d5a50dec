/*
 * Teacher response holding the user record and a list of classes.
 */
package com.belvador.happyread.bean;

import java.util.ArrayList;

public class TeacherInfoBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public UserBean user;

	public ArrayList<ClassBean> classList;

}
