/*
 * Drives the event screens under Robolectric against StubServer: listing events by state, opening
 * one, answering a contest and a reading-ability test through the WebView's JavaScript bridge,
 * reading the wall of works and opening the essay writer. The static helpers detail, page, rows,
 * waitShown, shown and custom find views inside ViewPager fragments, list rows and the app's own
 * dialogs. They poll with waitFor until asynchronous replies have filled those views. Each test
 * checks both what the screen shows and what StubServer stored, so the data sent by the app is
 * verified as well as its display.
 */
package com.belvador.happyread.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;
import com.belvador.happyread.WriteThoughtsActivity;
import com.belvador.happyread.activity.event.EventDetailActivity;
import com.belvador.happyread.activity.event.EventThoughtsActivity;
import com.belvador.happyread.activity.event.EventZoneActivity;
import com.belvador.happyread.activity.event.KnowledgeContestTestActivity;
import com.belvador.happyread.activity.event.ReadingAbilityTestActivity;
import com.belvador.happyread.activity.readtest.ReadTestResultActivity;
import com.belvador.happyread.beans.EventItemBean;
import com.belvador.happyread.beans.PrizeItemBean;
import com.belvador.happyread.beans.PrizeUserItemBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Events and the gift shop. */
public class EventTest extends TestSupport {

	/**
	 * Logs in, then builds EventDetailActivity through its full lifecycle with the extras it
	 * reads: eventType, activityId and an event name. In these tests type 1 is the knowledge
	 * contest, 3 the reading-ability test and 2 the works and essay events.
	 */
	static EventDetailActivity detail(int type, int id) {
		login();
		Intent i = new Intent().putExtra("eventType", type).putExtra("activityId", id).putExtra("eventName", "活动");
		return Robolectric.buildActivity(EventDetailActivity.class, i).setup().get();
	}

	/** The view of page i of the pager under root. */
	static View page(View root, int pager, int i) {
		ViewPager p = root.findViewById(pager);
		// Selecting the item first makes the pager create that page; instantiateItem then hands
		// back the Fragment the adapter holds for position i, and its view is the page root.
		p.setCurrentItem(i);
		return ((Fragment) p.getAdapter().instantiateItem(p, i)).getView();
	}

