/*
 * Renders a user's book orders as a list, one BookOrderBean per row, and drives the actions each
 * order allows. getView maps the numeric order status to a label, a colour and a set of visible
 * controls, fills in time, item count, total and shipping, and embeds a BookOrderListItemAdapter
 * for the order's line items. The cancel, confirm-receipt and delete controls each ask for
 * confirmation in a SweetAlertDialog and then call CancelMyOrder, ConfirmOrder or DeleteMyOrder,
 * which send the order id to the server through OkHttp3ClientMgr. On a result of 1 these show a
 * success dialog whose dismissal posts a BookOrderStatusEvent on the default EventBus; any other
 * result shows the server's msg text.
 */
package com.belvador.happyread.activity.order.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.R;
import com.belvador.happyread.activity.order.LogisticsActivity;
import com.belvador.happyread.activity.order.OrderDetailActivity;
import com.belvador.happyread.activity.pay.PayActivity;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.BookOrderBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.BookOrderStatusEvent;
import com.belvador.happyread.ui.NoScrollListview;
import com.belvador.happyread.utils.DoubleUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BookOrderAdapter extends MRBaseAdapter<BookOrderBean> {
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // When the inherited _needShowEmptyView flag is set, the base class builds the row instead
        // of the order layout.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        } else {
            final Holder holder;
            // Builds and caches the Holder only when checkVeiwNull reports no reusable view;
            // otherwise the Holder saved in the tag at inflation is reused.
            if (checkVeiwNull(convertView)) {
                holder = new Holder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);

                holder.ly_item_order = (LinearLayout) convertView.findViewById(R.id.ly_item_order);
                holder.listview = (NoScrollListview) convertView.findViewById(R.id.listview);
                holder.line = (TextView) convertView.findViewById(R.id.line);
                holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                holder.txt_state = (TextView) convertView.findViewById(R.id.txt_state);
                holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
                holder.txt_money_all = (TextView) convertView.findViewById(R.id.txt_money_all);
                holder.txt_yunfei = (TextView) convertView.findViewById(R.id.txt_yunfei);
                holder.btnBlack = (Button) convertView.findViewById(R.id.btnBlack);
                holder.btnGreen = (Button) convertView.findViewById(R.id.btnGreen);
                holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            // position indexes the inherited _data list, and bean is final so the click handlers
            // below act on this row's order.
            final BookOrderBean bean = _data.get(position);

            holder.txt_time.setText(bean.getCreateTimeStr());
            String strStatus = "";
            // Each case sets the state colour and the visibility of img_delete, line, btnBlack and
            // btnGreen, because a recycled row otherwise keeps the previous order's controls; a
            // status with no case leaves the label empty and keeps whatever the recycled row
            // showed.
            switch (bean.getOrderStatus()) {
                // Status 0, awaiting payment: both buttons are shown, the black one cancels and
                // the green one pays, while the delete icon and the line are hidden.
                case 0:
                    strStatus = "待付款";
                    holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));
                    holder.img_delete.setVisibility(View.GONE);

                    holder.line.setVisibility(View.GONE);
                    holder.btnBlack.setVisibility(View.VISIBLE);
                    holder.btnGreen.setVisibility(View.VISIBLE);

                    holder.btnBlack.setText("取消订单");
                    // This dialog only asks for confirmation; CancelMyOrder runs only from its
                    // confirm button, after the dialog starts dismissing.
                    holder.btnBlack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            SweetAlertDialog sd = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
                            sd.setTitleText("提示");
                            sd.setContentText("确定取消该订单么？");
                            sd.setCancelText("取消");
                            sd.setConfirmText("确定");
                            sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    CancelMyOrder(parent.getContext(), bean);
                                }
                            });

                            sd.show();
                        }
                    });

                    holder.btnGreen.setText("支付");
                    holder.btnGreen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // PayActivity receives the total already formatted by DoubleUtils.get2
                            // and the order id as a String built by concatenation with an empty
                            // string, so it must read these extras as Strings.
                            Intent intent = new Intent(parent.getContext(), PayActivity.class);
                            intent.putExtra("money", DoubleUtils.get2(bean.getTotalPrice()));
                            intent.putExtra("orderCode", bean.getOrderCode());
                            intent.putExtra("orderId", "" + bean.getId());
                            intent.putExtra("type", 0);
                            parent.getContext().startActivity(intent);
                        }
                    });
                    break;
                // Status 1, awaiting shipment: no actions are offered, so both buttons, the delete
                // icon and the line are hidden.
                case 1:
                    strStatus = "待发货";
                    holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));
                    holder.img_delete.setVisibility(View.GONE);

                    holder.line.setVisibility(View.GONE);
                    holder.btnBlack.setVisibility(View.GONE);
                    holder.btnGreen.setVisibility(View.GONE);
                    break;
                // Status 2, awaiting receipt: the black button opens logistics and the green
                // button confirms receipt.
                case 2:
                    strStatus = "待收货";
                    holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));
                    holder.img_delete.setVisibility(View.GONE);

                    holder.line.setVisibility(View.GONE);
                    holder.btnBlack.setVisibility(View.VISIBLE);
                    holder.btnGreen.setVisibility(View.VISIBLE);

                    holder.btnBlack.setText("查看物流");
                    holder.btnBlack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(parent.getContext(), LogisticsActivity.class);
                            // LogisticsActivity gets the id as getId() returns it and type as the
                            // String "0", unlike the int 0 sent to the pay and detail screens, so
                            // it must read these extras with those types.
                            intent.putExtra("orderId", bean.getId());
                            intent.putExtra("type", "0");
                            parent.getContext().startActivity(intent);
                        }
                    });

                    holder.btnGreen.setText("确认收货");
                    holder.btnGreen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            SweetAlertDialog sd = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
                            sd.setTitleText("提示");
                            sd.setContentText("确定已收到货物了么？");
                            sd.setCancelText("取消");
                            sd.setConfirmText("确定");
                            sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // ConfirmOrder runs only after the user confirms in this
                                    // dialog.
                                    ConfirmOrder(parent.getContext(), bean);
                                }
                            });

                            sd.show();
                        }
                    });
                    break;
                // Statuses 3 and 4, completed and cancelled, are closed states: the label uses
                // color_333333 instead of color_fa6c51 and only the delete icon and the line are
                // shown.
                case 3:
                    strStatus = "已完成";
                    holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_333333));
                    holder.img_delete.setVisibility(View.VISIBLE);

                    holder.line.setVisibility(View.VISIBLE);
                    holder.btnBlack.setVisibility(View.GONE);
                    holder.btnGreen.setVisibility(View.GONE);
                    break;
                case 4:
                    strStatus = "已取消";
                    holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_333333));
                    holder.img_delete.setVisibility(View.VISIBLE);

                    holder.line.setVisibility(View.VISIBLE);
                    holder.btnBlack.setVisibility(View.GONE);
                    holder.btnGreen.setVisibility(View.GONE);
                    break;
                // Status 5, refund under review, shows only the label with no actions.
                case 5:
                    strStatus = "退款审核中";
                    holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));
                    holder.img_delete.setVisibility(View.GONE);

                    holder.line.setVisibility(View.GONE);
                    holder.btnBlack.setVisibility(View.GONE);
                    holder.btnGreen.setVisibility(View.GONE);
                    break;
                // Status 6, refund succeeded, is shown like status 5 with no actions and no delete
                // icon.
                case 6:
                    strStatus = "退款成功";
                    holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));
                    holder.img_delete.setVisibility(View.GONE);

                    holder.line.setVisibility(View.GONE);
                    holder.btnBlack.setVisibility(View.GONE);
                    holder.btnGreen.setVisibility(View.GONE);
                    break;
                case 7:
                    // Status 7 depends on getExpressCode(): null shows refund failed with no
                    // actions, while any non-null code renders the row exactly like status 2, with
                    // the logistics and confirm-receipt buttons.
                    if (bean.getExpressCode() == null) {
                        strStatus = "退款失败";
                        holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));
                        holder.img_delete.setVisibility(View.GONE);

                        holder.line.setVisibility(View.GONE);
                        holder.btnBlack.setVisibility(View.GONE);
                        holder.btnGreen.setVisibility(View.GONE);
                    } else {
                        strStatus = "待收货";
                        holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));
                        holder.img_delete.setVisibility(View.GONE);

                        holder.line.setVisibility(View.GONE);
                        holder.btnBlack.setVisibility(View.VISIBLE);
                        holder.btnGreen.setVisibility(View.VISIBLE);

                        holder.btnBlack.setText("查看物流");
                        holder.btnBlack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(parent.getContext(), LogisticsActivity.class);
                                intent.putExtra("orderId", bean.getId());
                                intent.putExtra("type", "0");
                                parent.getContext().startActivity(intent);
                            }
                        });

                        holder.btnGreen.setText("确认收货");
                        holder.btnGreen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                SweetAlertDialog sd = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
                                sd.setTitleText("提示");
                                sd.setContentText("确定已收到货物了么？");
                                sd.setCancelText("取消");
                                sd.setConfirmText("确定");
                                sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                                sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        ConfirmOrder(parent.getContext(), bean);
                                    }
                                });

                                sd.show();
                            }
                        });
                    }
                    break;
                // Status 8 shares the refund succeeded label with status 6 but is shown like the
                // closed states 3 and 4: color_333333 label with the delete icon and line visible.
                case 8:
                    strStatus = "退款成功";
                    holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_333333));
                    holder.img_delete.setVisibility(View.VISIBLE);

                    holder.line.setVisibility(View.VISIBLE);
                    holder.btnBlack.setVisibility(View.GONE);
                    holder.btnGreen.setVisibility(View.GONE);
                    break;
            }
            holder.txt_state.setText(strStatus);


            // For example, a detail count of 3 shows 共3件商品 (3 items in total).
            holder.txt_number.setText("共"+ bean.getMyOrderDetailCount() + "件商品");
            holder.txt_money_all.setText("￥" + DoubleUtils.get2(bean.getTotalPrice()));
            // A shipping price of exactly 0 shows 包邮 (free shipping); any other value, such as
            // 8.5, is formatted by DoubleUtils.get2 and shown inside 含运费 (shipping included).
            if (bean.getExpressPrice() == 0) {
                holder.txt_yunfei.setText("（包邮）");
            } else {
                holder.txt_yunfei.setText("（含运费：￥" + DoubleUtils.get2(bean.getExpressPrice()) + "）");
            }

            // A new line-item adapter is built on every bind, so the nested list always shows this
            // order's details even in a recycled row.
            BookOrderListItemAdapter adapter = new BookOrderListItemAdapter();
            holder.listview.setAdapter(adapter);
            // The nested list is made non-clickable, unpressed and disabled so it does not react
            // to taps itself.
            holder.listview.setClickable(false);
            holder.listview.setPressed(false);
            holder.listview.setEnabled(false);
            adapter.setData(bean.getMyOrderDetail());


            // The delete listener is attached for every status, but the icon is made visible only
            // by statuses 3, 4 and 8.
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    SweetAlertDialog sd = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText("确定删除该订单？");
                    // Unlike the cancel and confirm dialogs, this one can also be dismissed with
                    // Back or a tap outside, which deletes nothing.
                    sd.setCancelable(true);
                    sd.setCanceledOnTouchOutside(true);
                    sd.setCancelText("取消");
                    sd.setConfirmText("删除");
                    sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    });
                    sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            DeleteMyOrder(parent.getContext(), bean);
                        }
                    });

                    sd.show();
                }
            });

            // Tapping the row opens OrderDetailActivity with type 0 and the order id as a String.
            holder.ly_item_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(parent.getContext(), OrderDetailActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("id", "" + bean.getId());
                    parent.getContext().startActivity(intent);
                }
            });


            return convertView;
        }
    }

    /**
     * Asks the server to delete the order, sending only its id under the key id; the reply arrives
     * as a JSON string under the info key of the handler message's data bundle.
     */
    private void DeleteMyOrder(final Context context, BookOrderBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + bean.getId());

        new OkHttp3ClientMgr(context
                , ServerAction.DeleteMyOrder
                , params
                , new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    // Only a result of 1 counts as success; any other value shows the server's msg
                    // field in an error dialog, and a parse error or a missing result or msg key
                    // is caught, so no dialog appears.
                    int result = object.getInt("result");
                    if (result == 1) {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText("成功删除该订单");
                        sd.setConfirmText("确定");
                        sd.show();

                        // The listener is set after show() but still fires when the user closes
                        // the dialog; only then is the BookOrderStatusEvent posted, so subscribers
                        // hear of the change after the success message is dismissed.
                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                BookOrderStatusEvent myEvent = new BookOrderStatusEvent("");
                                EventBus.getDefault().post(myEvent);
                            }
                        });
                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(object.getString("msg"));
                        sd.setConfirmText("确定");
                        sd.show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void failed(Message msg) {

            }
        }
                , 0);
    }


    /**
     * Cancels the order with the same request and reply handling as DeleteMyOrder, against
     * ServerAction.CancelMyOrder, passing 1 instead of 0 as the last constructor argument and
     * using its own success text.
     */
    private void CancelMyOrder(final Context context, BookOrderBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + bean.getId());

        new OkHttp3ClientMgr(context
                , ServerAction.CancelMyOrder
                , params
                , new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    if (result == 1) {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText("成功取消该订单");
                        sd.setConfirmText("确定");
                        sd.show();

                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                BookOrderStatusEvent myEvent = new BookOrderStatusEvent("");
                                EventBus.getDefault().post(myEvent);
                            }
                        });
                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(object.getString("msg"));
                        sd.setConfirmText("确定");
                        sd.show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void failed(Message msg) {

            }
        }
                , 1);
    }

    /**
     * Confirms receipt with the same flow as DeleteMyOrder, using ServerAction.ConfirmOrder;
     * success posts the same BookOrderStatusEvent once its dialog is dismissed.
     */
    private void ConfirmOrder(final Context context, BookOrderBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + bean.getId());

        new OkHttp3ClientMgr(context
                , ServerAction.ConfirmOrder
                , params
                , new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    if (result == 1) {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText("成功完成该订单");
                        sd.setConfirmText("确定");
                        sd.show();

                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                BookOrderStatusEvent myEvent = new BookOrderStatusEvent("");
                                EventBus.getDefault().post(myEvent);
                            }
                        });
                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(object.getString("msg"));
                        sd.setConfirmText("确定");
                        sd.show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void failed(Message msg) {

            }
        }
                , 0);
    }

    /**
     * View cache kept in the row's tag; btnBlack and btnGreen serve different actions by status,
     * so their text and listener are rewritten in each case that shows them.
     */
    class Holder {
        LinearLayout ly_item_order;
        NoScrollListview listview;
        TextView line;
        TextView txt_time;
        TextView txt_state;
        TextView txt_number;
        TextView txt_money_all;
        TextView txt_yunfei;
        Button btnBlack;
        Button btnGreen;
        ImageView img_delete;

    }

}
