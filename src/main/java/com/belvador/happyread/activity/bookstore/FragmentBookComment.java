/*
 * Shows a book's comments in a pull-to-refresh list with load-more paging, lets the user like or
 * unlike the book, and opens a separate input screen for writing a comment. onCreate inflates the
 * layout and wires the views, then initData registers the refresh and load-more handlers and
 * starts an automatic refresh. getData sends a page request, and handleRequestResult parses the
 * reply and either replaces or appends the adapter's rows. The page counter, the classmate filter
 * and the isShow toggle are shared between the click handler and the result handler. The book id
 * and source go into every request, so setSource must run before the delayed first refresh fires.
 */
package com.belvador.happyread.activity.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.CustomInputActivity;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.adapters.BookCommentItemAdapter;
import com.belvador.happyread.beans.BookDetailBean;
import com.belvador.happyread.beans.CommentBean;
import com.belvador.happyread.beans.CommentResult;
import com.belvador.happyread.beans.CustomInputType;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.SwipyAppBarScrollListener;
import com.belvador.happyread.utils.T;
import com.tendcloud.tenddata.TCAgent;
import com.wx.goodview.GoodView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class FragmentBookComment extends EventFragment {
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerAdapterWithHF recyclerAdapterWithHF;
    private BookCommentItemAdapter _adapter;

    private int _bookId;
    private int _comeFrom;

    /**
     * Starts at 0, so nothing is loaded until a refresh sets it to 1. Afterwards it holds the last
     * page that got a non-null response, and load-more asks for the page after it.
     */
    private int _page = 0;
    /**
     * Sent as pageSize. A reply with fewer rows than this marks the end of the list.
     */
    private int _pageSize = 30;

    /**
     * Filter flag sent as byClassmate, either 0 or 1. It is flipped by taps on the title and read
     * by handleRequestResult to update isShow.
     */
    private int _byClassmate;
    private TextView tv_title;
    private ImageView iv_image;
    /**
     * After each result it is false when the filter is 0 and true when it is 1, so the next title
     * tap switches to the other filter.
     */
    private boolean isShow = true;

    /**
     * Holds the rows parsed from the most recent reply. It is reset to null before each parse, so
     * a failed parse reads as an empty page.
     */
    ArrayList<CommentBean> commentBeens = null;

    /**
     * Both values are read each time a request is built, including the like, unlike and
     * comment-input requests.
     */
    public void setSource(int bookId, int comeFrom) {
        _bookId = bookId;
        _comeFrom = comeFrom;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with the activity's viewpager as its parent only for layout params
        // and is not attached to it. The fragment's own lookups depend on mContentView, so it must
        // be set before initView.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_book_comment, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
    }

    private void initView() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        RecyclerView listView = (RecyclerView) findViewById(R.id.list_view);
        tv_title = (TextView) findViewById(R.id.content2);
        iv_image = (ImageView) findViewById(R.id.image);

        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        _adapter = new BookCommentItemAdapter(getContext());
        recyclerAdapterWithHF = new RecyclerAdapterWithHF(_adapter);
        listView.setAdapter(recyclerAdapterWithHF);

        // The cast requires the host activity to be a BookDetailActivity. The app bar is passed to
        // the scroll listener together with the refresh frame and the list.
        AppBarLayout appBarLayout = (AppBarLayout) ((BookDetailActivity) getActivity()).findViewById(R.id.appBarLayout);
        listView.addOnScrollListener(new SwipyAppBarScrollListener(appBarLayout, ptrClassicFrameLayout, listView));
        ptrClassicFrameLayout.setLoadMoreEnable(true);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_good:
                        // The button's selected state stands for "already liked". A tap asks for
                        // the opposite state, and the state only changes once the server confirms
                        // it.
                        boolean isGood = v.isSelected();
                        goodBtnClicked(!isGood);
                        break;
                    case R.id.commentEdit:
                        // The comment field works as a button. It opens an input screen capped at
                        // 140 characters and passes the add-comment URL and the book parameters,
                        // so that screen sends the request itself.
                        Intent intent = new Intent(v.getContext(), CustomInputActivity.class);
                        intent.putExtra("title", "评论");
                        intent.putExtra("commitTilte", "完成");
                        intent.putExtra("maxCount", 140);
                        intent.putExtra("intputType", CustomInputType.CustomInputType_Comment);
                        intent.putExtra("inputHint", "我也要说一句...");
                        intent.putExtra("url", ServerAction.AddComment);
                        HashMap<String, String> maps = new HashMap<>();
                        maps.put("bookId", String.valueOf(_bookId));
                        maps.put("comeFrom", String.valueOf(_comeFrom));
                        intent.putExtra("requestData", maps);
                        v.getContext().startActivity(intent);
                        break;
                    case R.id.content2:
                        // Picks the filter from isShow. Example: after a reply with filter 0,
                        // isShow is false, so the tap sets the filter to 1 and shows the image.
                        if (isShow) {
                            iv_image.setVisibility(View.INVISIBLE);
                            tv_title.setTextColor(getResources().getColor(R.color.color_333333));
                            _byClassmate = 0;
                        } else {
                            iv_image.setVisibility(View.VISIBLE);
                            tv_title.setTextColor(getResources().getColor(R.color.default_green));
                            _byClassmate = 1;
                        }
                        startProgressDialog();
                        // Changing the filter reloads from page 1 and turns load-more back on,
                        // because an earlier short page may have switched it off.
                        _page = 1;
                        getData(_page);
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                        break;
                }
            }
        };

        _btn_good = (ImageView) findViewById(R.id.btn_good);
        _btn_good.setOnClickListener(listener);
        tv_title.setOnClickListener(listener);
        EditText editText = (EditText) findViewById(R.id.commentEdit);
        // Removing the key listener keeps the field from accepting typed text, so the tap only
        // opens the input screen.
        editText.setKeyListener(null);
        editText.setOnClickListener(listener);
        editText.requestFocus();
        initData();
    }

    private void initData() {
        // A pull or an auto refresh always restarts at page 1, which replaces the adapter's data.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                _page = 1;
                getData(_page);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // This requests the page after the last one that loaded. _page itself moves
                // forward only in handleRequestResult.
                getData(_page + 1);
            }
        });

        // 延迟100毫秒加载
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The argument passed to autoRefresh is true. The refresh runs through the handler
                // above, which loads page 1.
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    private ImageView _btn_good;


    /**
     * Sends a like when isGood is true, or an unlike when it is false. If the server confirms, the
     * button state and the host's like count are updated.
     */
    private void goodBtnClicked(final boolean isGood) {
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message szMsg) {
                // Replies that arrive after the fragment has left its activity are ignored.
                final Activity activity = getActivity();
                if (activity != null) {
                    String result = szMsg.getData().getString("info");
                    CommentResult commentResult = null;
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<CommentResult>() {
                        }.getType();
                        commentResult = gson.fromJson(result, type);
                    }
                    // An empty reply, or one that parses to null, counts as a failure for the
                    // action that was attempted.
                    if (commentResult == null) {
                        T.showLong(activity, isGood ? "点赞失败" : "取消点赞失败");
                        return;
                    }
                    if (commentResult.isOk()) {
                        if (_btn_good != null) {
                            if (isGood) {
                                GoodView goodView = new GoodView(activity);
                                goodView.setImage(R.drawable.icon_like_colored_big);
                                // The animation plays only for a confirmed like, not for an
                                // unlike.
                                goodView.show(_btn_good);
                            }
                            if (activity instanceof BookDetailActivity) {
                                ((BookDetailActivity) activity).addGoodCount(isGood ? 1 : -1);
                            }
                            // The selected state is set only after a successful reply, so a failed
                            // request leaves the button unchanged.
                            _btn_good.setSelected(isGood);
                        }
                    } else {
                        T.showLong(activity, commentResult.getMsg());
                    }
                }
            }

            @Override
            public void failed(Message szMsg) {
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(_bookId));
        params.put("comeFrom", String.valueOf(_comeFrom));
        // The same parameters go to both actions. Only the server action differs.
        if (isGood) {
            new OkHttp3ClientMgr(getActivity(), ServerAction.AddGood, params, imageListhandler, 0);
        } else {
            new OkHttp3ClientMgr(getActivity(), ServerAction.CancelGood, params, imageListhandler, 0);
        }
    }

    /**
     * Every reply, including a failure, goes through handleRequestResult with the page that was
     * requested, so the list and the refresh frame are always settled.
     */
    private void getData(final int page) {
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(final Message szMsg) {
                stopProgressDialog();
                handleRequestResult(page, szMsg.getData().getString("info"));
            }

            @Override
            public void failed(Message szMsg) {
                stopProgressDialog();
                handleRequestResult(page, null);
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(_pageSize));
        params.put("bookId", String.valueOf(_bookId));
        params.put("comeFrom", String.valueOf(_comeFrom));
        params.put("byClassmate", String.valueOf(_byClassmate));
        // The current filter flag is read here when the request is built, so a tap on the title
        // takes effect on the next request.
        new OkHttp3ClientMgrNonModel(ServerAction.GetCommentShow, params, imageListhandler, 0);
    }

    private void handleRequestResult(int page, String response) {
        if (_adapter == null) return;
        // A null response makes the JSONObject constructor throw, and the outer catch swallows it.
        // A missing or malformed commentList is swallowed by the inner catch. In both cases
        // commentBeens stays null.
        commentBeens = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null && jsonObject.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<CommentBean>>() {
                }.getType();
                try {
                    commentBeens = gson.fromJson(jsonObject.getString("commentList"), type);
                } catch (Exception e) {

                }
            }
        } catch (Throwable throwable) {
        }
        // Page 1 replaces the rows and any other page appends them. This uses the page that was
        // requested, not _page.
        if (page == 1) {
            _adapter.setData(commentBeens);
        } else {
            _adapter.appendData(commentBeens);
        }
        // The list frame is hidden only when this reply is empty and the adapter holds no rows, so
        // an empty later page keeps earlier rows visible.
        if ((commentBeens == null || commentBeens.size() == 0) && _adapter.getItemCount() == 0) {
            ptrClassicFrameLayout.setVisibility(View.GONE);
        } else {
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
        }
        if (_byClassmate == 0) {
            isShow = false;
        } else {
            isShow = true;
        }
        // Both indicators are stopped even on failure, so a failed load does not leave a spinner
        // running.
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        // On failure this returns early, leaving _page and the no-more-data state unchanged so
        // that load-more can retry the same page.
        if (response == null) return;
        // Example: with a page size of 30, a reply with 12 rows or a missing list ends paging,
        // while exactly 30 rows allows another load-more.
        if (commentBeens == null || commentBeens.size() < _pageSize) {
            ptrClassicFrameLayout.setNoMoreData();
        }
        _page = page;
    }

    /**
     * Syncs the like button with the book details. The button stays disabled while the book id is
     * 0, and it shows as selected when isGood is positive.
     */
    public void setData(BookDetailBean bookDetail) {
        if (bookDetail == null) return;
        if (_btn_good != null) {
            _btn_good.setEnabled(bookDetail.getId() != 0);
            _btn_good.setSelected(bookDetail.getIsGood() > 0);
        }
    }

    @Subscribe
    public void onEventMainThread(CommentBean item) {
        if (_adapter == null || item == null) return;
        // Any posted CommentBean, such as one sent after a comment is added, reloads page 1
        // without showing the progress dialog.
        getData(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Page start and end events are reported as this fragment's visibility in the pager
        // changes.
        if (isVisibleToUser) {
            TCAgent.onPageStart(this.mContext, "书籍评论");
        } else {
            TCAgent.onPageEnd(this.mContext, "书籍评论");
        }
    }
}
