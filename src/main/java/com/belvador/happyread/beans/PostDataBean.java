/*
 * Serializable read-task record: task name, ids, a publish flag, start and end times in two string
 * forms, class ids as one string, and a list of book image URLs. Every accessor passes its value
 * through unchanged and nothing derives one field from another.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;
import java.util.List;

public class PostDataBean implements Serializable{
	private String TaskStateStr;
	private int TotalBookNum;
	private String PublishTime;
	private int IsPublish;
	/**
	 * EndTimeStr and StartTimeStr are separate from EndTime and StartTime and set independently,
	 * so a caller that updates one of a pair must also update the other.
	 */
	private String EndTimeStr;
	private String StartTimeStr;
	/**
	 * Serializing this bean works only if the List stored here is itself serializable (ArrayList
	 * is); otherwise writeObject throws NotSerializableException.
	 */
	private List<String> BookImageUrl;
	private int ReadTaskId;
	private int UserId;
	private String TaskName;
	private String StartTime;
	private String EndTime;
	/**
	 * ClassIds is a single String; any splitting into separate ids happens outside this class.
	 */
	private String ClassIds;
	public String getTaskStateStr() {
		return TaskStateStr;
	}
	public void setTaskStateStr(String taskStateStr) {
		TaskStateStr = taskStateStr;
	}
	public String getClassIds() {
		return ClassIds;
	}
	public void setClassIds(String classIds) {
		ClassIds = classIds;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getTaskName() {
		return TaskName;
	}
	/**
	 * From here on the parameters share the field names, so this is needed; without it the field
	 * would keep its old value.
	 */
	public void setTaskName(String TaskName) {
		this.TaskName = TaskName;
	}
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int UserId) {
		this.UserId = UserId;
	}
	public int getReadTaskId() {
		return ReadTaskId;
	}
	public void setReadTaskId(int ReadTaskId) {
		this.ReadTaskId = ReadTaskId;
	}
	public int getTotalBookNum() {
		return TotalBookNum;
	}
	public void setTotalBookNum(int TotalBookNum) {
		this.TotalBookNum = TotalBookNum;
	}
	public int getIsPublish() {
		return IsPublish;
	}
	public void setIsPublish(int IsPublish) {
		this.IsPublish = IsPublish;
	}
	public String getPublishTime() {
		return PublishTime;
	}
	public void setPublishTime(String PublishTime) {
		this.PublishTime = PublishTime;
	}
	public String getStartTimeStr() {
		return StartTimeStr;
	}
	public void setStartTimeStr(String startTimeStr) {
		StartTimeStr = startTimeStr;
	}
	public String getEndTimeStr() {
		return EndTimeStr;
	}
	public void setEndTimeStr(String endTimeStr) {
		EndTimeStr = endTimeStr;
	}
	public List<String> getBookImageUrl() {
		return BookImageUrl;
	}
	public void setBookImageUrl(List<String> BookImageUrl) {
		this.BookImageUrl = BookImageUrl;
	}
}
