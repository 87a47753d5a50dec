/*
 * Lists the reflections submitted for one reading task in pages, with pull-to-refresh and
 * load-more. getData requests GetTaskFeelList with the task id, feelType, page index and a page
 * size of 20. Page 1 replaces the adapter's data, and later pages are appended to it. Taps on a
 * row or its icon are routed by each item's feelType: 0 opens MarkFeelActivity for grading;
 * otherwise the row opens BookThoughtDetailActivity and the icon starts a share built from
 * GetSingleFeel. A RefreshEvent handled by onEventMainThread runs view and listener setup again,
 * which starts a fresh automatic refresh.
 */
package com.belvador.happyread.activity.marking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.MRUtility;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookThoughtDetailActivity;
import com.belvador.happyread.activity.marking.adapter.FeelAdapter1;
import com.belvador.happyread.beans.FeelBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.RefreshEvent;
import com.belvador.happyread.ui.sys.MREmptyView1;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明: 阅读任务的读后感批阅页面.
 */
public class MarkingActivity1 extends EventActivity {

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    // 每页加载数量
    private int pageSize = 20;
    // 页码
    private int pageIndex;
    private ListView lv_listview;
    private FeelAdapter1 adapter;
    /**
     * Sent as the feelType query value. It is 0 unless the launching Intent carries any extras, in
     * which case it is 1.
     */
    private int feelType;
    private boolean needRefresh;
    /**
     * A static field, so every instance shares it; onCreate overwrites it from the "readTaskId"
     * extra, defaulting to 0.
     */
    public static int readTaskId;
    Context mContext;
    LinearLayout ll_back;
    TextView tv_title;
    String title="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_marking1);

        mContext = this;

        // Any extras at all switch feelType to 1, including the readTaskId and title extras read
        // just below.
        if (getIntent().getExtras() != null) {
            feelType = 1;
        }

