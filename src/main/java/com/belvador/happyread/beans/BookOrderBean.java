/*
 * Serializable record of one book order: contact and delivery fields, ticket settings, prices,
 * status codes and timestamps, plus the list of ordered items. Each field has a plain getter and
 * setter with no checks or conversions. Several times appear twice, once raw and once as a ...Str
 * string, and the item count is stored apart from the item list, so callers must pick the form
 * they need.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class BookOrderBean implements Serializable{

	/**订单基本信息
	 */
	private int Id;
	private int UserId;
	private String Delivery;
	private String RealName;
	private String PostCode;
	private String PhoneNum;
	private double TotalPrice;
	private int IsTicket;
	private int TicketType;
	private String OrderCode;
	private String TicketTitle;
	private int Express;
	/**
	 * ExpressCode and the three time fields typed Object take whatever JSON value Gson finds, so a
	 * string stays a String, a number becomes a Double and null stays null; callers must check the
	 * type before casting.
	 */
	private Object ExpressCode;
	private int IsDelete;
	private int OrderStatus;
	private String CreateTime;
	/**
	 * Java serialization of the whole order succeeds only if the runtime values held in these
	 * Object fields are themselves serializable.
	 */
	private Object ExpressTime;
	private Object CompleteTime;
	private Object PayTime;
	private double ExpressPrice;
	private String ExpressName;
	private String CreateTimeStr;
	/**
	 * Set independently of MyOrderDetail; no setter updates one from the other, so this count can
	 * differ from the list size.
	 */
	private int MyOrderDetailCount;
	private String PayTimeStr;
	/**
	 * Its elements are Serializable BookOrderDetailBean objects, so the order goes through Java
	 * serialization together with its lines; the getter returns the stored list itself, so a
	 * caller's edits change this order.
	 */
	private ArrayList<BookOrderDetailBean> MyOrderDetail;//订单详情
	public void setId(int Id) {
		this.Id = Id;
	}
	public void setUserId(int UserId) {
		this.UserId = UserId;
	}
	public void setDelivery(String Delivery) {
		this.Delivery = Delivery;
	}
	public void setRealName(String RealName) {
		this.RealName = RealName;
	}
	public void setPostCode(String PostCode) {
		this.PostCode = PostCode;
	}
	public void setPhoneNum(String PhoneNum) {
		this.PhoneNum = PhoneNum;
	}
	public void setTotalPrice(double TotalPrice) {
		this.TotalPrice = TotalPrice;
	}
	public void setIsTicket(int IsTicket) {
		this.IsTicket = IsTicket;
	}
	public void setTicketType(int TicketType) {
		this.TicketType = TicketType;
	}
	public void setOrderCode(String OrderCode) {
		this.OrderCode = OrderCode;
	}
	public void setTicketTitle(String TicketTitle) {
		this.TicketTitle = TicketTitle;
	}
	public void setExpress(int Express) {
		this.Express = Express;
	}
	public void setExpressCode(Object ExpressCode) {
		this.ExpressCode = ExpressCode;
	}
	public void setIsDelete(int IsDelete) {
		this.IsDelete = IsDelete;
	}
	public void setOrderStatus(int OrderStatus) {
		this.OrderStatus = OrderStatus;
	}
	public void setCreateTime(String CreateTime) {
		this.CreateTime = CreateTime;
	}
	public void setExpressTime(Object ExpressTime) {
		this.ExpressTime = ExpressTime;
	}
	public void setCompleteTime(Object CompleteTime) {
		this.CompleteTime = CompleteTime;
	}
	public void setPayTime(Object PayTime) {
		this.PayTime = PayTime;
	}
	public void setExpressPrice(double ExpressPrice) {
		this.ExpressPrice = ExpressPrice;
	}
	public void setExpressName(String ExpressName) {
		this.ExpressName = ExpressName;
	}
	public void setCreateTimeStr(String CreateTimeStr) {
		this.CreateTimeStr = CreateTimeStr;
	}
	public void setMyOrderDetailCount(int MyOrderDetailCount) {
		this.MyOrderDetailCount = MyOrderDetailCount;
	}
	public void setPayTimeStr(String PayTimeStr) {
		this.PayTimeStr = PayTimeStr;
	}

	public int getId() {
		return Id;
	}

	public int getUserId() {
		return UserId;
	}

	public String getDelivery() {
		return Delivery;
	}

	public String getRealName() {
		return RealName;
	}

	public String getPostCode() {
		return PostCode;
	}

	public String getPhoneNum() {
		return PhoneNum;
	}

	public double getTotalPrice() {
		return TotalPrice;
	}

	public int getIsTicket() {
		return IsTicket;
	}

	public int getTicketType() {
		return TicketType;
	}

	public String getOrderCode() {
		return OrderCode;
	}

	public String getTicketTitle() {
		return TicketTitle;
	}

	public int getExpress() {
		return Express;
	}

	public Object getExpressCode() {
		return ExpressCode;
	}

	public int getIsDelete() {
		return IsDelete;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public Object getExpressTime() {
		return ExpressTime;
	}

	public Object getCompleteTime() {
		return CompleteTime;
	}

	public Object getPayTime() {
		return PayTime;
	}

	public double getExpressPrice() {
		return ExpressPrice;
	}

	public String getExpressName() {
		return ExpressName;
	}

	public String getCreateTimeStr() {
		return CreateTimeStr;
	}

	public int getMyOrderDetailCount() {
		return MyOrderDetailCount;
	}

	public String getPayTimeStr() {
		return PayTimeStr;
	}

	public ArrayList<BookOrderDetailBean> getMyOrderDetail() {
		return MyOrderDetail;
	}

	public void setMyOrderDetail(ArrayList<BookOrderDetailBean> myOrderDetail) {
		MyOrderDetail = myOrderDetail;
	}

}
