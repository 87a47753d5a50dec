/*
 * Each screen's next intent is taken from the shadow of the screen before and used to build the
 * next activity. Both passes share one test because Robolectric resets app state between tests, so
 * the second EntranceActivity sees only what the first pass stored.
 */
package com.belvador.happyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launch path: a first start through the guide to the welcome screen, a later start to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchPathTest {

	private static Intent next(Activity from, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns; if nothing was started it gives
		// null, and the next line fails with a NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void firstStartGoesThroughGuideThenLaterStartsReachLogin() {
		Activity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		Intent toSplash = next(entrance, SplashActivity.class);
		assertTrue(toSplash.getBooleanExtra("isFirst", false));

		Activity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next(splash, GuideActivity.class)).setup().get();
		ViewPager pager = guide.findViewById(R.id.viewPagerGuid);
		assertEquals(4, pager.getAdapter().getCount());
		// The enter button stays invisible until the pager shows page index 3, the last of four.
		assertEquals(View.INVISIBLE, guide.findViewById(R.id.btnGuidEnter).getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.btnGuidEnter).getVisibility());
		guide.findViewById(R.id.btnGuidEnter).performClick();
		next(guide, WelcomeActivity.class);

		// Built after the guide in the same test, this start is expected to skip the splash and
		// guide screens.
		Activity later = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, next(later, WelcomeActivity.class)).setup().get();
		Intent toLogin = next(welcome, LoginActivity.class);
		Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
	}
}
