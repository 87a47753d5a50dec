/*
 * Drives the app's screens end to end under Robolectric and checks both the widgets and the
 * StubServer tables that the screens' requests change. Each screen is started by intent or by a
 * tab click. The helpers tab and pick wait for asynchronous loads instead of asserting at once.
 * Every test calls login() first. Screens are chained by taking the intent the current screen just
 * sent with nextStarted and opening the next activity with it.
 */
package com.belvador.happyread.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvador.happyread.BookDetailActivity;
import com.belvador.happyread.MainActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;
import com.belvador.happyread.WorkMarkDetailActivity;
import com.belvador.happyread.WorkRemarkActivity;
import com.belvador.happyread.WriteMarkActivity;
import com.belvador.happyread.activity.pay.PayActivity;
import com.belvador.happyread.fragment.BookCityFragment;
import com.belvador.happyread.fragment.ChatFragment;
import com.belvador.happyread.fragment.UserCenterFragment;
import com.belvador.happyread.shoppingcart.ConfirmOrder;
import com.belvador.happyread.shoppingcart.ShoppingCartFragment;
import com.belvador.happyread.shoppingcart.useraddress.AddAddress;
import com.belvador.happyread.shoppingcart.useraddress.ChooseAddress;
import com.belvador.happyread.shoppingcart.useraddress.ChooseArea;
import com.belvador.happyread.wxapi.LoginStatus;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The screens of other versions, started by intent, against the stand-in. */
public class OldTest extends TestSupport {

	/** The rows of the stand-in's table of area that belong to the seed teacher. */
	static List<JsonObject> mine(String area, String table) {
		// The filter runs while holding the monitor of the StubServer instance, so it is
		// serialised with any other code that locks that same instance; only rows whose UserId is
		// 1001 are kept.
		synchronized (StubServer.get()) {
			return StubServer.filter(StubServer.get().table(area, table), "UserId", 1001);
		}
	}

	/**
	 * Returns the first visible fragment in the manager's list, or null when none is visible yet;
	 * callers poll it rather than reading it once.
	 */
	static Fragment shown(MainActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
		return null;
	}

	/**
	 * Waits until the visible fragment is of class c; isInstance(null) is false, so a moment with
	 * no visible fragment keeps the wait going.
	 */
	static void tab(MainActivity a, int id, Class<?> c) {
		click(a, id);
		waitFor(() -> c.isInstance(shown(a)));
	}

	static void pick(ListView l, int position) {
		// The list count includes footer views, so a list holding only the refresh footer would
		// pass a plain count check; for example, position 1 needs at least two data rows beyond
		// the footers.
		waitFor(() -> l.getCount() - l.getFooterViewsCount() > position); // rows, not just the refresh footer
		l.performItemClick(null, position, 0);
	}

	@Test
	public void mainScreenTabs() {
		login();
		// the old login fills the home tab: the teacher's classes and collected count
		MainActivity first = start(MainActivity.class);
		// Logs in through LoginStatus on the first activity; the class list and collected count
		// are then checked on the MainActivity opened after it.
		new LoginStatus(first).Login(TEACHER, PASSWORD, null);
		MainActivity a = open(first, MainActivity.class);
		ViewGroup classes = a.findViewById(R.id.class_lay);
		// Each class row is a TextView child of class_lay, in child order, and its label carries
		// the class's pupil count.
		assertEquals("三年级1班(2人)", ((TextView) classes.getChildAt(0)).getText().toString());
		assertEquals("三年级2班(1人)", ((TextView) classes.getChildAt(1)).getText().toString());
		assertEquals("3", ((TextView) a.findViewById(R.id.collect_num)).getText().toString());
		tab(a, R.id.radio_2, BookCityFragment.class);
		// The book grid must end with exactly one cell per row of the school books table.
		waitFor(() -> ((PullToRefreshGridView) a.findViewById(R.id.grid)).getRefreshableView().getCount() == StubServer.get().table("school", "books").size());
		tab(a, R.id.radio_3, ChatFragment.class);
		tab(a, R.id.radio_btn, ShoppingCartFragment.class);
		waitFor(() -> ((ListView) a.findViewById(R.id.list_view)).getCount() == mine("cart", "items").size());
		tab(a, R.id.radio_5, UserCenterFragment.class);
		tab(a, R.id.radio_1, com.belvador.happyread.fragment.HomeFragment.class);
	}

	@Test
	public void bookDetailUncollectAndAddToCart() {
		login();
		BookDetailActivity a = open(BookDetailActivity.class, new Intent().putExtra("id", 4L));
		// The expected title is read from book row 4 of the server table, not written into the
		// test, so the check follows the data.
		String name = StubServer.find(StubServer.get().table("school", "books"), "BookId", 4).get("BookName").getAsString();
		waitFor(() -> name.equals(((TextView) a.findViewById(R.id.book_name)).getText().toString()));
		// IsCollect 1 shows that book 4 starts in the teacher's collections; like_btn must set it
		// to 0 and remove the server row.
		assertEquals(1, a.getBean().book.IsCollect); // the seed teacher's collection
		click(a, R.id.like_btn);
		waitFor(() -> a.getBean().book.IsCollect == 0);
		assertTrue(mine("homework", "collections").stream().noneMatch(c -> c.get("BookId").getAsInt() == 4));
		// Records the cart size before adding, so the new item is expected at index items,
		// appended after the teacher's existing rows.
		int items = mine("cart", "items").size();
		click(a, R.id.txt_add_shoopingcart);
		waitFor(() -> mine("cart", "items").size() == items + 1);
		assertEquals(4, mine("cart", "items").get(items).get("BookId").getAsInt());
	}

