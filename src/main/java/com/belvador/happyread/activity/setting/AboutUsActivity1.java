/*
 * Fills the shared web view screen's title and address extras from stored settings.
 */
package com.belvador.happyread.activity.setting;

import android.os.Bundle;

import com.belvador.happyread.CustomWebViewActivity;
import com.belvador.happyread.sp.SysSP;

/**
 * 关于我们: the page whose address the login reply gave (SysSP AboutUsUrl).
 */
public class AboutUsActivity1 extends CustomWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", "关于我们");
		// The extras go on the incoming intent before super.onCreate, so they are set when the
		// parent's onCreate runs; the address is whatever SysSP currently stores.
		getIntent().putExtra("url", new SysSP(this).getAboutUsUrl());
		super.onCreate(savedInstanceState);
	}
}
