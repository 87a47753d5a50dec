/*
 * Task detail from the dataList of GetReadTask: the classes the task goes to, its books, its name,
 * time range, finish type and work requirement. The class is Serializable, nested rows included,
 * so it can travel whole in an Intent or Bundle.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 作业详情(GetReadTask 的 dataList)
 */
public class PostInfoData1 implements Serializable {

	/**
	 * Fields are public here, unlike the getter-based PostInfoData.
	 */
	public List<ClasslistBean> classList;
	public List<TaskbookListBean> bookList;
	public String TaskName;
	public String StartTime;
	public String EndTime;
	public int FinishTaskType;
	public String WorkRequire;

	/**
	 * Every nested row implements Serializable too. Without that, serializing the outer object
	 * would fail with NotSerializableException.
	 */
	public static class ClasslistBean implements Serializable {
		private int ClassId;
		private String ClassAllName;

		public int getClassId() {
			return ClassId;
		}

		public String getClassAllName() {
			return ClassAllName;
		}
	}

	/**
	 * ComeFrom is kept as a raw int code; nothing in this class interprets it.
	 */
	public static class TaskbookListBean implements Serializable {
		private int BookId;
		private String BookName;
		private String Press;
		private String Author;
		private int ComeFrom;

		public int getBookId() {
			return BookId;
		}

		public String getBookName() {
			return BookName;
		}

		public String getPress() {
			return Press;
		}

		public String getAuthor() {
			return Author;
		}

		public int getComeFrom() {
			return ComeFrom;
		}
	}
}
