/*
 * Student detail response holding the user plus test and collection counts.
 */
package com.belvador.happyread.bean;

public class StuDetailBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public UserBean user;

	public int testNum;

	public int collectionNum;

}
