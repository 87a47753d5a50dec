/*
 * Event describing a written thought for a book: bookId and feelId, plus optional score,
 * readstate, taskstate and userReadTaskBookId. Its fields are declared at the end of the class,
 * and every value has a getter and a setter.
 */
package com.belvador.happyread.eventbus;

public class WriteThoughtsEvent {

	private int bookId;
	private int feelId;
	
	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	/**
	 * Every field stays 0, or null for taskstate, until a setter is called.
	 */
	public WriteThoughtsEvent(){}
	
	/**
	 * Sets only the two ids; score, readstate and userReadTaskBookId stay 0 and taskstate stays
	 * null.
	 */
	public WriteThoughtsEvent(int bookId, int feelId){
		this.bookId = bookId;
		this.feelId = feelId;
	}
	
	/**
	 * taskstate is the only string argument, unlike the int task state in BookTestChangedEvent.
	 */
	public WriteThoughtsEvent(int bookId, int feelId, int score, int readstate, String taskstate, int userReadTaskBookId){
		this.bookId = bookId;
		this.feelId = feelId;
		this.score = score;
		this.readstate = readstate;
		this.taskstate = taskstate;
		this.userReadTaskBookId = userReadTaskBookId;
	}
	
	public int getFeelId(){
		return feelId;
	}
	
	public void setFeelId(int feelId){
		this.feelId = feelId;
	}
	
	public int getScore(){
		return score;
	}
	
	public void setScore(int score){
		this.score = score;
	}
	
	public int getReadstate(){
		return readstate;
	}
	
	public void setReadstate(int readstate){
		this.readstate = readstate;
	}
	
	public int getUserReadTaskBookId(){
		return userReadTaskBookId;
	}
	
	public void setUserReadTaskBookId(int userReadTaskBookId){
		this.userReadTaskBookId = userReadTaskBookId;
	}
	
	public String getTaskstate(){
		return taskstate;
	}
	
	public void setTaskstate(String taskstate){
		this.taskstate = taskstate;
	}
	
	/**
	 * Declared after the methods that use them; Java allows this for instance fields.
	 */
	private int score;
	private int readstate;
	private String taskstate;
	private int userReadTaskBookId;
}
