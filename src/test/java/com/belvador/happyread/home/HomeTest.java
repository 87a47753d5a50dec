/*
 * Exercises the teacher's main screen: tab switching, badges and the double-back exit, the home
 * tab's dashboard with paged dynamics and class switching, and the screens its shortcuts open,
 * such as notices, teacher books, class rankings, reports and system messages. It also follows a
 * push notification through MyReceiver, EntranceActivity, WelcomeActivity and MainTabsActivity to
 * the target screen, and checks the update prompt against the server's version. Static helpers
 * find the home fragment's view, wait for lists and the notice banner to fill, read popup lists
 * and simulate long presses. Several tests change StubServer data before opening a screen, then
 * compare the screen with it.
 */
package com.belvador.happyread.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvador.happyread.EntranceActivity;
import com.belvador.happyread.MainTabsActivity;
import com.belvador.happyread.MyReceiver;
import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;
import com.belvador.happyread.WelcomeActivity;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.activity.bookstore.BookThoughtDetailActivity;
import com.belvador.happyread.activity.bookstore.TeacherBookDetailActivity;
import com.belvador.happyread.activity.event.EventDetailActivity;
import com.belvador.happyread.activity.event.EventZoneActivity;
import com.belvador.happyread.activity.home.FragmentHome;
import com.belvador.happyread.activity.home.NoticeActivity;
import com.belvador.happyread.activity.home.TeacherBookActivity;
import com.belvador.happyread.activity.home.adapter.HomeLoopAdapter1;
import com.belvador.happyread.activity.marking.MarkingActivity;
import com.belvador.happyread.activity.me.ClassManageActivity;
import com.belvador.happyread.activity.me.MeCouponActivity;
import com.belvador.happyread.activity.mp3book.MP3BookListAcitivity;
import com.belvador.happyread.activity.msg.SysMsgDetailActivity;
import com.belvador.happyread.activity.msg.SystemMsgActivity;
import com.belvador.happyread.activity.myclass.MyClassActivity;
import com.belvador.happyread.activity.order.LogisticsActivity;
import com.belvador.happyread.activity.posttask.fragment.PostAddActivity1;
import com.belvador.happyread.activity.ranking.ReportActivity;
import com.belvador.happyread.activity.readingtask.ReadingtaskDetailActivity;
import com.belvador.happyread.activity.recommend.RmdAddActivity;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.HomeDetailBean;
import com.belvador.happyread.beans.NoteDetailBean;
import com.belvador.happyread.beans.NoteGroupBean;
import com.belvador.happyread.beans.RankingBean;
import com.belvador.happyread.beans.ReportListBean;
import com.belvador.happyread.sp.SysSP;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.SPUtils;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.EventApi;
import stubserver.StubServer;

/** The main screen, the home tab and what opens from it, push routing, update check. */
public class HomeTest extends TestSupport {

	/**
	 * Reads the number held in the tab view's mMessageNumber field by reflection.
	 */
	static int badge(Activity a, int id) {
		return (Integer) ReflectionHelpers.getField(a.findViewById(id), "mMessageNumber");
	}

	/**
	 * Searches the attached fragments for FragmentHome and returns its view, failing the test when
	 * none is attached.
	 */
	static View home(MainTabsActivity m) {
		for (Fragment f : m.getSupportFragmentManager().getFragments()) if (f instanceof FragmentHome) return f.getView();
		throw new AssertionError("no home");
	}

	/** The dynamics shown on the home tab, once count rows are there. */
	static HeaderViewListAdapter dynamics(View home, int count) {
		// The list carries one header view, so counts come from the wrapped adapter and position 1
		// is the first dynamic; waiting on getItem(1) being a HomeDetailBean ensures real rows are
		// present.
		ListView l = home.findViewById(R.id.listView);
		waitFor(() -> ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount() == count
				&& l.getAdapter().getItem(1) instanceof HomeDetailBean);
		return (HeaderViewListAdapter) l.getAdapter();
	}

	/** The notice banner's adapter, once the notices are in (that reply ends the home tab's refresh). */
	static HomeLoopAdapter1 banner(View home) {
		// The banner pager is the first child of home_rpview; its adapter's data turning non-null
		// marks the notices' arrival.
		ViewPager vp = (ViewPager) ((ViewGroup) home.findViewById(R.id.home_rpview)).getChildAt(0);
		waitFor(() -> vp.getAdapter() != null && ((HomeLoopAdapter1) vp.getAdapter()).getData() != null);
		return (HomeLoopAdapter1) vp.getAdapter();
	}

