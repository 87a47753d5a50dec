/*
 * Shows a summary of the cart items passed in the Intent, loads the user's delivery address and
 * the postage rules for it, and submits the order. onCreate runs init, which calls getIntentData
 * to fill the list and goods total, and then GetMyExpress loads the default address. That callback
 * chains setExpress, GetPostage and setDelivery, which recompute the postage and the displayed
 * total. An address picked in ChooseAddress comes back through onActivityResult and restarts the
 * same chain. Pay validates the invoice title and the address, builds buyContent and posts the
 * order; when the result is 1 it broadcasts a cart update and opens PayActivity.
 */
package com.belvador.happyread.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.belvador.happyread.HappyReadApplication;
import com.belvador.happyread.Json.JsonParser;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.shoppingcart.adapter.ShopAdapter;
import com.belvador.happyread.shoppingcart.bean.CreateOrder;
import com.belvador.happyread.shoppingcart.bean.DeliveryInfo;
import com.belvador.happyread.shoppingcart.bean.DeliveryItem;
import com.belvador.happyread.shoppingcart.bean.MyExpress;
import com.belvador.happyread.shoppingcart.bean.Postage;
import com.belvador.happyread.shoppingcart.bean.ShopItem;
import com.belvador.happyread.activity.pay.PayActivity;
import com.belvador.happyread.shoppingcart.useraddress.ChooseAddress;
import com.belvador.happyread.ui.MaxListView;
import com.belvador.happyread.utils.DoubleUtils;
import com.belvador.happyread.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrder extends AbActivity implements OnClickListener {
    /**
     * Request code used for ChooseAddress; onActivityResult acts only on results that carry this
     * code.
     */
    public static final int REQUEST_TAG = 1;
    @AbIocView(id = R.id.head_title)
    TextView top_title_txt;
    @AbIocView(id = R.id.btn_return)
    View top_btn_back;

    @AbIocView(id = R.id.shop_total_count)
    TextView shop_total_count;
    @AbIocView(id = R.id.cast_total)
    TextView cast_total;

    @AbIocView(id = R.id.shop_item_list)
    MaxListView shop_item_list;

    @AbIocView(id = R.id.receiver_name)
    TextView receiver_name;
    @AbIocView(id = R.id.receiver_phone)
    TextView receiver_phone;
    @AbIocView(id = R.id.detial_address)
    TextView detial_address;

    @AbIocView(id = R.id.need_bill)
    CheckBox need_bill;
    @AbIocView(id = R.id.bill_person)
    RadioButton bill_person;
    @AbIocView(id = R.id.bill_compeny)
    RadioButton bill_compeny;
    @AbIocView(id = R.id.edit_bill)
    EditText edit_bill;
    @AbIocView(id = R.id.btn_sure_pay)
    Button btn_sure_pay;
    @AbIocView(id = R.id.radio_group)
    RadioGroup radio_group;
    @AbIocView(id = R.id.delivery_cast_total)
    TextView delivery_cast_total;
    private ShopAdapter adapter;
    private List<ShopItem> lists;
    /**
     * The currently selected delivery address. It stays null until the server or ChooseAddress
     * supplies one, and createOrder refuses to submit while it is null.
     */
    private DeliveryItem myExpress;
    /**
     * Postage rules for the current address: first weight and price, second weight and price, and
     * the free-shipping threshold.
     */
    private DeliveryInfo deliveryInfo;
    /**
     * Postage computed from the item count, before the free-shipping threshold is applied.
     */
    private double culDelevieryCast;
    /**
     * Postage actually charged. It stays 0 until the postage rules arrive, so the first total
     * shown is the goods price alone.
     */
    private double deleveryCast;
    private double shopCast;
    /**
     * Item count passed in from the cart. The postage rules compare it with the weight fields, so
     * a count, not a real weight, drives the postage.
     */
    private int count;
    @AbIocView(id = R.id.address_linear)
    View address_linear;
    @AbIocView(id = R.id.delivery_linear)
    View delivery_linear;
    @AbIocView(id = R.id.delivery_empty_linear)
    View delivery_empty_linear;
    @AbIocView(id = R.id.delivery_info_text)
    TextView delivery_info_text;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_order_layout);
        uid = ((HappyReadApplication) getApplication())
                .getUID();
        init();
        // The address request starts right after the Intent data is loaded, because the postage
        // calculation needs both count and shopCast.
        GetMyExpress();
    }

    private void init() {
        adapter = new ShopAdapter(this, this);
        adapter.setShowCheck(false);
        adapter.setSwipEnable(false);
        shop_item_list.setAdapter(adapter);
        top_btn_back.setOnClickListener(this);
        address_linear.setOnClickListener(this);
        need_bill.setOnClickListener(this);
        bill_compeny.setOnClickListener(this);
        bill_person.setOnClickListener(this);
        top_title_txt.setText(R.string.sure_order);
        btn_sure_pay.setOnClickListener(this);
        getIntentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressWarnings("unchecked")
    private void getIntentData() {
        // Assumes the caller put a serialisable List of ShopItem under "lists". A missing "count"
        // or "cast" extra falls back to 0.
        lists = (List<ShopItem>) getIntent()
                .getSerializableExtra("lists");
        count = getIntent().getIntExtra("count", 0);
        shopCast = getIntent().getDoubleExtra("cast", 0);
        adapter.setList(lists);
        setText();
    }

    private void setText() {
        shop_total_count.setText(getString(R.string.total) + count + getString(R.string.shop));
        // The displayed total is goods plus charged postage and is refreshed each time setDelivery
        // recalculates the postage.
        cast_total.setText(getString(R.string.china_money) + DoubleUtils.get2(shopCast + deleveryCast));
    }

    private String getTotalPrise() {
        return DoubleUtils.get2(shopCast + deleveryCast);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_sure_pay:
                createOrder();
                break;
            case R.id.address_linear:
                goToChooseAddress();
                break;
            case R.id.need_bill:
                setNeedBillCheck();
                break;
            case R.id.bill_person:
            case R.id.bill_compeny:
                setBillCheck((RadioButton) v);
                break;
        }

    }

    private void setNeedBillCheck() {
        // Keeps the invoice checkbox and radio group in step: unchecking clears both options, and
        // checking selects the personal invoice by default.
        if (!need_bill.isChecked()) {
            radio_group.clearCheck();
        } else {
            bill_person.setChecked(true);
        }
    }

    private void setBillCheck(RadioButton radioButton) {
        // Choosing either invoice type also ticks the need-invoice box, so the radio group never
        // shows a choice while the box is unchecked.
        if (radioButton.isChecked()) {
            need_bill.setChecked(true);
        }
    }

    private void goToChooseAddress() {
        Intent intent = new Intent(this, ChooseAddress.class);
        // "choose" opens the address list in selection mode. The current address id is passed,
        // when there is one, so that list can mark it.
        intent.putExtra("choose", true);
        if (myExpress != null) {
            intent.putExtra("chooseExpress", myExpress.getId());
        }
        startActivityForResult(intent, REQUEST_TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAG && resultCode == RESULT_OK) {
            // If the returned address extra is null, the default address is fetched again instead
            // of keeping a stale selection. Without the extra, nothing changes.
            if (data.hasExtra("address")) {
                myExpress = (DeliveryItem) data.getSerializableExtra("address");
                if (myExpress != null) {
                    setExpress();
                    setEmptyVisiable(false);
                } else {
                    GetMyExpress();
                }
            }
        }
    }

    private void GetMyExpress() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("uid", uid));
        new AsyncHttpClientMgr(this, ServerAction.GetMyExpress, list, new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String info = data.getString("info");
                try {
                    MyExpress base = JsonParser.toObject(new JSONObject(info),
                            MyExpress.class);
                    // When the server has no saved address, the empty-address panel is shown in
                    // place of the receiver details, and postage stays 0.
                    if (base.getExpress() != null) {
                        myExpress = base.getExpress();
                        setExpress();
                        setEmptyVisiable(false);
                    } else {
                        setEmptyVisiable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Message msg) {

            }

        }, true);
    }

    private void setEmptyVisiable(boolean isEmpty) {
        delivery_linear.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        delivery_empty_linear.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    private void setExpress() {
        receiver_name.setText(myExpress.getDeliver());
        receiver_phone.setText(myExpress.getMobile());
        detial_address.setText(myExpress.getAddress());
        // Province and city are joined with no separator, for example "Hebei" + "Baoding" becomes
        // "HebeiBaoding", and that string is the city key sent for the postage lookup.
        GetPostage(myExpress.getProvince() + myExpress.getCity());
    }

    private void GetPostage(String city) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("city", city));
        new AsyncHttpClientMgr(this, ServerAction.GetPostage, list, new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String info = data.getString("info");
                try {
                    Postage base = JsonParser.toObject(new JSONObject(info),
                            Postage.class);
                    if (base != null) {
                        // Without an item in the reply, deliveryInfo keeps its previous value and
                        // the postage is not recalculated.
                        if (base.getItem() != null) {
                            deliveryInfo = base.getItem();
                            setDelivery();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Message msg) {

            }

        }, true);
    }

    private void setDelivery() {
        setDeliveryPrice();
        // The label shows the charged postage, plus a "free over X" note only when the threshold
        // is non-zero.
        delivery_cast_total.setText(getString(R.string.china_money) + DoubleUtils.get2(deleveryCast) +
                (deliveryInfo.getFreePrice() == 0 ? "" :
                        (" (" + getString(R.string.full) + DoubleUtils.get2(deliveryInfo.getFreePrice())
                                + getString(R.string.free_no_bracket) + ")")));
        setText();
    }

    private void setDeliveryPrice() {
        // If count is at least firstWeight, the tiered price applies; otherwise the flat first
        // price does. For example, with firstWeight 2 and count 1 the flat first price is used.
        culDelevieryCast = count >= deliveryInfo.getFirstWeight() ? getNotFirstPrice() : getFirstPrice();
        // Postage is waived once the goods total reaches the threshold. A threshold of 0 therefore
        // waives postage for any non-negative goods total.
        deleveryCast = shopCast >= deliveryInfo.getFreePrice() ? 0 : culDelevieryCast;
    }

    private double getFirstPrice() {
        return deliveryInfo.getFirstPrice();
    }

    // first price plus one second price per started block of extra items
    private double getNotFirstPrice() {
        // Example: count 7, firstWeight 2 and secondWeight 3 give nowCount 5, secondCount 1 and
        // lectCount 1 (5 % 3 = 2), so the price is 2 × secondPrice + firstPrice. If count equals
        // firstWeight, the price is just firstPrice.
        int nowCount = count - deliveryInfo.getFirstWeight();
        int secondCount = nowCount / deliveryInfo.getSecondWeight();
        int lectCount = nowCount % deliveryInfo.getSecondWeight() != 0 ? 1 : 0;
        return (secondCount + lectCount) * deliveryInfo.getSecondPrice() + deliveryInfo.getFirstPrice();
    }

    private String checkUpdateString(String updata) {
        // Removes one trailing ';' so the joined list has separators only between items. Null or
        // empty input is returned unchanged.
        updata = !TextUtils.isEmpty(updata) && updata.endsWith(";") ? updata.substring(0, updata.length() - 1) : updata;
        return updata;
    }

    private String singleUpdateString(ShopItem shopItem, String updateContent) {
        updateContent = updateContent == null ? "" : updateContent;
        updateContent += getupdateString(shopItem);
        return updateContent;
    }

    private String getupdateString(ShopItem shopItem) {
        // Each item is encoded as "bookId,number,id;". For example, book 12 with quantity 1 and
        // cart id 5 becomes "12,1,5;".
        return shopItem.getBookId() + "," + shopItem.getNumber() + "," + shopItem.getId() + ";";
    }

    /**
     * Joins every item's encoding in list order and strips the final ';'. Two items give
     * "12,1,5;34,2,6", and an empty or null list gives "".
     */
    private String getBuyContent() {
        String buyContent = "";
        if (lists != null) {
            for (ShopItem book : lists) {
                buyContent = singleUpdateString(book, buyContent);
            }
        }
        buyContent = checkUpdateString(buyContent);
        return buyContent;

    }

    private void createOrder() {
        // The checks run in order: the invoice title first, then the items, then the address. An
        // empty buyContent ends the method silently, with no toast.
        if (need_bill.isChecked() && TextUtils.isEmpty(StringUtils.getNoSpaceString(edit_bill))) {
            showToast(getString(R.string.fill_bill));
            return;
        }
        String buyContent = getBuyContent();
        if (!TextUtils.isEmpty(buyContent)) {
            if (myExpress == null) {
                showToast(getString(R.string.choose_delivery));
                return;
            }
            CreateOrder(buyContent);

        }
    }

    private void CreateOrder(String buyContent) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("buyContent", buyContent));
        list.add(new BasicNameValuePair("delivery", myExpress.getAddress()));
        // Postage and total are sent by plain double-to-string concatenation, not through
        // DoubleUtils.get2 as they are for display.
        list.add(new BasicNameValuePair("expressPrice", deleveryCast + ""));
        list.add(new BasicNameValuePair("realName", myExpress.getDeliver()));
        list.add(new BasicNameValuePair("postCode", myExpress.getPostCode()));
        list.add(new BasicNameValuePair("phone", myExpress.getMobile()));
        list.add(new BasicNameValuePair("totalPrice", (shopCast + deleveryCast) + ""));
        list.add(new BasicNameValuePair("isTicket", need_bill.isChecked() ? "1" : "0"));
        list.add(new BasicNameValuePair("ticketTitle", StringUtils.getNoSpaceString(edit_bill)));
        // ticketType is "0" only when personal is checked. A company invoice, or no selection when
        // no invoice is wanted, both send "1".
        list.add(new BasicNameValuePair("ticketType", bill_person.isChecked() ? "0" : "1"));

        new AsyncHttpClientMgr(this, ServerAction.CreateOrder, list, new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String info = data.getString("info");
                try {
                    CreateOrder base = JsonParser.toObject(new JSONObject(info),
                            CreateOrder.class);
                    if (base != null) {
                        if (base.getResult() == 1) {
                            Intent intent = new Intent();
                            // Broadcasts the cart-update action so any registered receiver can
                            // refresh the cart after the order has used these items.
                            intent.setAction("com.retech.evaluations.action.update.shoppingcart");
                            sendBroadcast(intent);
                            showToast(getString(R.string.create_order_success));
                            goToPay(base);
                        } else {
                            showToast(base.getMsg());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Message msg) {

            }

        }, true);
    }

    private void goToPay(CreateOrder createOrder) {
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("orderCode", createOrder.getCode());
        // Uses the server's total when it is non-zero; otherwise it falls back to the locally
        // computed goods-plus-postage total.
        intent.putExtra("money", createOrder.getTotalPrice() == 0 ? getTotalPrise() : DoubleUtils.get2(createOrder.getTotalPrice()));
        startActivity(intent);
        // This screen finishes after starting payment, so going back from the payment screen does
        // not return to an already submitted order.
        finish();
    }

    private void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }
}
