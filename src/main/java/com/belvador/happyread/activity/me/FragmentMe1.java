/*
 * Builds the teacher's "me" tab. It is a list whose header shows the avatar, name, credits, school
 * and sign-in state, and whose rows open class management, collection, cart, orders, coupons,
 * credit exchange, feedback, about and contact screens. Each onResume fetches the teacher profile;
 * both network callbacks store the result in the shared bean field and call initUI, which fills
 * the header, wires sign-in and rebuilds the row data. EventBus subscribers patch the name,
 * avatar, message icon and the red dots on the cart and class rows in place, without a refetch.
 * onCreate must run first, since it creates every view and the adapter the other methods touch.
 */
package com.belvador.happyread.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.GlobalContext;
import com.belvador.happyread.ImageShowActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.giftshop.GiftShopActivity;
import com.belvador.happyread.activity.giftshop.MyCreditsActivity;
import com.belvador.happyread.activity.me.adapter.MeAdapter;
import com.belvador.happyread.activity.msg.SystemMsgActivity;
import com.belvador.happyread.activity.order.OrderActivity;
import com.belvador.happyread.activity.setting.AboutUsActivity1;
import com.belvador.happyread.activity.setting.ContactUsActivity;
import com.belvador.happyread.activity.setting.SysSettingActivity;
import com.belvador.happyread.activity.setting.UserFeedbackActivity;
import com.belvador.happyread.activity.shoppingcart.FragmentShoppingCart;
import com.belvador.happyread.beans.MyTeacherBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.MessageComeEvent;
import com.belvador.happyread.eventbus.UpdateClassEvent;
import com.belvador.happyread.eventbus.UpdateShoppingCartEvent;
import com.belvador.happyread.eventbus.UpdateUserDetailEvent;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.utils.SystemInfo;
import com.belvador.happyread.utils.T;
import com.belvador.happyread.utils.Utility;
import com.tendcloud.tenddata.TCAgent;
import com.weavey.loading.lib.LoadingLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMe1 extends EventFragment {

    private LoadingLayout loading_layout;
    private ImageView img_nav_me_msg;
    private View fragment_me_head;
    private TextView txt_user_name;
    private TextView txt_user_jifen;
    private LinearLayout ly_2b_socre;
    private TextView txt_user_school;
    private TextView txt_jifen_2b;
    private TextView txt_level_2b;
    private LinearLayout ly_sign;
    private TextView txt_sign_in;
    private ImageView img_icon_sigup;
    private CircleImageView image_head;
    private ListView me_listview;
    private MeAdapter adapter;
    /**
     * Backing list shared with the adapter. initUI empties and refills it on every profile reply,
     * so its order fixes the click positions.
     */
    private ArrayList<HashMap> data = new ArrayList<>();
    private ImageView img_me_setting;
    RelativeLayout rl_me_more;
    /**
     * Last parsed profile. It is null until the first successful reply and is reset to null on a
     * failed fetch; the click handlers read it at click time rather than capturing it.
     */
    private MyTeacherBean bean = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with the pager as parent only for layout params; false keeps it unattached, and
        // the fragment's own views are looked up from it below.
        mContentView = inflater.inflate(R.layout.fragment_me, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        // The header is inflated separately with no parent so it can be attached to the list as a
        // header view further down.
        fragment_me_head = LayoutInflater.from(getContext()).inflate(R.layout.fragment_me_head1, null);
        image_head = (CircleImageView) fragment_me_head.findViewById(R.id.image_head);
        img_nav_me_msg = (ImageView) fragment_me_head.findViewById(R.id.img_nav_me_msg);
        img_me_setting = (ImageView) fragment_me_head.findViewById(R.id.img_me_setting);

        txt_user_name = (TextView) fragment_me_head.findViewById(R.id.txt_user_name);
        txt_user_jifen = (TextView) fragment_me_head.findViewById(R.id.txt_user_jifen);
        txt_jifen_2b = (TextView) fragment_me_head.findViewById(R.id.txt_jifen_2b);
        txt_level_2b = (TextView) fragment_me_head.findViewById(R.id.txt_level_2b);
        txt_user_school = (TextView) fragment_me_head.findViewById(R.id.txt_user_school);

        img_icon_sigup = (ImageView) fragment_me_head.findViewById(R.id.img_icon_sigup);
        txt_sign_in = (TextView) fragment_me_head.findViewById(R.id.txt_sign_in);
        ly_sign = (LinearLayout) fragment_me_head.findViewById(R.id.ly_sign);
        ly_2b_socre = (LinearLayout) fragment_me_head.findViewById(R.id.ly_2b_socre);
        rl_me_more = (RelativeLayout) fragment_me_head.findViewById(R.id.rl_me_more);


        loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        // Status 4 stays until getData's handler switches the layout to 0 on success or 3 on
        // failure.
        loading_layout.setStatus(4);
        me_listview = (ListView) findViewById(R.id.me_listview);
        adapter = new MeAdapter(getActivity(), data);

        // The header must be added before setAdapter on older Android versions. It also occupies
        // list position 0, so every row position is shifted by one.
        me_listview.addHeaderView(fragment_me_head);
        me_listview.setAdapter(adapter);
        //跳转到我的消息
        img_nav_me_msg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SystemMsgActivity.class);
                startActivity(intent);
            }
        });

        //设置按钮跳转到设置页面
        img_me_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SysSettingActivity.class);
                startActivity(intent);
            }
        });
        //点击头像浏览大图
        image_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the viewer only when a profile with a non-empty photo URL exists, passing
                // a one-element URL list and start index 0.
                if (bean != null && !Utility.isEmpty(bean.getPhotoStr())) {
                    Intent intent = new Intent(getActivity(), ImageShowActivity.class);
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(bean.getPhotoStr());
                    intent.putExtra("urls", urls);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Does nothing while bean is null. After a failed fetch the header keeps its earlier text and
     * the rows and listeners from the last success stay in place. Listeners are reattached on
     * every call.
     */
    private void initUI() {

        if (bean != null) {

            /**
             *  跳转到设置页面
             */
            rl_me_more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MeSettingActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }

            });

            //加载头像
            Glide.with(getActivity()).load(bean.getPhotoStr())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.img_photo_def).into(new BitmapImageViewTarget(image_head) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    image_head.setImageDrawable(circularBitmapDrawable);
                }
            });

            txt_user_name.setText(bean.getRealName());
            txt_user_jifen.setText("积分 " + bean.getCredits());
            ly_2b_socre.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyCreditsActivity.class);
                    startActivity(intent);
                }
            });
            txt_user_school.setText(bean.getSchoolName());
            txt_jifen_2b.setText(bean.getCredits() + "");
            //判断是否今日已经签到
            if (bean.getIsSign() == 0) {
                img_icon_sigup.setVisibility(View.GONE);
                txt_sign_in.setText("  签到  ");
            } else {
                img_icon_sigup.setVisibility(View.GONE);
                txt_sign_in.setText("连续签到" + bean.getSignNum() + "天");
            }
            //签到点击事件
            ly_sign.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Rechecked at click time because a later failed fetch may have cleared bean
                    // after this listener was attached.
                    if (bean != null) {
                        if (bean.getIsSign() == 0) {

                            MyHandler hanler = new MyHandler() {
                                @Override
                                public void success(Message msg) {
                                    SweetAlertDialog sd;
                                    try {

                                        // The reply string is parsed directly. A non-JSON body or
                                        // a missing key throws, and the catch below shows the
                                        // failure dialog instead.
                                        String info = msg.getData().getString("info");
                                        JSONObject obj = new JSONObject(info);

                                        // The key is read exactly as the server names it; getInt
                                        // throws if it is absent, which routes to the failure
                                        // dialog.
                                        final int signNum = obj.getInt("singNum");
                                        sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                                        sd.setTitleText("成功签到");
                                        sd.setConfirmText("确定");
                                        // bean and the label change only when the dialog is
                                        // dismissed. Until then bean still reports isSign 0, so
                                        // another tap sends a second sign-in request.
                                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                img_icon_sigup.setVisibility(View.GONE);
                                                bean.setIsSign(1);
                                                bean.setSignNum(signNum);
                                                txt_sign_in.setText("连续签到" + bean.getSignNum() + "天");
                                            }
                                        });
                                        sd.show();
                                    } catch (Exception e) {

                                        sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                        sd.setTitleText("签到失败");
                                        sd.setConfirmText("确定");
                                        sd.show();
                                    }
                                }

                                @Override
                                public void failed(Message msg) {
                                    SweetAlertDialog sd;
                                    sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                    sd.setTitleText("签到失败");
                                    sd.setConfirmText("确定");
                                    sd.show();
                                }
                            };
                            // The handler passed here receives the sign-in reply through success
                            // or failed. No request body is sent.
                            OkHttp3ClientMgr ok = new OkHttp3ClientMgr(getActivity(), ServerAction.UserSignIn, null, hanler, 0);
                        } else {
                            T.showShort(getActivity(), "今天已签到");
                        }
                    }
                }
            });

            // Each row is a map of icon resource, display name, optional count under number, and
            // an isVisible flag, all read by MeAdapter.
            HashMap map1 = new HashMap();
            map1.put("icon", R.drawable.icon_me_class);
            map1.put("name", "班级管理");
            map1.put("isVisible", 0);

            HashMap map2 = new HashMap();
            map2.put("icon", R.drawable.icon_me_collect);
            map2.put("name", "我的收藏");
            map2.put("number", 0);
            map2.put("isVisible", 1);

            HashMap map3 = new HashMap();
            map3.put("icon", R.drawable.icon_me_cart);
            map3.put("name", "购物车");
            map3.put("number", 0);
            map3.put("isVisible", 0);

            HashMap map4 = new HashMap();
            map4.put("icon", R.drawable.icon_me_list);
            map4.put("name", "我的订单");
            map4.put("number", 0);
            map4.put("isVisible", 0);

            HashMap map5 = new HashMap();
            map5.put("icon", R.drawable.icon_me_coupon);
            map5.put("name", "我的优惠券");
            map5.put("number", 0);
            map5.put("isVisible", 0);

            HashMap map6 = new HashMap();
            map6.put("icon", R.drawable.icon_me_point_buy);
            map6.put("name", "积分兑换");
            map6.put("number", null);
            map6.put("isVisible", 1);

            HashMap map8 = new HashMap();
            map8.put("icon", R.drawable.icon_me_help);
            map8.put("name", "使用帮助");
            map8.put("number", null);
            map8.put("isVisible", 0);

            HashMap map9 = new HashMap();
            map9.put("icon", R.drawable.icon_me_advise);
            map9.put("name", "意见建议");
            map9.put("number", null);
            map9.put("isVisible", 0);

            HashMap map10 = new HashMap();
            map10.put("icon", R.drawable.icon_me_aboutus);
            map10.put("name", "关于我们");
            map10.put("number", null);
            map10.put("isVisible", 0);

            HashMap map11 = new HashMap();
            map11.put("icon", R.drawable.icon_me_contact);
            map11.put("name", "联系客服");
            map11.put("number", null);
            map11.put("isVisible", 0);


            // Emptying the shared list first stops rows from piling up, since initUI runs on every
            // resume's reply.
            data.removeAll(data);

            // The add order here defines the switch cases below: class management 0, collection 1,
            // cart 2, orders 3, coupons 4, credit exchange 5, feedback 6, about 7, contact 8.
            data.add(map1);
            data.add(map2);
            data.add(map3);
            data.add(map4);
            data.add(map5);
            data.add(map6);

            data.add(map9);
            data.add(map10);
            data.add((map11));

            // The same list object is handed back after being refilled, so the adapter sees the
            // rebuilt rows.
            adapter.setData(data);

            // Runs after setData so the class row's dot reflects the current class list each time
            // the rows are rebuilt.
            setClassRedPoint();

            me_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent();
                    // The header sits at position 0, so subtracting one maps rows to data indexes.
                    // A tap on the header gives -1 and falls to default. Example: tapping the
                    // fourth list entry gives position 3, case 2, the cart.
                    switch (position - 1) {
                        case 0://班级管理

                            intent.setClass(getActivity(), ClassManageActivity.class);
                            startActivity(intent);
                            break;
                        case 1://我的收藏

                            intent.setClass(getActivity(), MeCollectionActivity1.class);
                            intent.putExtra("title", "我的收藏");
                            intent.putExtra("url", ServerAction.GetMyCollectionInfo);
                            startActivity(intent);
                            break;
                        case 2://购物车

                            // Hides the cart dot on the tapped row at once, without waiting for a
                            // cart update event.
                            ImageView iv_shop_cart_point = (ImageView) view.findViewById(R.id.iv_shop_cart_point);
                            iv_shop_cart_point.setVisibility(View.GONE);
                            Intent intentShopoingcart = new Intent(getActivity(), FragmentShoppingCart.class);
                            startActivity(intentShopoingcart);
                            break;
                        case 3://我的订单
                            intent.setClass(getActivity(), OrderActivity.class);
                            startActivity(intent);
                            break;
                        case 4://我的优惠券

                            intent.setClass(getActivity(), MeCouponActivity.class);
                            startActivity(intent);
                            break;

                        case 5://积分兑换

                            intent.setClass(getActivity(), GiftShopActivity.class);
                            startActivity(intent);
                            break;

                        case 6://意见建议
                            startActivity(new Intent(getActivity(), UserFeedbackActivity.class));
                            break;
                        case 7://关于我们
                            startActivity(new Intent(getActivity(), AboutUsActivity1.class));
                            break;
                        case 8://联系客服
                            startActivity(new Intent(getActivity(), ContactUsActivity.class));
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume so credits, sign-in state and avatar are current when the tab
        // returns.
        getData();
        // A stored value of "1" selects the new-message icon; any other value shows the plain one.
        if (new UserSP(getActivity()).getHasMessage().equals("1")) {
            img_nav_me_msg.setImageResource(R.drawable.draw_icon_nav_me_msgnew);
        } else {
            img_nav_me_msg.setImageResource(R.drawable.draw_icon_nav_me_msg);
        }
    }

    //获取老师的个人信息
    private void getData() {
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                // Content is shown before parsing, so a malformed body still leaves the list
                // visible with the previous bean.
                loading_layout.setStatus(0);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    //判断是否为空

                    if (object != null && object.length() > 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<MyTeacherBean>() {
                        }.getType();
                        bean = gson.fromJson(result, type);

                    }
                } catch (JSONException e) {
                }
                initUI();
            }

            @Override
            public void failed(Message msg) {
                // The reload button on the error state reruns the whole fetch. Clearing bean makes
                // the initUI call that follows do nothing.
                loading_layout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        getData();
                    }
                });
                loading_layout.setStatus(3);
                bean = null;
                initUI();
            }
        };
        // The handler above receives the profile reply; no parameters are sent.
        OkHttp3ClientMgrNonModel ok = new OkHttp3ClientMgrNonModel(ServerAction.GetTeacherIndexContent, null, hanler, 0);
    }

    @Subscribe
    public void onEventMainThread(UpdateUserDetailEvent event) {
        // Only non-empty values overwrite the header. A photo URL takes precedence over a locally
        // stored thumbnail.
        if (event != null) {

            if (!Utility.isEmpty(event.getUserName())) {
                txt_user_name.setText(event.getUserName());
            }
            if (!Utility.isEmpty(event.getPhoto())) {
                // Unlike initUI, this load does not wrap the image in a circular drawable.
                Glide.with(getActivity()).load(event.getPhoto()).placeholder(R.drawable.img_photo_def).centerCrop().into(image_head);
            } else if ((GlobalContext.getInstance().getAvatarThumbnail()) != null) {
                //选择了图片头像
                image_head.setImageBitmap(GlobalContext.getInstance().getAvatarThumbnail());
                //头像裁剪等完成后为避免再次出现头像被设置为裁剪后的图片
                GlobalContext.getInstance().setAvatarThumbnail(null);
            }
        }
    }


    @Subscribe
    public void onEventMainThread(MessageComeEvent event) {
        // The message "clear" restores the plain icon; any other message switches to the
        // new-message icon.
        if (event.getMsg().equals("clear")) {
            img_nav_me_msg.setImageResource(R.drawable.draw_icon_nav_me_msg);
        } else {
            img_nav_me_msg.setImageResource(R.drawable.draw_icon_nav_me_msgnew);
        }
    }

    /**
     * Updates the cart row's dot in place without rebuilding the list.
     */
    @Subscribe
    public void onEventMainThread(UpdateShoppingCartEvent event) {
        if (adapter != null) {
            List<HashMap> hashMapList = adapter.getData();
            int position = 0;
            if (hashMapList != null && hashMapList.size() > 0) {//遍历找到购物车
                for (int i = 0; i < hashMapList.size(); i++) {
                    // Keeps the last row named for the cart. If none matches, position stays 0 and
                    // the first data row is used.
                    if ("购物车".equals(hashMapList.get(i).get("name"))) {
                        position = i;
                    }
                }
                int visiblePosition = me_listview.getFirstVisiblePosition();
                // getChildAt counts only on-screen rows, so the header offset is added and the
                // first visible position subtracted. Example: cart at data index 2 with the list
                // unscrolled gives child 3; scrolled so position 2 is first gives child 1.
                View row = me_listview.getChildAt(position + 1 - visiblePosition);
                // If the row is off screen, getChildAt returns null and nothing changes.
                ImageView iv_shop_cart_point = row == null ? null : (ImageView) row.findViewById(R.id.iv_shop_cart_point);
                if (iv_shop_cart_point != null) {
                    // A flag of 1 hides the dot; any other value shows it.
                    if (event.flag == 1) {
                        iv_shop_cart_point.setVisibility(View.GONE);
                    } else {
                        iv_shop_cart_point.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Passes 1 to the adapter when any class in the shared list has HintFlag set, and 2 otherwise.
     * A null or empty list also gives 2.
     */
    public void setClassRedPoint() {
        if (SystemInfo.TeacherClassList != null && SystemInfo.TeacherClassList.size() > 0) {
            int tag = 0;
            // The loop does not stop at the first match; the result only depends on whether at
            // least one flag is true.
            for (int i = 0; i < SystemInfo.TeacherClassList.size(); i++) {
                if (SystemInfo.TeacherClassList.get(i).HintFlag) {
                    tag = 1;
                }
            }

            if (tag == 1) {
                adapter.setClassTag(1);
            } else {
                adapter.setClassTag(2);
            }
        } else {
            adapter.setClassTag(2);
        }
    }

    //更新班级管理的红点UI
    @Subscribe
    public void onEventMainThread(UpdateClassEvent event) {
        if (adapter != null) {
            List<HashMap> hashMapList = adapter.getData();
            int position = 0;
            if (hashMapList != null && hashMapList.size() > 0) {//遍历找到班级管理
                for (int i = 0; i < hashMapList.size(); i++) {
                    // Same last-match rule as the cart search; an unmatched name falls back to
                    // data index 0.
                    if ("班级管理".equals(hashMapList.get(i).get("name"))) {
                        position = i;
                    }
                }
                int visiblePosition = me_listview.getFirstVisiblePosition();
                View row = me_listview.getChildAt(position + 1 - visiblePosition);
                ImageView iv_shop_cart_point = row == null ? null : (ImageView) row.findViewById(R.id.iv_shop_cart_point);
                if (iv_shop_cart_point != null) {
                    if (event.flag == 1) {
                        iv_shop_cart_point.setVisibility(View.GONE);
                    } else {
                        iv_shop_cart_point.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            TCAgent.onPageStart(mContext, "我的");
        } else {

            TCAgent.onPageEnd(mContext, "我的");
        }
    }
}
