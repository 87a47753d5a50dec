/*
 * Shows the user's collected books in a grid with pull-to-refresh and load-more, built on
 * TemplateActivity's hooks. initCenter looks up the views and the adapter, initData schedules the
 * first automatic refresh, and initAction wires refresh, load-more and item clicks. Both initData
 * and initAction depend on the views initCenter found. Refresh resets pageIndex to 1 and load-more
 * increments it, and getData then posts it. The "collectionList" reply replaces or extends the
 * adapter's book list. initRefresh is the shared fallback: one column, cleared data, loading
 * stopped. A MyCollectionChangedEvent reloads from page 1.
 */
package com.belvador.happyread.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.R;
import com.belvador.happyread.TemplateActivity;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.activity.me.adapter.MyCollectionAdapter;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.MyCollectionItemBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.MyCollectionChangedEvent;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.DensityUtils;
import com.belvador.happyread.utils.Utility;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MeCollectionActivity extends TemplateActivity {
	/**
	 * Page number of the request in flight. Load-more increments it before sending, and
	 * handleRequestResult reads it to choose between replacing and appending.
	 */
	private int pageIndex = 1;
    /**
     * A reply with fewer than 21 books is treated as the last page. 21 is a multiple of the three
     * grid columns, so a full page fills 7 complete rows.
     */
    private int pageSize = 21;

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private GridViewWithHeaderAndFooter rmdGridView;
    private MyCollectionAdapter mAdapter;

    @Override
    protected int centerLayoutId() {
        return R.layout.activity_recommend_list;
    }

    @Override
    protected void initCenter(View centerView) {
    	TCAgent.onPageStart(mContext,"我的收藏");
        // 初始化标题
        setTitleTextRes("我的收藏");

        // 初始化界面
        rmdGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.rmd_clsgridview);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);

        mAdapter = new MyCollectionAdapter(this, 1);
        // Gives the adapter the screen height minus the 40 dp title as the space its content has
        // to fill.
        mAdapter.setParentHeight(getResources().getDisplayMetrics().heightPixels -
                DensityUtils.dp2px(this, 40)); //标题高度为40dp
        // The empty view is inflated against the grid for layout params but not attached to it.
        mAdapter.setEmptyView((MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, rmdGridView, false));
        rmdGridView.setAdapter(mAdapter);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
    }

    @Override
    protected void initData() {
        // First load runs through the refresh handler 100 ms after setup, so the grid fills
        // without a user gesture.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    @Override
    protected void initAction() {
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                getData();
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The increment happens before the request and is not undone when the request
                // fails or returns nothing.
                pageIndex++;
                getData();
            }
        });

        rmdGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                MyCollectionItemBean.CollectionListBean.BookListBean rmdMyBookBean =
                        (MyCollectionItemBean.CollectionListBean.BookListBean)
                                adapterView.getAdapter().getItem(position);
                // A position without a book bean is ignored.
                if (rmdMyBookBean == null)
                    return;
                // An unpublished book only shows a warning dialog, which touching outside
                // dismisses, and never opens the detail screen.
                if (rmdMyBookBean.getIsPublish() == 0) {//是否上架。0：下架，1：上架
                    SweetAlertDialog sd = new SweetAlertDialog(adapterView.getContext(), SweetAlertDialog.WARNING_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText("该书已经下架！");
                    sd.setCanceledOnTouchOutside(true);
                    sd.setConfirmText("确定");
                    sd.show();
                    return;
                }

                Class<?> entryClass = null;//来自于：0-图书，1-推广图书
                entryClass = rmdMyBookBean.getComeFrom() == 0 ? BookDetailActivity.class : BookDetailActivity.class;
                Intent intent = new Intent(adapterView.getContext(), entryClass);
                Bundle b = new Bundle();
                BookBean bookBean = new BookBean();
                // A promoted book (comeFrom 1) fills promoteBookId and a plain book (comeFrom 0)
                // fills id. Both copy the name.
                if (rmdMyBookBean.getComeFrom() == 1) {
                    bookBean.setPromoteBookId(rmdMyBookBean.getBookId());
                    bookBean.setName(rmdMyBookBean.getBookName());
                }
                if (rmdMyBookBean.getComeFrom() == 0) {
                    bookBean.setId(rmdMyBookBean.getBookId());
                    bookBean.setName(rmdMyBookBean.getBookName());

                }
                // Runs for every origin, so a promoted book carries its book id both as
                // promoteBookId and as id.
                bookBean.setId(rmdMyBookBean.getBookId());
                b.putSerializable("bookBean", bookBean);
                // The detail screen also gets the book id and the origin as plain extras, next to
                // the serialized bean.
                intent.putExtra("bookId", rmdMyBookBean.getBookId());
                intent.putExtra("type", rmdMyBookBean.getComeFrom());
                intent.putExtras(b);

                startActivity(intent);
            }
        });
    }

    private void getData() {
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                handleRequestResult(result);
            }

            @Override
            public void failed(Message msg) {
                // Failure goes straight to initRefresh whatever the page, so a failed load-more
                // also clears the books already shown.
                initRefresh();
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        new OkHttp3ClientMgrNonModel(ServerAction.GetMyCollectionInfo, params,
                hanler, 0);
    }

    private void handleRequestResult(String result) {
        try{
            // A null or empty body shows the empty state instead of being parsed.
            if (Utility.isEmpty(result)) {
                initRefresh();
                return ;
            }
            JSONObject object = new JSONObject(result);
            if (object != null && object.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<MyCollectionItemBean.CollectionListBean>() {
                }.getType();
                // getString throws JSONException when "collectionList" is absent, which the catch
                // below turns into the empty state.
                MyCollectionItemBean.CollectionListBean bookBeens = gson.fromJson(object.getString("collectionList"), type);

                // An empty first page uses the one-column empty state. An empty later page falls
                // into the append branch and then stops load-more.
                if (pageIndex == 1 && (bookBeens == null || bookBeens.getBookList().size() == 0)) {
                    initRefresh();
                } else {
                    // Restores three columns, since an earlier initRefresh may have left the grid
                    // at one.
                    rmdGridView.setNumColumns(3);
                    if (pageIndex == 1) {
                        mAdapter.setData(bookBeens.getBookList());
                    } else if (bookBeens != null) {
                        mAdapter.appendData(bookBeens.getBookList());
                    }

                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);


                    // With a page size of 21, a reply of 20 books stops load-more. Exactly 21
                    // keeps it on for another request.
                    if (bookBeens == null || bookBeens.getBookList().size() < pageSize) {
                        ptrClassicFrameLayout.setNoMoreData();
                    }
                }
            }
        }catch (JSONException e){
            initRefresh();
        }
    }

    private void initRefresh() {
        // One column is the layout used while the adapter holds no books. The success path
        // switches back to three.
        rmdGridView.setNumColumns(1);
        // The data is cleared before the indicators are released, so the empty view is what
        // remains on screen.
        mAdapter.setData(null);
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        ptrClassicFrameLayout.setNoMoreData();
    }

    @Subscribe
    public void onEventMainThread(MyCollectionChangedEvent event) {
        if (event != null) {
            // Resets the page here and again in onRefreshBegin, so the reload starts from page 1
            // even if the refresh handler does not run at once.
            pageIndex = 1;
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            }, 50);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page tracking that initCenter opened under the same page name.
        TCAgent.onPageEnd(mContext,"我的收藏");
    }
}
