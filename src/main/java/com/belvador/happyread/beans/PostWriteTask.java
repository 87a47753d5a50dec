/*
 * Request data for saving a reading task in the older format, where books, recommended books and
 * classes are given as lists of int ids. The class has setters only, so it is filled in and handed
 * on whole and never read back field by field here.
 */
package com.belvador.happyread.beans;

import java.util.ArrayList;

/**
 * 发布任务提交数据(旧版, id 为数组)
 */
public class PostWriteTask {
	/**
	 * The id of the task being saved. It stays 0 until setReadTaskId sets it.
	 */
	private int readtaskid;
	private String taskname;
	private String starttime;
	private String endtime;
	private int finishtasktype;
	/**
	 * The lists are stored by reference, so later changes to the caller's list show up in this
	 * object.
	 */
	private ArrayList<Integer> bookids;
	private ArrayList<Integer> promotebookids;
	private ArrayList<Integer> classids;
	/**
	 * The publish flag is an int, not a boolean, and stays 0 unless setIspublish is called.
	 */
	private int ispublish;

	public void setReadTaskId(int readTaskId) {
		this.readtaskid = readTaskId;
	}

	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setFinishtasktype(int finishtasktype) {
		this.finishtasktype = finishtasktype;
	}

	public void setBookids(ArrayList<Integer> bookids) {
		this.bookids = bookids;
	}

	public void setPromotebookids(ArrayList<Integer> promotebookids) {
		this.promotebookids = promotebookids;
	}

	public void setClassids(ArrayList<Integer> classids) {
		this.classids = classids;
	}

	public void setIspublish(int ispublish) {
		this.ispublish = ispublish;
	}
}
