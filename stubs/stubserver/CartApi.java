/*
 * STAND-IN of the app's server: cart, delivery addresses, coupons and redeem codes, order
 * confirmation (best coupon, postage, create), payment orders, my book and points orders
 * (cancel, confirm, delete, refund, detail, logistics, invoice). State in seed/cart.json:
 * items {Id,UserId,BookId,Number}, goods (cart prices and stock by BookId), addresses, coupons,
 * cards (codes to redeem), orders, invoices, giftOrders; books come from seed/school.json.
 * Payment: GetAliPayUrl / GetBookWxPayUrl only hand out pay parameters; an order becomes paid only
 * through paid(orderCode), which stands for the payment provider's notice (tests call it).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.filter;
import static stubserver.StubServer.find;
import static stubserver.StubServer.nextId;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Registers the cart, address, coupon, order, payment and points-order routes on the StubServer,
 * and each handler reads and changes the JSON tables of the cart data, with mine limiting lookups
 * to the requesting user's rows. register must run before any route: it keeps the server and makes
 * a fresh RSA key, whose private half goes out as the Alipay key. createOrder checks the address,
 * the coupon and the stock, and prices the items through price, pay and postage. It then takes the
 * stock, removes the bought cart rows, spends the coupon, and adds the order with status 0 and,
 * when asked, an invoice. After creation, OrderStatus changes only through status(from, to) and
 * through paid(), which sets 1 while holding a lock on the server.
 */
public class CartApi implements StubServer.Module {
	private StubServer s;
	/** The merchant key the app signs Alipay orders with (PKCS#8, Base64), one per stand-in. */
	private String payKey;

