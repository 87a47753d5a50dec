/*
 * Gathers a user's summary counts, a photo string, an IsSign int and a UserBean, each behind a
 * plain getter and setter. signNum, actNum, moneyNum and user are declared below the accessors
 * that use them, which Java allows because field order inside a class does not affect access from
 * methods. Unset counts read 0, and photo and user read null.
 */
package com.belvador.happyread.beans;

public class MyInforBean {
	private int recommendBookCount;//我推荐的书列表
	private int taskNum;//阅读任务
	private int collectionNum;//收藏的书
	private int orderNum;//我的订单
	private int testNum;//我的测试
	private int feelNum;//我的读后感
	private String photo;
	/**
	 * Kept as a raw int, not a boolean; this class maps none of its values.
	 */
	private int IsSign;
	public int getRecommendBookCount() {
		return recommendBookCount;
	}
	public void setRecommendBookCount(int recommendBookCount) {
		this.recommendBookCount = recommendBookCount;
	}
	public int getTaskNum() {
		return taskNum;
	}
	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
	}
	public int getCollectionNum() {
		return collectionNum;
	}
	public void setCollectionNum(int collectionNum) {
		this.collectionNum = collectionNum;
	}
	public int getTestNum() {
		return testNum;
	}
	public void setTestNum(int testNum) {
		this.testNum = testNum;
	}
	public int getFeelNum() {
		return feelNum;
	}
	public void setFeelNum(int feelNum) {
		this.feelNum = feelNum;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public int getIsSign() {
		return IsSign;
	}
	public void setIsSign(int isSign) {
		IsSign = isSign;
	}
	public int getSignNum() {
		return signNum;
	}
	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}
	public int getActNum() {
		return actNum;
	}
	public void setActNum(int actNum) {
		this.actNum = actNum;
	}
	/**
	 * Declared after getSignNum and getActNum, which still resolve to these fields.
	 */
	private int signNum;
	private int actNum;
	private int moneyNum;
	public int getMoneyNum() {
		return moneyNum;
	}
	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}
	/**
	 * Returned as the same reference, so changes made through getUser alter this bean's user.
	 */
	private UserBean user;
	public UserBean getUser() {
		return user;
	}
	public void setUser(UserBean user) {
		this.user = user;
	}
}
