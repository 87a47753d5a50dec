/*
 * Event carrying an int id and a flag string in public fields.
 */
package com.belvador.happyread.eventbus;

public class SameBookEvent {
	public String flag;
	public int id;
	public SameBookEvent(int id, String flag) {
		this.id = id;
		this.flag = flag;
	}

}
