/*
 * Drives the bookstore tab and the screens it opens under Robolectric against StubServer's seed,
 * then checks both what is shown and what the server's tables hold. Each test logs in through
 * TestSupport, opens every next screen from the intent the previous one started, and polls with
 * waitFor because replies are handled on the main looper only when it is run. The helpers find
 * views by shown text, scroll a RecyclerView row by row so off-screen rows get bound, count rows
 * while ignoring an empty view, and read the seed teacher's cart rows (user 1001) from the server.
 * GlobalContext's cart count is shared app state, so it is reset before each test.
 */
package com.belvador.happyread.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.belvador.happyread.CustomInputActivity;
import com.belvador.happyread.GlobalContext;
import com.belvador.happyread.ImageShowActivity;
import com.belvador.happyread.MainTabsActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;
import com.belvador.happyread.WriteThoughtsActivity;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.activity.bookstore.BookReadActivity;
import com.belvador.happyread.activity.bookstore.BookSheetDetailActivity;
import com.belvador.happyread.activity.bookstore.BookSheetIntroduceActivity;
import com.belvador.happyread.activity.bookstore.BookThoughtDetailActivity;
import com.belvador.happyread.activity.bookstore.FragmentBookArticle;
import com.belvador.happyread.activity.bookstore.FragmentBookComment;
import com.belvador.happyread.activity.bookstore.FragmentBookSheet;
import com.belvador.happyread.activity.bookstore.FragmentBookStore;
import com.belvador.happyread.activity.bookstore.FragmentCategoryBookStore;
import com.belvador.happyread.activity.bookstore.SearchActivity;
import com.belvador.happyread.activity.posttask.fragment.PostAddActivity1;
import com.belvador.happyread.activity.shoppingcart.FragmentShoppingCart;
import com.belvador.happyread.beans.BookBean;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lling.photopicker.GetPhotoDataActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The bookstore tab and what opens from it, against the stand-in's seed (teacher 1001). */
@Config(qualifiers = "w400dp-h2000dp")
public class BookstoreTest extends TestSupport {

	/**
	 * Runs after the base class's reset, so every test starts with the server at its seed and the
	 * cart count unset.
	 */
	@Before
	public void freshApp() {
		// GlobalContext is reached through getInstance and so outlives a single activity; -1 keeps
		// a count left by an earlier test from carrying into this one.
		GlobalContext.getInstance().setShopCarCount(-1);
	}

	/**
	 * Only fragments held directly by fm are searched, which is why store() passes the store's
	 * child manager to reach its inner pages.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(FragmentManager fm, Class<T> c) {
		// The first match wins; with none attached it fails with the class name instead of
		// returning null.
		for (Fragment f : fm.getFragments()) if (c.isInstance(f)) return (T) f;
		throw new AssertionError("no " + c.getSimpleName());
	}

	/** The bookstore tab of the main screen after a login. */
	static FragmentBookStore store() {
		// login() gives the intent LoginActivity started, so the main screen opens just as it
		// would after a real login.
		MainTabsActivity m = open(MainTabsActivity.class, login());
		// The bookstore fragment is looked up after the tab click, once that tab has been shown.
		click(m, R.id.tab_second);
		return fragment(m.getSupportFragmentManager(), FragmentBookStore.class);
	}

