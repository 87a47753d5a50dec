/*
 * One prize entry: text fields, a MaxNum int and a UsersList of PrizeUserItemBean, all through
 * pass-through accessors.
 */
package com.belvador.happyread.beans;

import java.util.ArrayList;

public class PrizeItemBean {
	/**
	 * NumStr and MaxNum are stored separately; NumStr is not derived from MaxNum.
	 */
	private String NumStr;
	private String Content;
	private String Result;
	private int MaxNum;
	private String Images;
	private ArrayList<PrizeUserItemBean> UsersList;
	
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getNumStr() {
		return NumStr;
	}
	public void setNumStr(String numStr) {
		NumStr = numStr;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	public int getMaxNum() {
		return MaxNum;
	}
	public void setMaxNum(int maxNum) {
		MaxNum = maxNum;
	}
	public String getImages() {
		return Images;
	}
	/**
	 * Returns the stored list itself, which is null until setUsersList runs.
	 */
	public ArrayList<PrizeUserItemBean> getUsersList() {
		return UsersList;
	}
	public void setUsersList(ArrayList<PrizeUserItemBean> usersList) {
		UsersList = usersList;
	}
	public void setImages(String images) {
		Images = images;
	}
	
	
}
