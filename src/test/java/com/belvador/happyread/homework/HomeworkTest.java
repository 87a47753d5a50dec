/*
 * Drives the teacher's reading-task screens under Robolectric: creating, saving as a draft and
 * publishing a task, paging and deleting the task list, older task screens, a task's detail,
 * marking feels, and recommending a book. After each action the tests check StubServer's homework
 * and bookstore tables. The helpers wait for an AdapterView to fill, count rows without header and
 * footer views, and close or confirm SweetAlertDialogs while returning their titles. Some tests
 * rely on state kept outside the activities: SystemInfo.TeacherClassList filled by the login,
 * static fragments on PostBooKListActivity1, and a static share flag on OnekeyShare.
 */
package com.belvador.happyread.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import com.belvador.happyread.MainTabsActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;
import com.belvador.happyread.activity.homework.FragmentClassFinishStatus;
import com.belvador.happyread.activity.homework.FragmentHomeWork;
import com.belvador.happyread.activity.homework.FragmentMyHomeWork;
import com.belvador.happyread.activity.homework.HomeWorkDetailsAcitivity;
import com.belvador.happyread.activity.homework.StudentHomeWorkAcitivity;
import com.belvador.happyread.activity.marking.MarkFeelActivity;
import com.belvador.happyread.activity.marking.MarkingActivity1;
import com.belvador.happyread.activity.marking.MarkingActivity;
import com.belvador.happyread.activity.marking.MarkingFragment;
import com.belvador.happyread.activity.posttask.PostAddActivity;
import com.belvador.happyread.activity.posttask.PostBooKListActivity;
import com.belvador.happyread.activity.posttask.PostBooKListActivity1;
import com.belvador.happyread.activity.posttask.PostClassListActivity;
import com.belvador.happyread.activity.posttask.PostDetailActivity;
import com.belvador.happyread.activity.posttask.PostMyTaskListActivity;
import com.belvador.happyread.activity.posttask.fragment.PostAddActivity1;
import com.belvador.happyread.activity.recommend.RmdAddActivity;
import com.belvador.happyread.activity.recommend.RmdDetailsActivity;
import com.belvador.happyread.activity.recommend.RmdMyListActivity;
import com.belvador.happyread.activity.recommend.fragment.RmdClsInfoFragment;
import com.belvador.happyread.beans.FeelBean;
import com.belvador.happyread.beans.PostDetailBean;
import com.belvador.happyread.beans.TeacherClassBean;
import com.belvador.happyread.utils.SystemInfo;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;

/** The teacher's reading tasks (homework tab), marking and recommendations. */
public class HomeworkTest extends TestSupport {

	/**
	 * Only the activity's own fragments are searched; the first instance of c wins, and none is an
	 * AssertionError.
	 */
	public static <F extends Fragment> F fragment(FragmentActivity a, Class<F> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
		throw new AssertionError(c.getSimpleName());
	}

	public static AdapterView<?> list(View root, int id) {
		AdapterView<?> l = root.findViewById(id);
		// A non-null first item means rows have been bound, not just an adapter attached.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0 && l.getAdapter().getItem(0) != null);
		return l;
	}

	/** Rows of the list without its header and footer views. */
	public static int count(AdapterView<?> l) {
		// A list with a loading footer is wrapped in a HeaderViewListAdapter, so two real rows
		// plus a footer count as 2, not 3.
		return l.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount() : l.getAdapter().getCount();
	}

	/** Waits for an alert, gives its title and closes it. */
	public static String alert() {
		waitFor(() -> dialog() != null);
		// The title is read before the dialog is dismissed, since after that dialog() gives null.
		String t = dialog().getTitleText();
		dialog().dismiss();
		// Waiting for the dialog to go keeps the next alert() from reading this one again.
		waitFor(() -> dialog() == null);
		return t;
	}

	public static JsonObject task(int id) {
		// Returns null once a task is removed, which the delete test relies on.
		return StubServer.find(StubServer.get().table("homework", "tasks"), "ReadTaskId", id);
	}

