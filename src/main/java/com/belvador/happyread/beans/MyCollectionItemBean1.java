/*
 * Pairs one DateTime string with an ArrayList of MyCollectionBookBean; both are stored and
 * returned as the same references, with no copying or checks.
 */
package com.belvador.happyread.beans;

import java.util.ArrayList;

public class MyCollectionItemBean1 {
	private String DateTime;
	private ArrayList<MyCollectionBookBean> BookList;
	
	
	public String getDateTime() {
		return DateTime;
	}
	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}
	public ArrayList<MyCollectionBookBean> getBookList() {
		return BookList;
	}
	public void setBookList(ArrayList<MyCollectionBookBean> bookList) {
		BookList = bookList;
	}
}
