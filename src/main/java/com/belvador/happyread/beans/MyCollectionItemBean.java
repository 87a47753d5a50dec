/*
 * Models a three-level structure: the outer bean holds one CollectionListBean, which holds an
 * ArrayList of BookListBean rows, and each row is a flat set of book fields behind getter and
 * setter pairs. To reach a row you call getCollectionList, then getBookList, then index the list.
 * Either getter returns null until its setter has run, so callers must check both levels. No
 * accessor copies or checks its value.
 */
package com.belvador.happyread.beans;

import java.util.ArrayList;

public class MyCollectionItemBean {
	private CollectionListBean collectionList;
	

	public CollectionListBean getCollectionList() {
		return collectionList;
	}

	public void setCollectionList(CollectionListBean collectionList) {
		this.collectionList = collectionList;
	}

	/**
	 * Static nested class, so it can be created on its own without an enclosing
	 * MyCollectionItemBean instance.
	 */
	public static class CollectionListBean {
		private ArrayList<BookListBean> BookList;

		/**
		 * Returns the stored list itself, so adding or removing entries through the result changes
		 * this bean.
		 */
		public ArrayList<BookListBean> getBookList() {
			return BookList;
		}

		public void setBookList(ArrayList<BookListBean> BookList) {
			this.BookList = BookList;
		}
		
		/**
		 * Also static, so it is created as CollectionListBean.BookListBean with no enclosing
		 * instance. Most setters name their parameter the same as the field, which is why they
		 * assign through this.
		 */
		public static class BookListBean {
			private int IsPublish;
			private int BookId;
			private String ExamUrl;
			private int ComeFrom;
			private int Status;
			/**
			 * CreateTime stays as text; no parsing or formatting happens in this class.
			 */
			private String CreateTime;
			private int Score;
			private String ImageUrl;
			private int CreateType;
			private int FeelId;
			private int TestId;
			private int FeelScore;
			private String BookName;

			public int getIsPublish() {
				return IsPublish;
			}

			public void setIsPublish(int isPublish) {
				IsPublish = isPublish;
			}

			public int getBookId() {
				return BookId;
			}

			/**
			 * Without the this prefix the parameter would be assigned to itself and BookId would
			 * stay 0.
			 */
			public void setBookId(int BookId) {
				this.BookId = BookId;
			}

			public String getBookName() {
				return BookName;
			}

			public void setBookName(String BookName) {
				this.BookName = BookName;
			}

			public int getScore() {
				return Score;
			}

			public void setScore(int Score) {
				this.Score = Score;
			}

			public String getImageUrl() {
				return ImageUrl;
			}

			public void setImageUrl(String ImageUrl) {
				this.ImageUrl = ImageUrl;
			}

			public int getFeelId() {
				return FeelId;
			}

			public void setFeelId(int FeelId) {
				this.FeelId = FeelId;
			}

			public int getTestId() {
				return TestId;
			}

			public void setTestId(int TestId) {
				this.TestId = TestId;
			}

			public int getStatus() {
				return Status;
			}

			public void setStatus(int Status) {
				this.Status = Status;
			}

			public int getComeFrom() {
				return ComeFrom;
			}

			public void setComeFrom(int ComeFrom) {
				this.ComeFrom = ComeFrom;
			}

			public int getCreateType() {
				return CreateType;
			}

			public void setCreateType(int CreateType) {
				this.CreateType = CreateType;
			}

			public String getCreateTime() {
				return CreateTime;
			}

			public void setCreateTime(String CreateTime) {
				this.CreateTime = CreateTime;
			}

			public int getFeelScore() {
				return FeelScore;
			}

			public void setFeelScore(int FeelScore) {
				this.FeelScore = FeelScore;
			}

			public String getExamUrl() {
				return ExamUrl;
			}

			public void setExamUrl(String ExamUrl) {
				this.ExamUrl = ExamUrl;
			}
		}
	}
}
