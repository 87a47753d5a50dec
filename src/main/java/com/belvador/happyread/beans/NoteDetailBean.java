/*
 * One notification entry: ids, type codes, a title, content, a read flag and a creation time, all
 * behind pass-through getters and setters.
 */
package com.belvador.happyread.beans;

public class NoteDetailBean {
	private int NoteId;
	private int SecondaryType;
	/**
	 * Args is stored as one string; any structure inside it has to be parsed by the caller.
	 */
	private String Args;
	private String Title;
	/**
	 * IsRead is an int, not a boolean, and its accessors sit at the end of the class.
	 */
	private int IsRead;
	private String NoticeContent;
	private int NoticeType;
	private String CreateTime;
	public int getNoteId() {
		return NoteId;
	}
	public void setNoteId(int noteId) {
		NoteId = noteId;
	}
	public int getSecondaryType() {
		return SecondaryType;
	}
	public void setSecondaryType(int secondaryType) {
		SecondaryType = secondaryType;
	}
	public String getArgs() {
		return Args;
	}
	public void setArgs(String args) {
		Args = args;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getNoticeContent() {
		return NoticeContent;
	}
	public void setNoticeContent(String noticeContent) {
		NoticeContent = noticeContent;
	}
	public int getNoticeType() {
		return NoticeType;
	}
	public void setNoticeType(int noticeType) {
		NoticeType = noticeType;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public int getIsRead() {
		return IsRead;
	}
	public void setIsRead(int isRead) {
		IsRead = isRead;
	}
	
	
}
