/*
 * One order with recipient fields, ticket flags, order code, status, money totals, express
 * details, a list of ItemDetail lines and timestamps kept as Strings. It only stores values:
 * TotalPrice is not computed from MyOrderDetail, and Express, ExpressPrice and TotalPrice are
 * separate doubles that callers read as delivered. It implements Json but, unlike DeliveryItem,
 * not Serializable.
 */
package com.belvador.happyread.shoppingcart.bean;

import com.belvador.happyread.Json.Json;

import java.util.List;

public class OrderItem implements Json {
    private String RealName;
    private String PostCode;
    private String PhoneNum;
    /**
     * IsTicket and TicketType are ints read back unchanged, with no link between them enforced
     * here.
     */
    private int IsTicket;
    private int TicketType;
    private String OrderCode;
    private String TicketTitle;
    /**
     * Null until set, so callers that loop over the order lines must check for null first.
     */
    private List<ItemDetail> MyOrderDetail;
    private int Id;
    private int UserId;
    /**
     * Delivery here is a single String, not a DeliveryItem object.
     */
    private String Delivery;
    private double TotalPrice ;
    /**
     * Express is a double amount, while ExpressCode, ExpressName and ExpressTime are Strings
     * describing the shipment.
     */
    private double Express ;
    private String ExpressCode ;
    private String ExpressName ;
    private String ExpressTime;
    private String CompleteTime ;
    private double ExpressPrice ;
    /**
     * Order status is an int whose values are not interpreted anywhere in this class.
     */
    private int OrderStatus;
    private String CreateTime;
    /**
     * PayTime and PayTimeStr are separate Strings set independently; neither is derived from the
     * other.
     */
    private String PayTime;
    private String	PayTimeStr	;

    public String getPayTimeStr() {
        return PayTimeStr;
    }

    public void setPayTimeStr(String payTimeStr) {
        PayTimeStr = payTimeStr;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getExpressName() {
        return ExpressName;
    }

    public void setExpressName(String expressName) {
        ExpressName = expressName;
    }

    public List<ItemDetail> getMyOrderDetail() {
        return MyOrderDetail;
    }

    public void setMyOrderDetail(List<ItemDetail> myOrderDetail) {
        MyOrderDetail = myOrderDetail;
    }

    /**
     * Declared among the methods; Java fields may appear anywhere in the class body, so this one
     * defaults to 0 like the other ints.
     */
    private int IsDelete;

    /**
     * Capitalised parameters match the field names, so this. is required; the lower-case setters
     * above assign directly because their parameter differs in case.
     */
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
    public void setIsDelete(int IsDelete) {
        this.IsDelete = IsDelete;
    }
    public void setOrderStatus(int OrderStatus) {
        this.OrderStatus = OrderStatus;
    }
    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public double getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        TotalPrice = totalPrice;
    }

    public double getExpress() {
        return Express;
    }

    public void setExpress(double express) {
        Express = express;
    }

    /**
     * ExpressCode, ExpressTime and CompleteTime have their setters here and their getters further
     * down, so each still forms a complete pair.
     */
    public void setExpressCode(String expressCode) {
        ExpressCode = expressCode;
    }

    public void setExpressTime(String expressTime) {
        ExpressTime = expressTime;
    }

    public void setCompleteTime(String completeTime) {
        CompleteTime = completeTime;
    }

    public double getExpressPrice() {
        return ExpressPrice;
    }

    public void setExpressPrice(double expressPrice) {
        ExpressPrice = expressPrice;
    }

    public int getId() {
        return this.Id;
    }
    public int getUserId() {
        return this.UserId;
    }
    public String getDelivery() {
        return this.Delivery;
    }
    public String getRealName() {
        return this.RealName;
    }
    public String getPostCode() {
        return this.PostCode;
    }
    public String getPhoneNum() {
        return this.PhoneNum;
    }
    public int getIsTicket() {
        return this.IsTicket;
    }
    public int getTicketType() {
        return this.TicketType;
    }
    public String getOrderCode() {
        return this.OrderCode;
    }
    public String getTicketTitle() {
        return this.TicketTitle;
    }

    public String getExpressCode() {
        return ExpressCode;
    }

    public int getIsDelete() {
        return this.IsDelete;
    }
    public int getOrderStatus() {
        return this.OrderStatus;
    }
    public String getCreateTime() {
        return this.CreateTime;
    }

    public String getExpressTime() {
        return ExpressTime;
    }

    public String getCompleteTime() {
        return CompleteTime;
    }
}
