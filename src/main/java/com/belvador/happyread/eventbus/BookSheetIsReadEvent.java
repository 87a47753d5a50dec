/*
 * Event carrying one message string in a public field.
 */
package com.belvador.happyread.eventbus;

public class BookSheetIsReadEvent {
	
	public String msg;
	
	public BookSheetIsReadEvent(String msg) {
		this.msg = msg;
	}

}
