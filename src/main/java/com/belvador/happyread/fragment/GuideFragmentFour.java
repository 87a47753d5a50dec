/*
 * Fourth guide page: page() returns 3, the zero-based index into guide_pages.
 */
package com.belvador.happyread.fragment;

/**
 * Page 4 of the first-run guide.
 */
public class GuideFragmentFour extends GuideFragmentOne {

	@Override
	protected int page() {
		return 3;
	}
}
