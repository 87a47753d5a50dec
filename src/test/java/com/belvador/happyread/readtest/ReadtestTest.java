/*
 * Exercises the reading-test, reading-task, ranking, pupil home page, book test and discovery
 * screens under Robolectric against StubServer. Test pages run in a WebView; bridge fetches the
 * JavaScript interface from the WebView's shadow, and the tests call its methods directly, using
 * fromBridge for submissions. Dialogs are driven with dialogOk, and labelled views are located
 * with find and clickText. Fragments without an activity of their own are attached with host. Two
 * tests edit a StubServer row in place so a submission is refused, then restore the field and
 * submit again.
 */
package com.belvador.happyread.readtest;

import static com.belvador.happyread.homework.HomeworkTest.count;
import static com.belvador.happyread.homework.HomeworkTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvador.happyread.MainTabsActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;
import com.belvador.happyread.WriteThoughtsActivity;
import com.belvador.happyread.activity.booktest.BookTestActivity;
import com.belvador.happyread.activity.discovery.FragmentDiscovery;
import com.belvador.happyread.activity.personalpage.PersonalHomePage;
import com.belvador.happyread.activity.ranking.FragmentReport;
import com.belvador.happyread.activity.ranking.RankingActivity;
import com.belvador.happyread.activity.readingtask.ReadingtaskActivity;
import com.belvador.happyread.activity.readingtask.ReadingtaskDetailActivity;
import com.belvador.happyread.activity.readingtask.ReadingtaskTestActivity;
import com.belvador.happyread.activity.readtest.ReadTestActivity;
import com.belvador.happyread.activity.readtest.ReadTestListActivity;
import com.belvador.happyread.activity.readtest.ReadTestResultActivity;
import com.belvador.happyread.activity.readtest.ReadTestTipActivity;
import com.belvador.happyread.beans.BookBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Reading tests, a pupil's reading tasks, rankings, a pupil's home page, book tests. */
public class ReadtestTest extends TestSupport {

	/** Clicks the first view under root that shows text. */
	static void clickText(View root, String text) {
		View v = find(root, text);
		// The message of the thrown error is the missing text, which names the label that was not
		// found.
		if (v == null) throw new AssertionError(text);
		v.performClick();
	}

	/**
	 * The search is depth-first in child index order and returns the first TextView whose whole
	 * text equals text. It returns null when nothing matches.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** The page's JavaScript bridge, once the test page is loading (the stand-in grades answer "A" right). */
	static Object bridge(Activity a) {
		WebView web = a.findViewById(R.id.webview);
		// Waiting for a URL means the page load has begun before the interface registered as
		// "android" is looked up.
		waitFor(() -> web.getUrl() != null);
		return shadowOf(web).getJavascriptInterface("android");
	}

	/** Clicks the OK button of the newest plain dialog (the test-warning and test-tip dialogs). */
	static void dialogOk(int id) {
		// The poll needs a showing dialog whose window already contains the button id, since a
		// dialog can be showing before its content is set.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().getWindow().findViewById(id) != null);
		ShadowDialog.getLatestDialog().getWindow().findViewById(id).performClick();
	}

	/** Calls the page's bridge as the WebView does, from its own thread. */
	static void fromBridge(Runnable call) throws InterruptedException {
		// join blocks until the call returns, so its effects are in place for the next assertion.
		// Like any Thread, an exception thrown in the call is not rethrown here.
		Thread t = new Thread(call);
		t.start();
		t.join();
	}

	static <F extends Fragment> F host(F f) {
		// A bare FragmentActivity hosts the fragment. commitNow attaches it at once, so getView()
		// is usable as soon as host returns.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return f;
	}

