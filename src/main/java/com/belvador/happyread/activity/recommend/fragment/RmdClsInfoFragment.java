/*
 * Shows a page-by-page list of student results for a book within one chosen class of that book.
 * The class choices come from the BookDetailBean argument: the first becomes the current classId,
 * and a drop-down popup lets the user pick another, which resets to page 1 and triggers a refresh.
 * Pull-to-refresh and load-more both go through getData, which sends classId, bookId and the
 * shared pageIndex field to the server. handleRequestResult then replaces or appends rows
 * depending on the page number, and it stops load-more once a page comes back short. classId and
 * pageIndex are the state shared by the callbacks, the popup and the request code.
 */
package com.belvador.happyread.activity.recommend.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.R;
import com.belvador.happyread.TemplateFragment;
import com.belvador.happyread.activity.posttask.adapter.MenuListAdapter;
import com.belvador.happyread.activity.recommend.adapter.RmdClassAdapter;
import com.belvador.happyread.beans.BookDetailBean;
import com.belvador.happyread.beans.PostStudentData;
import com.belvador.happyread.beans.RmdMyBookBean;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.ExpandListView;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.ui.sys.OrderButton;
import com.belvador.happyread.utils.SystemInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RmdClsInfoFragment extends TemplateFragment {

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ListView mListView;
    private RmdClassAdapter adapter;

    private RmdMyBookBean myBookBean;
    private BookDetailBean bookDetailBean;
    private int bookId;
    private View vtab;
    private OrderButton btnCls;
    private PopupWindow popupWindow;
    private ExpandListView sortListView;
    /**
     * Built from the book's classes in initData and handed to the popup's adapter; item positions
     * in the popup index into this list.
     */
    private ArrayList<SortConditionItem> sortList = new ArrayList<SortConditionItem>();
    private int classId;
    /**
     * Page counter sent with every request. It starts at 1, load-more raises it before asking, and
     * a refresh or a new class resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request; a reply with fewer rows than this marks the last page.
     */
    private int pageSize = 20;

    @Override
    protected int centerLayoutId() {
        return R.layout.fragment_recommend_clslist;
    }

    @Override
    protected void initCenter(View centerView) {
        myBookBean = (RmdMyBookBean) getArguments().getSerializable("RmdMyBookBean");
        bookDetailBean = (BookDetailBean) getArguments().getSerializable("BookDetailBean");
        bookId = bookDetailBean.getId();

        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (ListView) findViewById(R.id.list_view);
        btnCls = (OrderButton) findViewById(R.id.rmd_btClass);
        vtab = findViewById(R.id.post_vtab);

        adapter = new RmdClassAdapter();
        mListView.setAdapter(adapter);
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(getActivity()).inflate(R.layout.item_custom_emptyview,
                mListView, false);
        adapter.setEmptyView(emptyView);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh always restarts from page 1, so the reply replaces the list
                // instead of appending to it.
                pageIndex = 1;
                getData(pageIndex);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Increments before the request because getData sends the pageIndex field, not its
                // argument, as the page number.
                pageIndex++;
                getData(pageIndex);
            }
        });

        // autoRefresh runs 150 ms later and, through onRefreshBegin, loads page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    protected void initData() {
        sortList.clear();
        for (Map<String, String> dtMap : bookDetailBean.getClassList()) {
            SortConditionItem sortConditionItem = new SortConditionItem();
            // ClassId must be a numeric string, since Integer.parseInt throws
            // NumberFormatException otherwise; for example, "12" gives 12.
            sortConditionItem.setSortId(Integer.parseInt(dtMap.get("ClassId")));
            String GradeName = dtMap.get("GradeName");
            sortConditionItem.setSortName((SystemInfo.isString(GradeName) ? GradeName : "") + dtMap.get("ClassName"));
            sortList.add(sortConditionItem);
        }

        // The class list must hold at least one entry, because get(0) throws on an empty list. The
        // first class is the initial selection for both the request and the button label.
        classId = sortList.get(0).getSortId();

        btnCls.setText(sortList.get(0).getSortName());

        // pageIndex is still 1 here, so this first request matches its page argument.
        getData(1);
    }

    @Override
    protected void initAction() {
        btnCls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkedButton pairs with initArrow in the popup's dismiss listener, which
                // restores the button when the popup closes.
                btnCls.checkedButton();
                openPopupwin(vtab);
            }
        });
    }

    protected void openPopupwin(View view) {
        // The popup and its list are built once, on first open, and reused; later opens only show
        // it again.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup menuView = (ViewGroup) layoutInflater.inflate(R.layout.pop_post_list, null, true);
            sortListView = (ExpandListView) menuView.findViewById(R.id.conditionListView);
            popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                    }
                    // Returning false leaves the event to the popup's normal handling after the
                    // outside-touch dismiss.
                    return false;
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    btnCls.initArrow();
                }
            });

            TextView tvout = (TextView) menuView.findViewById(R.id.post_tvout);
            tvout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });

            // The adapter receives the classId current at creation. Because the popup is never
            // rebuilt, later picks reach it through setSelectId in the click handler.
            MenuListAdapter ma = new MenuListAdapter(activity, sortList, classId);
            sortListView.setAdapter(ma);
            sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SortConditionItem item = sortList.get(position);
                    classId = item.getSortId();
                    btnCls.setText(item.getSortName());
                    MenuListAdapter ap = (MenuListAdapter) parent.getAdapter();
                    ap.setSelectId(item.getSortId());
                    ap.notifyDataSetChanged();
                    popupWindow.dismiss();

                    // Resetting to 1 and then auto-refreshing loads the new class from its first
                    // page, replacing the previous class's rows.
                    pageIndex = 1;
                    ptrClassicFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ptrClassicFrameLayout.autoRefresh(true);
                        }
                    }, 150);
                }
            });
        }

        popupWindow.showAsDropDown(view, 0, 0);
        // The input and soft-input modes are set after showAsDropDown, and update() applies them
        // to the window already shown.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();
    }

    /**
     * The page argument only decides, in handleRequestResult, whether rows replace or append. The
     * page number actually sent is the pageIndex field, so callers must set that field first.
     */
    private void getData(final int page) {
        MyHandler hanler = new MyHandler() {

            @Override
            public void success(Message msg) {
                Bundle b = msg.getData();
                String result = b.getString("info");
                handleRequestResult(page, result);
            }

            @Override
            public void failed(Message msg) {
                // A failed request passes an empty string, which the JSONObject constructor
                // rejects, so a failure takes the JSONException path in handleRequestResult.
                handleRequestResult(page, "");
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("classId", classId + "");
        params.put("bookId", bookId + "");
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");

        new OkHttp3ClientMgrNonModel(ServerAction.GetBookResult, params, hanler, 0);
    }

    private void handleRequestResult(int page, String result) {
        try {

            JSONObject object = new JSONObject(result);
            if (object != null && object.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<PostStudentData>>() {
                }.getType();
                // Rows are read from the "dataList" field; a reply without that field throws
                // JSONException and goes to the catch block.
                ArrayList<PostStudentData> bookBeens = gson.fromJson(object.getString("dataList"), type);

                // Page 1 replaces the whole list; any later page is appended below the rows
                // already shown.
                if (page == 1) {
                    adapter.setData(bookBeens);
                } else {
                    adapter.appendData(bookBeens);
                }
                ptrClassicFrameLayout.refreshComplete();
                // Both indicators are closed on every parsed reply, whichever gesture started the
                // request.
                ptrClassicFrameLayout.loadMoreComplete(true);

                // A short page means the server has no more rows. With pageSize 20, a page 3 of 7
                // rows is appended and load-more then stops.
                if (bookBeens == null || bookBeens.size() < pageSize) {
                    ptrClassicFrameLayout.setNoMoreData();
                }

                // Keeps the shared counter equal to the page just loaded.
                pageIndex = page;
            }
        } catch (JSONException e) {
            // Any unparsable response stops further loading. Only a first-page failure clears the
            // list.
            if (page == 1) {
                adapter.setData(null);
            }
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            ptrClassicFrameLayout.setNoMoreData();
        }
    }

}