	@Test
	public void createDraftReopenAndPublish() {
		MainTabsActivity main = main();
		click(main, R.id.tab_third);
		fragment(main, FragmentHomeWork.class).getView().findViewById(R.id.tv_create).performClick();
		PostAddActivity1 a = open(PostAddActivity1.class, nextStarted(main));
		// The class grid is read before the form is filled, since classes are only picked later
		// from its first row.
		AdapterView<?> classes = list(a.getWindow().getDecorView(), R.id.post_clsgridview);
		type(a, R.id.post_dfstart, "2099-01-01");
		type(a, R.id.post_dfend, "2099-02-01");
		click(a, R.id.ll_publish);
		// Publishing without books stops at an alert before anything is sent.
		assertEquals("请至少选择一本书!", alert());

		// books: one from the textbook list, one from a book sheet
		click(a, R.id.post_lyAdd);
		PostBooKListActivity1 pick = open(PostBooKListActivity1.class, nextStarted(a));
		// The textbook page is reached through a static field of the picker class.
		AdapterView<?> texts = list(PostBooKListActivity1.bkFragment1.getView(), R.id.list_view);
		clickItem(texts, 0);
		ExpandableListView sheets = (ExpandableListView) list(pick.bkFragment2.getView(), R.id.el);
		// Clicking group 0 expands it, and its children load from a reply.
		sheets.performItemClick(null, 0, 0);
		waitFor(() -> sheets.getExpandableListAdapter().getChildrenCount(0) > 0);
		View child = sheets.getExpandableListAdapter().getChildView(0, 0, true, null, sheets);
		// With group 0 expanded, flat position 1 is that group's first child.
		sheets.performItemClick(child, 1, 0);
		// a refresh of the textbook list keeps the books picked in both tabs
		Object row = texts.getAdapter().getItem(0);
		((PtrFrameLayout) PostBooKListActivity1.bkFragment1.getView().findViewById(R.id.list_view_frame)).autoRefresh(true);
		waitFor(() -> texts.getAdapter().getItem(0) != row);
		pick.findViewById(R.id.main_tvSubmit).performClick();
		// Both picks, one from each tab, reach the editor as two book rows.
		waitFor(() -> ((AdapterView<?>) a.findViewById(R.id.post_listview)).getCount() == 2);

		type(a, R.id.post_etTitle, "读书周");
		type(a, R.id.et_demand, "读完写感想");
		click(a, R.id.tv_read);
		click(a, R.id.post_btnTemp);
		// Saving a draft without a class stops at an alert.
		assertEquals("请至少选择一个班级!", alert());
		clickItem(classes, 0);
		click(a, R.id.post_btnTemp);
		assertEquals("保存草稿成功", alert());
		// A saved draft closes the editor.
		assertTrue(a.isFinishing());
		// The draft is expected as ReadTaskId 3, unpublished and with FinishTaskType 2.
		JsonObject t = task(3);
		assertEquals(0, t.get("IsPublish").getAsInt());
		assertEquals(2, t.get("FinishTaskType").getAsInt());

		// the draft row reopens the editor filled in; publishing it makes the pupils' tasks
		AdapterView<?> rows = list(fragment(main, FragmentHomeWork.class).getView(), R.id.list_view);
		// The task list now shows the draft alongside the two seed tasks.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		clickItem(rows, 0);
		PostAddActivity1 edit = open(PostAddActivity1.class, nextStarted(main));
		waitFor(() -> text(edit, R.id.post_etTitle).equals("读书周"));
		assertEquals("2099-01-01", text(edit, R.id.post_dfstart));
		assertEquals("读完写感想", text(edit, R.id.et_demand));
		AdapterView<?> books = edit.findViewById(R.id.post_listview);
		assertEquals(2, books.getCount());
		// The row shows the publisher and the author separated by three spaces.
		assertEquals("明天出版社   山姆·麦克布雷尼", ((TextView) books.getAdapter().getView(0, null, books).findViewById(R.id.ListItem_date)).getText().toString());
		click(edit, R.id.ll_publish);
		assertEquals("发布作业成功", alert());
		assertEquals(1, task(3).get("IsPublish").getAsInt());
		// Publishing creates one pupil task for each of the class's two pupils.
		assertEquals(2, StubServer.filter(StubServer.get().table("homework", "userTasks"), "ReadTaskId", 3).size());
	}

	@Test
	public void listPagesAndDeletes() {
		JsonArray tasks = StubServer.get().table("homework", "tasks");
		// Copies of task 2 with ids 10 to 29 add 20 tasks, giving 22 in all.
		for (int i = 10; i < 30; i++) {
			JsonObject t = task(2).deepCopy();
			t.addProperty("ReadTaskId", i);
			tasks.add(t);
		}
		MainTabsActivity main = main();
		click(main, R.id.tab_third);
		View root = fragment(main, FragmentHomeWork.class).getView();
		AdapterView<?> rows = list(root, R.id.list_view);
		waitFor(() -> rows.getAdapter().getCount() == 20);
		((PtrFrameLayout) root.findViewById(R.id.list_view_frame)).triggerLoadMore();
		// The first page shows 20 tasks and the load-more adds the other 2.
		waitFor(() -> rows.getAdapter().getCount() == 22);
		// The long-click listener is called directly on the top row.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		// The first confirm answers the question and the second closes the success notice.
		assertEquals("是否确认删除？", alertConfirm());
		assertEquals("删除成功", alertConfirm());
		assertEquals(21, rows.getAdapter().getCount());
		// Deleting the top row removes task 29, so the list is expected to show the highest id
		// first.
		assertEquals(null, task(29));
	}