	@Test
	public void readingAbilityTest() throws Exception {
		// the main screen's first open offers the test: welcome, then the test tip
		MainTabsActivity main = open(MainTabsActivity.class, login());
		// The first open shows a welcome dialog and then a tip dialog; accepting the tip starts
		// the tip screen.
		dialogOk(R.id.btn_tiyan);
		dialogOk(R.id.btn_do_it);
		ReadTestTipActivity tip = open(ReadTestTipActivity.class, nextStarted(main));
		assertTrue(text(tip, R.id.txt_tip).length() > 0 && find(tip.findViewById(R.id.ly_class), "选择年级") != null);
		click(tip, R.id.btn_go_test);
		assertEquals("提示|请先选择您的年级", dialogText());
		dialog().dismiss();
		click(tip, R.id.ly_class);
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView grades = first(picker.getWindow().getDecorView(), ListView.class);
		// Position 2 picks the third grade, shown as 三年级.
		grades.performItemClick(null, 2, 2);
		clickText(picker.getWindow().getDecorView(), "确定");
		assertEquals("三年级", text(tip, R.id.txt_class));
		click(tip, R.id.btn_go_test);
		ReadTestActivity test = open(ReadTestActivity.class, nextStarted(tip));
		ReadTestActivity.JavaScriptinterface js = (ReadTestActivity.JavaScriptinterface) bridge(test);
		// The served page must wire the tenth question's button to the bridge's answer call.
		assertTrue(served(((WebView) test.findViewById(R.id.webview)).getUrl()).contains("android.answer('10', 'A')"));
		// Questions 1 to 8 get A and 9 and 10 get B, which yields the 8/10 checked in the report.
		for (int q = 1; q <= 10; q++) js.answer("" + q, q <= 8 ? "A" : "B");
		// a submission the server turns down shows its reason
		JsonObject mine = StubServer.find(StubServer.get().table("homework", "readTests"), "ReadId", 2);
		mine.addProperty("Done", 1);
		clickText(test.findViewById(R.id.title_bar), "提交");
		dialogOk(R.id.btn_ok);
		assertEquals("提示|测评不存在或已提交", dialogText());
		dialog().dismiss();
		mine.addProperty("Done", 0);
		clickText(test.findViewById(R.id.title_bar), "提交");
		dialogOk(R.id.btn_ok);
		assertEquals("提示|提交成功", dialogText());
		dialog().dismiss();
		Intent report = nextStarted(test);
		assertEquals(ReadTestResultActivity.class.getName(), report.getComponent().getClassName());
		ReadTestResultActivity shown = open(ReadTestResultActivity.class, report);
		// String.valueOf turns a still-null URL into "null", so the poll keeps waiting instead of
		// throwing.
		waitFor(() -> String.valueOf(shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl()).contains("ReadReport"));
		assertTrue(served(shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl()).matches(".*答对: 8/10.*答: B. .*"));

		ReadTestListActivity past = start(ReadTestListActivity.class);
		AdapterView<?> rows = list(past.getWindow().getDecorView(), R.id.list_view);
		waitFor(() -> count(rows) == 2);
		JsonObject done = StubServer.find(StubServer.get().table("homework", "readTests"), "ReadId", 2);
		// The server must have stored 8 correct answers for ReadId 2.
		assertEquals(8, done.get("CorrectNum").getAsInt());
	}

	@Test
	public void aPupilsReadingTask() throws Exception {
		login();
		ReadingtaskActivity tasks = start(ReadingtaskActivity.class);
		AdapterView<?> rows = list(tasks.getWindow().getDecorView(), R.id.list_view);
		rows.performItemClick(null, 0, 0);
		ReadingtaskDetailActivity d = open(ReadingtaskDetailActivity.class, nextStarted(tasks));
		ListView books = (ListView) list(d.getWindow().getDecorView(), R.id.list_view);
		// The wait needs two child views actually laid out, because row views are used directly
		// below.
		waitFor(() -> books.getChildCount() == 2);
		View row = books.getChildAt(0);

		// the book's test: the row asks the server, then offers the test
		row.findViewById(R.id.evaluatingBtn).performClick();
		dialogOk(R.id.btn_go_test);
		ReadingtaskTestActivity test = open(ReadingtaskTestActivity.class, nextStarted(d));
		ReadingtaskTestActivity.JavaScriptinterface js = (ReadingtaskTestActivity.JavaScriptinterface) bridge(test);
		assertTrue(served(((WebView) test.findViewById(R.id.webview)).getUrl()).contains("android.submitAnswer()"));
		// All ten answers are A, so the score shown must be 100.
		for (int q = 1; q <= 10; q++) js.answer("" + q, "A");
		fromBridge(js::submitAnswer);
		dialogOk(R.id.btn_ok);
		// The row's test button is rewritten with the score only after the result dialog's OK.
		waitFor(() -> ((TextView) row.findViewById(R.id.evaluatingBtn)).getText().toString().equals("测评：100"));
		Dialog passed = ShadowDialog.getLatestDialog();
		assertEquals("100", ((TextView) passed.findViewById(R.id.txt_1)).getText().toString());
		assertTrue(find(passed.getWindow().getDecorView(), "分") != null && find(passed.getWindow().getDecorView(), "查看报告") != null);
		passed.findViewById(R.id.btn_go_order).performClick();
		// The report button passes a lookurl whose page must show score 100 and a pass.
		assertTrue(served(nextStarted(test).getStringExtra("lookurl")).contains("得分: 100 通过"));

		// the book's thought (sourceType 1001) is sent and the row shows it
		row.findViewById(R.id.thoughtBtn).performClick();
		Intent write = nextStarted(d);
		// The thought screen is started with sourceType 1001.
		assertEquals(1001, write.getIntExtra("sourceType", 0));
		WriteThoughtsActivity w = open(WriteThoughtsActivity.class, write);
		type(w, R.id.thoughtContent, "小王子很孤独,也很勇敢。");
		clickText(w.findViewById(R.id.title_bar), "完成");
		assertEquals("提示|读后感发布成功", dialogText());
		waitFor(() -> ((TextView) row.findViewById(R.id.thoughtBtn)).getText().toString().equals("查看读后感"));
		// userBooks row 5 receives the FeelId of the new thought, and the view button must pass
		// that id as feelId.
		JsonObject book = StubServer.find(StubServer.get().table("homework", "userBooks"), "UserReadTaskBookId", 5);
		row.findViewById(R.id.thoughtBtn).performClick();
		assertEquals(book.get("FeelId").getAsInt(), nextStarted(d).getIntExtra("feelId", 0));
	}

