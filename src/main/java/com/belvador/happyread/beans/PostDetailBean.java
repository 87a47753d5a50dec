/*
 * Serializable per-book status record: ids linking the book, read task, test, feel entry and user,
 * int flags, scores with text forms, and three URLs. Each accessor passes its value through
 * unchanged. Nothing derives one field from another, so whoever fills the bean must set the flags,
 * scores and their text forms consistently.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

public class PostDetailBean implements Serializable{
	/**
	 * ReadState pairs with ReadStateStr and TestScore with TestScoreStr; each pair is set
	 * separately.
	 */
	private int ReadState;
	private int BookId;
	private int FeelScore;
	/**
	 * IsTest, IsFeel, IsCheck, IsPass and IsPassFeel are ints that default to 0; this class gives
	 * them no meaning.
	 */
	private int IsTest;
	private int IsFeel;
	private int IsCheck;
	private int IsPass;
	private int FeelId;
	private int UserId;
	private String ImageUrl;
	private int ReadTaskId;
	private int TestId;
	private int ComeFrom;
	private String BookName;
	private int TestScore;
	private int IsPassFeel;
	private String ReadStateStr;
	private String TestScoreStr;
	/**
	 * HttpUrl, ShareImageUrl and ShareUrl are stored as given, with no format check.
	 */
	private String HttpUrl;
	private String ShareImageUrl;
	private String ShareUrl;
	private int UserReadTaskBookId;
	public String getHttpUrl() {
		return HttpUrl;
	}
	public void setHttpUrl(String httpUrl) {
		HttpUrl = httpUrl;
	}
	public String getShareImageUrl() {
		return ShareImageUrl;
	}
	public void setShareImageUrl(String shareImageUrl) {
		ShareImageUrl = shareImageUrl;
	}
	public String getShareUrl() {
		return ShareUrl;
	}
	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}
	public int getFeelId() {
		return FeelId;
	}
	public void setFeelId(int feelId) {
		FeelId = feelId;
	}
	public int getTestId() {
		return TestId;
	}
	public void setTestId(int testId) {
		TestId = testId;
	}
	public int getReadTaskId() {
		return ReadTaskId;
	}
	public void setReadTaskId(int readTaskId) {
		ReadTaskId = readTaskId;
	}
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public int getUserReadTaskBookId() {
		return UserReadTaskBookId;
	}
	/**
	 * The parameter shares the field's name. Without this, the line would assign the parameter to
	 * itself, and UserReadTaskBookId would stay 0 whatever value is passed.
	 */
	public void setUserReadTaskBookId(int UserReadTaskBookId) {
		this.UserReadTaskBookId = UserReadTaskBookId;
	}
	public int getBookId() {
		return BookId;
	}
	public void setBookId(int BookId) {
		this.BookId = BookId;
	}
	public String getBookName() {
		return BookName;
	}
	public void setBookName(String BookName) {
		this.BookName = BookName;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String ImageUrl) {
		this.ImageUrl = ImageUrl;
	}
	public int getReadState() {
		return ReadState;
	}
	public void setReadState(int ReadState) {
		this.ReadState = ReadState;
	}
	public int getIsTest() {
		return IsTest;
	}
	public void setIsTest(int IsTest) {
		this.IsTest = IsTest;
	}
	public int getIsPass() {
		return IsPass;
	}
	public void setIsPass(int IsPass) {
		this.IsPass = IsPass;
	}
	public int getTestScore() {
		return TestScore;
	}
	public void setTestScore(int TestScore) {
		this.TestScore = TestScore;
	}
	public int getIsFeel() {
		return IsFeel;
	}
	public void setIsFeel(int IsFeel) {
		this.IsFeel = IsFeel;
	}
	public int getIsCheck() {
		return IsCheck;
	}
	public void setIsCheck(int IsCheck) {
		this.IsCheck = IsCheck;
	}
	public int getIsPassFeel() {
		return IsPassFeel;
	}
	public void setIsPassFeel(int IsPassFeel) {
		this.IsPassFeel = IsPassFeel;
	}
	public int getFeelScore() {
		return FeelScore;
	}
	public void setFeelScore(int FeelScore) {
		this.FeelScore = FeelScore;
	}
	public int getComeFrom() {
		return ComeFrom;
	}
	public void setComeFrom(int ComeFrom) {
		this.ComeFrom = ComeFrom;
	}
	public String getReadStateStr() {
		return ReadStateStr;
	}
	public void setReadStateStr(String ReadStateStr) {
		this.ReadStateStr = ReadStateStr;
	}
	public String getTestScoreStr() {
		return TestScoreStr;
	}
	public void setTestScoreStr(String TestScoreStr) {
		this.TestScoreStr = TestScoreStr;
	}
}
