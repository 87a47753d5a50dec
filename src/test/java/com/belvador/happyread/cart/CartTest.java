/*
 * Covers the cart, addresses, coupons, order confirmation, payment and the order lists, checking
 * each step on screen and in the StubServer cart tables. Helpers count real rows through
 * MRBaseAdapter.getRealCount, build ListView rows straight from the adapter, click title bar
 * actions by label, and wait for SweetAlertDialogs of a given type before confirming them. cart()
 * logs in and waits for the cart rows. checkout() moves on to OrderConfirmActivity1 once the
 * freight line shows. The prices asserted follow from the seeded items, the VIP flag and the
 * coupons.
 */
package com.belvador.happyread.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;
import com.belvador.happyread.activity.me.AddressDetailActivity;
import com.belvador.happyread.activity.me.AddressManageActivity;
import com.belvador.happyread.activity.me.ExchangecouponsActivity;
import com.belvador.happyread.activity.me.HistoryCouponActivity;
import com.belvador.happyread.activity.me.MeCouponActivity;
import com.belvador.happyread.activity.order.LogisticsActivity;
import com.belvador.happyread.activity.order.OrderActivity;
import com.belvador.happyread.activity.order.OrderBillDetailActivity;
import com.belvador.happyread.activity.order.OrderDetailActivity;
import com.belvador.happyread.activity.pay.PayActivity;
import com.belvador.happyread.activity.shoppingcart.FragmentShoppingCart;
import com.belvador.happyread.activity.shoppingcart.OrderConfirmActivity1;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tsy.pay.alipay.Alipay;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.CartApi;
import stubserver.StubServer;

/** Cart, addresses, coupons, order confirmation, payment and my orders. */
public class CartTest extends TestSupport {

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Rows in the list's own adapter (no header, footer or empty placeholder). */
	static int real(ListView l) {
		ListAdapter a = l.getAdapter();
		// A HeaderViewListAdapter is unwrapped so that header and footer views are not counted,
		// and a null adapter counts as 0. The cast assumes every list read here uses an
		// MRBaseAdapter.
		if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		return a == null ? 0 : ((MRBaseAdapter<?>) a).getRealCount();
	}

	static ListView list(View root, int id) {
		ListView l = root.findViewById(id);
		// Returns only once the list has at least one real row, so it cannot be used to wait for
		// an empty list.
		waitFor(() -> real(l) > 0);
		return l;
	}

	static View row(ListView l, int position) {
		// Builds a fresh row view from the adapter with no convertView, so any position works,
		// including ones not on screen. The view returned is not the one attached to the list.
		return l.getAdapter().getView(position, null, l);
	}

	static void tap(ListView l, int position, int id) {
		row(l, position).findViewById(id).performClick();
	}

