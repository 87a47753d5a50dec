/*
 * An event object carrying one int id, fixed at construction and read back.
 */
package com.belvador.happyread.eventbus;

public class KnowledgeContestEvent {
	private int id;

	public KnowledgeContestEvent(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
