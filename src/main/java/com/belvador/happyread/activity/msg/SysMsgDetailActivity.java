/*
 * Shows one category of the user's notifications as a paged list with pull-to-refresh and
 * load-more. The category comes from the "noteType" extra and goes with every list and delete-all
 * request. getData fetches a page; handleRequestResult replaces or appends the adapter data and
 * decides whether more pages exist. The clear action and long-press delete post to the server, and
 * handlerDeleteResult then reloads or drops the row. Tapping a row reads its secondary type and
 * args string to open a book, logistics, event or coupon screen; book rows first fetch details
 * through getBookDetails.
 */
package com.belvador.happyread.activity.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.activity.event.EventDetailActivity;
import com.belvador.happyread.activity.event.EventZoneActivity;
import com.belvador.happyread.activity.me.MeCouponActivity;
import com.belvador.happyread.activity.msg.adapter.MsgDetailAdapter;
import com.belvador.happyread.activity.order.LogisticsActivity;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.BookDetailBean;
import com.belvador.happyread.beans.NoteDetailBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.T;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 系统消息页面
 *
 */
@SuppressWarnings("deprecation")
public class SysMsgDetailActivity extends Activity {
    private TitleBar           titleBar;
    private ListView           msg_listview;
    private MsgDetailAdapter   mAdapter;

    /**
     * Hosts the list and drives both the pull-down refresh and load-more callbacks set up in
     * onCreate.
     */
    private PtrClassicFrameLayout grid_view_frame;// 上拉加载更多

    private Context            context   = this;

    /**
     * Last page that loaded and parsed; load-more asks for _page + 1, so after page 1 the next
     * request is page 2.
     */
    private int                _page     = 0;                  // 页码
    /**
     * Sent as the request page size and also used as the end-of-list threshold: a page with fewer
     * than 30 items turns load-more off.
     */
    private int                _pageSize = 30;

