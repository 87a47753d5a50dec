/*
 * Response holding the class summaries, plus result and msg.
 */
package com.belvador.happyread.bean;

import java.util.ArrayList;

public class MyClassInfoBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public ArrayList<MyClassBean> classList;

}
