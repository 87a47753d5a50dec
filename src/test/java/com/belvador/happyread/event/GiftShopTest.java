/*
 * Covers the points gift shop: sorting and opening gifts, exchanging one to the saved address, the
 * credits history and rules page, and the refusals for too few credits, no address and an empty
 * contest submission. shop and order log in and build GiftShopActivity or GiftOrderActivity
 * straight from an intent, and custom from EventTest reads the app's own dialog layouts. Each
 * result is checked both on screen and in StubServer's gifts, addresses and giftOrders tables.
 * Stock and balances in the data drive the expected numbers, such as 500 credits less 400 leaving
 * 100.
 */
package com.belvador.happyread.event;

import static com.belvador.happyread.event.EventTest.custom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;
import com.belvador.happyread.activity.giftshop.CreditDescriptionActivity;
import com.belvador.happyread.activity.giftshop.GiftDetailActivity;
import com.belvador.happyread.activity.giftshop.GiftOrderActivity;
import com.belvador.happyread.activity.giftshop.GiftShopActivity;
import com.belvador.happyread.activity.giftshop.MyCreditsActivity;
import com.belvador.happyread.activity.order.OrderActivity;
import com.belvador.happyread.activity.order.OrderDetailActivity;
import com.belvador.happyread.beans.GiftOrderBean;
import com.belvador.happyread.beans.CreditsBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class GiftShopTest extends TestSupport {

	/**
	 * Item count of AdapterView id through its adapter; the adapter must already be set, or the
	 * call throws.
	 */
	static int count(Activity a, int id) {
		return ((AdapterView<?>) a.findViewById(id)).getAdapter().getCount();
	}

	/**
	 * Waits for both the 500-credit balance and the four gifts, so every test starts with the shop
	 * fully loaded.
	 */
	static GiftShopActivity shop() {
		login();
		GiftShopActivity g = Robolectric.buildActivity(GiftShopActivity.class).setup().get();
		waitFor(() -> "500".equals(text(g, R.id.txt_credits)) && count(g, R.id.gridView) == 4);
		return g;
	}

	/**
	 * Skips the shop and detail screens by giving the order screen the extras it reads: gift id,
	 * name, unit credits, gift type and a count of 1.
	 */
	static GiftOrderActivity order(int id, int credits, int type) {
		login();
		Intent i = new Intent().putExtra("id", id).putExtra("GiftName", "礼品").putExtra("Credits", credits)
				.putExtra("GiftType", type).putExtra("CurrentGoodsGount", 1);
		return Robolectric.buildActivity(GiftOrderActivity.class, i).setup().get();
	}

	@Test
	public void affordableGiftExchangedToMyAddress() {
		GiftShopActivity g = shop();
		// action returns the title bar's action view, which opens the sort popup.
		action(g.getWindow().getDecorView()).performClick();
		ListView sort = shadowOf(g.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.conditionListView);
		// The second sort condition leaves three gifts in the grid.
		sort.performItemClick(null, 1, 1);
		waitFor(() -> count(g, R.id.gridView) == 3);
		AdapterView<?> grid = g.findViewById(R.id.gridView);
		// The cell listens for clicks on its ly child, so the click goes to ly in a freshly built
		// view of cell 0.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ly).performClick();
		GiftDetailActivity d = open(g, GiftDetailActivity.class);
		waitFor(() -> "库存：10".equals(text(d, R.id.txt_kucun)));
		click(d, R.id.btn_duihuan);
		View pop = shadowOf(d.getApplication()).getLatestPopupWindow().getContentView();
		// count_add raises the quantity from 1 to 2, which the order screen prices at 400 credits,
		// 200 each.
		pop.findViewById(R.id.count_add).performClick();
		assertEquals("2", ((TextView) pop.findViewById(R.id.count)).getText().toString());
		pop.findViewById(R.id.okBtn).performClick();
		GiftOrderActivity o = open(d, GiftOrderActivity.class);
		waitFor(() -> o.findViewById(R.id.ly_2c).isShown() && text(o, R.id.txt_2c_name).length() > 0); // ly_2c shows before the reply too
		assertEquals("400", text(o, R.id.txt_need_credits));
		click(o, R.id.btn_duihuan);
		// The success dialog shows the remaining balance: 500 minus 400 leaves 100.
		assertEquals("100", ((TextView) custom(R.id.txt_2)).getText().toString());
		custom(R.id.btn_go_order).performClick();
		OrderDetailActivity detail = open(o, OrderDetailActivity.class);
		waitFor(() -> "书签套装 x2".equals(text(detail, R.id.txt_gift)));
		assertFalse(detail.findViewById(R.id.ly_invoice).isShown() || detail.findViewById(R.id.btn_action).isShown());
		// The gift's stock fell from 10 to 8 for the two items exchanged.
		assertEquals(8, StubServer.find(StubServer.get().table("gift", "gifts"), "Id", 1).get("Stock").getAsInt());
		// and first in my points orders
		click(g, R.id.ly_2);
		// Back on shop g, ly_2 opens the points orders.
		OrderActivity my = open(g, OrderActivity.class);
		Fragment all = my.getSupportFragmentManager().getFragments().get(0);
		// The first fragment of OrderActivity hosts a child fragment with the list; waiting for
		// its view avoids reading the list before it exists.
		waitFor(() -> all.getChildFragmentManager().getFragments().size() == 1 && all.getChildFragmentManager().getFragments().get(0).getView() != null);
		ListView l = all.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_view);
		// The newest points order is first and records the two items just exchanged.
		waitFor(() -> l.getAdapter().getItem(0) instanceof GiftOrderBean && ((GiftOrderBean) l.getAdapter().getItem(0)).getChargeNum() == 2);
	}

	@Test
	public void creditsHistoryAndRules() throws Exception {
		GiftShopActivity g = shop();
		click(g, R.id.ly_1);
		MyCreditsActivity c = open(g, MyCreditsActivity.class);
		waitFor(() -> "500".equals(text(c, R.id.txt_credit)) && count(c, R.id.list_view) == 3);
		// The first history entry is a spend of 200 credits.
		assertEquals(-200, ((CreditsBean) ((AdapterView<?>) c.findViewById(R.id.list_view)).getAdapter().getItem(0)).getCredits());
		click(c, R.id.ly_credits_rules);
		CreditDescriptionActivity r = open(c, CreditDescriptionActivity.class);
		// The loaded URL is null before any load, so String.valueOf keeps endsWith from failing
		// while waiting.
		waitFor(() -> String.valueOf(shadowOf((WebView) r.findViewById(R.id.webview)).getLastLoadedUrl()).endsWith("/html/credit-rules.html"));
		assertTrue(served(shadowOf((WebView) r.findViewById(R.id.webview)).getLastLoadedUrl()).contains("每日签到: +5"));
		assertFalse(r.findViewById(R.id.btn_return).isShown() || r.findViewById(R.id.btn_add_shopingcart).isShown());
	}

	@Test
	public void tooFewCreditsNoAddressAndNoAnswerAreRefused() throws Exception {
		// Gift 4 priced at 5000 credits exceeds the 500 balance, which triggers the shortage
		// message.
		GiftOrderActivity o = order(4, 5000, 0);
		waitFor(() -> o.findViewById(R.id.ly_2c).isShown() && text(o, R.id.txt_2c_name).length() > 0); // ly_2c shows before the reply too
		click(o, R.id.btn_duihuan);
		assertEquals("您的积分不足", ((TextView) custom(R.id.txt_1)).getText().toString());

		// Removing the first address twice leaves none, so the order screen shows its
		// empty-address view.
		StubServer.get().table("cart", "addresses").remove(0);
		StubServer.get().table("cart", "addresses").remove(0);
		GiftOrderActivity none = order(1, 200, 0);
		waitFor(() -> none.findViewById(R.id.ly_2c_empty).isShown() && !none.findViewById(R.id.ly_2c).isShown());
		assertTrue(!none.findViewById(R.id.txt_2c_name).isShown());
		click(none, R.id.btn_duihuan);
		assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());
		// giftOrders still holds two rows, so neither refusal created an order.
		assertEquals(2, StubServer.get().table("cart", "giftOrders").size());

		// a contest handed in with no answer: warned, and refused by the stand-in
		com.belvador.happyread.activity.event.KnowledgeContestTestActivity k = Robolectric.buildActivity(
				com.belvador.happyread.activity.event.KnowledgeContestTestActivity.class, new Intent().putExtra("activityId", 1)).setup().get();
		// With no answer calls before it, submitAnswer finds nothing answered and warns first.
		Object js = shadowOf((WebView) k.findViewById(R.id.webview)).getJavascriptInterface("android");
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(js, "submitAnswer",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 0), org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 5));
		assertEquals("您还未进行答题", ((TextView) custom(R.id.txt_1)).getText().toString());
		// Confirming submits anyway; the server's refusal comes back as the dialog whose ending is
		// checked next.
		custom(R.id.btn_ok).performClick();
		assertTrue(dialogText().endsWith("请先答题"));
	}
}