	@Test
	public void marking() {
		login();
		WorkRemarkActivity a = start(WorkRemarkActivity.class);
		click(a, R.id.radio2);
		ListView l = ((PullToRefreshListView) a.findViewById(R.id.list_undone)).getRefreshableView();
		pick(l, 1);
		Intent toDetail = nextStarted(a);
		// The feel row is looked up by the id the list put in the detail intent; the later Score
		// and FeelType checks read this object.
		JsonObject feel = StubServer.find(StubServer.get().table("homework", "feels"), "FeelId", toDetail.getLongExtra("id", 0));
		WorkMarkDetailActivity d = open(WorkMarkDetailActivity.class, toDetail);
		waitFor(() -> ((TextView) d.findViewById(R.id.text)).getText().toString().contains(feel.get("Content").getAsString()));
		click(d, R.id.teambuy_share);
		Intent toWrite = nextStarted(d);
		WriteMarkActivity w = open(WriteMarkActivity.class, toWrite);
		// yx_chk selects the mark that the server must store as Score 95 and FeelType 1, as
		// asserted below.
		click(w, R.id.yx_chk);
		click(w, R.id.ok_btn);
		waitFor(w::isFinishing);
		assertEquals(95, feel.get("Score").getAsInt());
		assertEquals(1, feel.get("FeelType").getAsInt());
		// The writer's result intent is handed to the detail screen by hand; after it, level shows
		// and text_btn is gone.
		shadowOf(d).receiveResult(toWrite, Activity.RESULT_OK, shadowOf(w).getResultIntent());
		assertEquals(View.VISIBLE, d.findViewById(R.id.level).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.text_btn).getVisibility());
	}

	@Test
	public void cartConfirmOrder() {
		login();
		MainActivity a = start(MainActivity.class);
		int copies = 0;
		// Sums Number over the teacher's cart items before ordering, for example 2 and 1 copies
		// give 3; the order's MyOrderDetailCount must equal this total.
		for (JsonObject i : mine("cart", "items")) copies += i.get("Number").getAsInt();
		tab(a, R.id.radio_btn, ShoppingCartFragment.class);
		waitFor(() -> ((ListView) a.findViewById(R.id.list_view)).getCount() == mine("cart", "items").size());
		click(a, R.id.choose_all);
		click(a, R.id.go_to_pay);
		ConfirmOrder c = open(ConfirmOrder.class, nextStarted(a));
		// Waits until the confirm screen shows a receiver name and a delivery total before
		// pressing pay.
		waitFor(() -> ((TextView) c.findViewById(R.id.receiver_name)).getText().length() > 0);
		waitFor(() -> ((TextView) c.findViewById(R.id.delivery_cast_total)).getText().length() > 0);
		click(c, R.id.btn_sure_pay);
		Intent pay = nextStarted(c);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		JsonObject order = StubServer.find(StubServer.get().table("cart", "orders"), "OrderCode", pay.getStringExtra("orderCode"));
		// The new order starts unpaid (OrderStatus 0), and after ordering the teacher's cart must
		// hold no items.
		assertEquals(0, order.get("OrderStatus").getAsInt());
		assertEquals(copies, order.get("MyOrderDetailCount").getAsInt());
		assertEquals(0, mine("cart", "items").size());
	}

	@Test
	public void addressBook() {
		login();
		// Built with a controller rather than start, so the same activity can later be paused and
		// resumed to reload its list.
		ActivityController<ChooseAddress> ac = Robolectric.buildActivity(ChooseAddress.class).setup();
		ChooseAddress a = ac.get();
		ListView list = a.findViewById(R.id.choose_address_list);
		int n = mine("cart", "addresses").size();
		waitFor(() -> list.getCount() == n);
		click(a, R.id.bottom_layout);
		AddAddress add = open(AddAddress.class, nextStarted(a));
		type(add, R.id.edt_name, "赵老师");
		type(add, R.id.edt_phone, "13700000003");
		type(add, R.id.edt_post, "100011");
		type(add, R.id.edt_detial_address, "东四1号");
		click(add, R.id.edt_area);
		Intent toArea = nextStarted(add);
		ChooseArea area = open(ChooseArea.class, toArea);
		ListView areas = area.findViewById(R.id.area_list);
		pick(areas, 0);
		// The area picker drills down one level per pick: the first pick leaves one row, the
		// second leaves two, and the third picks a district; the three names together form the
		// edt_area text.
		waitFor(() -> areas.getCount() == 1);
		pick(areas, 0);
		waitFor(() -> areas.getCount() == 2);
		pick(areas, 0);
		// The chosen area reaches AddAddress only through this hand-delivered result.
		shadowOf(add).receiveResult(toArea, Activity.RESULT_OK, shadowOf(area).getResultIntent());
		assertEquals("北京市市辖区东城区", ((TextView) add.findViewById(R.id.edt_area)).getText().toString());
		click(add, R.id.text_btn);
		waitFor(add::isFinishing);
		assertEquals("东城区", mine("cart", "addresses").get(n).get("StateArea").getAsString());
		// Pausing and resuming must reload the list, so the new address shows as row n without
		// restarting the screen.
		ac.pause().resume();
		waitFor(() -> list.getCount() == n + 1);
		// Builds row n's view from the adapter to reach its trash button, then confirms the delete
		// through ly2 in the dialog it opens.
		list.getAdapter().getView(n, null, list).findViewById(R.id.trash).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ly2).performClick();
		waitFor(() -> list.getCount() == n);
		assertEquals(n, mine("cart", "addresses").size());
	}
}
