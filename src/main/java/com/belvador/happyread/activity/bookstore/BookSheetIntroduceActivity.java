/*
 * Turns the "introduceUrl" extra into the title and address extras of the shared web view screen.
 */
package com.belvador.happyread.activity.bookstore;

import android.os.Bundle;

import com.belvador.happyread.CustomWebViewActivity;

/**
 * 书单说明: shows the page of the "introduceUrl" extra sent by BookSheetDetailActivity.
 */
public class BookSheetIntroduceActivity extends CustomWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", "说明");
		getIntent().putExtra("url", getIntent().getStringExtra("introduceUrl"));
		// Both extras are put on the incoming intent before super.onCreate, so they are already in
		// place when the parent's onCreate runs.
		super.onCreate(savedInstanceState);
	}
}
