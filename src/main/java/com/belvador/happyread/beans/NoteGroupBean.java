/*
 * Summarizes one group of notices with a type code, a NewsCount int and the three strings
 * commented below, each through pass-through accessors.
 */
package com.belvador.happyread.beans;

public class NoteGroupBean {
	private int NoticeType;
	/**
	 * NewsCount is stored as given; it is not computed from any notice list.
	 */
	private int NewsCount;
	private String GroupName;//群组名称
	private String FirstNotice;//最新一条内容
	private String FirstTime;//第一条内容的时间
	public int getNoticeType() {
		return NoticeType;
	}
	public void setNoticeType(int noticeType) {
		NoticeType = noticeType;
	}
	public int getNewsCount() {
		return NewsCount;
	}
	public void setNewsCount(int newsCount) {
		NewsCount = newsCount;
	}
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupName) {
		GroupName = groupName;
	}
	public String getFirstNotice() {
		return FirstNotice;
	}
	public void setFirstNotice(String firstNotice) {
		FirstNotice = firstNotice;
	}
	public String getFirstTime() {
		return FirstTime;
	}
	public void setFirstTime(String firstTime) {
		FirstTime = firstTime;
	}
	
}