    /**
     * Category id from the launching intent; it picks the title and is sent with the list and
     * delete-all requests.
     */
    private int noteType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);

        // getExtras() returns null when the intent carries no extras, so the launcher must supply
        // "noteType", as SystemMsgActivity does.
        noteType = getIntent().getExtras().getInt("noteType");

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        msg_listview = (ListView) findViewById(R.id.msg_listview);
        msg_listview.setFooterDividersEnabled(false);

        grid_view_frame = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        grid_view_frame.setLoadMoreEnable(true);

        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitleColor(getResources().getColor(R.color.white));

        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Types 2 to 5 each get a fixed title; any other value sets no title here.
        switch (noteType) {
            case 2:
                titleBar.setTitle("通知公告");
                break;
            case 3:
                titleBar.setTitle("物流助手");
                break;
            case 4:
                titleBar.setTitle("活动信息");
                break;
            case 5:
                titleBar.setTitle("阅读作业");
                break;
        }

        titleBar.setDividerColor(Color.GRAY);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setActionTextColor(getResources().getColor(R.color.white));
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The clear action does nothing while the list is null or empty; otherwise it asks for
        // confirmation and calls deleteAll only on confirm.
        titleBar.addAction(new TitleBar.TextAction("清空") {
            @Override
            public void performAction(View view) {
                if (mAdapter.getData() == null || (mAdapter.getData() != null && mAdapter.getData().size() == 0))
                    return;
                SweetAlertDialog sd = new SweetAlertDialog(SysMsgDetailActivity.this, SweetAlertDialog.WARNING_TYPE);
                sd.setTitleText("提示");
                sd.setContentText("确定清空所有消息么？");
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
                        deleteAll();
                    }
                });
                sd.show();
            }
        });

        // A pull-down always restarts at page 1, so handleRequestResult replaces the list instead
        // of appending.
        grid_view_frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                _page = 1;
                getData(1);
            }
        });

        // Asks for the page after the last one parsed; _page advances only when that reply is a
        // non-empty JSON object.
        grid_view_frame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getData(_page + 1);
            }
        });

        mAdapter = new MsgDetailAdapter();
        msg_listview.setAdapter(mAdapter);
        // The empty view's click and long-click handlers do nothing but take the event, and
        // onItemClick below also returns early for it.
        MREmptyView view = (MREmptyView) LayoutInflater.from(context).inflate(R.layout.item_custom_emptyview, null);
        mAdapter.setEmptyView(view);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // Starts the first load by triggering the same onRefreshBegin path as a manual pull.
        autoRefesh();

        msg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The empty view has no backing bean, so it is skipped before the data list is
                // indexed.
                if (view instanceof MREmptyView) {
                    return;
                }
                // The secondary type picks the target screen; args is a comma-separated pair whose
                // meaning depends on it. Types 3, 4 and 5 need at least two integer parts, e.g.
                // "12,1" for type 3 gives bookId 12 and book type 1.
                int type = ((NoteDetailBean)mAdapter.getData().get(position)).getSecondaryType();
                String args = ((NoteDetailBean)mAdapter.getData().get(position)).getArgs();
                Intent intent = new Intent() ;
                switch (type) {
                    case 3:
                        // 图书详情
                        String[] strs = args.split(",");
                        final Integer bookId = Integer.valueOf(strs[0]);
                        final Integer bType = Integer.valueOf(strs[1]);
                        // Book notices do not open the detail screen directly; the book is fetched
                        // first so an unpublished one can be refused.
                        getBookDetails(bookId,bType);
                        break;
                    case 4:
                        // 物流信息
                        String[] strss = args.split(",");
                        intent.putExtra("orderId", Integer.valueOf(strss[0]));
                        intent.putExtra("type", Integer.valueOf(strss[1]));
                        intent.setClass(context, LogisticsActivity.class);
                        context.startActivity(intent);
                        break;
                    case 5:
                        // 活动的通知
                        String[] strsss = args.split(",");
                        intent.putExtra("activityId",Integer.valueOf(strsss[0]));
                        intent.putExtra("eventType",Integer.valueOf(strsss[1]));
                        intent.setClass(context, EventDetailActivity.class);
                        context.startActivity(intent);
                        break;
                    // Types 8 and 9 use no args; any other type falls to default and opens
                    // nothing.
                    case 8:
                        // 活动区的通知
                        intent.setClass(context, EventZoneActivity.class);
                        context.startActivity(intent);
                        break;
                    case 9:
                        // 优惠券
                        intent.setClass(context, MeCouponActivity.class);
                        context.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

        // Long press asks for confirmation, then deletes that single message; returning true keeps
        // the press from also firing a click.
        msg_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                SweetAlertDialog sd = new SweetAlertDialog(SysMsgDetailActivity.this, SweetAlertDialog.WARNING_TYPE);
                sd.setTitleText("提示");
                sd.setContentText("确定删除这条消息吗？");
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
                        // The note's own notice type is sent, read into a local that hides the
                        // activity's noteType field.
                        int noteType = ((NoteDetailBean)mAdapter.getData().get(position)).getNoticeType();
                        int noticeId = ((NoteDetailBean)mAdapter.getData().get(position)).getNoteId();
                        Log.e("@@@","m:"+noteType+"id:"+noticeId);
                        // The position is carried to the reply, so a successful delete removes
                        // just that row locally instead of reloading.
                        deleteMsg(noticeId+"",noteType,position);
                    }
                });
                sd.show();
                return true;
            }
        });
    }

    /**
     * Deletes every message of this activity's category; the reply goes to handlerDeleteResult
     * with position -1, which means reload.
     */
    private void deleteAll() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("noteType", noteType+"");
        new OkHttp3ClientMgr(context, ServerAction.DeleteAllNote, params, new MyHandler() {

            @Override
            public void success(Message msg) {
                Log.e("@@@","msg:"+msg.getData().getString("info"));
                handlerDeleteResult(msg.getData().getString("info"), -1);
            }

            @Override
            public void failed(Message msg) {
            }

        }, 0);
    }

    /**
     * ids carries the note id as a string; position is the adapter index to drop once the server
     * reports success.
     */
    private void deleteMsg(String ids,int noteType,final int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ids", ""+ids);
        params.put("noteType", noteType+"");
        new OkHttp3ClientMgr(context, ServerAction.DeleteNoteResult, params, new MyHandler() {

            @Override
            public void success(Message msg) {
                Log.e("@@@","msg:"+msg.getData().getString("info"));
                handlerDeleteResult(msg.getData().getString("info"), position);
            }

            @Override
            public void failed(Message msg) {
            }

        }, 0);
    }

    /**
     * Expects a JSON reply whose integer "result" is 1 on success. Position -1 marks a delete-all,
     * so the list reloads from page 1; any other position removes that row and redraws. Other
     * results show a short failure toast, and an unparseable reply is ignored.
     */
    private void handlerDeleteResult(String msg,int position) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int result = jsonObject.getInt("result");
            if (result == 1) {
                if (position == -1) {
                    _page = 0;
                    getData(1);
                } else {
                    mAdapter.getData().remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                T.showShort(context, "删除失败，请重试");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 自动刷新Grid
     */
    private void autoRefesh() {
        // The refresh is posted on the frame with a 100 ms delay instead of being started inside
        // onCreate.
        grid_view_frame.postDelayed(new Runnable() {

            @Override
            public void run() {
                grid_view_frame.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * Sends the 1-based pageIndex, the fixed page size and the category. On failure both
     * indicators are stopped and the adapter data is left unchanged.
     */
    private void getData(final int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", "" + _pageSize);
        params.put("noteType", "" + noteType);
        new OkHttp3ClientMgrNonModel(ServerAction.GetUserNoteList, params, new MyHandler() {

            @Override
            public void success(Message msg) {
                handleRequestResult(page, msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                grid_view_frame.refreshComplete();
                grid_view_frame.loadMoreComplete(true);
            }

        }, 0);
    }

    /**
     * Parses "datalist" into NoteDetailBean items; any parse error leaves the list null. Page 1
     * replaces the adapter contents, even with null, while later pages append.
     */
    private void handleRequestResult(int page, String result) {
        ArrayList<NoteDetailBean> noteGroupBean = null;
        try {
            JSONObject object = new JSONObject(result);

            if (object != null && object.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<NoteDetailBean>>() {
                }.getType();
                noteGroupBean = gson.fromJson(object.getString("datalist"), type);
                _page = page;
            }

        } catch (Throwable e) {
        }

        if (page == 1) {
            mAdapter.setData(noteGroupBean);
        } else {
            mAdapter.appendData(noteGroupBean);
        }
        grid_view_frame.refreshComplete();
        grid_view_frame.loadMoreComplete(true);

        // 如果无数据，或者返回的数据比_pageSize小，属于最后一页，禁止继续加载更多
        if (noteGroupBean == null || (noteGroupBean != null && noteGroupBean.size() < _pageSize)) {
            grid_view_frame.setNoMoreData();
        }
    }

    /**
     * Requests the book's details; the handler keeps bookId and type for building the detail
     * intent. On failure handleRequestResultB gets null and returns at once, and anything thrown
     * while handling is swallowed.
     */
    public void getBookDetails(final int bookId, final int type) {
        MyHandler imageListhandler = new MyHandler() {

            @Override
            public void success(Message msg) {
                try {
                    handleRequestResultB(msg.getData().getString("info"),bookId,type);
                } catch (Throwable e) {
                }
            }

            @Override
            public void failed(Message msg) {
                try {
                    handleRequestResultB(null,0,0);
                } catch (Throwable e) {
                }
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("bookId", String.valueOf(bookId));
        params.put("type", String.valueOf(type));
        new OkHttp3ClientMgr(this, ServerAction.GetBookDetailShow, params, imageListhandler, 0);
    }

    /**
     * 处理网络请求返回消息
     */
    private void handleRequestResultB(String result,int bookId,int bookType) {
        // A reply can arrive after the user has left; a finishing activity opens nothing.
        if (isFinishing()) {
            // 已经退出不处理
            return;
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);

            if (object != null && object.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<BookDetailBean>() {
                }.getType();
                // The "book" field is parsed; IsPublish other than 1 shows an unavailable toast
                // and opens nothing.
                BookDetailBean _bookDetailBean = gson.fromJson(object.getString("book"), type);
                if (_bookDetailBean != null) {
                    if (_bookDetailBean.IsPublish != 1) {
                        if (_bookDetailBean.IsPublish != 1) {
                            T.showShort(this, "对不起本书已经下架");
                        }
                    } else {
                        Intent intent = new Intent(context, BookDetailActivity.class);
                        BookBean bean =  new BookBean();
                        bean.setAuthor(_bookDetailBean.getAuthor());
                        bean.setPress(_bookDetailBean.getPress());
                        bean.setName(_bookDetailBean.getName());
                        // Book type 0 passes the id as a regular book with type 0; any other type
                        // stores it as the promote book id and sends type 1. Either way
                        // BookDetailActivity gets the id both as "bookId" and inside the
                        // serialized "bookBean".
                        if(bookType == 0){
                            Bundle b = new Bundle() ;
                            bean.setId(_bookDetailBean.getId());
                            b.putSerializable("bookBean", bean);
                            intent.putExtra("bookId", bean.getId());
                            intent.putExtra("type", 0);
                            intent.putExtras(b);
                        }else{
                            Bundle  b = new Bundle() ;
                            bean.setPromoteBookId(_bookDetailBean.getId());
                            b.putSerializable("bookBean", bean);
                            intent.putExtra("bookId", bean.getPromoteBookId());
                            intent.putExtra("type", 1);
                            intent.putExtras(b);
                        }
                        context.startActivity(intent);
                    }
                }
            }

        } catch (Throwable e) {

        }
    }
}
