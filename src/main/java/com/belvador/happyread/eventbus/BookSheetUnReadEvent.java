/*
 * Event carrying an unread count in a public int field.
 */
package com.belvador.happyread.eventbus;

public class BookSheetUnReadEvent {
	
	public int unReadCount;
	
	public BookSheetUnReadEvent(int unReadCount) {
		this.unReadCount = unReadCount;
	}

}
