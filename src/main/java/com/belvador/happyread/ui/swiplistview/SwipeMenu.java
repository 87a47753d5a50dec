/*
 * Ordered holder of one row's menu buttons.
 */
package com.belvador.happyread.ui.swiplistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed when a row of a SwipeMenuListView is swiped left, in the order added.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		// Returns the live list rather than a copy, so changes made through it change the menu.
		return mItems;
	}
}
