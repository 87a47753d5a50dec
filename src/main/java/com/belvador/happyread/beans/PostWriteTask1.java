/*
 * Carries a read task's settings as strings and ints. bookids, workRequire, classids and
 * promotebookids are public. All of them except workRequire also have accessors, so both routes
 * read and write the same field. Id lists are single Strings that are never split here.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

public class PostWriteTask1 implements Serializable{
	public String bookids;
	/**
	 * workRequire has no accessor, so only direct field access reaches it.
	 */
	public String workRequire;
	private String endtime;
	private int finishtasktype;
	private int ispublish;
	private String starttime;
	private String taskname;
	/**
	 * Its accessors are getReadTaskId and setReadTaskId, whose capitalization differs from the
	 * field name readtaskid.
	 */
	private int readtaskid;
	public String classids;
	public String promotebookids;
	public int getReadTaskId() {
		return readtaskid;
	}
	public void setReadTaskId(int readTaskId) {
		this.readtaskid = readTaskId;
	}
	public String getTaskname() {
		return taskname;
	}
	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public int getFinishtasktype() {
		return finishtasktype;
	}
	public void setFinishtasktype(int finishtasktype) {
		this.finishtasktype = finishtasktype;
	}
	public int getIspublish() {
		return ispublish;
	}
	public void setIspublish(int ispublish) {
		this.ispublish = ispublish;
	}
	public String getBookids() {
		return bookids;
	}
	public void setBookids(String bookids) {
		this.bookids = bookids;
	}
	public String getPromotebookids() {
		return promotebookids;
	}
	public void setPromotebookids(String promotebookids) {
		this.promotebookids = promotebookids;
	}
	public String getClassids() {
		return classids;
	}
	public void setClassids(String classids) {
		this.classids = classids;
	}
	
}
