/*
 * A single no-argument callback used to report a click to whoever implements it.
 */
package com.belvador.happyread.utils;

public interface ClickInterface {
	
	public void clickInterface();
	
}
