package com.belvador.happyread.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belvador.happyread.MainTabsActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;
import com.belvador.happyread.activity.homework.FragmentHomeWork;
import com.belvador.happyread.activity.posttask.PostBooKListActivity1;
import com.belvador.happyread.activity.posttask.fragment.PostAddActivity1;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Issue 8: the teacher's reading tasks (homework tab), marking and recommendations. */
public class HomeworkTest extends TestSupport {

	static MainTabsActivity main() {
		return Robolectric.buildActivity(MainTabsActivity.class, login()).setup().get();
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static <F extends Fragment> F fragment(FragmentActivity a, Class<F> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
		throw new AssertionError(c.getSimpleName());
	}

	static AdapterView<?> list(View root, int id) {
		AdapterView<?> l = root.findViewById(id);
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0 && l.getAdapter().getItem(0) != null);
		return l;
	}

	static void clickItem(AdapterView<?> l, int position) {
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for an alert, gives its title and closes it. */
	static String alert() {
		waitFor(() -> dialog() != null);
		String t = dialog().getTitleText();
		dialog().dismiss();
		return t;
	}

	static JsonObject task(int id) {
		return StubServer.find(StubServer.get().table("homework", "tasks"), "ReadTaskId", id);
	}

	@Test
	public void createDraftReopenAndPublish() {
		MainTabsActivity main = main();
		click(main, R.id.tab_third);
		fragment(main, FragmentHomeWork.class).getView().findViewById(R.id.tv_create).performClick();
		PostAddActivity1 a = open(PostAddActivity1.class, nextStarted(main));
		AdapterView<?> classes = list(a.getWindow().getDecorView(), R.id.post_clsgridview);
		type(a, R.id.post_dfstart, "2099-01-01");
		type(a, R.id.post_dfend, "2099-02-01");
		click(a, R.id.ll_publish);
		assertEquals("请至少选择一本书!", alert());

		// books: one from the textbook list, one from a book sheet
		click(a, R.id.post_lyAdd);
		PostBooKListActivity1 pick = open(PostBooKListActivity1.class, nextStarted(a));
		clickItem(list(PostBooKListActivity1.bkFragment1.getView(), R.id.list_view), 0);
		ExpandableListView sheets = (ExpandableListView) list(pick.bkFragment2.getView(), R.id.el);
		sheets.performItemClick(null, 0, 0);
		waitFor(() -> sheets.getExpandableListAdapter().getChildrenCount(0) > 0);
		View child = sheets.getExpandableListAdapter().getChildView(0, 0, true, null, sheets);
		sheets.performItemClick(child, 1, 0);
		pick.findViewById(R.id.main_tvSubmit).performClick();
		waitFor(() -> ((AdapterView<?>) a.findViewById(R.id.post_listview)).getCount() == 2);

		type(a, R.id.post_etTitle, "读书周");
		click(a, R.id.tv_read);
		click(a, R.id.post_btnTemp);
		assertEquals("请至少选择一个班级!", alert());
		clickItem(classes, 0);
		click(a, R.id.post_btnTemp);
		assertEquals("保存草稿成功", alert());
		assertTrue(a.isFinishing());
		JsonObject t = task(3);
		assertEquals(0, t.get("IsPublish").getAsInt());
		assertEquals(2, t.get("FinishTaskType").getAsInt());

		// the draft row reopens the editor filled in; publishing it makes the pupils' tasks
		AdapterView<?> rows = list(fragment(main, FragmentHomeWork.class).getView(), R.id.list_view);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		clickItem(rows, 0);
		PostAddActivity1 edit = open(PostAddActivity1.class, nextStarted(main));
		waitFor(() -> text(edit, R.id.post_etTitle).equals("读书周"));
		assertEquals("2099-01-01", text(edit, R.id.post_dfstart));
		assertEquals(2, ((AdapterView<?>) edit.findViewById(R.id.post_listview)).getCount());
		click(edit, R.id.ll_publish);
		assertEquals("发布作业成功", alert());
		assertEquals(1, task(3).get("IsPublish").getAsInt());
		assertEquals(2, StubServer.filter(StubServer.get().table("homework", "userTasks"), "ReadTaskId", 3).size());
	}
}
