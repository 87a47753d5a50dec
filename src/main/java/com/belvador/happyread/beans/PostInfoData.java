/*
 * Parsed reply of the older GetReadTask call. It carries the result code and message, the task's
 * classes and books, and the task's own name, dates and finish type. Its class and book rows reuse
 * PostInfoData1's row types by subclassing, so both reply shapes share field names and getters.
 */
package com.belvador.happyread.beans;

import java.util.List;

/**
 * 作业详情(旧版发布任务 GetReadTask)
 */
public class PostInfoData {

	/**
	 * Unlike PostInfoData1, this shape carries its own result and msg at the top level.
	 */
	private int result;
	private String msg;
	private List<ClasslistBean> classlist;
	private List<TaskbookListBean> taskbookList;
	private ReadtaskBean readtask;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public List<ClasslistBean> getClasslist() {
		return classlist;
	}

	public List<TaskbookListBean> getTaskbookList() {
		return taskbookList;
	}

	public ReadtaskBean getReadtask() {
		return readtask;
	}

	/**
	 * These empty subclasses give this reply its own nested type names while inheriting every
	 * field and getter.
	 */
	public static class ClasslistBean extends PostInfoData1.ClasslistBean {
	}

	public static class TaskbookListBean extends PostInfoData1.TaskbookListBean {
	}

	/**
	 * Has the same task fields as PostInfoData1's top level, but they are private with getters,
	 * and there is no WorkRequire.
	 */
	public static class ReadtaskBean {
		private String TaskName;
		private String StartTime;
		private String EndTime;
		private int FinishTaskType;

		public String getTaskName() {
			return TaskName;
		}

		public String getStartTime() {
			return StartTime;
		}

		public String getEndTime() {
			return EndTime;
		}

		public int getFinishTaskType() {
			return FinishTaskType;
		}
	}
}