	static String started(Activity a) {
		// Class name of the activity a launched most recently, taken from the next started intent.
		return nextStarted(a).getComponent().getClassName();
	}

	/** The rows of a list as text (each item through f), once there are n of them. */
	static String rows(ListView l, int n, Function<Object, String> f) {
		// Also waits until row 0 is not an MREmptyView, since that view means the list still shows
		// its empty state; items are joined with commas so a whole list is compared as one string.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == n && !(l.getAdapter().getView(0, null, l) instanceof MREmptyView));
		List<String> out = new ArrayList<>();
		for (int i = 0; i < n; i++) out.add(f.apply(l.getAdapter().getItem(i)));
		return String.join(",", out);
	}

	static ListView popupList(Activity a, int id) {
		// Looks the view up in the application's latest popup window, since the condition and
		// class lists show in popups.
		return shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	static void longPress(ListView l, int position) {
		// Calls the long-click listener directly with a freshly built row view, passing position
		// as both position and id.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(position, null, l), position, position);
	}

	@Test
	public void mainScreenSwitchesPagesShowsBadgesAndExitsOnSecondBack() {
		StubServer s = StubServer.get();
		// Expected badges come from the data: user 1001's cart items for the fourth tab, and
		// sheets minus those 1001 has read for the second.
		int cart = StubServer.filter(s.table("cart", "items"), "UserId", 1001).size();
		int sheets = s.table("bookstore", "sheets").size() - StubServer.filter(s.table("bookstore", "sheetReads"), "UserId", 1001).size();
		// Both must be positive, or a badge still at 0 would match before loading.
		assertTrue(cart > 0 && sheets > 0);
		MainTabsActivity m = main();
		waitFor(() -> badge(m, R.id.tab_fourth) == cart && badge(m, R.id.tab_second) == sheets);
		ViewPager pager = m.findViewById(R.id.viewpager);
		int[] tabs = {R.id.tab_first, R.id.tab_second, R.id.tab_third, R.id.tab_fourth};
		// Visiting tabs out of order checks each click selects its own page rather than the next
		// one.
		for (int i : new int[]{2, 1, 3, 0}) {
			click(m, tabs[i]);
			assertEquals(i, pager.getCurrentItem());
			assertTrue(m.findViewById(tabs[i]).isSelected());
		}
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows the toast; the second, sent with no time passing, finishes the
		// activity.
		m.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		m.dispatchKeyEvent(back);
		assertTrue(m.isFinishing());
	}

	@Test
	public void homeDashboardPagesDynamicsAndOpensShortcuts() {
		JsonArray feels = StubServer.get().table("homework", "feels"); // one waits in my classes
		while (feels.size() > 0) feels.remove(0);
		// Three feels replace the table's rows; from them the ly_2 count on the home tab is
		// expected to read 1.
		for (int[] f : new int[][]{{2001, 0}, {2002, 1}, {2004, 0}}) feels.add(StubServer.obj("UserId", f[0], "FeelType", f[1]));
		MainTabsActivity m = main();
		View home = home(m);
		// The first page holds 10 dynamics below the header row.
		HeaderViewListAdapter rows = dynamics(home, 10);
		assertEquals("读完了第12本书", ((HomeDetailBean) rows.getItem(1)).getContent());
		assertEquals("1班", ((TextView) home.findViewById(R.id.class_all)).getText().toString());
		waitFor(() -> "1".equals(((TextView) home.findViewById(R.id.ly_2_txt_num)).getText().toString()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.img_home_new).getVisibility());

		// load-more gets page 2 (the last, shorter one); then there is nothing more to load
		PtrFrameLayout frame = home.findViewById(R.id.list_view_frame);
		frame.triggerLoadMore();
		dynamics(home, 12);
		// getItem(12) is the last of the 12 dynamics because the header sits at position 0.
		assertEquals("读完了第1本书", ((HomeDetailBean) rows.getItem(12)).getContent());
		frame.triggerLoadMore();
		// The second load-more finds nothing, so the count stays at 12.
		assertEquals(12, rows.getWrappedAdapter().getCount());

		// the class popup switches the dynamics to class 2
		banner(home);
		home.findViewById(R.id.class_all).performClick();
		// Row 1 of the class popup is the second class.
		popupList(m, R.id.listView).performItemClick(null, 1, 1);
		dynamics(home, 1);
		assertEquals("2班", ((TextView) home.findViewById(R.id.class_all)).getText().toString());

		// ids and screens are parallel arrays: clicking ids[i] must start screens[i].
		int[] ids = {R.id.home_ly_jsys, R.id.ly_6, R.id.home_msgImg, R.id.ly_2, R.id.home_ly_hdzq, R.id.ly_1, R.id.ly_3, R.id.ly_4, R.id.iv_add};
		Class<?>[] screens = {TeacherBookActivity.class, ReportActivity.class, SystemMsgActivity.class, MarkingActivity.class,
				EventZoneActivity.class, RmdAddActivity.class, PostAddActivity1.class, MP3BookListAcitivity.class, ClassManageActivity.class};
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), started(m));
		}
		AdapterView<?> grid = home.findViewById(R.id.home_clsgridview);
		// Tapping class cell 1 passes classIndex 1 to MyClassActivity.
		grid.performItemClick(null, 1, 1);
		Intent toClass = nextStarted(m);
		assertEquals(MyClassActivity.class.getName(), toClass.getComponent().getClassName());
		assertEquals(1, toClass.getIntExtra("classIndex", -1));
	}

	@Test
	public void noticeFromTheBannerLoadsItsPageAndShares() throws Exception {
		MainTabsActivity m = main();
		View home = home(m);
		banner(home).getView((ViewGroup) home.findViewById(R.id.home_rpview), 0).performClick();
		// Opens the notice from the intent the banner click started.
		NoticeActivity n = open(NoticeActivity.class, nextStarted(m));
		WebView web = n.findViewById(R.id.webview);
		waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/html/notice-1.html"));
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(served(page).matches(".*春季阅读节.*春季阅读节开始了.*"));
		// The flag makes OnekeyShare report a finished share; it is static, so finally resets it
		// to keep later tests unaffected.
		OnekeyShare.setTestShareDone(true);
		try {
			int before = EventApi.balance(StubServer.get(), 1001);
			action(n.findViewById(R.id.title_bar)).performClick();
			// A finished share credits 5 points, read through EventApi.balance.
			waitFor(() -> EventApi.balance(StubServer.get(), 1001) == before + 5);
			// The share recorded for user 1001 carries the notice page's URL.
			assertEquals(page, StubServer.find(StubServer.get().table("home", "shares"), "UserId", 1001).get("Url").getAsString());
			assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		} finally {
			OnekeyShare.setTestShareDone(false);
		}

		// a notice the server no longer has: its message
		open(NoticeActivity.class, new Intent().putExtra("noticeId", "99"));
		assertEquals("提示|公告不存在", dialogText());
	}

	@Test
	public void teacherBooksOpenTheirDetailThatCollectsAndUncollects() {
		MainTabsActivity m = main();
		home(m).findViewById(R.id.home_ly_jsys).performClick();
		TeacherBookActivity t = open(TeacherBookActivity.class, nextStarted(m));
		AdapterView<?> grid = t.findViewById(R.id.grid_view);
		JsonArray books = StubServer.get().table("homework", "promoteBooks");
		// Waits until the grid shows every promoted book and its first item has arrived.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == books.size() && grid.getAdapter().getItem(0) != null);
		grid.performItemClick(null, 0, 0);
		Intent toDetail = nextStarted(t);
		// The detail receives the first book's PromoteBookId as bookId.
		assertEquals(books.get(0).getAsJsonObject().get("PromoteBookId").getAsInt(), toDetail.getIntExtra("bookId", 0));
		TeacherBookDetailActivity d = open(TeacherBookDetailActivity.class, toDetail);
		String name = books.get(0).getAsJsonObject().get("BookName").getAsString();
		waitFor(() -> name.equals(((TextView) d.findViewById(R.id.t_bookdetail_name)).getText().toString()));
		TextView collect = d.findViewById(R.id.t_bookdetail_is_collect);
		JsonArray collections = StubServer.get().table("homework", "collections");
		int before = collections.size();
		collect.performClick();
		waitFor(() -> "已收藏".equals(collect.getText().toString()));
		// Collecting added exactly one row to the collections table.
		assertEquals(before + 1, collections.size());
		// reopened, the book shows as collected; a tap removes it
		TextView again = open(TeacherBookDetailActivity.class, toDetail).findViewById(R.id.t_bookdetail_is_collect);
		waitFor(() -> "已收藏".equals(again.getText().toString()));
		again.performClick();
		waitFor(() -> "收藏".equals(again.getText().toString()));
		// Uncollecting removed that row, restoring the original size.
		assertEquals(before, collections.size());
	}

	@Test
	public void classDetailRanksSortsSwitchesClassAndRemovesAPupil() {
		MainTabsActivity m = main();
		View home = home(m);
		dynamics(home, 10);
		((AdapterView<?>) home.findViewById(R.id.home_clsgridview)).performItemClick(null, 0, 0);
		MyClassActivity c = open(MyClassActivity.class, nextStarted(m));
		ListView l = c.findViewById(R.id.lv_listview);
		// Rows are compared by the ranked pupil's real name.
		Function<Object, String> name = o -> ((RankingBean) o).getRealName();
		assertEquals("刘小红,张小明", rows(l, 2, name));
		click(c, R.id.rl_display_style);
		// rl_display_style switches the rows to the layout without the ly_card part.
		assertEquals(View.GONE, l.getAdapter().getView(0, null, l).findViewById(R.id.ly_card).getVisibility());
		click(c, R.id.choose1);
		popupList(c, R.id.conditionListView).performItemClick(null, 2, 2); // 按测评合格数
		// Sorting by tests reverses the two pupils' order.
		waitFor(() -> "张小明,刘小红".equals(rows(l, 2, name)));

		// remove 刘小红 (second by tests): sent with the class's grade, the server removes her
		longPress(l, 1);
		confirm();
		waitFor(() -> dialog() != null && "移除成功".equals(dialog().getTitleText()));
		assertEquals("张小明", rows(l, 1, name));
		// Pupil 2002's ClassId is 0 on the server, so the pupil has left the class.
		assertEquals(0, StubServer.find(StubServer.get().table("school", "pupils"), "UserId", 2002).get("ClassId").getAsInt());

		View title = c.findViewById(R.id.title);
		while (!title.hasOnClickListeners()) title = (View) title.getParent();
		title.performClick();
		popupList(c, R.id.conditionListView).performItemClick(null, 1, 1);
		// Row 1 picks the second class, which ranks one pupil and becomes the title.
		waitFor(() -> "陈小华".equals(rows(l, 1, name)));
		assertEquals("2班", ((TextView) c.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void classReportByGradeAndMetric() {
		MainTabsActivity m = main();
		home(m).findViewById(R.id.ly_6).performClick();
		ReportActivity r = open(ReportActivity.class, nextStarted(m));
		// title_view1 and title_view2 are the grade and metric selectors, each with its own title
		// TextView.
		TextView grade = r.findViewById(R.id.title_view1).findViewById(R.id.title);
		waitFor(() -> "小学一年级".equals(grade.getText().toString()));
		ListView l = r.findViewById(R.id.lv_listview);
		waitFor(() -> ((MRBaseAdapter<?>) l.getAdapter()).getData() != null); // grade 1: none
		// Each row reads as class name and average feel count, joined by a space.
		Function<Object, String> row = o -> ((ReportListBean) o).getClassName() + " " + ((ReportListBean) o).getAvgFeelNum();
		click(r, R.id.title_view1);
		popupList(r, R.id.conditionListView).performItemClick(null, 2, 2); // 三年级
		assertEquals("三年级1班 2.0,三年级2班 4.0", rows(l, 2, row));
		click(r, R.id.title_view2);
		popupList(r, R.id.conditionListView).performItemClick(null, 2, 2); // 人均读后感合格数
		// Choosing the metric orders rows by that average, highest first: 4.0 before 2.0.
		waitFor(() -> "三年级2班 4.0,三年级1班 2.0".equals(rows(l, 2, row)));
	}

	@Test
	public void systemMessagesOpenTheirTargetsAndDelete() {
		MainTabsActivity m = main();
		home(m).findViewById(R.id.home_msgImg).performClick();
		SystemMsgActivity s = open(SystemMsgActivity.class, nextStarted(m));
		ListView groups = s.findViewById(R.id.msg_listview);
		// Groups with their unread counts, in the order the list shows them.
		assertEquals("通知公告 2,物流助手 1,活动信息 1,阅读作业 0",
				rows(groups, 4, o -> ((NoteGroupBean) o).getGroupName() + " " + ((NoteGroupBean) o).getNewsCount()));
		groups.performItemClick(null, 0, 0);
		SysMsgDetailActivity d = open(SysMsgDetailActivity.class, nextStarted(s));
		ListView l = d.findViewById(R.id.msg_listview);
		// The first group's two messages; the first routes to the event zone and the second to
		// book 1.
		assertEquals("活动专区,新书上架", rows(l, 2, o -> ((NoteDetailBean) o).getTitle()));
		l.performItemClick(null, 0, 0);
		assertEquals(EventZoneActivity.class.getName(), started(d));
		l.performItemClick(null, 1, 1);
		Intent toBook = nextStarted(d);
		assertEquals(BookDetailActivity.class.getName(), toBook.getComponent().getClassName());
		assertEquals(1, toBook.getIntExtra("bookId", 0));

		longPress(l, 0);
		confirm();
		// Long-press then confirm deleted the first message, leaving one.
		assertEquals("新书上架", rows(l, 1, o -> ((NoteDetailBean) o).getTitle()));
		action(d.findViewById(R.id.title_bar)).performClick();
		confirm();
		// The title action clears the rest; the server must hold no NoticeType 2 notes and the
		// adapter's real count, not its display count, must be 0.
		waitFor(() -> StubServer.filter(StubServer.get().table("home", "notes"), "NoticeType", 2).isEmpty()
				&& ((MRBaseAdapter<?>) l.getAdapter()).getRealCount() == 0);
	}

	@Test
	public void pushOpensItsScreenThroughEntranceWelcomeAndMain() {
		login();
		MainTabsActivity.isStarted = false; // the app is not running
		SPUtils.put(RuntimeEnvironment.getApplication(), "app_ver", "4.0.0"); // a later start, not a first one
		// sendType 3 with transmission "1,0" is routed below to BookDetailActivity with bookId 1.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"sendType\":3,\"transmission\":\"1,0\"}");
		new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
		// The receiver starts EntranceActivity from the application context, so the intent is read
		// from the application's shadow.
		Intent toEntrance = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EntranceActivity.class.getName(), toEntrance.getComponent().getClassName());
		// Each hop is opened from the intent the previous screen started: Entrance leads to
		// Welcome, which leads to Main.
		Activity welcome = open(WelcomeActivity.class, nextStarted(open(EntranceActivity.class, toEntrance)));
		// Kept as a controller so a later intent can be delivered to this same main instance.
		ActivityController<MainTabsActivity> running = Robolectric.buildActivity(MainTabsActivity.class, nextStarted(welcome)).setup();
		MainTabsActivity main = running.get();
		Intent toBook = nextStarted(main);
		assertEquals(BookDetailActivity.class.getName(), toBook.getComponent().getClassName());
		assertEquals(1, toBook.getIntExtra("bookId", 0));
		open(BookDetailActivity.class, toBook);
		// the same tap while the main screen runs: singleTask hands Welcome's intent to onNewIntent
		new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"sendType\":8,\"transmission\":\"\"}"));
		// Entrance and Welcome are opened from main's next intent, and Welcome's resulting intent
		// reaches the running main through newIntent instead of a new instance.
		running.newIntent(nextStarted(open(WelcomeActivity.class, nextStarted(open(EntranceActivity.class, nextStarted(main))))));
		assertEquals(EventZoneActivity.class.getName(), started(main));

		// Each case gives the sendType and args extras MainTabsActivity reads and the screen it
		// must start for them.
		Object[][] cases = {{2, "2", BookThoughtDetailActivity.class}, {4, "1,0", LogisticsActivity.class},
				{5, "1,1", EventDetailActivity.class}, {6, "1", ReadingtaskDetailActivity.class},
				{7, "1", ReadingtaskDetailActivity.class}, {8, "", EventZoneActivity.class}, {9, "", MeCouponActivity.class}};
		for (Object[] c : cases) {
			// Here main is opened with sendType and args directly, skipping the receiver and the
			// entrance screens.
			MainTabsActivity mm = open(MainTabsActivity.class, new Intent().putExtra("sendType", (int) c[0]).putExtra("args", (String) c[1]));
			Intent i = nextStarted(mm);
			assertEquals(((Class<?>) c[2]).getName(), i.getComponent().getClassName());
			// Opening each target checks it can be built from the intent main made.
			open((Class<? extends Activity>) c[2], i);
		}
	}

	@Test
	public void updateCheckPromptsOnlyForANewerVersion() {
		MainTabsActivity m = main();
		// Waits until the version check has stored the server version; at 4.0.0 no prompt appears.
		waitFor(() -> "4.0.0".equals(new SysSP(m).getServerAppVer()));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// Raising the server version to 4.1.0 makes a freshly opened main screen prompt.
		StubServer.get().data("account").getAsJsonObject("version").addProperty("Version", "4.1.0");
		open(MainTabsActivity.class, new Intent());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 4.1.0", shadowOf(prompt).getTitle().toString());
		assertEquals("当前为最新版本", shadowOf(prompt).getMessage().toString());
	}
}
