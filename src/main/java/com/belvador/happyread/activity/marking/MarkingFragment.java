/*
 * Shows one category of feels, chosen by the feelType argument, as a paged list with
 * pull-to-refresh and load-more. A pull or the delayed startup refresh sets pageIndex to 1, and
 * getData then replaces the adapter's rows. Load-more raises pageIndex and getData appends, and a
 * failed later page steps it back. Tapping a row or its icon opens an editing or detail screen, or
 * fetches that single feel and opens a share panel. A RefreshEvent only raises needRefresh, which
 * onResume turns into one automatic refresh.
 */
package com.belvador.happyread.activity.marking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.MRUtility;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookThoughtDetailActivity;
import com.belvador.happyread.activity.marking.adapter.FeelAdapter;
import com.belvador.happyread.beans.FeelBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.RefreshEvent;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkingFragment extends EventFragment {

    private ListView lv_listview;

    private PtrClassicFrameLayout ptrClassicFrameLayout;

    private FeelAdapter adapter;

    /**
     * Category sent to the server as feelType. It is read once from the fragment arguments, where
     * a missing key yields 0.
     */
    private int feelType;
    /**
     * Set by a RefreshEvent and consumed by onResume, which refreshes once and clears it, so
     * several events before one resume give a single reload.
     */
    private boolean needRefresh;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = View.inflate(getActivity(), R.layout.fragment_marking, null);
        // getArguments() must be non-null here: the fragment has to be created with an arguments
        // Bundle or this line throws.
        feelType = getArguments().getInt("feelType");
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        adapter = new FeelAdapter();
        lv_listview.setAdapter(adapter);
        initEvent();
        needRefresh = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(needRefresh){
            ptrClassicFrameLayout.autoRefresh();
            needRefresh = false;
        }
    }

    /**
     * Page requested last, shared by the refresh handler, the load-more listener and getData's
     * failed callback; pages start at 1.
     */
    private int pageIndex;
    /**
     * Sent as pageSize and compared with the size of the returned list to detect the last page.
     */
    private int pageSize = 20;

    private void initEvent() {
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                getData(pageIndex);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                pageIndex++;
                getData(pageIndex);
            }
        });

        // The first load: 150 ms after setup, autoRefresh(true) starts a refresh, which runs
        // onRefreshBegin and so fetches page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        adapter.setEmptyView((MREmptyView) View.inflate(getContext(), R.layout.item_custom_emptyview, null));
        adapter.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter tags each icon with its row's FeelBean. A type-0 feel opens
                // MarkFeelActivity with its id and book name, and any other type is shared.
                FeelBean feelBean = (FeelBean) v.getTag();
                if (feelBean.getFeelType() == 0) {
                    Intent intent = new Intent(getActivity(), MarkFeelActivity.class);
                    intent.putExtra("feelId", feelBean.getFeelId());
                    intent.putExtra("feelTitle", feelBean.getBookName());
                    startActivity(intent);
                } else {
                    share(feelBean.getFeelId());
                }
            }
        });

        adapter.setFeelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the same FeelBean tag as the icon. A type-0 feel opens the same editing
                // screen, and any other type opens BookThoughtDetailActivity.
                FeelBean feelBean = (FeelBean) view.getTag();
                if (feelBean.getFeelType() == 0) {
                    Intent intent = new Intent(getActivity(), MarkFeelActivity.class);
                    intent.putExtra("feelId", feelBean.getFeelId());
                    intent.putExtra("feelTitle", feelBean.getBookName());
                    startActivity(intent);
                } else {
                    Intent bookDetailIntent = new Intent(getActivity(), BookThoughtDetailActivity.class);
                    bookDetailIntent.putExtra("bookName", feelBean.getBookName());
                    bookDetailIntent.putExtra("feelId", feelBean.getFeelId());
                    startActivity(bookDetailIntent);
                }
            }
        });
    }


    /**
     * Fetches the full feel by id and, on success, opens a share panel built from it. A failed
     * request or a JSON error shows nothing.
     */
    private void share(final int feelId) {
        Map params = new HashMap();
        params.put("feelId", feelId + "");
        new OkHttp3ClientMgrNonModel(ServerAction.GetSingleFeel, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(result);
                    if (object != null && object.length() > 0) {
                        Gson gson = new Gson();
                        Type bookinfosType = new TypeToken<FeelBean>() {
                        }.getType();
                        // The response's "feel" field is read with getString and parsed by Gson
                        // into a single FeelBean.
                        FeelBean beans = gson.fromJson(object.getString("feel"), bookinfosType);

                        OnekeyShare oks = new OnekeyShare();
                        oks.disableSSOWhenAuthorize();
                        oks.setTitle(beans.getBookName());
                        oks.setTitleUrl(beans.getShareUrl());
                        oks.setText("悦读悦乐分享：" + beans.getShareUrl());
                        oks.setImageUrl(beans.getImageUrl());
                        oks.setUrl(beans.getShareUrl());
                        oks.setSite(getString(R.string.app_name));
                        oks.setSiteUrl(beans.getShareUrl());
                        // Share credit is updated with the share URL before the panel is shown.
                        MRUtility.updateShareCredit(oks, getActivity(), beans.getShareUrl());
                        oks.show(getActivity());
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
     * Requests one page of feels of this fragment's feelType. Page 1 replaces the list and any
     * later page is appended, so the refresh and load-more paths share this method.
     */
    private void getData(final int page) {
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(result);
                    if (object != null && object.length() > 0) {
                        Gson gson = new Gson();
                        Type bookinfosType = new TypeToken<ArrayList<FeelBean>>() {
                        }.getType();
                        ArrayList<FeelBean> beans = gson.fromJson(object.getString("feelList"), bookinfosType);

                        if (page == 1) {
                            adapter.setData(beans);
                        } else {
                            adapter.appendData(beans);
                        }
                        // Both indicators are ended, whichever of them started the request.
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        // A short page marks the end. With pageSize 20, a page of 20 items keeps
                        // load-more on, while 7 items or a missing list call setNoMoreData.
                        if (beans == null || (beans != null && beans.size() < pageSize)) {
                            ptrClassicFrameLayout.setNoMoreData();
                        }

                    }
                } catch (JSONException e) {
                    // Data that cannot be parsed ends both indicators and turns off further
                    // load-more.
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

            // A failed request ends the refresh indicator. On page 1 it clears the list through
            // setData(null); on later pages it ends load-more and steps the index back.
            @Override
            public void failed(Message msg) {
                ptrClassicFrameLayout.refreshComplete();
                if (page == 1) {
                    adapter.setData(null);
                } else {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    // Steps back only if pageIndex still names this page. For example, page 3
                    // failing while pageIndex is 3 sets it to 2, so the next load-more asks for
                    // page 3 again.
                    if (pageIndex == page) {
                        pageIndex--;
                    }
                }
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        // All request parameters are sent as strings.
        params.put("feelType", feelType + "");
        params.put("pageIndex", page + "");
        params.put("pageSize", pageSize + "");
        new OkHttp3ClientMgrNonModel(ServerAction.GetFeelList, params, hanler, 0);


    }

    @Subscribe
    public void onEventMainThread(RefreshEvent obj) {
        // Only what == 1 asks for a reload; any other value clears a pending one.
        needRefresh = obj.what == 1;
    }
}
