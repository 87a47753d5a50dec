/*
 * Stand-in for the afinal library (net.tsz.afinal), which no registry here serves. The project's
 * own code, written from how the app calls it: the app only creates a FinalBitmap and never shows
 * an image through it, so the object has no other member.
 */
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {

	private FinalBitmap() {
	}

	/**
	 * The context is ignored and each call makes a new object, where afinal's create hands back
	 * one shared instance.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}
}
