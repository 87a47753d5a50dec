/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves. The
 * project's own code, written from how the app calls it: receives the caller's inflated layout.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
	void customLayout(View v);
}
