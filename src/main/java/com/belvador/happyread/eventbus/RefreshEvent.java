/*
 * Event carrying an int code in what and an optional message string.
 */
package com.belvador.happyread.eventbus;

public class RefreshEvent {
	public static final int NEED_REFRESH = 1;
	public static final int NO_REFRESH = 0;
	public static final int REFRESH_CLASS = 2;
	/**
	 * Meant to hold NO_REFRESH (0), NEED_REFRESH (1) or REFRESH_CLASS (2), but any int is
	 * accepted.
	 */
	public int what;
	public String message;
	
	/**
	 * message stays null with this constructor.
	 */
	public RefreshEvent(int what) {
		this.what = what;
	}
	
	public RefreshEvent(int what, String message) {
		this.what = what;
		this.message = message;
	}

}