	@Test
	public void leaderboardsAndFlowerReport() {
		login();
		RankingActivity r = start(RankingActivity.class);
		AdapterView<?> rows = list(r.findViewById(R.id.viewpager), R.id.list_view);
		// The first tab's list must load 3 ranked rows.
		waitFor(() -> count(rows) == 3);
		ViewGroup tabs = r.findViewById(R.id.nts_top);
		assertEquals("班级榜", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("总榜", ((TextView) tabs.getChildAt(3)).getText().toString());
		assertEquals("刘小红", ((com.belvador.happyread.beans.RankingBean) rows.getItemAtPosition(0)).getRealName());
		ViewPager kinds = r.findViewById(R.id.viewpager);
		// Moving the pager to page 3 must load 4 rows in the fourth fragment's list.
		kinds.setCurrentItem(3);
		waitFor(() -> count(list(((FragmentPagerAdapter) kinds.getAdapter()).getItem(3).getView(), R.id.list_view)) == 4);

		// FragmentReport is hosted on its own, outside RankingActivity.
		FragmentReport report = host(new FragmentReport());
		AdapterView<?> classes = report.getView().findViewById(R.id.list_view);
		waitFor(() -> classes.getAdapter() != null && count(classes) == 2);
		assertEquals("3.0", ((TextView) report.getView().findViewById(R.id.all_averageCount)).getText().toString());
		report.getView().findViewById(R.id.choose).performClick(); // the other term: the flowers are this term's
		((ListView) shadowOf(report.getActivity().getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.conditionListView)).performItemClick(null, 1, 1);
		waitFor(() -> "0.0".equals(((TextView) report.getView().findViewById(R.id.all_averageCount)).getText().toString()));
		// The second radio button switches the report to a view in which 西湖区 appears.
		report.getView().findViewById(R.id.rb_btn2).performClick();
		waitFor(() -> find(report.getView(), "西湖区") != null);
	}

	@Test
	public void aPupilsHomePage() {
		login();
		RankingActivity r = start(RankingActivity.class);
		AdapterView<?> rows = list(r.findViewById(R.id.viewpager), R.id.list_view);
		// Clicking row 1's ly1 opens that pupil's home page.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.ly1).performClick();
		PersonalHomePage p = open(PersonalHomePage.class, nextStarted(r));
		waitFor(() -> text(p, R.id.txt_name).equals("张小明"));
		assertTrue(find(p.findViewById(R.id.tab1), "测评") != null && find(p.findViewById(R.id.tab2), "收藏") != null);
		// Fragment 0 is the test tab and fragment 1 is the collection tab. Each fragment's last
		// book is checked.
		assertEquals("小王子", last(p.getSupportFragmentManager().getFragments().get(0)).getName());
		click(p, R.id.tab2);
		assertEquals("昆虫记", last(p.getSupportFragmentManager().getFragments().get(1)).getName());
	}

	/** The last book of a home-page tab, once loaded. */
	static BookBean last(Fragment tab) {
		AdapterView<?> grid = tab.getView().findViewById(R.id.grid_view);
		// The wait passes once the item at the last position is a BookBean.
		waitFor(() -> grid.getItemAtPosition(grid.getCount() - 1) instanceof BookBean);
		return (BookBean) grid.getItemAtPosition(grid.getCount() - 1);
	}

	@Test
	public void bookTestAndDiscovery() throws Exception {
		login();
		// bookId 1 and comeFrom 0 select the book whose test page wires question 1 to the bridge.
		BookTestActivity b = open(BookTestActivity.class, new Intent().putExtra("bookId", 1).putExtra("comeFrom", 0));
		BookTestActivity.JavaScriptinterface js = (BookTestActivity.JavaScriptinterface) bridge(b);
		assertTrue(served(((WebView) b.findViewById(R.id.webview)).getUrl()).contains("android.answer('1', 'A')"));
		for (int q = 1; q <= 6; q++) js.answer("" + q, "A");
		// a submission the server turns down shows its reason
		JsonObject exam = StubServer.find(StubServer.get().table("homework", "exams"), "MyExamId", 2);
		int owner = exam.get("UserId").getAsInt();
		// A UserId of 0 makes the server refuse the submission. The owner is restored before the
		// second submission.
		exam.addProperty("UserId", 0);
		fromBridge(js::submitAnswer);
		assertEquals("提示|测评不存在", dialogText());
		dialog().dismiss();
		exam.addProperty("UserId", owner);
		fromBridge(js::submitAnswer);
		assertEquals("提示|提交成功", dialogText());
		// Six answers of A must store a score of 60 on MyExamId 2.
		assertEquals(60, exam.get("Score").getAsInt());
		dialog().dismiss();
		assertTrue(served(nextStarted(b).getStringExtra("lookurl")).contains("得分: 60"));

		FragmentDiscovery f = host(new FragmentDiscovery());
		AdapterView<?> gifts = list(f.getView(), R.id.gridView);
		// The discovery fragment's gift grid must load at least one item.
		assertTrue(count(gifts) > 0);
	}
}
