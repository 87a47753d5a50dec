/*
 * Builds the "me" tab: a ListView whose header shows the user's avatar, name, credits, school and
 * sign-in streak, and whose rows are menu entries that open other screens. onCreate inflates and
 * wires the views once, and each onResume calls getData, which fetches the teacher's index
 * content, maps it to a MyTeacherBean with Gson and calls initUI to fill the header, rebuild the
 * rows and attach the click handlers. The network callbacks, initUI and the listeners all share
 * the fields bean, data and adapter. EventBus handlers update the name, avatar, message badge and
 * cart dot without a full reload.
 */
package com.belvador.happyread.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.belvador.happyread.activity.posttask.PostMyTaskListActivity;
import com.belvador.happyread.activity.recommend.RmdMyListActivity;
import com.belvador.happyread.activity.setting.SysSettingActivity;
import com.belvador.happyread.activity.shoppingcart.FragmentShoppingCart;
import com.belvador.happyread.beans.MyTeacherBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.MessageComeEvent;
import com.belvador.happyread.eventbus.UpdateShoppingCartEvent;
import com.belvador.happyread.eventbus.UpdateUserDetailEvent;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.utils.T;
import com.belvador.happyread.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMe extends EventFragment
{

    private CircleImageView image_head;
    private ImageView img_nav_me_msg, img_me_setting;
    private TextView txt_user_name,
            txt_user_jifen,
            txt_jifen_2b,
            txt_level_2b,
            txt_user_school,
            txt_sign_in;
    private ImageView img_icon_sigup;
    private LinearLayout ly_2b_socre, ly_sign;
    private ListView me_listview;
    private MeAdapter adapter;
    /**
     * Row maps for MeAdapter, each with an "icon" drawable id, a "name" and an optional "number";
     * initUI clears and refills this same instance.
     */
    private ArrayList<HashMap> data = new ArrayList<HashMap>();
    private View fragment_me_head;


    /**
     * Latest profile from the server; null until the first successful response and reset to null
     * on failure, and the click handlers check for null before using it.
     */
    private MyTeacherBean bean = null;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated against the activity's viewpager only to get layout params; attachToRoot is
        // false, so the view is not added to it here.
        mContentView = inflater.inflate(R.layout.fragment_me,
                (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        // The header is inflated on its own and added to the list with addHeaderView, so it
        // scrolls with the rows and takes list position 0.
        fragment_me_head = LayoutInflater.from(getContext()).inflate(R.layout.fragment_me_head, null);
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
        me_listview = (ListView) findViewById(R.id.me_listview);
        adapter = new MeAdapter(getActivity(), data);
        // The header is added before setAdapter because older Android versions reject
        // addHeaderView after an adapter is set.
        me_listview.addHeaderView(fragment_me_head);
        me_listview.setAdapter(adapter);
        img_nav_me_msg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), SystemMsgActivity.class);
                startActivity(intent);
            }
        });
        img_me_setting.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), SysSettingActivity.class);
                startActivity(intent);
            }
        });
        image_head.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the image viewer only when a photo URL exists, passing a one-item URL list
                // with start index 0.
                if (bean != null && !Utility.isEmpty(bean.getPhotoStr()))
                {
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

    private void initUI()
    {
        // With no bean the header and rows are left as they were, so the values from the last
        // successful load stay on screen.
        if (bean != null)
        {
            // A custom target wraps the loaded bitmap in a circular RoundedBitmapDrawable instead
            // of setting the square bitmap directly.
            Glide.with(getActivity()).load(bean.getPhotoStr())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.img_photo_def)
                    .into(new BitmapImageViewTarget(image_head)
                    {
                        @Override
                        protected void setResource(Bitmap resource)
                        {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            image_head.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            // Sex 0 selects the male icon; any other value selects the female icon.
            if (bean.getSex() == 0)
            {
                //男
                Drawable drawable = getResources().getDrawable(R.drawable.icon_me_male);
                // setCompoundDrawables draws a drawable only within its bounds, so the bounds are
                // set to the drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                        .getMinimumHeight());
                txt_user_name.setCompoundDrawables(null, null, drawable, null);
            } else
            {
                //女
                Drawable drawable = getResources().getDrawable(R.drawable.icon_me_female);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                        .getMinimumHeight());
                txt_user_name.setCompoundDrawables(null, null, drawable, null);
            }


            txt_user_name.setText(bean.getRealName());
            txt_user_jifen.setText("积分 " + bean.getCredits());
            ly_2b_socre.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(getActivity(), MyCreditsActivity.class);
                    startActivity(intent);
                }
            });
            txt_user_school.setText(bean.getSchoolName());
            txt_jifen_2b.setText("" + bean.getCredits());
            // IsSign 0 means not yet signed in today, so the check icon is hidden and the sign-in
            // prompt is shown; otherwise the streak is shown, e.g. signNum 5 gives the text with 5
            // days.
            if (bean.getIsSign() == 0)
            {
                img_icon_sigup.setVisibility(View.GONE);
                txt_sign_in.setText("今日签到");
            } else
            {
                img_icon_sigup.setVisibility(View.VISIBLE);
                txt_sign_in.setText("连续签到" + bean.getSignNum() + "天");
            }
            // Listeners are set again on every initUI; setOnClickListener replaces the previous
            // one, so they do not stack.
            ly_sign.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reads bean at tap time, which a later getData may have replaced or cleared.
                    if (bean == null)
                        return;
                    if (bean.getIsSign() == 0)
                    {
                        // Sends the sign-in request only when not yet signed in today.
                        new OkHttp3ClientMgr(getActivity(), ServerAction.UserSignIn, null, new MyHandler()
                        {
                            @Override
                            public void success(Message msg)
                            {
                                try
                                {
                                    String info = msg.getData().getString("info");
                                    JSONObject jsonObject = new JSONObject(info);
                                    // The new streak comes from the "singNum" key of the response.
                                    final int signNum = jsonObject.getInt("singNum");
                                    SweetAlertDialog sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                                    sd.setTitleText("成功签到");
                                    sd.setConfirmText("确定");
                                    // The bean and header are updated only when the success dialog
                                    // is dismissed, so the old streak text stays visible while the
                                    // dialog is open.
                                    sd.setOnDismissListener(new DialogInterface.OnDismissListener()
                                    {
                                        @Override
                                        public void onDismiss(DialogInterface dialog)
                                        {
                                            img_icon_sigup.setVisibility(View.VISIBLE);
                                            bean.setIsSign(1);
                                            bean.setSignNum(signNum);
                                            txt_sign_in.setText("连续签到" + bean.getSignNum() + "天");
                                        }
                                    });
                                    sd.show();
                                } catch (Exception e)
                                {
                                    // Any parse error, such as missing info or a missing key,
                                    // shows the failure dialog and leaves bean unchanged, so the
                                    // user can tap again.
                                    SweetAlertDialog sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                    sd.setTitleText("签到失败");
                                    sd.setConfirmText("确定");
                                    sd.show();
                                }

                            }

                            @Override
                            public void failed(Message msg)
                            {
                                SweetAlertDialog sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                sd.setTitleText("签到失败");
                                sd.setConfirmText("确定");
                                sd.show();
                            }
                        }, 0);
                    } else
                    {
                        // Already signed in today: only a toast is shown and no request is sent.
                        T.showShort(getActivity(), "今天已签到");
                    }
                }
            });

            {
                // Builds eight menu rows. Cart (map8) is added fifth, so the list order is profile
                // 0, collection 1, recommended books 2, tasks 3, cart 4, orders 5, gift shop 6,
                // coupons 7, and this order must match the cases of the switch below.
                HashMap map1 = new HashMap();
                map1.put("icon", R.drawable.icon_me_profile);
                map1.put("name", "个人资料");
                HashMap map2 = new HashMap();
                map2.put("icon", R.drawable.icon_me_collect);
                map2.put("name", "我的收藏");
                map2.put("number", bean.getCollectionNum());
                HashMap map3 = new HashMap();
                map3.put("icon", R.drawable.icon_me_thought);
                map3.put("name", "我推荐的书目");
                map3.put("number", bean.getRecommendBookCount());
                HashMap map4 = new HashMap();
                map4.put("icon", R.drawable.icon_me_task);
                map4.put("name", "我布置的读书任务");
                map4.put("number", bean.getTaskNum());
                HashMap map5 = new HashMap();
                map5.put("icon", R.drawable.icon_me_list);
                map5.put("name", "我的订单");
                map5.put("number", bean.getOrderNum());
                HashMap map6 = new HashMap();
                map6.put("icon", R.drawable.icon_me_pointstore);
                map6.put("name", "积分商城");
                map6.put("number", null);
                HashMap map7 = new HashMap();
                map7.put("icon", R.drawable.icon_me_coupon);
                map7.put("name", "我的优惠券");
                map7.put("number", bean.getCouponCount());
                HashMap map8 = new HashMap();
                map8.put("icon", R.drawable.icon_me_cart);
                map8.put("name", "购物车");
                map8.put("number", 0);

                // Empties the shared list in place before refilling it, so repeated onResume loads
                // do not duplicate rows.
                data.removeAll(data);
                data.add(map1);
                data.add(map2);
                data.add(map3);
                data.add(map4);
                data.add(map8);
                data.add(map5);
                data.add(map6);
                data.add(map7);
                adapter.setData(data);
            }
            me_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Intent intent = new Intent();
                    // position 0 is the header view
                    switch (position - 1)
                    {
                        case 0:
                        {
                            intent.setClass(getActivity(), MeSettingActivity.class);
                            intent.putExtra("type", 0);
                            startActivity(intent);
                            break;
                        }
                        case 1:
                        {
                            intent.setClass(getActivity(), MeCollectionActivity.class);
                            intent.putExtra("title", "我的收藏");
                            // Title and server action are passed so the collection screen knows
                            // what to show and which endpoint to load.
                            intent.putExtra("url", ServerAction.GetMyCollectionInfo);

                            startActivity(intent);
                            break;
                        }
                        case 2:
                        {
                            intent.setClass(getActivity(), RmdMyListActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case 3:
                        {
                            intent.setClass(getActivity(), PostMyTaskListActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case 4:
                        {
                            // Hides the cart dot on the tapped row view directly, without waiting
                            // for an event.
                            ImageView iv_shop_cart_point = (ImageView) view.findViewById(R.id.iv_shop_cart_point);
                            iv_shop_cart_point.setVisibility(View.GONE);
                            Intent intentShopoingcart = new Intent(getActivity(), FragmentShoppingCart.class);
                            startActivity(intentShopoingcart);
                            break;
                        }
                        case 5:
                        {
                            intent.setClass(getActivity(), OrderActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case 6:
                        {
                            intent.setClass(getActivity(), GiftShopActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case 7:
                        {
                            intent.setClass(getActivity(), MeCouponActivity.class);
                            startActivity(intent);
                            break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refetches on every resume so the counts and sign-in state refresh after returning from
        // the screens opened here.
        getData();
        UserSP userSP = new UserSP(getActivity());
        // A stored value of "1" shows the new-message icon; any other value shows the plain icon.
        if (userSP.getHasMessage().equals("1"))
            img_nav_me_msg.setImageResource(R.drawable.draw_icon_nav_me_msgnew);
        else
            img_nav_me_msg.setImageResource(R.drawable.draw_icon_nav_me_msg);
    }

    private void getData()
    {
        MyHandler hanler = new MyHandler()
        {
            @Override
            public void success(Message msg)
            {
                String result = msg.getData().getString("info");
                Log.e("@@@", "data:" + result);
                try
                {
                    JSONObject object = new JSONObject(result);
                    // Only a non-empty JSON object replaces bean; an empty object or a
                    // JSONException keeps the previous bean, and initUI runs either way.
                    if (object != null && object.length() > 0)
                    {
                        Gson gson = new Gson();
                        Type type = new TypeToken<MyTeacherBean>()
                        {
                        }.getType();
                        // Gson maps the whole response string, not the parsed JSONObject, onto
                        // MyTeacherBean.
                        bean = gson.fromJson(result, type);
                    }
                } catch (JSONException e)
                {
                }
                initUI();
            }

            @Override
            public void failed(Message msg)
            {
                // A failed request clears bean, so initUI skips the header update and the sign-in
                // tap is ignored.
                bean = null;
                initUI();
            }
        };
        // The request is sent from the constructor, and the result comes back through the
        // handler's success or failed callback.
        new OkHttp3ClientMgrNonModel(ServerAction.GetTeacherIndexContent, null,
                hanler, 0);
    }

    @Subscribe
    public void onEventMainThread(UpdateUserDetailEvent event)
    {
        if (event != null)
        {
            // Only a non-empty user name replaces the shown name.
            if (!Utility.isEmpty(event.getUserName()))
                txt_user_name.setText(event.getUserName());
            if (!Utility.isEmpty(event.getPhoto()))
            {
                // A photo URL is loaded straight into the avatar view, without the circular target
                // used in initUI.
                Glide.with(getActivity()).load(event.getPhoto()).placeholder(R.drawable.img_photo_def).centerCrop().into(image_head);
            } else if (GlobalContext.getInstance().getAvatarThumbnail() != null)
            {
                // With no URL, a thumbnail held in GlobalContext is shown and then cleared, so it
                // is used only once.
                image_head.setImageBitmap(GlobalContext.getInstance().getAvatarThumbnail());
                GlobalContext.getInstance().setAvatarThumbnail(null);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(MessageComeEvent event)
    {
        // The message "clear" restores the plain icon; any other message shows the new-message
        // icon.
        if (event.getMsg().equals("clear"))
            img_nav_me_msg.setImageResource(R.drawable.draw_icon_nav_me_msg);
        else
            img_nav_me_msg.setImageResource(R.drawable.draw_icon_nav_me_msgnew);
    }

    @Subscribe
    public void onEventMainThread(UpdateShoppingCartEvent event)
    {
        if (adapter != null)
        {
            List<HashMap> hashMapList = adapter.getData();
            int position = 0;
            if (hashMapList != null && hashMapList.size() > 0)
            {
                // Finds the cart row by its name; the last match wins, and position stays 0 if no
                // row matches.
                for (int i = 0; i < hashMapList.size(); i++)
                {
                    if ("购物车".equals(hashMapList.get(i).get("name")))
                    {
                        position = i;
                    }
                }

                int visiblePosition = me_listview.getFirstVisiblePosition();
                // the cart row is not on screen, so there is no view to update
                View cartRow = me_listview.getChildAt(position + 1 - visiblePosition);
                if (cartRow == null)
                {
                    return;
                }
                ImageView iv_shop_cart_point = (ImageView) cartRow.findViewById(R.id.iv_shop_cart_point);

                // Flag 1 hides the cart dot; any other flag shows it.
                if (event.flag == 1)
                {
                    iv_shop_cart_point.setVisibility(View.GONE);
                } else
                {
                    iv_shop_cart_point.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
