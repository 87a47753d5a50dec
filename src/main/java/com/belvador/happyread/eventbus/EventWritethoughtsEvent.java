/*
 * An event object that carries only an activity id, set once at construction.
 */
package com.belvador.happyread.eventbus;

public class EventWritethoughtsEvent {
	private int activityId;

	public EventWritethoughtsEvent(int activityId) {
		this.activityId = activityId;
	}

	public int getActivityId() {
		return activityId;
	}
}