	/**
	 * Waits until the list has exactly count rows and the last row's item is non-null, so a list
	 * still loading or holding a null placeholder keeps the wait going; count is expected to be 1
	 * or more, since getItem(count - 1) is read.
	 */
	static Adapter rows(View root, int id, int count) {
		ListView l = root.findViewById(id);
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == count && l.getAdapter().getItem(count - 1) != null);
		return l.getAdapter();
	}

	static void waitShown(View root, int id, String text) {
		// A null text waits only for visibility; otherwise the TextView's text must also equal
		// text.
		waitFor(() -> root.findViewById(id).isShown() && (text == null || text.equals(((TextView) root.findViewById(id)).getText().toString())));
	}

	/** The text of view id in row i of list under root, as the list's adapter draws it. */
	static String shown(View root, int list, int i, int id) {
		ListView l = root.findViewById(list);
		// Asks the adapter to build a fresh row view with no recycled view, so the text is read
		// even if the ListView has not laid that row out.
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
	}

	/** View id of the dialog with its own layout that the screen shows last. */
	static View custom(int id) {
		// Requires the latest dialog to be showing and to contain view id, so an earlier dialog
		// without that view keeps the wait going.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/**
	 * Opens the event zone from ly_5 on the main screen, checks the event counts on each state
	 * page, then opens the first running event and an ended one.
	 */
	@Test
	public void eventsByStateAndOneOpened() {
		Activity main = main();
		main.findViewById(R.id.ly_5).performClick();
		EventZoneActivity z = open(main, EventZoneActivity.class);
		View root = z.getWindow().getDecorView();
		assertEquals("暑期亲子读书会", ((EventItemBean) rows(page(root, R.id.viewpager, 0), R.id.list_view, 1).getItem(0)).getActivityName());
		// Tab clicks switch the pager; rows on page 2 is what waits for that page's list to
		// arrive.
		click(z, R.id.tab_evertend);
		rows(page(root, R.id.viewpager, 2), R.id.list_view, 2);
		click(z, R.id.tab_everting);
		ListView running = page(root, R.id.viewpager, 1).findViewById(R.id.list_view);
		Adapter events = rows(page(root, R.id.viewpager, 1), R.id.list_view, 3);
		// performItemClick with a null view and position 0 fires the list's item listener as a tap
		// on the first row.
		running.performItemClick(null, 0, 0);
		EventDetailActivity d = open(z, EventDetailActivity.class);
		// The opened event is type 1, the contest, which is why its detail shows the answer-start
		// button below.
		assertEquals(1, ((EventItemBean) events.getItem(0)).getActivityType());
		View detail = page(d.getWindow().getDecorView(), R.id.viewpager, 0);
		waitShown(detail, R.id.startBtn, "开始答题");
		assertEquals("进行中", ((TextView) detail.findViewById(R.id.txt_event_status)).getText().toString());
		assertEquals("一等奖 :图书一套", shown(detail, R.id.awardsList, 0, R.id.text_prizename));

		// an ended contest the teacher did not take has no buttons
		View ended = page(detail(1, 5).getWindow().getDecorView(), R.id.viewpager, 0);
		// The ended event loads asynchronously; waiting on its status text ensures bottomLayout's
		// visibility has already been set from the reply.
		waitFor(() -> "已结束".equals(((TextView) ended.findViewById(R.id.txt_event_status)).getText().toString()));
		assertEquals(View.GONE, ended.findViewById(R.id.bottomLayout).getVisibility());
	}

	/**
	 * Answers three of four contest questions through the bridge, submits anyway, then checks the
	 * stored score, the review link on both detail pages and the award order of an ended contest.
	 */
	@Test
	public void contestAnsweredThroughBridgeThenReviewedAndAwardsShown() throws Exception {
		EventDetailActivity d = detail(1, 1);
		View detail = page(d.getWindow().getDecorView(), R.id.viewpager, 0);
		waitShown(detail, R.id.startBtn, "开始答题");
		detail.findViewById(R.id.startBtn).performClick();
		KnowledgeContestTestActivity k = open(d, KnowledgeContestTestActivity.class);
		WebView web = k.findViewById(R.id.webview);
		// The contest page comes from the exam URL; served fetches that page so the test can check
		// its options call android.answer with a question id and option number.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/html/activity-1/exam"));
		assertTrue(served(shadowOf(web).getLastLoadedUrl()).contains("onclick=\"android.answer('11', '2')\">2. B612号小行星"));
		// The object registered under the name android is what the page's JavaScript calls, so its
		// methods are invoked reflectively here as the page would invoke them.
		Object js = shadowOf(web).getJavascriptInterface("android");
		// Bridge calls run off the main thread, as JavaScript interface calls do on a device; join
		// ensures all of them have finished before the dialog is checked.
		Thread bridge = new Thread(() -> {
			// Four questions are declared but only 11, 12 and 13 are answered, which produces the
			// one-left-unanswered warning checked below.
			ReflectionHelpers.callInstanceMethod(js, "questionNumber", ReflectionHelpers.ClassParameter.from(int.class, 4));
			for (String[] a : new String[][]{{"11", "2"}, {"12", "1"}, {"13", "1"}})
				ReflectionHelpers.callInstanceMethod(js, "answer", ReflectionHelpers.ClassParameter.from(String.class, a[0]), ReflectionHelpers.ClassParameter.from(String.class, a[1]));
			ReflectionHelpers.callInstanceMethod(js, "submitAnswer", ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(int.class, 95));
		});
		bridge.start();
		bridge.join();
		assertEquals("还有1题未完成", ((TextView) custom(R.id.txt_1)).getText().toString());
		// Confirming the warning submits anyway; the success dialog follows, and closing it
		// finishes the test activity.
		custom(R.id.btn_ok).performClick();
		assertEquals("提示|提交成功", dialogText());
		confirm();
		waitFor(k::isFinishing);
		// Reads the Score of the entry at index 3 of the event answers table, where this
		// submission is expected to land.
		assertEquals(50, StubServer.get().data("event").getAsJsonArray("answers").get(3).getAsJsonObject().get("Score").getAsInt());
		// Once the activity finishes, the detail page refreshes and the review link replaces the
		// start button.
		waitShown(detail, R.id.reviewAnswerText, "查看答题明细");
		detail.findViewById(R.id.reviewAnswer).performClick();
		// nextStarted returns the intent the detail screen launched, so the review is checked by
		// its target and lookurl extra without opening it.
		Intent review = nextStarted(d);
		assertEquals(ReadTestResultActivity.class.getName(), review.getComponent().getClassName());
		assertTrue(review.getStringExtra("lookurl").contains("/html/activity-1/answers"));
		assertTrue(served(review.getStringExtra("lookurl")).matches(".*得分: 50.*答: 1. 安徒生.*"));
		// The second pager page's bottomLayout must open the same answers URL as the first page's
		// review link.
		page(d.getWindow().getDecorView(), R.id.viewpager, 1).findViewById(R.id.bottomLayout).performClick();
		assertEquals(review.getStringExtra("lookurl"), nextStarted(d).getStringExtra("lookurl"));

		// the ended contest's awards: best score first, then the quicker of two equal scores
		View awards = page(detail(1, 5).getWindow().getDecorView(), R.id.viewpager, 1);
		// Event 5's awards list has three rows; rows 1 and 2 are the first and second prize levels
		// checked against the ordering rule above.
		Adapter levels = rows(awards, R.id.listView, 3);
		PrizeItemBean first = (PrizeItemBean) levels.getItem(1), second = (PrizeItemBean) levels.getItem(2);
		assertEquals("刘小红", first.getUsersList().get(0).getUserName());
		assertEquals("陈小华", second.getUsersList().get(0).getUserName());
		// The row text joins the level name with its winner count, here one winner.
		assertEquals("二等奖  (1名)", shown(awards, R.id.listView, 2, R.id.prize_result));
	}

	/**
	 * Opens reading-ability test 3, answers both questions, submits through the native submit
	 * control and checks the stored score and the report link.
	 */
	@Test
	public void readingAbilityTestHandedIn() throws Exception {
		EventDetailActivity d = detail(3, 3);
		// This event type keeps the generic title and hides detailBtn.
		assertTrue(text(d, R.id.title).equals("活动详情") && !d.findViewById(R.id.detailBtn).isShown());
		View detail = page(d.getWindow().getDecorView(), R.id.viewpager, 0);
		waitShown(detail, R.id.startBtn, "进入测评");
		detail.findViewById(R.id.startBtn).performClick();
		// Starting shows a dialog first; only its btn_go_test opens the test activity.
		custom(R.id.btn_go_test).performClick();
		ReadingAbilityTestActivity t = open(d, ReadingAbilityTestActivity.class);
		// The served page declares two questions to the bridge, matching the questionNumber call
		// made next.
		assertTrue(served(shadowOf((WebView) t.findViewById(R.id.webview)).getLastLoadedUrl()).contains("android.questionNumber(2)"));
		Object js = shadowOf((WebView) t.findViewById(R.id.webview)).getJavascriptInterface("android");
		// Unlike the contest test, these bridge calls run directly on the test thread.
		ReflectionHelpers.callInstanceMethod(js, "questionNumber", ReflectionHelpers.ClassParameter.from(int.class, 2));
		ReflectionHelpers.callInstanceMethod(js, "answer", ReflectionHelpers.ClassParameter.from(String.class, "31"), ReflectionHelpers.ClassParameter.from(String.class, "1"));
		ReflectionHelpers.callInstanceMethod(js, "answer", ReflectionHelpers.ClassParameter.from(String.class, "32"), ReflectionHelpers.ClassParameter.from(String.class, "2"));
		// Submission here comes from the native control found by its text, not from the bridge's
		// submitAnswer.
		tapText(t.getWindow().getDecorView(), "提交");
		custom(R.id.btn_ok).performClick();
		assertEquals("提示|提交成功", dialogText());
		confirm();
		waitFor(t::isFinishing);
		// The first readTests entry records 100 for the two answers given.
		assertEquals(100, StubServer.get().data("event").getAsJsonArray("readTests").get(0).getAsJsonObject().get("Score").getAsInt());
		waitShown(detail, R.id.reviewAnswerText, "查看我的测评报告");
		detail.findViewById(R.id.reviewAnswer).performClick();
		assertTrue(served(nextStarted(d).getStringExtra("lookurl")).matches(".*得分: 100.*答: 2. 吹绿了.*"));
	}

	/**
	 * Reads all works, awarded works and the user's own works on event 6, then opens one work and
	 * likes it.
	 */
	@Test
	public void wallOfWorksAllAwardedMineThenOneReadAndLiked() throws Exception {
		// Page 1 of the detail holds a nested ViewPager whose pages 0, 1 and 2 are all works,
		// awarded works and the user's own works.
		View wall = page(detail(2, 6).getWindow().getDecorView(), R.id.viewpager, 1);
		View all = page(wall, R.id.viewpager, 0);
		Adapter works = rows(all, R.id.list_view, 3);
		// The choose row's description reports the number of works; waiting for it guards against
		// reading the header before it updates.
		waitFor(() -> "3作品".equals(((com.belvador.happyread.ui.TitleRowView) all.findViewById(R.id.choose)).getDesc()));
		Adapter levels = rows(page(wall, R.id.viewpager, 1), R.id.list_view, 2);
		assertEquals("刘小红", ((PrizeItemBean) levels.getItem(0)).getUsersList().get(0).getUserName());
		assertEquals("一等奖", shown(page(wall, R.id.viewpager, 1), R.id.list_view, 0, R.id.awardwinningworks_result));
		assertEquals("驯养的意义", ((PrizeUserItemBean) rows(page(wall, R.id.viewpager, 2), R.id.list_view, 1).getItem(0)).getFeelTitle());

		// work is the very bean the adapter holds, so the like made in the thoughts screen shows
		// in its getGood after that screen finishes.
		PrizeUserItemBean work = (PrizeUserItemBean) works.getItem(0);
		assertEquals(5, work.getGood());
		assertTrue(served(work.getShareUrl()).contains("读书让我快乐。"));
		((ListView) all.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
		EventThoughtsActivity t = open((Activity) all.getContext(), EventThoughtsActivity.class);
		waitFor(() -> "读书让我快乐。".equals(((TextView) t.findViewById(R.id.eventThoughtContent)).getText().toString()));
		click(t, R.id.layout_thoughts_good);
		waitFor(() -> "6".equals(((TextView) t.findViewById(R.id.text_thoughts_good)).getText().toString()));
		// Opening the thoughts screen is expected to have raised the Look counter of feel 4 on the
		// server to 13.
		assertEquals(13, StubServer.find(StubServer.get().table("event", "feels"), "Id", 4).get("Look").getAsInt());
		t.finish();
		// The shared bean went from 5 likes to 6.
		assertEquals(6, work.getGood());
	}

	/**
	 * Opens essay event 2's contribution button, checks the writer's extras, writes a text and
	 * taps done.
	 */
	@Test
	public void essayContributionOpensTheWriterWhichHasNothingToSendItTo() {
		EventDetailActivity d = detail(2, 2);
		View detail = page(d.getWindow().getDecorView(), R.id.viewpager, 0);
		waitShown(detail, R.id.startBtn, "我要投稿");
		detail.findViewById(R.id.startBtn).performClick();
		Intent write = nextStarted(d);
		// The writer receives sourceType 1002 and the event id as objId.
		assertEquals(1002, write.getIntExtra("sourceType", 0));
		assertEquals(2, write.getIntExtra("objId", 0));
		WriteThoughtsActivity w = Robolectric.buildActivity(WriteThoughtsActivity.class, write).setup().get();
		type(w, R.id.thoughtContent, "我读小王子");
		tapText(w.getWindow().getDecorView(), "完成");
		waitFor(() -> true);
		assertEquals(null, dialog());
		// The feels table still holds four rows and no dialog appeared, so tapping done added
		// nothing.
		assertEquals(4, StubServer.get().table("event", "feels").size());
	}
}