	@Test
	public void olderTaskScreensWorkWhenStarted() {
		Object classes = SystemInfo.TeacherClassList;
		main();
		// These screens open without going through the main screen, so the test first waits until
		// the login has replaced the class list.
		waitFor(() -> SystemInfo.TeacherClassList != classes);
		PostMyTaskListActivity my = open(PostMyTaskListActivity.class, new Intent());
		// The second of my tasks is opened, then its first class.
		clickItem(list(my.getWindow().getDecorView(), R.id.list_view), 1);
		PostClassListActivity c = open(PostClassListActivity.class, nextStarted(my));
		clickItem(list(c.getWindow().getDecorView(), R.id.list_view), 0);
		PostDetailActivity books = open(PostDetailActivity.class, nextStarted(c));
		AdapterView<?> shown = list(books.getWindow().getDecorView(), R.id.list_view);
		waitFor(() -> count(shown) == 2);
		// the pupil's books come whole in one reply: with twenty, a scroll to the end adds none
		PostDetailBean row = (PostDetailBean) shown.getItemAtPosition(0);
		JsonArray ubs = StubServer.get().table("homework", "userBooks");
		// Finds the shown pupil's own task for this ReadTaskId, then adds 18 copies of its first
		// book, so 2 become 20.
		for (JsonObject ut : StubServer.filter(StubServer.get().table("homework", "userTasks"), "UserId", row.getUserId()))
			if (ut.get("ReadTaskId").getAsInt() == row.getReadTaskId()) {
				JsonObject first = StubServer.filter(ubs, "UserReadTaskId", ut.get("UserReadTaskId").getAsInt()).get(0);
				for (int i = 0; i < 18; i++) ubs.add(first.deepCopy());
			}
		PtrFrameLayout frame = books.findViewById(R.id.list_view_frame);
		frame.autoRefresh(true);
		// The refresh shows all 20 books.
		waitFor(() -> count(shown) == 20);
		frame.triggerLoadMore();
		pause(1000);
		// The whole list came in one reply, so a load-more adds nothing and the count stays 20.
		assertEquals(20, count(shown));

		// a new task with a book of the school's recommended list
		PostAddActivity a = open(PostAddActivity.class, new Intent());
		click(a, R.id.post_lyAdd);
		PostBooKListActivity pick = open(PostBooKListActivity.class, nextStarted(a));
		// The school's recommended list is the picker's second fragment, holding a single book.
		AdapterView<?> school = list(pick.getSupportFragmentManager().getFragments().get(1).getView(), R.id.list_view);
		assertEquals(1, count(school));
		clickItem(school, 0);
		pick.findViewById(R.id.main_tvSubmit).performClick();
		type(a, R.id.post_etTitle, "寒假共读");
		type(a, R.id.post_dfstart, "2099-01-01");
		type(a, R.id.post_dfend, "2099-02-01");
		clickItem((AdapterView<?>) a.findViewById(R.id.post_clsgridview), 0);
		a.findViewById(R.id.main_tvSubmit).performClick();
		assertEquals("发布任务成功", alert());
		// The new task is expected to carry that book's id, 11, in PromoteBookIds.
		assertEquals("[11]", task(3).get("PromoteBookIds").toString());
		assertEquals(2, StubServer.filter(StubServer.get().table("homework", "userTasks"), "ReadTaskId", 3).size());
	}

