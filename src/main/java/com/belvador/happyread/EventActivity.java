/*
 * Ties EventBus registration to the activity lifecycle, so the screen receives posts only between
 * onCreate and onDestroy, and the handler found through @Subscribe ends it with finish().
 */
package com.belvador.happyread;

import android.os.Bundle;

import com.belvador.happyread.eventbus.AppExitEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base screen subscribed to EventBus from onCreate to onDestroy. Every such screen finishes when
 * an AppExitEvent is posted (logout, password changed).
 */
public class EventActivity extends MRBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering balances the register in onCreate; without it the default bus would keep
		// the destroyed screen and still deliver AppExitEvent to it.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(AppExitEvent event) {
		finish();
	}
}
