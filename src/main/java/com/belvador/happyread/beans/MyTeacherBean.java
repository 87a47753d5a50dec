/*
 * Holds a teacher profile and summary counts in fourteen private fields. Each field has a getter
 * and a setter that pass the value through unchanged, with no validation or derived values. Unset
 * ints read 0 and the three String fields read null.
 */
package com.belvador.happyread.beans;

public class MyTeacherBean {

	
	
	 /**
	  * couponCount is declared apart from the rest but works the same way: a plain int with a
	  * getter and setter.
	  */
	 private int couponCount;

	private int userId;
	private String realName;
	private String photoStr;
	private String schoolName;
	/**
	 * No bounds are checked, so a negative credits value is stored as given.
	 */
	private int credits;
	/**
	 * sex and isSign are raw int codes; this class does not define what their values mean.
	 */
	private int sex;
	private int isSign;
	private int signNum;
	private int collectionNum;
	private int orderNum;
	/**
	 * Like the other counts, shoppingCarNum is set from outside and never computed from any list
	 * here.
	 */
	private int shoppingCarNum;
	private int taskNum;
	private int recommendBookCount;

	
	
	public int getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPhotoStr() {
		return photoStr;
	}

	public void setPhotoStr(String photoStr) {
		this.photoStr = photoStr;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getIsSign() {
		return isSign;
	}

	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}

	public int getSignNum() {
		return signNum;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	public int getCollectionNum() {
		return collectionNum;
	}

	public void setCollectionNum(int collectionNum) {
		this.collectionNum = collectionNum;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getShoppingCarNum() {
		return shoppingCarNum;
	}

	public void setShoppingCarNum(int shoppingCarNum) {
		this.shoppingCarNum = shoppingCarNum;
	}

	public int getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
	}

	public int getRecommendBookCount() {
		return recommendBookCount;
	}

	public void setRecommendBookCount(int recommendBookCount) {
		this.recommendBookCount = recommendBookCount;
	}
}