	/** The visible views under root whose text contains s. */
	static ArrayList<View> withText(View root, String s) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches text containment case-insensitively.
		root.findViewsWithText(found, s, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	/** Clicks the title bar action showing label. */
	static void action(Activity a, String label) {
		withText(a.findViewById(R.id.title_bar), label).get(0).performClick();
	}

	/** Waits for a SweetAlertDialog of the type and clicks its confirm button. */
	static void confirm(int type) {
		// Waits until the newest SweetAlertDialog has the given type, so the confirm never lands
		// on a dialog from an earlier step.
		waitFor(() -> dialog() != null && dialog().getAlerType() == type);
		confirm();
	}

	/** The newest showing dialog holding a view with the id. */
	static Dialog shown(int id) {
		// A one-slot array lets the lambda pass its match out. The loop keeps the last showing
		// dialog that holds id, which is the newest in shown order.
		Dialog[] d = new Dialog[1];
		waitFor(() -> {
			for (Dialog x : ShadowDialog.getShownDialogs())
				if (x.isShowing() && x.findViewById(id) != null) d[0] = x;
			return d[0] != null;
		});
		return d[0];
	}

	static JsonArray t(String name) {
		return StubServer.get().table("cart", name);
	}

	static JsonObject get(String table, int id) {
		return StubServer.find(t(table), "Id", id);
	}

	static FragmentShoppingCart cart() {
		login();
		FragmentShoppingCart a = start(FragmentShoppingCart.class);
		list(root(a), R.id.list_view);
		return a;
	}

	static OrderConfirmActivity1 checkout(FragmentShoppingCart cart) {
		click(cart, R.id.btn_go_to_pay);
		OrderConfirmActivity1 o = open(OrderConfirmActivity1.class, nextStarted(cart));
		// deliver_cast starting with 运费 shows that the order screen has filled in its reply.
		waitFor(() -> text(o, R.id.deliver_cast).startsWith("运费"));
		return o;
	}

	/** The order list on the tab of OrderActivity (a BookOrderFragment or GiftOrderFragment). */
	static ListView orders(OrderActivity a, int tab) {
		// Each tab fragment holds its list in a child fragment that appears later. The test waits
		// for that child and its view before it looks for list_view.
		Fragment page = a.getSupportFragmentManager().getFragments().get(tab);
		waitFor(() -> !page.getChildFragmentManager().getFragments().isEmpty()
				&& page.getChildFragmentManager().getFragments().get(0).getView() != null);
		return list(page.getChildFragmentManager().getFragments().get(0).getView(), R.id.list_view);
	}

	static OrderActivity myOrders(int type) {
		return open(OrderActivity.class, new Intent().putExtra("type", type));
	}

	@Test
	public void cartSelectQuantityDeleteAndStockCheck() {
		FragmentShoppingCart a = cart();
		ListView l = a.findViewById(R.id.list_view);
		// The seed cart totals ¥54.40, and unchecking row 1 leaves ¥32.00. Unchecking row 0 as
		// well leaves nothing selected, so checkout is refused with a toast.
		assertEquals("¥54.40", text(a, R.id.txt_money_all));
		tap(l, 1, R.id.check_item);
		assertEquals("¥32.00", text(a, R.id.txt_money_all));
		tap(l, 0, R.id.check_item);
		click(a, R.id.btn_go_to_pay);
		assertEquals("请先选择要购买的书籍", ShadowToast.getTextOfLatestToast());

		// In edit mode btn_go_to_pay acts on the checked rows: row 1 is removed after the warning
		// dialog. Row 0's count_add takes the server quantity of item 1 to 3 by the time 完成 ends
		// editing.
		action(a, "编辑");
		tap(l, 0, R.id.count_add);
		tap(l, 1, R.id.check_item);
		click(a, R.id.btn_go_to_pay);
		confirm(SweetAlertDialog.WARNING_TYPE);
		// the server changes before its reply reaches the screen: wait for the screen
		waitFor(() -> real(l) == 1);
		assertEquals(1, t("items").size());
		action(a, "完成");
		waitFor(() -> text(a, R.id.btn_go_to_pay).startsWith("去结算"));
		assertEquals(3, get("items", 1).get("Number").getAsInt());

		// sold out meanwhile down to 2 copies
		StubServer.find(StubServer.get().table("bookstore", "bookInfo"), "BookId", 1).addProperty("Stock", 2);
		tap(l, 0, R.id.check_item);
		assertEquals("¥48.00", text(a, R.id.txt_money_all));
		click(a, R.id.btn_go_to_pay);
		waitFor(() -> "《小王子》库存不足".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void failedReloadLeavesNothingToPay() {
		FragmentShoppingCart a = cart();
		assertEquals("¥54.40", text(a, R.id.txt_money_all));
		StubServer.failNext("Shopping/GetMyShoppingCarByUserId", 500);
		((PtrFrameLayout) a.findViewById(R.id.list_view_frame)).autoRefresh(true);
		// The failed reload must clear the selection: the total drops to ¥0.00 and checkout is
		// refused.
		waitFor(() -> "¥0.00".equals(text(a, R.id.txt_money_all)));
		click(a, R.id.btn_go_to_pay);
		assertEquals("请先选择要购买的书籍", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vipPaysTheVipPrices() {
		// IsVIPSign 2 on teacher 1001 switches the same seed items to VIP prices, totalling
		// ¥48.00.
		StubServer.get().teacher(1001).addProperty("IsVIPSign", 2);
		FragmentShoppingCart a = cart();
		assertEquals("¥48.00", text(a, R.id.txt_money_all));
		OrderConfirmActivity1 o = checkout(a);
		// 48 is under the 50 of 满50减10, so 9折 is the best coupon
		waitFor(() -> text(o, R.id.txt_youhuijuan).equals("9.0折"));
		// 48.00 × 0.9 = 43.20.
		assertEquals("￥43.20", text(o, R.id.txt_money_all));
	}

	@Test
	public void addressesAddEditDeleteWithRegionPicker() {
		login();
		AddressManageActivity m = start(AddressManageActivity.class);
		ListView l = list(root(m), R.id.list_view);
		assertEquals(1, withText(row(l, 0), "默认").size());
		click(m, R.id.btn_add_address);
		AddressDetailActivity d = open(AddressDetailActivity.class, nextStarted(m));
		type(d, R.id.edt_name, "李老师");
		type(d, R.id.edt_mobile, "13912345678");
		type(d, R.id.edt_code, "518000");
		type(d, R.id.edt_address2, "科技园1号");
		// the picker is built from assets/area.txt: the stand-in has no newer region list
		// (the "please wait" dialog of the region request may still be showing)
		waitFor(() -> {
			// The click repeats on every poll until the latest dialog is showing and holds
			// tv_finish, the region picker.
			click(d, R.id.edt_address1);
			Dialog x = ShadowDialog.getLatestDialog();
			return x != null && x.isShowing() && x.findViewById(R.id.tv_finish) != null;
		});
		Dialog picker = ShadowDialog.getLatestDialog();
		ArrayList<ListView> wheels = new ArrayList<>();
		// The three wheels are the children of the second child of tv_finish's grandparent, in
		// province, city, district order. Indices 2, 1 and 1 give 广东省深圳市南山区.
		ViewGroup row = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.tv_finish).getParent().getParent()).getChildAt(1);
		for (int i = 0; i < 3; i++) wheels.add((ListView) row.getChildAt(i));
		clickItem(wheels.get(0), 2);
		clickItem(wheels.get(1), 1);
		clickItem(wheels.get(2), 1);
		picker.findViewById(R.id.tv_finish).performClick();
		assertEquals("广东省深圳市南山区", text(d, R.id.edt_address1));
		action(d, "保存");
		confirm(SweetAlertDialog.SUCCESS_TYPE);
		// Saving adds address id 3 to the server with StateArea 南山区, and the list grows to 3 rows.
		waitFor(() -> real(l) == 3);
		assertEquals("南山区", get("addresses", 3).get("StateArea").getAsString());

		tap(l, 2, R.id.img_edt_address);
		AddressDetailActivity e = open(AddressDetailActivity.class, nextStarted(m));
		((CheckBox) e.findViewById(R.id.check_default_address)).setChecked(true);
		action(e, "保存");
		confirm(SweetAlertDialog.SUCCESS_TYPE);
		waitFor(() -> get("addresses", 3).get("IsDefault").getAsInt() == 1);
		assertEquals(0, get("addresses", 1).get("IsDefault").getAsInt());

		tap(l, 1, R.id.img_edt_address);
		AddressDetailActivity del = open(AddressDetailActivity.class, nextStarted(m));
		// Deleting from row 1's edit screen needs the warning and then the success dialog
		// confirmed. The server then has no address 2.
		click(del, R.id.btn_delete_address);
		confirm(SweetAlertDialog.WARNING_TYPE);
		confirm(SweetAlertDialog.SUCCESS_TYPE);
		waitFor(() -> real(l) == 2);
		assertEquals(null, get("addresses", 2));
	}

	@Test
	public void couponsHistoryAndRedeemCode() {
		login();
		MeCouponActivity c = start(MeCouponActivity.class);
		ListView l = list(root(c), R.id.list_view);
		// Three current coupons: row 0 is an amount off (元) and row 1 a discount (折). historyBtn
		// is in the last row of getAdapter().getCount(), which includes headers and footers.
		assertEquals(3, real(l));
		assertTrue(withText(row(l, 0), "元").size() + withText(row(l, 1), "折").size() == 2);
		row(l, l.getAdapter().getCount() - 1).findViewById(R.id.historyBtn).performClick();
		HistoryCouponActivity h = open(HistoryCouponActivity.class, nextStarted(c));
		ListView past = list(root(h), R.id.list_view);
		assertEquals(2, real(past));
		assertTrue(withText(row(past, 0), "元").size() == 1 && withText(row(past, 1), "折").size() == 1);

		click(c, R.id.exchangeBtn);
		Intent redeem = nextStarted(c);
		ExchangecouponsActivity e = open(ExchangecouponsActivity.class, redeem);
		// An unknown code shows an error dialog with txt_1, and its btn_goon closes it. HR8888 is
		// accepted next.
		type(e, R.id.edt_password, "NOPE");
		click(e, R.id.btn_exchange);
		Dialog error = shown(R.id.txt_1);
		assertEquals("卡密无效或已被使用", ((TextView) error.findViewById(R.id.txt_1)).getText().toString());
		error.findViewById(R.id.btn_goon).performClick();
		type(e, R.id.edt_password, "HR8888");
		click(e, R.id.btn_exchange);
		// shown returns the newest dialog holding btn_back. The wait ends once that is no longer
		// the error dialog, or once the screen is finishing.
		waitFor(() -> e.isFinishing() || shown(R.id.btn_back) != error);
		shown(R.id.btn_back).findViewById(R.id.btn_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		// The RESULT_OK intent is passed back to MeCouponActivity through receiveResult, after
		// which its list reloads with 4 coupons.
		shadowOf(c).receiveResult(redeem, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		waitFor(() -> real(l) == 4);
	}

	@Test
	public void confirmOrderWithOtherAddressCouponAndInvoice() {
		FragmentShoppingCart cart = cart();
		OrderConfirmActivity1 o = checkout(cart);
		// Goods 54.40 − 10 (满50减10) = 44.40 for txt_money_all, with the ¥8.00 freight shown
		// separately.
		waitFor(() -> text(o, R.id.deliver_cast).equals("运费：￥8.00"));
		assertEquals("默认", text(o, R.id.txt_2c_default_address));
		assertEquals("满50减10", text(o, R.id.txt_youhuijuan));
		assertEquals("￥44.40", text(o, R.id.txt_money_all));

		click(o, R.id.ly_2c);
		AddressManageActivity m = open(AddressManageActivity.class, nextStarted(o));
		clickItem(list(root(m), R.id.list_view), 1);
		assertEquals("收货人： 王芳", text(o, R.id.txt_2c_name));
		click(o, R.id.ly_youhuijuan);
		MeCouponActivity c = open(MeCouponActivity.class, nextStarted(o));
		clickItem(list(root(c), R.id.list_view), 2);
		// Coupon row 2 is the discount: 54.40 × 0.9 = 48.96.
		assertEquals("￥48.96", text(o, R.id.txt_money_all));

		((CheckBox) o.findViewById(R.id.cbx_invoice)).setChecked(true);
		type(o, R.id.edt_fapiao, "阳光小学");
		click(o, R.id.btn_go_to_pay);
		Intent pay = nextStarted(o);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// 48.96 + 8.00 freight = 56.96. The server order holds that total, the invoice title and
		// CouponId 2, with the other address's Delivery, and the cart items are emptied.
		assertEquals("56.96", pay.getStringExtra("money"));
		JsonObject order = get("orders", Integer.parseInt(pay.getStringExtra("orderId")));
		assertEquals(56.96, order.get("TotalPrice").getAsDouble(), 0.001);
		assertEquals("阳光小学", order.get("TicketTitle").getAsString());
		assertEquals(2, order.get("CouponId").getAsInt());
		assertTrue(order.get("Delivery").getAsString().startsWith("上海市"));
		assertEquals(0, t("items").size());
		waitFor(() -> real(cart.findViewById(R.id.list_view)) == 0);
		assertEquals(1, withText(root(cart), "暂无数据").size());
	}

	@Test
	public void orderNeedsAnAddress() {
		// Replacing the addresses table with an empty array leaves the user no address, so
		// submitting the order is refused.
		StubServer.get().data("cart").add("addresses", new JsonArray());
		OrderConfirmActivity1 o = checkout(cart());
		click(o, R.id.btn_go_to_pay);
		assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payStaysUnpaidUntilThePaymentIsMade() {
		login();
		OrderActivity oa = myOrders(0);
		ListView all = orders(oa, 0);
		Object unpaid = all.getAdapter().getItem(0);
		tap(all, 0, R.id.btnGreen);
		PayActivity p = open(PayActivity.class, nextStarted(oa));
		click(p, R.id.btn_pay);
		// The first attempt must end with the 支付取消 toast, and WeChat with the not-installed toast.
		// Order 4 stays at OrderStatus 0 after both.
		waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		click(p, R.id.ly_weixin);
		click(p, R.id.btn_pay);
		waitFor(() -> "未安装微信或微信版本过低".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, get("orders", 4).get("OrderStatus").getAsInt());

		Intent detail;
		// setTestPaid is on only around the Alipay click and is reset in finally, so later tests
		// never inherit it, even if a step throws.
		Alipay.setTestPaid(true);
		try {
			click(p, R.id.ly_zhifubao);
			click(p, R.id.btn_pay);
			detail = nextStarted(p);
		} finally {
			Alipay.setTestPaid(false);
		}
		// paid is called with the order's number before the detail screen opens, which must then
		// show 待发货.
		CartApi.paid("20240310100000004");
		OrderDetailActivity d = open(OrderDetailActivity.class, detail);
		waitFor(() -> text(d, R.id.txt_state).equals("待发货"));
		waitFor(() -> all.getAdapter().getItem(0) != unpaid); // the order list reloads after the payment
	}

	@Test
	public void bookOrdersCancelConfirmDeleteAndLogistics() {
		login();
		OrderActivity oa = myOrders(0);
		// Tab 1 lists one order.
		assertEquals(1, real(orders(oa, 1)));
		ListView all = orders(oa, 0);
		// btnBlack on row 0 cancels order 4 after two dialogs, taking OrderStatus to 4.
		tap(all, 0, R.id.btnBlack);
		confirm(SweetAlertDialog.WARNING_TYPE);
		confirm(SweetAlertDialog.SUCCESS_TYPE);
		waitFor(() -> get("orders", 4).get("OrderStatus").getAsInt() == 4);

		// On row 3, btnBlack opens logistics with two entries, and btnGreen moves order 1 to
		// OrderStatus 3.
		tap(all, 3, R.id.btnBlack);
		LogisticsActivity lg = open(LogisticsActivity.class, nextStarted(oa));
		assertEquals(2, real(list(root(lg), R.id.listview)));
		assertEquals("顺丰速运：", text(lg, R.id.txt_company));
		tap(all, 3, R.id.btnGreen);
		confirm(SweetAlertDialog.WARNING_TYPE);
		confirm(SweetAlertDialog.SUCCESS_TYPE);
		waitFor(() -> get("orders", 1).get("OrderStatus").getAsInt() == 3);

		// img_delete on row 1 removes that order after two dialogs, leaving 3 rows.
		tap(all, 1, R.id.img_delete);
		confirm(SweetAlertDialog.WARNING_TYPE);
		confirm(SweetAlertDialog.SUCCESS_TYPE);
		waitFor(() -> real(all) == 3);
	}

	@Test
	public void orderDetailRefundInvoiceAndPointsOrders() throws Exception {
		login();
		OrderActivity oa = myOrders(0);
		ListView all = orders(oa, 0);
		tap(all, 2, R.id.ly_item_order);
		OrderDetailActivity d = open(OrderDetailActivity.class, nextStarted(oa));
		// Row 2's order first offers 申请退款. Afterwards the button reads 退款进度, and its dialog
		// mentions the amount 33.00.
		waitFor(() -> text(d, R.id.btn_action).equals("申请退款"));
		click(d, R.id.btn_action);
		waitFor(() -> text(d, R.id.btn_action).equals("退款进度"));
		assertEquals("退款审核中", text(d, R.id.txt_state));
		click(d, R.id.btn_action);
		waitFor(() -> dialog() != null && "退款审核中".equals(dialog().getTitleText()));
		assertTrue(dialog().getContentText().contains("33.00"));

		tap(all, 3, R.id.ly_item_order);
		OrderDetailActivity shipped = open(OrderDetailActivity.class, nextStarted(oa));
		waitFor(() -> text(shipped, R.id.btn_action).equals("查看物流")); // ly_invoice shows before the reply too
		assertEquals(View.VISIBLE, shipped.findViewById(R.id.ly_invoice).getVisibility());
		click(shipped, R.id.ly_invoice);
		OrderBillDetailActivity bill = open(OrderBillDetailActivity.class, nextStarted(shipped));
		// The invoice detail must show its number and labels, and the first url passed to the
		// viewer as urls must be served with content.
		waitFor(() -> text(bill, R.id.tv_bill_num).equals("08812345"));
		assertTrue(withText(root(bill), "销售方").size() + withText(root(bill), "发票号码").size() == 2);
		click(bill, R.id.tv_bill_status);
		assertTrue(fetch(nextStarted(bill).getStringArrayListExtra("urls").get(0)).length > 0); // the invoice's picture is served

		// myOrders(1) opens the other order type, whose first tab lists two orders.
		assertEquals(2, real(orders(myOrders(1), 0)));
	}
}
