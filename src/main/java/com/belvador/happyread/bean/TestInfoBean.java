/*
 * Response holding the list of test entries, plus result and msg.
 */
package com.belvador.happyread.bean;

import java.util.ArrayList;

/**
 * 通过测试集合
 */
public class TestInfoBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * 测验集合
	 */
	public ArrayList<TestBean> testList;

}