	/** The detail screen of a book as the store list opens it. */
	static BookDetailActivity detail(int bookId) {
		// Only the login's side effects (token and user state) are needed here, so the intent it
		// returns is dropped and the detail screen is opened directly.
		login();
		BookBean b = new BookBean();
		b.setId(bookId);
		// The extras copy what the store list sends: the id, type 0 and a BookBean that carries
		// only the id.
		BookDetailActivity d = open(BookDetailActivity.class, new Intent().putExtra("bookId", bookId).putExtra("type", 0).putExtra("bookBean", b));
		// The name stays empty until the detail reply has been applied, so a non-empty name means
		// the screen is loaded.
		waitFor(() -> text(d.findViewById(R.id.book_name)).length() > 0);
		return d;
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The row title of a TitleRowView. */
	static String title(Activity a, int id) {
		// Each row is a compound view, so the title is read from its inner R.id.title view.
		return text(a.findViewById(id).findViewById(R.id.title));
	}

	/** The first shown view under root whose text contains s, or null. */
	static View find(View root, String s) {
		// isShown is false for a view that is hidden itself or has a hidden ancestor, so text on a
		// page not in view never matches; the search is depth-first and returns the first hit.
		if (root instanceof TextView && text(root).contains(s) && root.isShown()) return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), s);
				if (v != null) return v;
			}
		return null;
	}

	static void clickText(View root, String s) {
		// The text comes from a reply, so the wait must come first; the view is looked up again
		// afterwards because the lambda does not keep it.
		waitFor(() -> find(root, s) != null);
		find(root, s).performClick();
	}

	/** Clicks the row (or grid cell) showing s as an item of its list. */
	static void clickItem(AbsListView list, String s) {
		// The whole list is searched before the rows are scanned, so a row that has not arrived
		// yet does not fail the scan.
		waitFor(() -> find(list, s) != null);
		// Only attached child rows are scanned; if none of them holds s the call fails.
		for (int i = 0; i < list.getChildCount(); i++)
			if (find(list.getChildAt(i), s) != null) {
				// A child's index and its adapter position differ once the list has scrolled, so
				// the position comes from getPositionForView; the id passed is 0.
				list.performItemClick(list.getChildAt(i), list.getPositionForView(list.getChildAt(i)), 0);
				return;
			}
		throw new AssertionError("no item " + s);
	}

	/** The shown view under the list whose text contains s, scrolling the list to each row in turn; or null. */
	static View find(RecyclerView r, String s) {
		// A RecyclerView binds only the rows in view, so each adapter position is scrolled to in
		// turn; with 35 books that can mean 35 passes before a late row is reached.
		for (int p = 0; p < r.getAdapter().getItemCount(); p++) {
			r.scrollToPosition(p);
			// The forced measure and layout at the current size bind the row just scrolled to, so
			// find can see it in the same call.
			r.measure(View.MeasureSpec.makeMeasureSpec(r.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(r.getHeight(), View.MeasureSpec.EXACTLY));
			r.layout(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
			// The cast picks the general View overload, so this is a search of the tree, not a
			// call back into this method.
			View v = find((View) r, s);
			if (v != null) return v;
		}
		return null;
	}

	/** Rows of a list (0 while it shows its empty view). */
	static int rows(RecyclerView r) {
		// A single item of view type -1 is treated as the empty view: an empty result shown that
		// way counts 0, while one real book counts 1 and 30 books count 30.
		return r.getAdapter().getItemCount() == 1 && r.getAdapter().getItemViewType(0) == -1 ? 0 : r.getAdapter().getItemCount();
	}

	static View popup() {
		// This is the most recently shown popup, so callers read it right after the click that
		// opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static String toast() {
		// Null until a toast has been shown, which is why callers check for null before calling
		// contains.
		return ShadowToast.getTextOfLatestToast();
	}

	static JsonObject cartRow(int bookId) {
		// The cart table is scanned linearly, and only rows of the seed teacher (UserId 1001) for
		// that book count.
		for (Object o : StubServer.get().table("cart", "items")) {
			JsonObject i = (JsonObject) o;
			if (i.get("UserId").getAsInt() == 1001 && i.get("BookId").getAsInt() == bookId) return i;
		}
		// Returns null when there is no row, so a caller that calls get on the result fails there.
		return null;
	}

	@Test
	public void storeBrowsesByGradeCategoryAndSortThirtyAPage() {
		JsonArray books = StubServer.get().table("school", "books");
		// Adds 31 books, ids 5 to 35, all with sort 25 and grade 3, so that filter runs past a
		// single page.
		for (int i = 5; i <= 35; i++) books.add(StubServer.obj("BookId", i, "BookName", "童话" + i, "SortId", 25, "GradeId", 3, "Price", 10));
		View v = fragment(store().getChildFragmentManager(), FragmentCategoryBookStore.class).getView();
		RecyclerView list = v.findViewById(R.id.grid_view);
		PtrFrameLayout frame = v.findViewById(R.id.grid_view_frame);
		// The first page holds 30 rows, and the seed's 猜猜我有多爱你 is among them.
		waitFor(() -> rows(list) == 30 && find(list, "猜猜我有多爱你") != null);
		frame.triggerLoadMore();
		// The second page takes the list to 35 rows in all.
		waitFor(() -> rows(list) == 35);

		// The first filter popup is opened again for each choice, since choosing an option closes
		// it.
		click(v, R.id.choose);
		popup().findViewById(R.id.tv_4).performClick();
		// The tv_4 option narrows the list to a single book.
		waitFor(() -> rows(list) == 1 && find(list, "昆虫记") != null);
		click(v, R.id.choose);
		popup().findViewById(R.id.tv_3).performClick();
		click(v, R.id.choose1);
		clickItem(popup().findViewById(R.id.conditionListView), "童话");
		// With tv_3 and the category 童话 chosen, the first page is back to 30 rows and includes
		// 小王子.
		waitFor(() -> rows(list) == 30 && find(list, "小王子") != null);
		click(v, R.id.choose2);
		clickItem(popup().findViewById(R.id.conditionListView), "最新");
		// Picking 最新 reloads the list, and the new book 童话35 is expected among its rows.
		waitFor(() -> find(list, "童话35") != null);

		// a failed load-more adds nothing (the page before is not appended again)
		StubServer.failNext("Book/GetBookList", 500);
		// Only the next GetBookList call fails, so it is this load-more that gets the 500.
		frame.triggerLoadMore();
		// A failed load changes nothing visible, so there is nothing to wait for; a fixed pause
		// lets the error reply be handled before the count is checked.
		pause(1500);
		assertEquals(30, rows(list));
	}

	/**
	 * Overloads TestSupport.click for a fragment's root view, which has no Activity to pass.
	 */
	static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	@Test
	public void bookSheetOpensItsBooksIntroductionAndGoesToTheCart() throws Exception {
		FragmentBookStore store = store();
		click(store.getView(), R.id.bookstore_tab2);
		RecyclerView sheets = fragment(store.getChildFragmentManager(), FragmentBookSheet.class).getView().findViewById(R.id.recycler_view);
		// The seed has two sheets; the one named here must be bound before its row is read.
		waitFor(() -> rows(sheets) == 2 && find(sheets, "三年级暑期书单") != null);
		// The first sheet's row shows its red point as soon as the list is loaded.
		assertTrue(sheets.getChildAt(0).findViewById(R.id.iv_red_point).isShown());
		// The tab's own red point is set by a separate update, so it is waited for on its own.
		waitFor(() -> store.getView().findViewById(R.id.bookstore_tab2).findViewById(R.id.iv_red_point).isShown());
		sheets.getChildAt(0).performClick();
		// The sheet row is started from the hosting activity, so the intent is taken from
		// store.getActivity().
		BookSheetDetailActivity sheet = open(BookSheetDetailActivity.class, nextStarted(store.getActivity()));
		RecyclerView list = sheet.findViewById(R.id.recycler_view);
		waitFor(() -> rows(list) == 2 && find(list, "昆虫记") != null);

		clickText(sheet.findViewById(R.id.title_bar), "说明");
		BookSheetIntroduceActivity intro = open(BookSheetIntroduceActivity.class, nextStarted(sheet));
		// The introduction is a page on the server, and the WebView is expected to load the
		// sheet-1 page.
		assertTrue(shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/html/sheet-1.html"));
		// The page the WebView loaded is fetched again from the server to check its text.
		assertTrue(served(shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadedUrl()).contains("三年级暑期推荐阅读"));

		click(sheet, R.id.tv_post);
		// The first confirm answers the question asked before the books are added; the cart screen
		// is started only after it.
		confirm();
		Intent cart = nextStarted(sheet);
		assertEquals(FragmentShoppingCart.class.getName(), cart.getComponent().getClassName());
		// comeFrom 1 marks the cart as opened from a sheet.
		assertEquals(1, cart.getIntExtra("comeFrom", 0));
		// The server's cart rows for the sheet's books are read directly: book 1 is expected at 3
		// and book 2 at 2.
		assertEquals(3, cartRow(1).get("Number").getAsInt());
		assertEquals(2, cartRow(2).get("Number").getAsInt());
	}

	@Test
	public void sheetWithABookOutOfStockAddsTheRestAndAFailedLoadSaysWhy() {
		login();
		// An empty introduceUrl opens the sheet without an introduction page.
		Intent i = new Intent().putExtra("sheetId", 2).putExtra("title", "五年级必读书目").putExtra("introduceUrl", "");
		// Only this first open fails, so the second open with the same intent loads normally.
		StubServer.failNext("Book/GetBookListByBookSheet", 500);
		open(BookSheetDetailActivity.class, i);
		// The error toast is expected to include the status code.
		waitFor(() -> toast() != null && toast().contains("500"));

		BookSheetDetailActivity sheet = open(BookSheetDetailActivity.class, i);
		waitFor(() -> rows(sheet.findViewById(R.id.recycler_view)) == 2);
		click(sheet, R.id.tv_post);
		confirm();
		// One book of the sheet has no stock, and the notice names that book while the others are
		// still added.
		assertEquals("提示|《猜猜我有多爱你》库存不足,其余图书已加入购物车", dialogText());
		// This second confirm closes the notice, and the cart screen is started after it.
		confirm();
		assertEquals(FragmentShoppingCart.class.getName(), nextStarted(sheet).getComponent().getClassName());
		// The book that was in stock ends with one copy in the cart.
		assertEquals(1, cartRow(4).get("Number").getAsInt());
	}

	@Test
	public void searchByTextKeepsHistoryAndVoiceHearsNothing() {
		FragmentBookStore store = store();
		click(store.getView(), R.id.iv_search_t);
		Intent i = nextStarted(store.getActivity());
		// Type 0 marks a text search; the default passed here, 1, would make a missing extra fail
		// the check.
		assertEquals(0, i.getIntExtra("type", 1));
		SearchActivity s = open(SearchActivity.class, i);
		AbsListView grid = s.findViewById(R.id.grid_view);
		assertEquals("书名或作者", ((TextView) s.findViewById(R.id.bookstoreEdit)).getHint().toString());
		type(s, R.id.bookstoreEdit, "小");
		click(s, R.id.searchBtn);
		waitFor(() -> find(grid, "小王子") != null);
		type(s, R.id.bookstoreEdit, "法布尔");
		click(s, R.id.searchBtn);
		// The second search must replace the results, so the earlier match has to be gone.
		waitFor(() -> find(grid, "昆虫记") != null && find(grid, "小王子") == null);

		// Clicking the edit field brings up the search history.
		click(s, R.id.bookstoreEdit);
		View history = s.findViewById(R.id.searchHistoryView);
		assertTrue(find(history, "法布尔") != null);
		// Clicking a history entry runs that search again.
		clickText(history, "小");
		waitFor(() -> find(grid, "小王子") != null);
		clickItem(grid, "小王子");
		Intent d = nextStarted(s);
		assertEquals(BookDetailActivity.class.getName(), d.getComponent().getClassName());
		// The book's id travels as an int extra, and the default of 0 cannot match a real book.
		assertEquals(1, d.getIntExtra("bookId", 0));

		// The permission is granted first so the voice path goes past the permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		click(s, R.id.img_voice);
		// The test expects this recording-permission toast to be the outcome of the voice search.
		waitFor(() -> "请检查程序-权限管理-录音权限是否打开".equals(toast()));
	}

	@Test
	public void detailShowsBookTabsAndCartBadge() {
		BookDetailActivity d = detail(1);
		assertEquals("小王子", text(d.findViewById(R.id.book_name)));
		// The seed cart gives a badge of 2, and it arrives after the book itself.
		waitFor(() -> "2".equals(title(d, R.id.martCartBtn)));
		assertEquals("圣埃克苏佩里", title(d, R.id.author));
		click(d, R.id.bookdetail_comment);
		// The comment tab switches the pager to its second page, index 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) d.findViewById(R.id.viewpager)).getCurrentItem());
		click(d, R.id.martCartBtn);
		assertEquals(FragmentShoppingCart.class.getName(), nextStarted(d).getComponent().getClassName());
	}

	@Test
	public void collectAndLikeToggleOnTheServer() {
		BookDetailActivity d = detail(1); // a book of the seed teacher's collection
		// The seed has book 1 collected, so the starting label is 已收藏.
		waitFor(() -> "已收藏".equals(title(d, R.id.tab_collection)));
		click(d, R.id.tab_collection);
		// Each toggle is checked both by the label and by the toast, so the server reply is known
		// to have arrived.
		waitFor(() -> "收藏".equals(title(d, R.id.tab_collection)) && "取消收藏成功".equals(toast()));
		click(d, R.id.tab_collection);
		waitFor(() -> "已收藏".equals(title(d, R.id.tab_collection)) && "收藏成功".equals(toast()));

		View good = d.findViewById(R.id.btn_good);
		// The like button is disabled until it can be used, so clicking it earlier would do
		// nothing.
		waitFor(good::isEnabled);
		good.performClick();
		// The seed count of 12 goes to 13 on a like and back to 12 when it is undone.
		waitFor(() -> good.isSelected() && "13".equals(text(d.findViewById(R.id.likeBtn))));
		good.performClick();
		waitFor(() -> !good.isSelected() && "12".equals(text(d.findViewById(R.id.likeBtn))));
	}

	@Test
	public void commentsFilterPostReplyAndDeleteMine() {
		BookDetailActivity d = detail(1);
		View page = fragment(d.getSupportFragmentManager(), FragmentBookComment.class).getView();
		RecyclerView list = page.findViewById(R.id.list_view);
		// The seed has six comments on this book.
		waitFor(() -> rows(list) == 6 && find(list, "玫瑰花") != null);
		click(page, R.id.content2);
		// The content2 filter leaves five, and drops the one that mentions 玫瑰花.
		waitFor(() -> rows(list) == 5 && find(list, "玫瑰花") == null);

		// A comment is typed on its own screen, started from the detail activity.
		click(page, R.id.commentEdit);
		CustomInputActivity in = open(CustomInputActivity.class, nextStarted(d));
		type(in, R.id.edt, "写得真好");
		clickText(in.findViewById(R.id.title_bar), "完成");
		assertEquals("提示|评论成功", dialogText());
		confirm();
		waitFor(() -> find(list, "写得真好") != null);

		// Clicking another user's comment opens the input screen as a reply to that comment.
		find(list, "我最喜欢小王子").performClick();
		in = open(CustomInputActivity.class, nextStarted(d));
		type(in, R.id.edt, "同意");
		clickText(in.findViewById(R.id.title_bar), "完成");
		assertEquals("提示|回复评论成功", dialogText());
		confirm();
		// A reply is shown prefixed with 回复 and the name of the person replied to.
		waitFor(() -> find(list, "回复张小明:同意") != null);

		for (String s : new String[] {"回复张小明:同意", "写得真好"}) {
			// The button sits on a row container above the text, so the loop climbs parents until
			// a view holds btn_delete.
			View mine = (View) find(list, s).getParent();
			while (mine.findViewById(R.id.btn_delete) == null) mine = (View) mine.getParent();
			// Resetting the toasts keeps the first deletion's 删除评论成功 from satisfying the wait for
			// the second.
			ShadowToast.reset();
			mine.findViewById(R.id.btn_delete).performClick();
			assertEquals("提示|确认删除该评论吗？", dialogText());
			confirm();
			waitFor(() -> "删除评论成功".equals(toast()) && find(list, s) == null);
		}
		// After both deletions the server holds no comment of the seed teacher.
		assertTrue(StubServer.filter(StubServer.get().table("bookstore", "comments"), "UserId", 1001).isEmpty());
	}

	@Test
	public void excellentThoughtOpensWithItsPictures() throws Exception {
		BookDetailActivity d = detail(1);
		click(d, R.id.bookdetail_atritcle);
		RecyclerView list = fragment(d.getSupportFragmentManager(), FragmentBookArticle.class).getView().findViewById(R.id.list_view);
		// Two thoughts are expected, and the one named here is clicked to open it.
		waitFor(() -> rows(list) == 2 && find(list, "真正重要的东西") != null);
		find(list, "真正重要的东西").performClick();
		Intent i = nextStarted(d);
		// The detail screen is reached by feelId, and the default of 0 cannot match a seeded
		// thought.
		assertEquals(1, i.getIntExtra("feelId", 0));
		BookThoughtDetailActivity t = open(BookThoughtDetailActivity.class, i);
		AbsListView pics = t.findViewById(R.id.bookThoughtImageGrid);
		// The picture grid fills after the detail reply arrives.
		waitFor(() -> pics.getCount() == 2);
		assertEquals("小王子", text(t.findViewById(R.id.bookName)));
		// The loaded detail is read from the activity's private field to get the picture and share
		// URLs.
		com.belvador.happyread.beans.BookThoughtDetailBean bean = org.robolectric.util.ReflectionHelpers.getField(t, "_bookThoughtDetailBean");
		// Byte 1 of a JPEG is 0xD8, the second byte of its start marker.
		assertEquals((byte) 0xd8, fetch(bean.getImgageUrlList().get(0))[1]); // the seed's pictures: a plain JPEG
		assertTrue(served(bean.getShareUrl()).contains("真正重要的东西"));
		// The second picture is clicked, so the viewer is expected to open on it, 2/2.
		pics.performItemClick(null, 1, 0);
		ImageShowActivity show = open(ImageShowActivity.class, nextStarted(t));
		assertEquals("2/2", text(show.findViewById(R.id.pageCount)));
	}

	@Test
	public void writeAThoughtWithPicturesMarksTheThoughtTab() throws Exception {
		// Two small PNG files are written to the public pictures folder so the photo picker has
		// pictures to return.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
		for (String n : new String[] {"a.png", "b.png"}) try (FileOutputStream o = new FileOutputStream(new File(dir, n))) { o.write(png); }
		BookDetailActivity d = detail(1);
		assertEquals("写读后感", title(d, R.id.tab_thought));
		click(d, R.id.tab_thought);
		WriteThoughtsActivity w = open(WriteThoughtsActivity.class, nextStarted(d));
		((AbsListView) w.findViewById(R.id.bookThoughtImageGrid)).performItemClick(null, 0, 0);
		Intent pick = nextStarted(w);
		// The picker is asked for at most three pictures.
		assertEquals(3, pick.getIntExtra("max_num", 0));
		GetPhotoDataActivity picker = Robolectric.buildActivity(GetPhotoDataActivity.class, pick).setup().get();
		// The picker's result intent is fed back by hand as the writer's activity result.
		shadowOf(w).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		type(w, R.id.thoughtContent, "小王子教会我珍惜朋友。");
		clickText(w.findViewById(R.id.title_bar), "完成");
		assertEquals("提示|读后感发布成功", dialogText());
		// The detail tab's label changes once the thought is posted.
		waitFor(() -> "已写读后感".equals(title(d, R.id.tab_thought)));
		JsonObject feel = StubServer.find(StubServer.get().table("bookstore", "feels"), "UserId", 1001);
		assertEquals(2, feel.getAsJsonArray("ImgageUrlList").size());
		// The stored picture must differ in size from the seed's book picture, which shows the
		// sent file was kept.
		assertTrue(fetch(feel.getAsJsonArray("ImgageUrlList").get(0).getAsString()).length != fetch("/img/book-1.jpg").length); // the sent one, not the seed's
	}

	@Test
	public void addToCartWithQuantityAndFromTrialReading() {
		BookDetailActivity d = detail(4);
		// The badge check also confirms the detail screen has finished loading before the cart
		// button is used.
		waitFor(() -> "2".equals(title(d, R.id.martCartBtn)));
		// Checks that the 加入购物车 label on screen belongs to the tab_add row.
		assertEquals(d.findViewById(R.id.tab_add).findViewById(R.id.title), find(d.getWindow().getDecorView(), "加入购物车"));
		click(d, R.id.tab_add);
		// Raising the count once from 1 gives 2.
		popup().findViewById(R.id.count_add).performClick();
		assertEquals("2", text(popup().findViewById(R.id.count)));
		popup().findViewById(R.id.okBtn).performClick();
		assertEquals("提示|成功加入购物车", dialogText());
		// The badge goes from 2 to 3 after the add.
		waitFor(() -> "3".equals(title(d, R.id.martCartBtn)));
		assertEquals(2, cartRow(4).get("Number").getAsInt());

		click(d, R.id.btn_bkdt_freerd);
		BookReadActivity read = open(BookReadActivity.class, nextStarted(d));
		click(read, R.id.img_add_book);
		// The trial-reading screen's add button puts one more copy in, taking the count from 2 to
		// 3.
		waitFor(() -> cartRow(4).get("Number").getAsInt() == 3);
	}

	@Test
	public void bookOutOfStockCannotBeAdded() {
		BookDetailActivity d = detail(3);
		click(d, R.id.tab_add);
		// Book 3 has no stock, so adding it stops at a notice.
		assertEquals("提示|库存已为0", dialogText());
	}

	@Test
	public void assignTheBookAsAReadingTask() {
		BookDetailActivity d = detail(1);
		click(d, R.id.tab_homework);
		Intent i = nextStarted(d);
		assertEquals(PostAddActivity1.class.getName(), i.getComponent().getClassName());
		PostAddActivity1 p = open(PostAddActivity1.class, i);
		waitFor(() -> find((View) p.findViewById(R.id.post_listview), "小王子") != null);
		// The default EventBus lives for the whole process, so any sticky event left from this
		// flow is removed and cannot reach later tests.
		EventBus.getDefault().removeAllStickyEvents();
	}
}
