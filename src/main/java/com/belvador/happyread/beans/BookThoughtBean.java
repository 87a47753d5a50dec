/*
 * Holds one reflection entry with its writer's name, school and photo, its text in full and in a
 * shown form, a creation time, a teacher name and a comment display string, each behind getters
 * and setters. It does not implement Serializable.
 */
package com.belvador.happyread.beans;

public class BookThoughtBean {
	private int FeelId;//感悟id
	private String SchoolName;//学校名称
	private String PhotoStr;//照片
	/**
	 * A String here, while BookThoughtDetailBean stores UserId as an int.
	 */
	private String UserId;//用户id
	private String ContentShow;
	private String RealName;//名字
	private String Content;//感悟详情
	private String CreateTimeStr;//创建时间
	private String PCCommentShow;
	public int getFeelId() {
		return FeelId;
	}
	public void setFeelId(int feelId) {
		FeelId = feelId;
	}
	public String getContentShow() {
		return ContentShow;
	}
	public void setContentShow(String contentShow) {
		ContentShow = contentShow;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getSchoolName() {
		return SchoolName;
	}
	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}
	/**
	 * getPublichTime and setPublichTime are second names for getCreateTimeStr and
	 * setCreateTimeStr: all four read or write the same CreateTimeStr field, so a value set
	 * through one pair is seen through the other.
	 */
	public String getPublichTime() {
		return CreateTimeStr;
	}
	public void setPublichTime(String createTime) {
		CreateTimeStr = createTime;
	}
	public String getPhotoStr() {
		return PhotoStr;
	}
	public void setPhotoStr(String photoStr) {
		PhotoStr = photoStr;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getCreateTimeStr() {
		return CreateTimeStr;
	}
	public void setCreateTimeStr(String createTimeStr) {
		CreateTimeStr = createTimeStr;
	}
	public String getPCCommentShow() {
		return PCCommentShow;
	}
	public void setPCCommentShow(String pCCommentShow) {
		PCCommentShow = pCCommentShow;
	}
	public String getTeacherName() {
		return TeacherName;
	}
	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}
	private String TeacherName;//老师名称
}
