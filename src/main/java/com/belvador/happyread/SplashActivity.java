/*
 * Sets the splash layout, then at once starts GuideActivity and finishes, so Back from the guide
 * does not return here.
 */
package com.belvador.happyread;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Start screen of a new or upgraded install: it shows the app's mark and hands on to the
 * first-run guide, passing on whether this is a first run.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Intent intent = new Intent(this, GuideActivity.class);
		// An absent "isFirst" extra is read as false and passed on as false.
		intent.putExtra("isFirst", getIntent().getBooleanExtra("isFirst", false));
		startActivity(intent);
		finish();
	}
}
