/*
 * Event object carrying a feelId, its goodCont count and an IsGood value; all three can be changed
 * after construction through the setters.
 */
package com.belvador.happyread.eventbus;

public class MineWorksEvent {
	private int feelId;
	private int goodCont;
	private int IsGood;
	
	
	public int getFeelId() {
		return feelId;
	}

	public void setFeelId(int feelId) {
		this.feelId = feelId;
	}

	public int getGoodCont() {
		return goodCont;
	}

	public void setGoodCont(int goodCont) {
		this.goodCont = goodCont;
	}

	public int getIsGood() {
		return IsGood;
	}

	public void setIsGood(int isGood) {
		IsGood = isGood;
	}

	/**
	 * Arguments are stored in the same order as the fields: feelId, goodCont, IsGood.
	 */
	public MineWorksEvent(int feelId, int goodCont, int IsGood){

		this.feelId = feelId;
		this.goodCont = goodCont;
		this.IsGood = IsGood;
	}

}
