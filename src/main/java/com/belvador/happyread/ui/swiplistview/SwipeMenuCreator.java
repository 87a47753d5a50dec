/*
 * Declares a single callback method that receives a SwipeMenu instance and returns nothing.
 */
package com.belvador.happyread.ui.swiplistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
