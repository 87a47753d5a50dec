/*
 * Serializable entry for one student in a read task: ids, names, two photo strings, status strings
 * and a task state held both as an int and as text, each behind pass-through accessors.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

public class PostStudentData implements Serializable{
	/**
	 * Status is a String even though its codes are numbers, so it must be compared as text, for
	 * example "1".equals(getStatus()), not numerically.
	 */
	private String Status;   //1 正常;2 中途退出;3 未通过认证
	private int TaskState;//状态(1 未开始;2 进行中;3 已完成;)
	/**
	 * PhotoStr and Photo are separate strings; setting one does not change the other.
	 */
	private String PhotoStr;
	private String RealName;
	private int ReadTaskId;
	private String Photo;
	private int UserId;
	/**
	 * FeelStatus and ExamStatus are free text; no codes are checked here.
	 */
	private String FeelStatus;
	private String ExamStatus;
	private int UserReadTaskId;
	/**
	 * TaskStateStr is set independently of TaskState, so a caller that changes one must also
	 * update the other.
	 */
	private String TaskStateStr;
	
	
	public String getExamStatus() {
		return ExamStatus;
	}
	public void setExamStatus(String examStatus) {
		ExamStatus = examStatus;
	}
	public String getFeelStatus() {
		return FeelStatus;
	}
	public void setFeelStatus(String feelStatus) {
		FeelStatus = feelStatus;
	}
	public String getPhotoStr() {
		return PhotoStr;
	}
	public void setPhotoStr(String photoStr) {
		PhotoStr = photoStr;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getPhoto() {
		return Photo;
	}
	public void setPhoto(String photo) {
		Photo = photo;
	}
	public int getReadTaskId() {
		return ReadTaskId;
	}
	public void setReadTaskId(int readTaskId) {
		ReadTaskId = readTaskId;
	}
	public int getTaskState() {
		return TaskState;
	}
	public void setTaskState(int taskState) {
		TaskState = taskState;
	}
	public String getTaskStateStr() {
		return TaskStateStr;
	}
	public void setTaskStateStr(String taskStateStr) {
		TaskStateStr = taskStateStr;
	}
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public int getUserReadTaskId() {
		return UserReadTaskId;
	}
	public void setUserReadTaskId(int userReadTaskId) {
		UserReadTaskId = userReadTaskId;
	}
}
