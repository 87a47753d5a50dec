/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves. The
 * project's own code, written from how the app calls it: the text a picker shows for an item.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
	String getPickerViewText();
}
