/*
 * Task record with public fields only and no accessors; it can be serialized because every field
 * is a String or an int.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

public class MyHomeWorkBean implements Serializable{
	public String title;
	public int type; // 阅读任务类型，0为日常，1为期末
	public String startTime;
	public String endTime;
	public String createTime;
	public int bookNum;
	public int finishState; // 完成状态，0未完成，1已完成
	public int timeType;  // 时间状态（仅用于对比createTime），0为正常，1为即将到期，2为已经超期
	public String teacher;
}
