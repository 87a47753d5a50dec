/*
 * Builds the home tab: a list header with a notice carousel, shortcut tiles, a class grid and a
 * class-filter pop-up, above a paged list of dynamics for one selected class. A pull refresh, also
 * fired automatically 150 ms after creation, resets pageIndex to 1 and calls initData, which
 * requests the notice list and the teacher's class list in parallel. The class-list response
 * stores the classes in SystemInfo.TeacherClassList, picks the first class when none is chosen,
 * and only then requests page 1 of that class's dynamics. Load-more skips the notice and class
 * requests and asks for the next page of dynamics directly. classId and pageIndex are shared by
 * all these paths, so choosing a class in the pop-up resets the page and re-runs the whole
 * refresh, while event-bus events and onResume update the message icon, the new-activity badge and
 * the class grid.
 */
package com.belvador.happyread.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.event.EventZoneActivity;
import com.belvador.happyread.activity.home.adapter.HomeClassAdapter;
import com.belvador.happyread.activity.home.adapter.HomeClassStateAdapter;
import com.belvador.happyread.activity.home.adapter.HomeLoopAdapter1;
import com.belvador.happyread.activity.home.adapter.PopupAdapter;
import com.belvador.happyread.activity.marking.MarkingActivity;
import com.belvador.happyread.activity.me.ClassManageActivity;
import com.belvador.happyread.activity.mp3book.MP3BookListAcitivity;
import com.belvador.happyread.activity.msg.SystemMsgActivity;
import com.belvador.happyread.activity.myclass.MyClassActivity;
import com.belvador.happyread.activity.posttask.fragment.PostAddActivity1;
import com.belvador.happyread.activity.ranking.ReportActivity;
import com.belvador.happyread.activity.recommend.RmdAddActivity;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.HomeDetailBean;
import com.belvador.happyread.beans.NoticeBean;
import com.belvador.happyread.beans.TeacherClassBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.MessageComeEvent;
import com.belvador.happyread.eventbus.RefreshEvent;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.LineGridView;
import com.belvador.happyread.ui.SubPtrClassicFrameLayout;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.SystemInfo;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContentView, findViewById, mHandler and mContext used below come from EventFragment.
 */
public class FragmentHome extends EventFragment {

    ImageView iv_add;

    private RollPagerView rpview;
    private TextView class_all;
    private RelativeLayout rl_layout;
    private ListView listView;
    private LineGridView clsgridview;

    /**
     * Id of the class whose dynamics are listed; 0 means none chosen yet, in which case the first
     * class of the loaded class list is taken.
     */
    private int classId;
    private String className;
    private PopupWindow popupWindow;
    private PopupAdapter popupAdapter;
    private Drawable rightDrawable;
    private int width;
    private ListView poListView;

    private ImageView msgImg;
    private LinearLayout ly_tsg,ly_jsys,ly_hdzq,ly_pydhg,ly_tjsm,ly_fbrw;
    private HomeLoopAdapter1 _loopAdapter;
    private HomeClassAdapter hcAdapter;
    private ArrayList<TeacherClassBean> tcList;
    private HomeClassStateAdapter adapter;
    private LinearLayout ly_1,ly_2,ly_3,ly_4,ly_5,ly_6;
    private TextView ly_2_txt_num;
    private ImageView img_home_new;

    private SubPtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * 1-based page of class dynamics: reset to 1 by refresh, class selection and refresh event 5,
     * incremented by load-more, and sent as the request's pageIndex.
     */
    private int pageIndex = 1;
    /**
     * Page length sent to the server and also the threshold that decides the last page has
     * arrived.
     */
    private int pageSize = 10;
    /**
     * Most recently parsed page of dynamics only, not the whole list; the adapter holds the
     * accumulated items.
     */
    ArrayList<HomeDetailBean> homeDetailBeens = null;
    ArrayList<BookBean> imageList = null;

