package com.belvador.happyread.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvador.happyread.MainTabsActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;
import com.belvador.happyread.activity.event.EventZoneActivity;
import com.belvador.happyread.activity.home.FragmentHome;
import com.belvador.happyread.activity.home.TeacherBookActivity;
import com.belvador.happyread.activity.marking.MarkingActivity;
import com.belvador.happyread.activity.msg.SystemMsgActivity;
import com.belvador.happyread.activity.myclass.MyClassActivity;
import com.belvador.happyread.activity.ranking.ReportActivity;
import com.belvador.happyread.beans.HomeDetailBean;
import com.chanven.lib.cptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 5: the main screen, the home tab and what opens from it, push routing, update check. */
public class HomeTest extends TestSupport {

	static MainTabsActivity main() {
		return Robolectric.buildActivity(MainTabsActivity.class, login()).setup().get();
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static int badge(Activity a, int id) {
		return (Integer) ReflectionHelpers.getField(a.findViewById(id), "mMessageNumber");
	}

	static View home(MainTabsActivity m) {
		for (Fragment f : m.getSupportFragmentManager().getFragments()) if (f instanceof FragmentHome) return f.getView();
		throw new AssertionError("no home");
	}

	/** The dynamics shown on the home tab, once count rows are there. */
	static HeaderViewListAdapter dynamics(View home, int count) {
		ListView l = home.findViewById(R.id.listView);
		waitFor(() -> ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount() == count
				&& l.getAdapter().getItem(1) instanceof HomeDetailBean);
		return (HeaderViewListAdapter) l.getAdapter();
	}

	static String started(Activity a) {
		return nextStarted(a).getComponent().getClassName();
	}

	@Test
	public void mainScreenSwitchesPagesShowsBadgesAndExitsOnSecondBack() {
		MainTabsActivity m = main();
		waitFor(() -> badge(m, R.id.tab_fourth) == 2 && badge(m, R.id.tab_second) == 2);
		android.support.v4.view.ViewPager pager = m.findViewById(R.id.viewpager);
		int[] tabs = {R.id.tab_first, R.id.tab_second, R.id.tab_third, R.id.tab_fourth};
		for (int i : new int[]{2, 1, 3, 0}) {
			click(m, tabs[i]);
			assertEquals(i, pager.getCurrentItem());
			assertTrue(m.findViewById(tabs[i]).isSelected());
		}
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		m.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		m.dispatchKeyEvent(back);
		assertTrue(m.isFinishing());
	}

	@Test
	public void homeDashboardPagesDynamicsAndOpensShortcuts() {
		MainTabsActivity m = main();
		View home = home(m);
		HeaderViewListAdapter rows = dynamics(home, 10);
		assertEquals("读完了第12本书", ((HomeDetailBean) rows.getItem(1)).getContent());
		assertEquals("1班", ((TextView) home.findViewById(R.id.class_all)).getText().toString());
		waitFor(() -> "1".equals(((TextView) home.findViewById(R.id.ly_2_txt_num)).getText().toString()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.img_home_new).getVisibility());

		// load-more gets page 2 (the last, shorter one); then there is nothing more to load
		PtrFrameLayout frame = home.findViewById(R.id.list_view_frame);
		frame.triggerLoadMore();
		dynamics(home, 12);
		assertEquals("读完了第1本书", ((HomeDetailBean) rows.getItem(12)).getContent());
		frame.triggerLoadMore();
		waitFor(() -> true);
		assertEquals(12, rows.getWrappedAdapter().getCount());

		// the class popup switches the dynamics to class 2
		home.findViewById(R.id.class_all).performClick();
		ListView pop = shadowOf(m.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		pop.performItemClick(null, 1, 1);
		dynamics(home, 1);
		assertEquals("2班", ((TextView) home.findViewById(R.id.class_all)).getText().toString());

		int[] ids = {R.id.home_ly_jsys, R.id.ly_6, R.id.home_msgImg, R.id.ly_2, R.id.home_ly_hdzq};
		Class<?>[] screens = {TeacherBookActivity.class, ReportActivity.class, SystemMsgActivity.class, MarkingActivity.class, EventZoneActivity.class};
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), started(m));
		}
		AdapterView<?> grid = home.findViewById(R.id.home_clsgridview);
		grid.performItemClick(null, 1, 1);
		Intent toClass = nextStarted(m);
		assertEquals(MyClassActivity.class.getName(), toClass.getComponent().getClassName());
		assertEquals(1, toClass.getIntExtra("classIndex", -1));
	}
}
