/*
 * Third guide page: page() returns 2, the zero-based index into guide_pages.
 */
package com.belvador.happyread.fragment;

/**
 * Page 3 of the first-run guide.
 */
public class GuideFragmentThree extends GuideFragmentOne {

	@Override
	protected int page() {
		return 2;
	}
}
