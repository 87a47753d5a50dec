/*
 * Second guide page: page() returns 1, the zero-based index into guide_pages.
 */
package com.belvador.happyread.fragment;

/**
 * Page 2 of the first-run guide.
 */
public class GuideFragmentTwo extends GuideFragmentOne {

	@Override
	protected int page() {
		return 1;
	}
}