	public static FragmentPagerAdapter pager(Activity a) {
		return (FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.vp_pager)).getAdapter();
	}

	/** Waits for an alert, gives its title and clicks its confirm button. */
	public static String alertConfirm() {
		// split takes a regex, so the bar is escaped; the title is whatever comes before the first
		// bar.
		String t = dialogText().split("\\|")[0];
		confirm();
		// The wait ends when the dialog is gone or its title has changed, so back-to-back calls
		// read successive dialogs.
		waitFor(() -> dialog() == null || !t.equals(dialog().getTitleText()));
		return t;
	}

	@Test
	public void taskDetailAndOnePupilsWork() {
		MainTabsActivity main = main();
		click(main, R.id.tab_third);
		AdapterView<?> rows = list(fragment(main, FragmentHomeWork.class).getView(), R.id.list_view);
		// The second row opens a published task's detail.
		clickItem(rows, 1);
		HomeWorkDetailsAcitivity d = open(HomeWorkDetailsAcitivity.class, nextStarted(main));
		AdapterView<?> pupils = list(d.findViewById(R.id.viewpager), R.id.list_view);
		// The class name arrives with the detail reply.
		waitFor(() -> text(d, R.id.tv_class).equals("三年级1班"));
		assertEquals(2, count(pupils));
		click(d, R.id.homework_details_tab2);
		waitFor(() -> ((TextView) d.findViewById(R.id.tv_way_content)).getText().toString().equals("做测评题和写读后感"));
		AdapterView<?> books = fragment(d, FragmentMyHomeWork.class).getView().findViewById(R.id.list_view);
		waitFor(() -> count(books) == 2);
		// a refresh that finds the task gone still ends, so the next one runs
		JsonObject t = task(d.bean.ReadTaskId);
		// Setting the owner to 0 makes the next refresh find no task for this teacher.
		int owner = t.get("UserId").getAsInt();
		t.addProperty("UserId", 0);
		PtrFrameLayout frame = fragment(d, FragmentMyHomeWork.class).getView().findViewById(R.id.list_view_frame);
		frame.autoRefresh(true);
		// A fixed pause lets that empty refresh finish before the owner is restored.
		pause(1000);
		t.addProperty("UserId", owner);
		t.addProperty("TaskDesc", "读完再测评");
		// autoRefresh is called on each poll until the new text shows, which proves a refresh
		// after the empty one still runs.
		waitFor(() -> {
			frame.autoRefresh(true);
			return ((TextView) frame.findViewById(R.id.tv_desc)).getText().toString().equals("读完再测评");
		});
		// The pupil's row is built fresh through getView, and its container is clicked.
		pupils.getAdapter().getView(0, null, pupils).findViewById(R.id.rv_container).performClick();
		StudentHomeWorkAcitivity s = open(StudentHomeWorkAcitivity.class, nextStarted(d));
		RecyclerView work = s.findViewById(R.id.recycler_view);
		waitFor(() -> work.getAdapter().getItemCount() == 2 && text(s, R.id.tv_name).equals("张小明"));
	}

	@Test
	public void markFeelsAndShare() {
		MainTabsActivity main = main();
		main.findViewById(R.id.ly_2).performClick();
		// The controller is kept so the activity can be paused and resumed later.
		ActivityController<MarkingActivity> mc = Robolectric.buildActivity(MarkingActivity.class, nextStarted(main)).setup();
		MarkingActivity m = mc.get();
		click(m, R.id.rb_btn2);
		// The second page lists the feels waiting to be marked.
		MarkingFragment waiting = (MarkingFragment) pager(m).getItem(1);
		AdapterView<?> rows = list(waiting.getView(), R.id.lv_listview);
		assertEquals(2, rows.getAdapter().getCount());
		// The second row's feel is still 待批阅.
		assertEquals("待批阅", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_read)).getText().toString());
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.rl_feel).performClick();
		MarkFeelActivity mark = open(MarkFeelActivity.class, nextStarted(m));
		waitFor(() -> text(mark, R.id.tv_content).equals("小王子让我懂得了友谊。"));
		type(mark, R.id.et_score, "101");
		type(mark, R.id.et_comment, "写得好");
		click(mark, R.id.ib_mark);
		// A score of 101 is turned down, since the top score is 100.
		assertEquals("提示|满分为100~", dialogText());
		dialog().dismiss();
		type(mark, R.id.et_score, "95");
		click(mark, R.id.ib_mark);
		assertEquals("批阅成功", alert());
		assertTrue(mark.isFinishing());
		// Pausing and resuming the marking screen acts as coming back to it after the mark screen
		// closes.
		mc.pause().resume();

		// the marked list shows the score; a well-marked feel is shared
		click(m, R.id.rb_btn3);
		Fragment third = pager(m).getItem(2);
		waitFor(() -> third.getView() != null);
		AdapterView<?> marked = list(third.getView(), R.id.lv_listview);
		// The first marked feel is expected to carry the score of 95 just given.
		waitFor(() -> ((FeelBean) marked.getAdapter().getItem(0)).getScore() == 95);
		assertEquals("分", ((TextView) marked.getAdapter().getView(0, null, marked).findViewById(R.id.tv_fen)).getText().toString());
		// The static flag lets the share finish in the test, and it is cleared afterwards so it
		// does not carry into later tests.
		OnekeyShare.setTestShareDone(true);
		marked.getAdapter().getView(0, null, marked).findViewById(R.id.iv_share).performClick();
		// A finished share is recorded as one row in the server's shares table.
		waitFor(() -> StubServer.get().table("home", "shares").size() == 1);
		OnekeyShare.setTestShareDone(false);
	}

	@Test
	public void aTasksFeels() {
		// a marked feel of the task too: the task's list shows the ones waiting to be marked
		StubServer.find(StubServer.get().table("bookstore", "feels"), "FeelId", 1).addProperty("ReadTaskId", 1);
		MainTabsActivity main = main();
		click(main, R.id.tab_third);
		clickItem(list(fragment(main, FragmentHomeWork.class).getView(), R.id.list_view), 1);
		HomeWorkDetailsAcitivity d = open(HomeWorkDetailsAcitivity.class, nextStarted(main));
		fragment(d, FragmentClassFinishStatus.class).getView().findViewById(R.id.ll_feel_mark).performClick();
		MarkingActivity1 m = open(MarkingActivity1.class, nextStarted(d));
		AdapterView<?> rows = list(m.getWindow().getDecorView(), R.id.lv_listview);
		assertEquals(1, rows.getAdapter().getCount());
		// Only the waiting feel, id 101, is listed; the marked feel 1 is left out.
		assertEquals(101, ((FeelBean) rows.getAdapter().getItem(0)).getFeelId());
	}

	@Test
	public void recommendABook() throws Exception {
		File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pics.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(pics, "cover.png"))) {
			// A 20×30 PNG written here is what the photo picker returns.
			Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MainTabsActivity main = main();
		main.findViewById(R.id.ly_1).performClick();
		Intent toRmd = nextStarted(main);
		TeacherClassBean ticked = SystemInfo.TeacherClassList.get(0);
		// The class is ticked before the screen opens, and the screen is expected to clear it.
		ticked.setChecked(true); // as the task editor leaves it after publishing
		RmdAddActivity a = open(RmdAddActivity.class, toRmd);
		assertFalse(ticked.isChecked());
		click(a, R.id.rmd_imgupload);
		Intent pick = nextStarted(a);
		Activity picker = open(com.lling.photopicker.GetPhotoDataActivity.class, pick);
		// The picker's result code and intent are passed back by hand.
		shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		type(a, R.id.rmd_etName, "西游记");
		type(a, R.id.rmd_etAuthor, "吴承恩");
		type(a, R.id.rmd_etPub, "人民文学出版社");
		type(a, R.id.rmd_etContent, "唐僧师徒取经");
		click(a, R.id.main_tvSubmit);
		// Submitting with no class chosen stops at an alert.
		assertEquals("请选择班级！", alert());
		clickItem(list(a.getWindow().getDecorView(), R.id.rmd_clsgridview), 0);
		click(a, R.id.main_tvSubmit);
		assertEquals("推荐书目发布成功", alert());
		// The uploaded cover's URL must serve a non-empty body.
		assertTrue(fetch(StubServer.find(StubServer.get().table("homework", "promoteBooks"), "BookName", "西游记").get("ImageUrl").getAsString()).length > 0);

		// After publishing, the recommendation screen starts the list of my recommendations.
		RmdMyListActivity my = open(RmdMyListActivity.class, nextStarted(a));
		AdapterView<?> grid = list(my.getWindow().getDecorView(), R.id.rmd_clsgridview);
		assertEquals(2, grid.getAdapter().getCount());
		((SearchView) my.findViewById(R.id.search)).setQuery("西游", true);
		// A search for 西游 leaves only the new book.
		waitFor(() -> grid.getAdapter().getCount() == 1);
		clickItem(grid, 0);
		RmdDetailsActivity d = open(RmdDetailsActivity.class, nextStarted(my));
		assertEquals("西游记", text(d, R.id.post_tvTitle));
		// The recommendation shows the grade of the class that was picked.
		assertEquals("三年级", text(d, R.id.post_tvnj));
		AdapterView<?> pupils = list(fragment(d, RmdClsInfoFragment.class).getView(), R.id.list_view);
		assertEquals(2, pupils.getAdapter().getCount());
		TextView state = pupils.getAdapter().getView(0, null, pupils).findViewById(R.id.itemStatus);
		// Neither pupil has started the book yet.
		assertEquals("未开始", state.getText().toString());
	}
}