	@Override
	public void register(StubServer s) {
		this.s = s;
		try {
			java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			payKey = java.util.Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// ---- cart ----
		s.on("Shopping/GetMyShoppingCarByUserId", r -> {
			List<JsonObject> mine = filter(t("items"), "UserId", r.uid());
			JsonArray list = new JsonArray();
			for (JsonObject i : page(mine, r)) list.add(cartRow(i));
			return ok("totalCount", mine.size(), "list", list);
		});
		s.on("Shopping/UpdateItemFromShoppingCar", r -> {
			for (String p : r.param("updateContent", "").split(";")) {
				if (p.isEmpty()) continue;
				String[] v = p.split(",");
				JsonObject i = item(r, v[0]);
				int n = Integer.parseInt(v[1].trim());
				if (n < 1 || n > stock(i.get("BookId").getAsInt())) throw new Fail("《" + book(i).get("BookName").getAsString() + "》库存不足");
				i.addProperty("Number", n);
			}
			return ok();
		});
		s.on("Shopping/RemoveItemsFromShoppingCar", r -> {
			for (String id : r.param("ids", "").split(",")) if (!id.isEmpty()) t("items").remove(item(r, id));
			return ok();
		});
		s.on("Shopping/CheckStockByShoppingCar", r -> {
			for (String id : r.param("shopCardIds", "").split(",")) {
				JsonObject i = item(r, id);
				if (i.get("Number").getAsInt() > stock(i.get("BookId").getAsInt()))
					throw new Fail("《" + book(i).get("BookName").getAsString() + "》库存不足");
			}
			return ok();
		});
		// ---- addresses ----
		s.on("UserInfo/GetDeliveryList", r -> ok("list", filter(t("addresses"), "UserId", r.uid())));
		s.on("Shopping/GetMyExpress", r -> {
			List<JsonObject> l = filter(t("addresses"), "UserId", r.uid());
			JsonObject def = null;
			for (JsonObject a : l) if (def == null || a.get("IsDefault").getAsInt() == 1) def = a;
			if (def == null) return "{\"result\":1,\"msg\":\"\",\"express\":null}";
			return ok("express", def);
		});
		s.on("UserInfo/SaveDeliveryInfo", r -> {
			int id = r.intParam("id", 0);
			JsonObject a = id == 0 ? new JsonObject() : address(r, id);
			if (id == 0) {
				a.addProperty("Id", nextId(t("addresses"), "Id"));
				a.addProperty("UserId", r.uid());
				t("addresses").add(a);
			}
			String[][] keys = {{"deliver", "Deliver"}, {"mobile", "Mobile"}, {"postcode", "PostCode"}, {"province", "Province"},
					{"city", "City"}, {"areas", "StateArea"}, {"street", "Street"}, {"address", "Address"}};
			for (String[] k : keys) a.addProperty(k[1], r.param(k[0], ""));
			int def = r.intParam("isDefault", 0);
			if (def == 1) for (JsonObject o : filter(t("addresses"), "UserId", r.uid())) o.addProperty("IsDefault", 0);
			a.addProperty("IsDefault", def);
			return ok();
		});
		s.on("UserInfo/DelDelivery", r -> {
			t("addresses").remove(address(r, r.intParam("id", 0)));
			return ok();
		});
		// The app's area.txt is version 0: a newer list would come with a higher version.
		s.on("Login/GetAllRegionList", r -> ok("versionNumber", s.data("cart").get("regionVersion").getAsInt(), "regionList", new JsonArray()));
		// ---- coupons ----
		s.on("Card/getMyCoupons", r -> ok("dataList", page(filter(t("coupons"), "UserId", r.uid()), r)));
		s.on("Card/getMyHistoryCoupons", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : filter(t("coupons"), "UserId", r.uid())) if (c.get("State").getAsInt() != 0) l.add(c);
			return ok("dataList", page(l, r));
		});
		s.on("Card/ConversionCoupons", r -> {
			JsonObject card = find(t("cards"), "Pwd", r.param("pwd", "").trim());
			if (card == null || card.get("Used").getAsInt() == 1) throw new Fail("卡密无效或已被使用");
			card.addProperty("Used", 1);
			JsonObject c = StubServer.without(card, "Pwd", "Used");
			c.addProperty("Id", nextId(t("coupons"), "Id"));
			c.addProperty("UserId", r.uid());
			c.addProperty("State", 0);
			t("coupons").add(c);
			return ok("msg", "兑换成功", "readtesttimes", 0, "booktesttimes", 0);
		});
		s.on("Shopping/GetMyBestCoupon", r -> {
			double total = 0;
			for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) {
				JsonObject b = e.getAsJsonObject();
				total += price(r, b.get("bookid").getAsInt()) * b.get("quantity").getAsInt();
			}
			JsonArray usable = new JsonArray();
			JsonObject best = obj("Id", 0);
			double cut = 0;
			for (JsonObject c : filter(t("coupons"), "UserId", r.uid())) {
				if (c.get("State").getAsInt() != 0 || total < c.get("Full").getAsDouble()) continue;
				usable.add(c);
				if (total - pay(c, total) > cut) {
					cut = total - pay(c, total);
					best = c;
				}
			}
			return ok("dataList", usable, "coupon", best);
		});
		// ---- orders ----
		s.on("Shopping/GetPostageFee", r -> {
			int deliverId = r.intParam("deliverId", -1);
			if (deliverId > 0) address(r, deliverId);
			return ok("expressPrice", postage(Double.parseDouble(r.param("bookPrice", "0"))));
		});
		s.on("Shopping/CreateOrder", this::createOrder);
		s.on("Pay/GetAliPayUrl", r -> {
			JsonObject o = unpaid(r);
			return ok("partner", "2088000000000000", "seller", "pay@bookapp.example", "privateKey", payKey,
					"price", o.get("TotalPrice").getAsDouble(), "notifyurl", "http://127.0.0.1/notify",
					"subject", "图书订单" + o.get("OrderCode").getAsString(), "body", o.get("MyOrderDetailCount").getAsInt() + "件商品");
		});
		s.on("Pay/GetBookWxPayUrl", r -> {
			JsonObject o = unpaid(r);
			return ok("prepayId", "wx" + o.get("OrderCode").getAsString(), "sign", "stand-in", "noncestr", "n" + o.get("Id"),
					"appId", "wx0000000000000000", "partId", "1900000000", "timestamp", "" + System.currentTimeMillis() / 1000,
					"packageStr", "Sign=WXPay");
		});
		s.on("Shopping/GetMyOrderList", r -> {
			int type = r.intParam("orderType", -1);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : filter(t("orders"), "UserId", r.uid()))
				if (o.get("IsDelete").getAsInt() == 0 && (type == -1 || o.get("OrderStatus").getAsInt() == type)) l.add(0, o);
			return ok("list", page(l, r));
		});
		s.on("Shopping/GetMyOrderById", r -> ok("order", order(r, r.param("id"))));
		s.on("Shopping/CancelMyOrder", r -> status(r, 0, 4));
		s.on("Shopping/ConfirmOrder", r -> status(r, 2, 3));
		s.on("Shopping/DeleteMyOrder", r -> {
			JsonObject o = order(r, r.param("id"));
			int st = o.get("OrderStatus").getAsInt();
			if (st != 3 && st != 4 && st != 8) throw new Fail("该订单不能删除");
			o.addProperty("IsDelete", 1);
			return ok();
		});
		s.on("Shopping/Refund", r -> {
			JsonObject o = order(r, r.param("id"));
			status(r, 1, 5);
			o.add("Refund", obj("RefundMoney", o.get("TotalPrice"), "StatusStr", "退款审核中", "CreateTime", now()));
			return ok();
		});
		s.on("Shopping/GetOrderRefundInfo", r -> {
			JsonObject o = order(r, r.param("id"));
			if (!o.has("Refund")) throw new Fail("该订单没有退款申请");
			return ok("refundInfo", o.get("Refund"));
		});
		s.on("Shopping/GetMyExpressDetail", r -> {
			JsonObject o = order(r, r.param("orderId"));
			if (!o.has("Records")) return obj("result", 2, "msg", "");
			return ok("Ischeck", o.get("OrderStatus").getAsInt() == 3 ? 1 : 0, "expressType", o.get("ExpressName"),
					"expressCode", o.get("ExpressCode"), "record", o.get("Records"));
		});
		s.on("Shopping/GetOrderInvoiceInfo", r -> {
			JsonObject i = find(t("invoices"), "InvoiceId", r.intParam("invoiceId", 0));
			if (i == null || mine(r, "orders", "Id", i.get("OrderId")) == null) throw new Fail("发票不存在");
			JsonObject v = i.deepCopy();
			v.addProperty("ImageUrl", s.url(i.get("ImageUrl").getAsString()));
			return ok("invoiceInfo", v);
		});
		// ---- points (gift) orders ----
		s.on("Credit/GetChargeOrderList", r -> {
			int st = r.intParam("status", 0);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : filter(t("giftOrders"), "UserId", r.uid()))
				if (st == 0 || o.get("OrderStatus").getAsInt() == st) l.add(0, o);
			return ok("datalist", page(l, r));
		});
		s.on("Credit/GetOrderDetailResult", r -> {
			JsonObject o = mine(r, "giftOrders", "OrderCode", r.param("orderCode"));
			if (o == null) throw new Fail("订单不存在");
			return ok("data", o);
		});
	}

	/** Marks the order paid, as the payment provider's notice would. */
	public static void paid(String orderCode) {
		StubServer s = StubServer.get();
		synchronized (s) {
			JsonObject o = find(s.table("cart", "orders"), "OrderCode", orderCode);
			o.addProperty("OrderStatus", 1);
			o.addProperty("PayTimeStr", now());
		}
	}

	private Object createOrder(Req r) {
		JsonObject a = address(r, r.intParam("deliverId", 0));
		int couponId = r.intParam("CouponId", 0);
		JsonObject coupon = couponId == 0 ? null : mine(r, "coupons", "Id", couponId);
		if (couponId != 0 && (coupon == null || coupon.get("State").getAsInt() != 0)) throw new Fail("优惠券不可用");
		JsonArray details = new JsonArray();
		List<JsonObject> bought = new ArrayList<>();
		double goods = 0, listed = 0;
		int count = 0;
		for (String p : r.param("buyContent", "").split(";")) {
			String[] v = p.split(",");
			JsonObject i = item(r, v[2]);
			int bookId = i.get("BookId").getAsInt(), n = Integer.parseInt(v[1]);
			JsonObject b = book(i);
			if (n > stock(bookId)) throw new Fail("《" + b.get("BookName").getAsString() + "》库存不足");
			goods += price(r, bookId) * n;
			listed += money(bookId, "DiscountPrice") * n;
			count += n;
			bought.add(i);
			details.add(obj("BookId", bookId, "BookName", b.get("BookName"), "ImageUrl", image(bookId),
					"Number", n, "Pirce", b.get("Price"), "DiscountPrice", money(bookId, "DiscountPrice"), "Discount", 0));
		}
		if (coupon != null && goods < coupon.get("Full").getAsDouble()) throw new Fail("未达到优惠券使用条件");
		double express = postage(listed);
		double total = (coupon == null ? goods : pay(coupon, goods)) + express;
		for (JsonObject i : bought) {
			JsonObject g = goods(i.get("BookId").getAsInt());
			g.addProperty("Stock", g.get("Stock").getAsInt() - i.get("Number").getAsInt());
			t("items").remove(i);
		}
		if (coupon != null) coupon.addProperty("State", 1);
		int id = nextId(t("orders"), "Id");
		String code = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
		JsonObject o = obj("Id", id, "UserId", r.uid(), "OrderCode", code, "OrderStatus", 0, "IsDelete", 0,
				"TotalPrice", Math.round(total * 100) / 100.0, "ExpressPrice", express, "CreateTimeStr", now(),
				"RealName", a.get("Deliver"), "PhoneNum", a.get("Mobile"),
				"Delivery", a.get("Province").getAsString() + a.get("City").getAsString() + a.get("StateArea").getAsString() + a.get("Address").getAsString(),
				"MyOrderDetailCount", count, "MyOrderDetail", details, "IsTicket", r.intParam("isTicket", 0), "TicketType", r.intParam("ticketType", 1),
				"TicketTitle", r.param("ticketTitle", ""), "CouponId", couponId);
		if (r.intParam("isTicket", 0) == 1) {
			int invoiceId = nextId(t("invoices"), "InvoiceId");
			o.addProperty("InvoiceId", invoiceId);
			t("invoices").add(obj("InvoiceId", invoiceId, "OrderId", id, "Type", 1, "TaxpayerType", r.intParam("ticketType", 1) == 0 ? 2 : 1,
					"Amount", o.get("TotalPrice"), "Title", r.param("ticketTitle", ""), "TaxpayerNumber", r.param("taxpayerNumber", ""),
					"ImageUrl", "", "InvoiceStatus", 0, "Content", "图书", "SellerName", "悦读书店", "InvoiceCode", "", "InvoiceNumber", "",
					"InvoiceTime", "", "CreateTime", now()));
		}
		t("orders").add(o);
		return ok("Code", code, "orderId", "" + id);
	}

	private JsonArray t(String name) { return s.table("cart", name); }

	/** The row of the user's in table whose key equals value, or null. */
	private JsonObject mine(Req r, String table, String key, Object value) {
		for (JsonObject o : filter(t(table), "UserId", r.uid())) if (o.get(key).getAsString().equals(String.valueOf(value))) return o;
		return null;
	}

	private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

	private static List<JsonObject> page(List<JsonObject> l, Req r) {
		int size = r.intParam("pageSize", 20), from = (r.intParam("pageIndex", 1) - 1) * size;
		return l.subList(Math.min(Math.max(from, 0), l.size()), Math.min(Math.max(from, 0) + size, l.size()));
	}

	private JsonObject item(Req r, String id) {
		JsonObject i = mine(r, "items", "Id", id.trim());
		if (i == null) throw new Fail("购物车中没有该商品");
		return i;
	}

	private JsonObject address(Req r, int id) {
		JsonObject a = mine(r, "addresses", "Id", id);
		if (a == null) throw new Fail("收货地址不存在");
		return a;
	}

	private JsonObject order(Req r, String id) {
		JsonObject o = mine(r, "orders", "Id", id);
		if (o == null || o.get("IsDelete").getAsInt() == 1) throw new Fail("订单不存在");
		return o;
	}

	private JsonObject unpaid(Req r) {
		JsonObject o = mine(r, "orders", "OrderCode", r.param("orderCode"));
		if (o == null) throw new Fail("订单不存在");
		if (o.get("OrderStatus").getAsInt() != 0) throw new Fail("该订单已支付或已取消");
		return o;
	}

	private JsonObject status(Req r, int from, int to) {
		JsonObject o = order(r, r.param("id"));
		if (o.get("OrderStatus").getAsInt() != from) throw new Fail("订单状态已改变，请刷新");
		o.addProperty("OrderStatus", to);
		return ok();
	}

	private JsonObject book(JsonObject item) {
		return find(s.table("school", "books"), "BookId", item.get("BookId").getAsInt());
	}

	private JsonObject goods(int bookId) { return find(s.table("bookstore", "bookInfo"), "BookId", bookId); }

	private int stock(int bookId) { return goods(bookId).get("Stock").getAsInt(); }

	private double money(int bookId, String key) { return goods(bookId).get(key).getAsDouble(); }

	/** What the user pays per copy: the VIP price for VIPs (IsVIPSign 2), else the discount price. */
	private double price(Req r, int bookId) {
		return money(bookId, r.user().get("IsVIPSign").getAsInt() == 2 ? "VipPrice" : "DiscountPrice");
	}

	/** Goods total after the coupon: 4 takes Cut off from Full on, 5 is a discount in tenths. */
	private static double pay(JsonObject c, double total) {
		if (c.get("CardType").getAsInt() == 5) return total / 10 * c.get("Discount").getAsDouble();
		return total >= c.get("Full").getAsDouble() ? total - c.get("Cut").getAsDouble() : total;
	}

	private double postage(double bookPrice) {
		JsonObject p = s.data("cart").getAsJsonObject("postage");
		return bookPrice >= p.get("FreePrice").getAsDouble() ? 0 : p.get("Fee").getAsDouble();
	}

	private String image(int bookId) { return s.url(goods(bookId).get("ImageUrl").getAsString()); }

	private JsonObject cartRow(JsonObject i) {
		int bookId = i.get("BookId").getAsInt();
		JsonObject b = book(i);
		return obj("Id", i.get("Id"), "BookId", bookId, "Number", i.get("Number"), "Stock", stock(bookId), "BookName", b.get("BookName"),
				"ImageUrl", image(bookId), "Price", b.get("Price"),
				"DiscountPrice", money(bookId, "DiscountPrice"), "VipPrice", money(bookId, "VipPrice"));
	}
}
