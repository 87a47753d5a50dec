/*
 * Holds one book record for a collection listing as plain mutable state. Five fields are public
 * and read or written directly; the other nine are private, each reached through a getter and
 * setter pair that stores or returns the value unchanged. Nothing is validated or derived, so int
 * fields read 0 and String fields read null until they are set.
 */
package com.belvador.happyread.beans;

public class MyCollectionBookBean {
	/**
	 * These public fields have no accessors, so code that goes only through getters and setters
	 * never sees them.
	 */
	public int ReadCount;
	public int FlowerCount;
	public int GoodCount;
	public int IsPublish;
	public String Introduce;
	private int BookId;
	private String ExamUrl;
	private int ComeFrom;
	private int Status;
	private int Score;
	private String ImageUrl;
	private int TestId;
	private int FeelId;
	private String BookName;
	public int getBookId() {
		return BookId;
	}
	public void setBookId(int bookId) {
		BookId = bookId;
	}
	public String getExamUrl() {
		return ExamUrl;
	}
	public void setExamUrl(String examUrl) {
		ExamUrl = examUrl;
	}
	public int getComeFrom() {
		return ComeFrom;
	}
	public void setComeFrom(int comeFrom) {
		ComeFrom = comeFrom;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		Score = score;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public int getTestId() {
		return TestId;
	}
	public void setTestId(int testId) {
		TestId = testId;
	}
	public int getFeelId() {
		return FeelId;
	}
	public void setFeelId(int feelId) {
		FeelId = feelId;
	}
	public String getBookName() {
		return BookName;
	}
	public void setBookName(String bookName) {
		BookName = bookName;
	}
	
}
