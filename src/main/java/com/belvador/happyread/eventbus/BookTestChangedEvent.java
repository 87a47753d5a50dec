/*
 * Event bundling the result of a book test for one bookId: two link strings, the score, a pass
 * value and two state codes. Everything is set at construction, and each value has a getter and a
 * setter.
 */
package com.belvador.happyread.eventbus;

public class BookTestChangedEvent {

	private int bookId;
	//看测试状态URL
	private String lookurl;
	//分享要用到的链接
	private String ShareUrl;
	//分数
	private int Score;
	//是否合格
	private int IsPass;
	//测试状态
	private int readstate;
	//任务状态
	private int taskstate;
	
	/**
	 * Takes all seven values positionally. Only lookurl and ShareUrl are strings; the rest are
	 * ints, so swapping two int arguments compiles without complaint.
	 */
	public BookTestChangedEvent(int bookId, String lookurl, String ShareUrl, int Score, int IsPass, int readstate, int taskstate){
		this.bookId = bookId;
		this.lookurl = lookurl;
		this.ShareUrl = ShareUrl;
		this.Score = Score;
		this.IsPass = IsPass;
		this.readstate = readstate;
		this.taskstate = taskstate;
	}
	
	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getLookurl() {
		return lookurl;
	}

	public void setLookurl(String lookurl) {
		this.lookurl = lookurl;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public int getIsPass() {
		return IsPass;
	}

	public void setIsPass(int isPass) {
		IsPass = isPass;
	}

	public int getReadstate() {
		return readstate;
	}

	public void setReadstate(int readstate) {
		this.readstate = readstate;
	}

	public int getTaskstate() {
		return taskstate;
	}

	public void setTaskstate(int taskstate) {
		this.taskstate = taskstate;
	}

}
