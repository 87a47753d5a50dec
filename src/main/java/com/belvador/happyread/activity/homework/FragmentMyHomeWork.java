/*
 * Shows the details of one reading task: its requirement, how it is completed, its description,
 * and its book list. The task comes from the host HomeWorkDetailsAcitivity's bean, so the fragment
 * only works inside that activity. getHomeWorkDetail requests GetReadTaskInfo with the task id and
 * fills the list header, the footer and the adapter from the response. Pull-to-refresh repeats the
 * same request, and after each successful response the list is marked as having no more data.
 * Tapping a published book opens BookDetailActivity with its id and source type.
 */
package com.belvador.happyread.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.activity.homework.adapter.MyHomeWorkListAdapter;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.BookShow;
import com.belvador.happyread.beans.HomeWorkBean;
import com.belvador.happyread.beans.TaskDetalis;
import com.belvador.happyread.beans.TaskDetalis1;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.SystemInfo;
import com.belvador.happyread.utils.T;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class FragmentMyHomeWork extends EventFragment {

    private int pageIndex = 1;
    private int pageSize = 20;
    private ListView mListView;
    private MyHomeWorkListAdapter adapter;
    Context mContext;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private TextView tv_homework_books;
    private TextView tv_test_books;
    private RelativeLayout rl_test_result;//作业测评
    private RelativeLayout rl_class_container;
    private RelativeLayout rl_homework_demand;//作业要求
    LinearLayout ll_feel_mark;
    private TextView tv_homework_demand, tv_test_demand, tv_demand_content, tv_way_content;
    private TextView tv_desc;
    String classId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation and the initView, initData, initEvent order matter: the response handler
        // writes into header views that initView must already have found.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_my_homework, (ViewGroup)
                getActivity().findViewById(R.id.viewpager), false);
        mContext = getActivity();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rl_class_container = (RelativeLayout) findViewById(R.id.rl_class_container);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (ListView) findViewById(R.id.list_view);
        // Header and footer are inflated without a parent, so their child views are looked up
        // inside them rather than through the fragment's layout.
        View header = LayoutInflater.from(mListView.getContext()).inflate(R.layout.head_my_homework, null);
        View footer = LayoutInflater.from(mListView.getContext()).inflate(R.layout.foot_my_homework, null);
        rl_test_result = (RelativeLayout) header.findViewById(R.id.rl_test_result);
        rl_homework_demand = (RelativeLayout) header.findViewById(R.id.rl_homework_demand);
        tv_homework_books = (TextView) header.findViewById(R.id.tv_homework_books);
        tv_homework_demand = (TextView) header.findViewById(R.id.tv_homework_demand);
        tv_test_demand = (TextView) header.findViewById(R.id.tv_test_demand);
        tv_demand_content = (TextView) header.findViewById(R.id.tv_demand_content);
        tv_homework_books = (TextView) header.findViewById(R.id.tv_homework_books);
        tv_test_books = (TextView) header.findViewById(R.id.tv_test_books);
        // Unlike the fields above, this view comes from the fragment's own layout and is hidden as
        // soon as it is found.
        ll_feel_mark = (LinearLayout) findViewById(R.id.ll_feel_mark);

        ll_feel_mark.setVisibility(View.GONE);
        tv_way_content = (TextView) header.findViewById(R.id.tv_way_content);
        tv_desc = (TextView) footer.findViewById(R.id.tv_desc);

        // Header and footer are added before setAdapter, the order older ListView versions
        // require.
        mListView.addHeaderView(header);
        mListView.addFooterView(footer);
        adapter = new MyHomeWorkListAdapter();
        mListView.setAdapter(adapter);
        // The class container is hidden from the start, and nothing in this fragment shows it
        // again.
        rl_class_container.setVisibility(View.GONE);
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(getActivity()).inflate(R.layout.item_custom_emptyview, mListView,
                false);
        adapter.setEmptyView(emptyView);
    }

    public void initData() {
        getHomeWorkDetail();
    }

    public void initEvent() {
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        // Refresh reloads the whole task; the book list comes in one response, so there is no
        // paging state to reset.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getHomeWorkDetail();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
            }
        });

        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer were added without data objects, so tapping them returns null
                // here and the null check skips them.
                BookShow bean = (BookShow) parent.getAdapter().getItem(position);
                if (bean != null) {
                    // A book whose IsPublish is not 1 only shows a toast and opens nothing.
                    if (bean.IsPublish != 1) {
                        T.showShort(parent.getContext(), "对不起本书已经下架");
                    } else {
                        Intent intent = new Intent(mContext, BookDetailActivity.class);
                        BookBean bookBean = new BookBean();
                        bookBean.setName(bean.BookName);
                        // ComeFrom picks which id field the BookBean gets and the "type" extra;
                        // for values other than 0 and 1 only the name is set and neither extra is
                        // added.
                        if (bean.ComeFrom == 1) {//推广书
                            bookBean.setPromoteBookId(bean.BookId);
                            intent.putExtra("type", 1);
                            intent.putExtra("bookId", bean.BookId);
                        } else if (bean.ComeFrom == 0) {//普通书
                            bookBean.setId(bean.BookId);
                            intent.putExtra("type", 0);
                            intent.putExtra("bookId", bean.BookId);
                        }
                        Bundle b = new Bundle();
                        b.putSerializable("bookBean", bookBean);
                        intent.putExtras(b);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    private void getHomeWorkDetail() {
        // The cast throws if the host is not a HomeWorkDetailsAcitivity; when its bean is null no
        // request is sent.
        HomeWorkDetailsAcitivity acitivity = (HomeWorkDetailsAcitivity) getActivity();
        HomeWorkBean bean = acitivity.bean;
        if (bean != null) {
            String readTaskId = "" + bean.ReadTaskId;
            Log.e("readTaskId","" + readTaskId);
            MyHandler handler = new MyHandler() {

                @Override
                public void success(Message msg) {
                    String info = msg.getData().getString("info");
                    Gson gson = new Gson();
                    Type type = new TypeToken<TaskDetalis1>() {
                    }.getType();
                    // If parsing throws, this empty TaskDetalis is used instead; if parsing
                    // succeeds but data is null, the UI update below is skipped.
                    TaskDetalis taskDetalis = new TaskDetalis();
                    try {
                        TaskDetalis1 taskDetalis1 = gson.fromJson(info.toString(), type);
                        taskDetalis = taskDetalis1.data;
                    } catch (Exception e) {

                    }

                    if (taskDetalis != null) {
                        // The requirement row and its text are hidden together whenever
                        // SystemInfo.isString rejects WorkRequire, and shown again otherwise.
                        if (!SystemInfo.isString(taskDetalis.WorkRequire)) {
                            rl_homework_demand.setVisibility(View.GONE);
                            tv_demand_content.setVisibility(View.GONE);
                        } else {
                            rl_homework_demand.setVisibility(View.VISIBLE);
                            tv_demand_content.setVisibility(View.VISIBLE);
                        }
                        if (SystemInfo.isString(taskDetalis.WorkRequire)) {
                            // WorkRequire is rendered as HTML, not as plain text.
                            tv_demand_content.setText(Html.fromHtml(taskDetalis.WorkRequire));//作业要求
                        }
                        //作业完成形式
                        int FinishTaskType = taskDetalis.FinishTaskType;
                        // Codes 1 to 4 map to the four completion labels; any other code leaves
                        // the previous text in place.
                        switch (FinishTaskType) {
                            case 1:
                                tv_way_content.setText("做测评题");
                                break;
                            case 2:
                                tv_way_content.setText("写读后感");
                                break;
                            case 3:
                                tv_way_content.setText("做测评题和写读后感");
                                break;
                            case 4:
                                tv_way_content.setText("做测评题或写读后感");
                                break;
                            default:
                                break;
                        }
                        // The footer description is cleared when TaskDesc is rejected, so a
                        // refresh does not leave old text behind.
                        tv_desc.setText(SystemInfo.isString(taskDetalis.TaskDesc) ? Html.fromHtml(taskDetalis.TaskDesc) : "");
                        adapter.setData(taskDetalis.BookList);
                    }
                    // Runs after any successful response, even one that failed to parse, so the
                    // refresh indicator always stops and load-more is shut off.
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setNoMoreData();//暂无更多的数据
                }

                @Override
                public void failed(Message msg) {
                    ptrClassicFrameLayout.refreshComplete();
                }
            };
            Map<String, String> params = new HashMap<String, String>();
            params.put("readTaskId", readTaskId);
            // Only the task id is sent; nothing else is called on the object, so the request and
            // the handler callbacks depend on its constructor alone.
            OkHttp3ClientMgrNonModel okHttp = new OkHttp3ClientMgrNonModel(ServerAction.GetReadTaskInfo, params, handler, 0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes inside the pager mark the start and end of a tracked page view.
        if (isVisibleToUser) {
            TCAgent.onPageStart(mContext, "作业简介");
        } else {
            TCAgent.onPageEnd(mContext, "作业简介");
        }
    }
}