    /**
     * Builds the whole view tree in onCreate rather than onCreateView, then wires refresh,
     * load-more and the first automatic refresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated against the activity's viewpager so the root gets that parent's layout params,
        // but not attached to it.
        mContentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_home, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        listView = (ListView)findViewById(R.id.listView);
        ptrClassicFrameLayout = (SubPtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        View view = View.inflate(getContext(),R.layout.layout_home_head, null);
        // The header is added before setAdapter, since ListView before API 19 rejects headers
        // added after an adapter is set.
        listView.addHeaderView(view);
        initView(view);

        adapter = new HomeClassStateAdapter();
        listView.setAdapter(adapter);
        // Needs adapter to exist already, because the empty view is handed to the adapter rather
        // than to the ListView.
        emptyView();

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        // Both a pull gesture and autoRefresh land here: restart at page 1 and reload notices,
        // classes and dynamics.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                initData(pageIndex);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Advances before requesting because getClassData sends the pageIndex field; after
                // page 1, the first load-more sends pageIndex=2 and the result is appended.
                pageIndex++;
                getClassData(pageIndex);
            }
        });

        // The first load goes through autoRefresh after 150 ms, so it shares the pull-refresh path
        // and indicator instead of a separate call.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh();
            }
        }, 150);

        ptrClassicFrameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                }
                // Returning false leaves every touch to the frame layout's own handling; the
                // ACTION_DOWN case does nothing.
                return false;
            }
        });
    }

    private void emptyView() {
        // Shown by the adapter when it holds no dynamics, with a "no dynamics yet" caption.
        MREmptyView emptyView = (MREmptyView)LayoutInflater.from(getContext()).inflate(R.layout.item_custom_emptyview2, null);
        ImageView full_empty_img = (ImageView) emptyView.findViewById(R.id.empty_image);
        TextView full_empty_tv = (TextView) emptyView.findViewById(R.id.tv_name);
        full_empty_tv.setText("暂无动态");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Margins are in pixels: the image sits 50 px below the top, centred horizontally.
        params.setMargins(0, 50, 0, 0);
        full_empty_img.setLayoutParams(params);
        adapter.setEmptyView(emptyView);
    }

    public void initView(View view)
    {
        // Every header view is looked up in the inflated header view passed in, because the header
        // is not part of fragment_home.
        msgImg = (ImageView)view.findViewById(R.id.home_msgImg);
        rpview = (RollPagerView) view.findViewById(R.id.home_rpview);
        ly_tsg = (LinearLayout)view.findViewById(R.id.home_ly_tsg);
        ly_jsys = (LinearLayout)view.findViewById(R.id.home_ly_jsys);
        ly_hdzq = (LinearLayout)view.findViewById(R.id.home_ly_hdzq);
        ly_pydhg = (LinearLayout)view.findViewById(R.id.home_ly_pydhg);
        ly_tjsm = (LinearLayout)view.findViewById(R.id.home_ly_tjsm);
        ly_fbrw = (LinearLayout)view.findViewById(R.id.home_ly_fbrw);
        class_all = (TextView)view.findViewById(R.id.class_all);

        rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
        ly_1 = (LinearLayout) view.findViewById(R.id.ly_1);
        ly_2 = (LinearLayout) view.findViewById(R.id.ly_2);

        ly_3 = (LinearLayout) view.findViewById(R.id.ly_3);
        ly_4 = (LinearLayout) view.findViewById(R.id.ly_4);
        ly_5 = (LinearLayout) view.findViewById(R.id.ly_5);
        ly_6 = (LinearLayout) view.findViewById(R.id.ly_6);

            ly_2_txt_num = (TextView) view.findViewById(R.id.ly_2_txt_num);
            img_home_new = (ImageView) view.findViewById(R.id.img_home_new);

		/* 跳转班级管理 */
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ClassManageActivity.class));
            }
        });

        // The carousel advances every 5000 ms with a 1000 ms page animation.
        rpview.setPlayDelay(5000);
        rpview.setAnimationDurtion(1000);
        rpview.setHintView(new ColorPointHintView(getContext(), Color.WHITE,R.color.color_ffffff_40));
        // The loop adapter starts empty; handleRequestResult1 fills it with notices on each
        // refresh.
        _loopAdapter = new HomeLoopAdapter1(rpview);
        rpview.setAdapter(_loopAdapter);		//轮播

        clsgridview = (LineGridView)view.findViewById(R.id.home_clsgridview);

        // Must run after all views above are found, since initAction attaches listeners to them.
        initAction();
    }

    private void initAction() {

        // One listener serves every shortcut tile and header control by switching on the clicked
        // view's id; several ids open the same screen from two places.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                // Clicks can arrive after the fragment is detached, when getActivity returns null;
                // the click is then ignored instead of building an Intent with no context.
                if (activity == null){
                    return;
                }
                switch (view.getId()) {

                    case R.id.ly_1:
                        Intent i1 = new Intent(activity,RmdAddActivity.class);
                        activity.startActivity(i1);
                        break;

                    case R.id.ly_2:
                    {
                        Intent intent = new Intent(activity,
                                MarkingActivity.class);
                        startActivity(intent);
                    }
                        break;
                    case R.id.ly_3:
                    {
                        Intent intent = new Intent(activity, PostAddActivity1.class);
                        activity.startActivity(intent);
                    }
                        break;
                    case R.id.ly_4:
                    {
                        Intent intent = new Intent(activity,MP3BookListAcitivity.class);
                        activity.startActivity(intent);
                    }
                        break;
                    case R.id.ly_5:
                    {
                        Intent intent = new Intent(activity,EventZoneActivity.class);
                        activity.startActivity(intent);
                    }
                        break;
                    case R.id.ly_6:
                        activity.startActivity(new Intent(activity, ReportActivity.class));
                        break;
                    case R.id.home_ly_pydhg:
                    {
                        Intent intent = new Intent(activity,
                                MarkingActivity.class);
                        startActivity(intent);
                    }
                        break;
                    case R.id.home_ly_tjsm:
                    {
                        Intent i = new Intent(activity,RmdAddActivity.class);
                        activity.startActivity(i);
                    }
                        break;
                    case R.id.home_ly_fbrw:
                    {
                        Intent intent = new Intent(activity, PostAddActivity1.class);
                        activity.startActivity(intent);
                    }
                        break;
                    case R.id.home_ly_tsg:
                    {
                        Intent intent = new Intent(activity,MP3BookListAcitivity.class);
                        activity.startActivity(intent);
                    }
                        break;
                    case R.id.home_ly_jsys:
                    {
                        Intent intent = new Intent(activity,TeacherBookActivity.class);
                        activity.startActivity(intent);
                    }
                        break;
                    case R.id.home_ly_hdzq:
                    {
                        Intent intent = new Intent(activity,EventZoneActivity.class);
                        activity.startActivity(intent);
                    }
                        break;
                    case R.id.home_msgImg:
                    {
                        Intent i = new Intent(activity, SystemMsgActivity.class);
                        activity.startActivity(i);
                    }
                        return;
                    case R.id.class_all: {		//显示或隐藏班级列表弹窗
                        // Toggles the class pop-up; the arrow on class_all points up while it is
                        // open and down while it is closed.
                        if (isPopShow())
                        {
                            setPopupWindowState(true);
                            dismissPopupWindow();
                        } else {
                            setPopupWindowState(false);
                            showPopupWindow(class_all);
                        }
                    }
                    return;
                }
            }
        };

        msgImg.setOnClickListener(onClickListener);
        ly_tsg.setOnClickListener(onClickListener);
        ly_jsys.setOnClickListener(onClickListener);
        ly_hdzq.setOnClickListener(onClickListener);
        ly_pydhg.setOnClickListener(onClickListener);
        ly_tjsm.setOnClickListener(onClickListener);
        ly_fbrw.setOnClickListener(onClickListener);
        class_all.setOnClickListener(onClickListener);

        ly_1.setOnClickListener(onClickListener);
        ly_2.setOnClickListener(onClickListener);
        ly_3.setOnClickListener(onClickListener);
        ly_4.setOnClickListener(onClickListener);
        ly_5.setOnClickListener(onClickListener);
        ly_6.setOnClickListener(onClickListener);
        clsgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid's adapter is built from the same list stored in
				// SystemInfo.TeacherClassList, so the position passed as classIndex is an index
				// into that list.
				Intent intent = new Intent(getActivity(),MyClassActivity.class);
				intent.putExtra("classIndex", position);
				startActivity(intent);
			}
		});
    }

    private void showPopupWindow(TextView clsTitle1) {

        // A fresh window, adapter and list are built on each opening and released in onDismiss, so
        // the pop-up shows the current SystemInfo.TeacherClassList.
        View popwindowView  = LayoutInflater.from(getContext()).inflate(R.layout.home_pop_window, null);
        poListView = (ListView)popwindowView.findViewById(R.id.listView);

        // The final true makes the window focusable, so a back press closes it and runs onDismiss.
        popupWindow = new PopupWindow(popwindowView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupAdapter = new PopupAdapter(getActivity(), SystemInfo.TeacherClassList);
        poListView.setAdapter(popupAdapter);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // Runs however the window closes, including a back press, so the arrow is reset and the
        // references are cleared even when dismissPopupWindow was not the cause.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setPopupWindowState(true);
                popupWindow = null;
                popupAdapter = null;
                poListView = null;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_tab));
        // Opens directly under the class name text that was clicked.
        popupWindow.showAsDropDown(clsTitle1);

        poListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Reads the same static list the pop-up adapter shows, so the clicked position
                // maps straight to a class.
                classId = SystemInfo.TeacherClassList.get(position).getClassId();
                class_all.setText(SystemInfo.TeacherClassList.get(position).getClassName());
                dismissPopupWindow();
                // Dynamics restart at page 1 for the new class; autoRefresh runs onRefreshBegin,
                // which also reloads notices and classes but keeps this classId because it is no
                // longer 0.
                pageIndex = 1;
                ptrClassicFrameLayout.autoRefresh();
            }
        });
    }

    //pop窗口是否显示
    private boolean isPopShow() {
        return popupWindow!= null && popupWindow.isShowing();
    }

    //使pop窗口消失
    private void dismissPopupWindow() {
        // Does nothing when no window is open; dismiss() also triggers the onDismiss listener set
        // in showPopupWindow.
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    //设置班级筛选popupwindow的状态
    public void setPopupWindowState(boolean isClosed) {
        // isClosed true gives the down arrow, false the up arrow.
        rightDrawable = isClosed?getResources().getDrawable(R.drawable.icon_arrow_down)
                :getResources().getDrawable(R.drawable.icon_arrow_up);
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to its
        // minimum size first or the arrow would have no size.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        class_all.setCompoundDrawables(null,null,rightDrawable,null);
    }

    /*加载公告列表和班级列表*/
    private void initData(final int page) {
        // Nothing is requested while mHandler is null.
        if (mHandler != null) {
            // Both requests start together after 10 ms and answer independently, so the carousel
            // and the class list may update in either order.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyHandler noticeListhandler = new MyHandler() {
                        @Override
                        public void success(Message msg) {
                            // A success is ignored once the carousel adapter is gone; a failure
                            // still empties the carousel and closes the refresh indicator through
                            // a null result.
                            if(_loopAdapter!=null){
                                String info = msg.getData().getString("info");
                                handleRequestResult1(info);
                            }
                        }
                        @Override
                        public void failed(Message msg) {
                            handleRequestResult1(null);
                        }
                    };
                    new OkHttp3ClientMgrNonModel(ServerAction.GetNoticeList,
                            null, noticeListhandler, 0);

                    MyHandler classListhandler = new MyHandler() {
                        @Override
                        public void success(Message msg) {
                            String result = msg.getData().getString("info");
                            // Dynamics wait for the class list because classId may first be chosen
                            // from it.
                            getTcClassData(page,result);
                        }
                        @Override
                        public void failed(Message msg) {
                            // A null result makes getTcClassData do nothing, so no dynamics are
                            // requested after a class-list failure.
                            getTcClassData(1,null);
                        }
                    };
                    new OkHttp3ClientMgrNonModel(ServerAction.QueryClassByTeacherId,
                            null, classListhandler, 0);
                }
            }, 10);
        }
    }

    /**
     * The request sends the pageIndex field, not page; page only decides in
     * handleStateRequestResult whether the response replaces or extends the list.
     */
    private void getClassData(final int page) {
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                handleStateRequestResult(page,result);
            }
            @Override
            public void failed(Message msg) {
                // An empty string fails JSON parsing in the handler, which then closes refresh and
                // load-more and offers no further pages.
                handleStateRequestResult(page,"");
            }
        };

        //发送请求
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex",""+pageIndex);
        params.put("pageSize",""+pageSize);
        params.put("classId",""+classId);
        new OkHttp3ClientMgrNonModel(ServerAction.GetClassDynamicList, params, myHandler, 0);

    }

    private void getTcClassData(int page, String result) {
        // A null result changes nothing: the class grid, the shared list and classId keep their
        // previous values.
        if(result!=null){
            try {
                JSONObject object = new JSONObject(result);
                // An empty JSON object is skipped entirely, so neither the class list nor the
                // dynamics are touched.
                if (object != null && object.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<TeacherClassBean>>() {}.getType();
                    tcList = gson.fromJson(object.getString("classList"), type);
                    // Published in the static SystemInfo.TeacherClassList, which the pop-up, its
                    // item clicks and refresh event 2 all read.
                    SystemInfo.TeacherClassList = tcList;
                    // First load only: the first class becomes the filter and its name the header
                    // title. With an empty classList, get(0) throws and the catch below closes the
                    // refresh without requesting dynamics.
                    if (classId==0 && className==null){
                        classId = SystemInfo.TeacherClassList.get(0).getClassId();
                        class_all.setText(SystemInfo.TeacherClassList.get(0).getClassName());
                    }
                    // Dynamics for classId are requested before the grid is rebuilt; the grid
                    // update does not wait for that response.
                    getClassData(page);
                    // hcAdapter exists only after the first class list has been parsed here.
                    hcAdapter = new HomeClassAdapter(getActivity(),tcList);
                    clsgridview.setAdapter(hcAdapter);
                }
            }catch(Throwable e){
                // Any failure while parsing or choosing a class ends the pull-refresh animation;
                // the notice response may also close it.
                ptrClassicFrameLayout.refreshComplete();
            }
        }
    }

    private void handleStateRequestResult(final int page, String result) {
        try {
            // An empty string, as passed on failure, throws JSONException here.
            JSONObject object = new JSONObject(result);
            if (object != null && object.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<HomeDetailBean>>() {
                }.getType();
                homeDetailBeens = gson.fromJson(object.getString("dynamicList"), type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure the page counts as empty: refresh and load-more are closed and no
            // further pages are offered.
            homeDetailBeens = null;
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            ptrClassicFrameLayout.setNoMoreData();
        }

        // Page 1 replaces the adapter's items and later pages are appended; after a parse failure
        // null is passed to either method.
        if (page == 1) {
            adapter.setData(homeDetailBeens);
        } else {
            adapter.appendData(homeDetailBeens);
        }
        // A page shorter than pageSize is the last one.
        ptrClassicFrameLayout.loadMoreComplete(true);
        // With pageSize 10, a page of 7 items or a null list stops load-more, while exactly 10
        // items leaves it on, so one more request follows and an empty reply then stops it.
        if (homeDetailBeens == null || homeDetailBeens.size() < pageSize) {
            ptrClassicFrameLayout.setNoMoreData();
        }
    }


    @Override
    public void onPause() {
        // The carousel's auto-play stops while the fragment is paused and restarts in onResume.
        if (null != rpview) {
            rpview.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (rpview != null) {
            rpview.resume();
        }
        super.onResume();
        // The stored flag "1" selects the new-message icon; any other value shows the plain icon.
        String hasMessage = new UserSP(getActivity()).getHasMessage();
        Log.e("@@@", "home hasMessage" + hasMessage);
        if (hasMessage.equals("1"))
            msgImg.setImageResource(R.drawable.icon_msg_new);
        else
            msgImg.setImageResource(R.drawable.icon_msg);

        // Refreshes the tile counters on every resume, independent of pull-refresh.
        GetLastestActivityAndFeel();
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        // what 2 rebinds the class grid to the shared list; what 5 reloads everything from page 1
        // by calling initData directly, without autoRefresh.
        if(event.what==2){
            hcAdapter.setData(SystemInfo.TeacherClassList);
        }else if(event.what==5){
            pageIndex = 1;
            initData(1);
        }
    }

    @Subscribe
    public void onEventMainThread(MessageComeEvent event) {
        // Only the text "clear" resets the icon; any other message marks new messages.
        if (event.getMsg().equals("clear")){
            msgImg.setImageResource(R.drawable.icon_msg);
        }else{
            msgImg.setImageResource(R.drawable.icon_msg_new);
        }
    }

    /**
     * Asks the server for counts of new activities and new feel entries shown on the header tiles.
     */
    public void GetLastestActivityAndFeel() {

        MyHandler userNewInfoHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try
                {
                    // Only a response with result 1 updates the views; failures, other result
                    // codes and malformed JSON leave the count and badge as they were.
                    if(info!=null)
                    {
                        int newActCount = 0,newFeelCount = 0;
                         JSONObject obj = new JSONObject(info);
                        if(obj.getInt("result")==1)
                        {
                             newActCount = obj.getInt("newActCount");
                             newFeelCount = obj.getInt("newFeelCount");
                            // newFeelCount is shown as the number on the ly_2 tile, while
                            // newActCount only toggles the new badge: 3 shows it and 0 hides it.
                            ly_2_txt_num.setText(""+newFeelCount);
                            if(newActCount>0)
                                img_home_new.setVisibility(View.VISIBLE);
                            else
                                img_home_new.setVisibility(View.GONE);
                        }
                    }
                }catch(Exception e){}
            }
            @Override
            public void failed(Message msg) {
            }
        };
        new OkHttp3ClientMgrNonModel(ServerAction.GetLastestActivityAndFeel,null,userNewInfoHandler,0);
    }

    private void handleRequestResult1(String result) {
        // Stays null unless noticeList parses, so a failed or malformed response empties the
        // carousel.
        ArrayList<NoticeBean> bookBeens = null;
        // Throwable is caught so the null result passed on failure also just yields no notices.
        try {
            JSONObject object = new JSONObject(result);
            if(object!=null&&object.length()>0){
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<NoticeBean>>(){}.getType();
                String temp = object.getString("noticeList");
                bookBeens = gson.fromJson(temp, type);
            }
        }catch(Throwable e){
        }

        // The old notices are cleared first so each refresh replaces rather than adds to the
        // carousel; setData or appendData then receives the new list, possibly null.
        if(_loopAdapter!=null){
            if(_loopAdapter.getData()!=null){
                _loopAdapter.getData().clear();
            }
            if(_loopAdapter.getData()!=null&&_loopAdapter.getData().size()>0){
                _loopAdapter.appendData(bookBeens);
            }else{
                _loopAdapter.setData(bookBeens);
            }
        }

        // Only the notice response closes the pull-to-refresh indicator, whether or not the class
        // dynamics have arrived yet.
        ptrClassicFrameLayout.refreshComplete();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // Reports the home page's start and end to TCAgent as the tab becomes visible or hidden.
        if(isVisibleToUser){
            TCAgent.onPageStart(mContext,"首页");
        }else{
            TCAgent.onPageEnd(mContext,"首页");
        }
    }
}
