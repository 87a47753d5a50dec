/*
 * Login response with the user, their classes, photo and url, and counts such as cart items,
 * orders, collections and score.
 */
package com.belvador.happyread.bean;

import java.util.ArrayList;

public class LoginInfoBean {

	public UserBean user;

	public int result;

	public String msg;

	public ArrayList<ClassBean> classList;

	public String uid;

	public String photo;

	public String url;

	public int shoppingCarNum;

	public int orderNum;

	public int collectionNum;

	public int score;

	public int musicBookCount;

}
