/*
 * Plain data holder for one tested book, filled through its setters. The int fields default to
 * zero and the strings to null until they are set, so an entry built partly still reads as zeros
 * and nulls.
 */
package com.belvador.happyread.test;

/**
 * One tested book of GetMyTestInfo: score, pass flag, and the test and reflection it has.
 */
public class EvaluationModel {
	private int id;
	private String name;
	private String url;
	private int score;
	private int isPass;
	private int feelId;
	private int testId;
	private int feelType;
	private String date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getIsPass() {
		return isPass;
	}

	public void setIsPass(int isPass) {
		this.isPass = isPass;
	}

	public int getFeelId() {
		return feelId;
	}

	public void setFeelId(int feelId) {
		this.feelId = feelId;
	}

	public int getTestId() {
		return testId;
	}

	public void setTestId(int testId) {
		this.testId = testId;
	}

	public int getFeelType() {
		return feelType;
	}

	public void setFeelType(int feelType) {
		this.feelType = feelType;
	}

	/**
	 * date has a getter but no matching setter in this class, so code that fills the object only
	 * through the setters shown here leaves it null.
	 */
	public String getDate() {
		return date;
	}
}
