/*
 * Holds the full detail of one reflection together with the user and book it belongs to, its
 * content, comment, score and source, a share link and a list of image URLs, each behind a plain
 * getter and setter with no checks. Unlike BookThoughtBean it carries book fields, and like it, it
 * does not implement Serializable.
 */
package com.belvador.happyread.beans;

import java.util.ArrayList;

public class BookThoughtDetailBean {

	private String ShareUrl;//分享地址
	/**
	 * Spelled ImgageUrlList in the field and its accessors; the getter returns the stored list
	 * itself, so a caller's edits change this object.
	 */
	private ArrayList<String> ImgageUrlList;
	private int FeelId;//感悟id
	private int FeelType;
	private String Content;//感悟内容
	private String Comment;
	private int ComeFrom;
	private int Score;
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		Score = score;
	}
	public int getFeelId() {
		return FeelId;
	}
	public void setFeelId(int feelId) {
		FeelId = feelId;
	}
	public int getComeFrom() {
		return ComeFrom;
	}
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public void setComeFrom(int comeFrom) {
		ComeFrom = comeFrom;
	}
	public int getBookId() {
		return BookId;
	}
	public void setBookId(int bookId) {
		BookId = bookId;
	}
	/**
	 * An int here, unlike the String UserId in BookThoughtBean.
	 */
	private int UserId;
	private int BookId;
	private String imageUrl;
	private String BookName;
	 public ArrayList<String> getImgageUrlList() {
		return ImgageUrlList;
	}
	public void setImgageUrlList(ArrayList<String> imgageUrlList) {
		ImgageUrlList = imgageUrlList;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public int getFeelType() {
		return FeelType;
	}
	public void setFeelType(int feelType) {
		FeelType = feelType;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	public String getShareUrl() {
		return ShareUrl;
	}
	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getBookName() {
		return BookName;
	}
	public void setBookName(String bookName) {
		BookName = bookName;
	}

}
