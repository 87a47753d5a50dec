/*
 * Gives subclasses a Context field set to the activity itself in onCreate, so it is null until
 * super.onCreate has run.
 */
package com.belvador.happyread;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Plain base screen that keeps itself as mContext.
 */
public class MRBaseActivity extends AppCompatActivity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
}