        readTaskId = getIntent().getIntExtra("readTaskId", 0);
        title = getIntent().getStringExtra("title");
        needRefresh = false;
        initView();
        initEvent();

    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);

        adapter = new FeelAdapter1();
        lv_listview.setAdapter(adapter);

        tv_title = (TextView) findViewById(R.id.tv_title);
        // When the Intent has no "title", the layout's own text stays in place.
        if(title!=null){
            tv_title.setText(title);
        }
    }

    private void initEvent() {

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        // A pull-down always restarts at page 1, and getData replaces the list when the page is 1.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                getData(pageIndex);
            }
        });
        // pageIndex is advanced before the request; a failed request steps it back to the last
        // loaded page.
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                pageIndex++;
                getData(pageIndex);
            }
        });
        // Posted with a 150 ms delay rather than called directly, so it runs after setup finishes.
        // autoRefresh goes through onRefreshBegin, which loads page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
        adapter.setEmptyName("暂无读后感");
        adapter.setEmptyView((MREmptyView1) View.inflate(mContext, R.layout.item_custom_emptyview1, null));
        // The adapter must set each row view's tag to its FeelBean, because both click listeners
        // cast the tag.
        adapter.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeelBean feelBean = (FeelBean) v.getTag();
                // feelType 0 opens the grading page with the id and book name. Any other type
                // shares the reflection instead.
                if(feelBean.getFeelType()==0) {
                    Intent intent = new Intent(mContext, MarkFeelActivity.class);
                    intent.putExtra("feelId", feelBean.getFeelId());
                    intent.putExtra("feelTitle", feelBean.getBookName());
                    startActivity(intent);
                }else{
                    share(feelBean.getFeelId());
                }
            }
        });
        adapter.setFeelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeelBean feelBean = (FeelBean) view.getTag();
                // This uses the same feelType 0 test as the icon, but other types open the
                // reflection's detail page instead of sharing it.
                if(feelBean.getFeelType()==0) {
                    Intent intent = new Intent(mContext, MarkFeelActivity.class);
                    intent.putExtra("feelId", feelBean.getFeelId());
                    intent.putExtra("feelTitle", feelBean.getBookName());
                    startActivity(intent);
                }else{
                    Intent bookDetailIntent = new Intent(mContext, BookThoughtDetailActivity.class);
                    bookDetailIntent.putExtra("bookName", feelBean.getBookName());
                    bookDetailIntent.putExtra("feelId", feelBean.getFeelId());
                    startActivity(bookDetailIntent);
                }
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 分享
     *
     * @param feelId
     */
    private void share(int feelId) {
        // Loads the reflection by id and opens the share panel with its book name, share URL and
        // image. The share text is a fixed prefix followed by the share URL.
        Map<String, String> params = new HashMap<>();
        params.put("feelId", "" + feelId);
        new OkHttp3ClientMgrNonModel(ServerAction.GetSingleFeel, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(result);
                    // Sharing goes ahead whenever the reply has any keys; the "result" field is
                    // not read here.
                    if (object != null && object.length() > 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<FeelBean>() {
                        }.getType();
                        FeelBean beans = gson.fromJson(object.getString("feel"), type);

                        OnekeyShare oks = new OnekeyShare();
                        // 关闭sso授权
                        oks.disableSSOWhenAuthorize();

                        // title标题，微信、QQ和QQ空间等平台使用
                        oks.setTitle(beans.getBookName());
                        // titleUrl QQ和QQ空间跳转链接
                        oks.setTitleUrl(beans.getShareUrl());
                        // text是分享文本，所有平台都需要这个字段
                        oks.setText("悦读悦乐分享：" + beans.getShareUrl());
                        // imageUrl网络图片rul
                        oks.setImageUrl(beans.getImageUrl());
                        // url在微信、微博，Facebook等平台中使用
                        oks.setUrl(beans.getShareUrl());

                        // site是分享此内容的网站名称，仅在QQ空间使用
                        oks.setSite(getString(R.string.app_name));
                        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
                        oks.setSiteUrl(beans.getShareUrl());

                        // Passes the configured share and its URL to MRUtility before the panel is
                        // shown.
                        MRUtility.updateShareCredit(oks,mContext,beans.getShareUrl());
                        oks.show(mContext);
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void failed(Message msg) {
            }
        }, 0);
    }

    /**
     * Loads one page of reflections for the task and feelType. Both the success and failure paths
     * finish the pull and load-more indicators so the list can be pulled again.
     */
    private void getData(final int page) {
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(result);
                    if (object != null && object.length() > 0) {
                        int flag = object.getInt("result");

                        if (flag == 1) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FeelBean>>() {
                            }.getType();
                            ArrayList<FeelBean> beans = gson.fromJson(object.getString("datalist"), type);

                            // Page 1 replaces the list, so a pull-down drops the earlier pages;
                            // any later page is appended.
                            if (page == 1) {
                                adapter.setData(beans);
                            } else {
                                adapter.appendData(beans);
                            }

                            ptrClassicFrameLayout.refreshComplete();
                            ptrClassicFrameLayout.loadMoreComplete(true);
                            // A page shorter than pageSize ends paging. For example, 20 items keep
                            // load-more on, while 13 items or a null list mark that there is no
                            // more data.
                            if (beans == null || (beans != null && beans.size() < pageSize)) {
                                // 显示为没有更多数据
                                ptrClassicFrameLayout.setNoMoreData();
                            }
                        } else {
                            // A result other than 1 stops both indicators, blocks further paging,
                            // shows the server's message and closes the screen once the dialog is
                            // dismissed.
                            ptrClassicFrameLayout.refreshComplete();
                            ptrClassicFrameLayout.loadMoreComplete(true);
                            ptrClassicFrameLayout.setNoMoreData();
                            SweetAlertDialog sd = new SweetAlertDialog(MarkingActivity1.this, SweetAlertDialog.WARNING_TYPE);
                            sd.setTitleText("提示");
                            sd.setContentText(object.getString("msg"));
                            sd.setConfirmText("确定");
                            sd.show();
                            sd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse stops the indicators and disables load-more, but
                    // leaves the list as it is.
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

            @Override
            public void failed(Message msg) {
                // A network failure stops the pull spinner. On page 1 it clears the list, on later
                // pages it stops the load-more spinner, keeps the loaded items and steps the index
                // back.
                ptrClassicFrameLayout.refreshComplete();
                if (page == 1) {
                    adapter.setData(null);
                } else {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    pageIndex = page - 1;
                }
            }
        };

        // Every request sends all four values as strings, for example readTaskId "12", feelType
        // "1", pageIndex "2" and pageSize "20".
        Map<String, String> params = new HashMap<String, String>();
        params.put("readTaskId", "" + readTaskId);
        params.put("feelType", "" + feelType);
        params.put("pageIndex", page + "");
        params.put("pageSize", pageSize + "");
        new OkHttp3ClientMgrNonModel(ServerAction.GetTaskFeelList, params, hanler, 0);
    }

    /**
     * Records whether the event carries 1, then runs initView and initEvent again. This creates a
     * new adapter, so the loaded items are dropped, and the posted autoRefresh reloads page 1.
     */
    @Subscribe
    public void onEventMainThread(RefreshEvent obj) {
        needRefresh = obj.what == 1;
        initView();
        initEvent();
    }
}
