/*
 * Event naming a bookId and whether it was deleted. The flag defaults to false unless the
 * two-argument constructor or setDelete sets it.
 */
package com.belvador.happyread.eventbus;

public class MyCollectionChangedEvent {

	private int bookId;
	private boolean isDelete;
	
	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * isDelete stays false here, so this form reads as a change that is not a deletion.
	 */
	public MyCollectionChangedEvent(int bookId){
		this.bookId = bookId;
	}
	
	public MyCollectionChangedEvent(int bookId, boolean isDelete){
		this.bookId = bookId;
		this.isDelete = isDelete;
	}
	
	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}


}
