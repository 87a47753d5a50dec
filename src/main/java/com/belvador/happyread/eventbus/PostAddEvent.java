/*
 * Both book lists are created empty and are final. Receivers fill them through the returned
 * references, since there are no setters. The open flag defaults to false unless the boolean
 * constructor is used.
 */
package com.belvador.happyread.eventbus;

import com.belvador.happyread.beans.BookBean;

import java.util.ArrayList;

/**
 * Books chosen for a reading task, posted (sticky) to the task editor: bookList holds plain books,
 * dataList recommended ones (with a promote id). isOpen marks the "task saved" notice that makes
 * the task list reload.
 */
public class PostAddEvent {
	/**
	 * Created here and final, so getBookList never returns null and callers add to this very list.
	 */
	private final ArrayList<BookBean> bookList = new ArrayList<BookBean>();
	private final ArrayList<BookBean> dataList = new ArrayList<BookBean>();
	private boolean open;

	public PostAddEvent() {
	}

	public PostAddEvent(boolean open) {
		this.open = open;
	}

	public ArrayList<BookBean> getBookList() {
		return bookList;
	}

	public ArrayList<BookBean> getDataList() {
		return dataList;
	}

	public boolean isOpen() {
		return open;
	}
}
