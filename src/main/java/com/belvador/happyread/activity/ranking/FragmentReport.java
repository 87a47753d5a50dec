/*
 * Shows a class report ranking in a list whose header holds a term row, a scope row and three
 * radio buttons that pick the ranking scope (grade, area or city). At creation it requests the
 * term list. When the terms arrive, the current term is selected and a refresh is started, and the
 * refresh handler requests the report with the chosen term, scope type and ids. Tapping a header
 * row opens a drop-down popup of that row's options; picking one stores its id in the field for
 * that row and scope, closes the popup and refreshes again. Choosing area or city scope first
 * downloads that option list, rebuilds the scope options in place, then refreshes. A message icon
 * shows an unread flag read from preferences on resume and updated by bus events.
 */
package com.belvador.happyread.activity.ranking;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.adapters.SortConditionAdapter;
import com.belvador.happyread.activity.msg.SystemMsgActivity;
import com.belvador.happyread.activity.ranking.adapter.ReportAdapter;
import com.belvador.happyread.beans.ReportAreaTerm;
import com.belvador.happyread.beans.ReportBean;
import com.belvador.happyread.beans.ReportCityBean;
import com.belvador.happyread.beans.ReportTermBean;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.beans.TeacherBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.MessageComeEvent;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.TitleRowView;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.DensityUtils;
import com.belvador.happyread.utils.SystemInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The listeners, popup callbacks and network handlers all share the fields below; getReport reads
 * termId, radioId, gradeId, areaId and cityId at the moment it runs, so whichever callback wrote
 * them last decides the request.
 */
public class FragmentReport extends EventFragment {

    /**
     * Non-null only while a popup exists; disMissPopWindow and the dismiss listener both reset it,
     * which is why isPopShow checks for null before asking isShowing.
     */
    private PopupWindow _popWindow = null;
    private ListView _conditionListView = null;
    /**
     * Header view the popup drops down from; showPopWindow creates nothing while it is null.
     */
    private View _anchor = null;
    private PtrClassicFrameLayout _ptrClassicFrameLayout;
    private int _sortId = -1;
    /**
     * Screen width less 20dp from onCreate, reduced by another 20dp in initView before it is
     * handed to the report adapter.
     */
    private int width;
    private TitleRowView _rowTermCondition  = null;
    private TitleRowView _rowTypeCondition  = null;
    private SortConditionAdapter _sortConditionAdapter=null;
    private TeacherBean teacherBean;
    ArrayList<SortConditionItem> termConditionItems;
    ArrayList<SortConditionItem> typeConditionItems;

    private ListView list_view;
    private ImageView img_new_msg;

    private ReportAdapter mAdapter;

    /**
     * Sent as termYear; set to the first entry by handlerTerm or by a pick in the term popup.
     */
    private int termId;
    /**
     * Overwritten in initView with the teacher's grade, so the 0 here is only seen before initView
     * finishes.
     */
    private int gradeId=0;
    private int cityId;
    private int areaId;
    private String averageCount; //全班的平均数

    /**
     * 1 means grade scope (rb_btn1), 2 area (rb_btn2), 3 city (rb_btn3); it picks which id field a
     * scope pick writes and becomes the type value 0, 1 or 2 in getReport.
     */
    private int radioId=1;  //查询类型
    private RadioButton rb_btn1;
    private RadioButton rb_btn2;
    private RadioButton rb_btn3;

    private ArrayList<String> colorsArray =new ArrayList<>();

    /**
     * Header row whose popup is open and drawn as selected, or null; the popup item click reads
     * its id to know which field the pick belongs to.
     */
    private TitleRowView _lastView;

    /**
     * Set by each radio check and cleared after the first grade-scope report, so on grade scope
     * only that first report updates the adapter's flower maximum.
     */
    private boolean isTabClick = true;

    private TextView all_averageCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view pager is passed only so the layout gets matching layout params; attachToRoot is
        // false, so the fragment keeps the view and attaches it itself.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.activity_score_rank, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);

        teacherBean = SystemInfo.getTeacherBean();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // For example a 1080px screen where dp2px gives 60px for 20dp leaves 1020; initView
        // subtracts the same amount again, leaving 960 for the adapter.
        width = width - DensityUtils.dp2px(getContext(), 20);
        // initView runs after teacherBean is set because it reads the teacher's grade, city, area,
        // province and school ids.
        initView();


    }


    /**
     * Builds a fresh popup each time it is called; the tab listener calls it only when no popup is
     * showing and fills the list view it creates with an adapter afterwards.
     */
    private void showPopWindow()
    {
        if (null != _anchor)
        {
            View popView = LayoutInflater.from(getContext()).inflate(R.layout.pop_bookstroe_sortcondition, null);
            _conditionListView = (ListView)popView.findViewById(R.id.conditionListView);
            // The popup fills the space below the anchor, so taps on its empty background reach
            // popView and close it.
            _popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            _popWindow.setFocusable(true);  //设置可以获得焦点
            _popWindow.setTouchable(true);   //设置popupwindow可点击
            _popWindow.setOutsideTouchable(false);   //设置popupwindow外部不可点击

            _popWindow.setBackgroundDrawable(new BitmapDrawable());


            final int dp_41 = getResources().getDimensionPixelOffset(R.dimen.dp_41);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // This local hides the width field; the touch interceptor needs the full display width
            // to split the tab band into thirds.
            final int width = dm.widthPixels;


            // Because the popup is focusable it gets every touch. This interceptor lets touches on
            // the tab band just above the popup still switch tabs, and lets touches inside it fall
            // through to the list.
            _popWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    boolean consume = true;
                    // Outside events are swallowed here instead of being passed on.
                    if (MotionEvent.ACTION_OUTSIDE == event.getAction()){
                        return consume;
                    }
                    // A negative y lies above the popup's top edge, where the header tab rows sit.
                    if(event.getY() < 0)
                    {

                        // Touches more than dp_41 above the popup are outside the tab band and are
                        // not consumed.
                        if (event.getY()<-dp_41)
                        {
                            consume =  false;
                        }
                        else if (MotionEvent.ACTION_DOWN == event.getAction())
                        {
                            // With no scope row, any press in the band toggles the term row.
                            if (_rowTypeCondition ==null)
                            {
                                _rowTermCondition.performClick();
                            }
                            else
                            {

                                float x = event.getX();
                                // With a 1080px display, x = 200 hits the term row, x = 500 the
                                // scope row, and x = 800 hits neither but is still consumed.
                                if (x < width/3)
                                {
                                    _rowTermCondition.performClick();
                                }
                                else if (x < width*2/3)
                                {
                                    _rowTypeCondition.performClick();
                                }

                            }

                        }
                    }
                    else
                    {
                        // Touches inside the popup are left to its list and background listeners.
                        consume = false;
                    }




                    return consume;
                }

            });




            // Runs for every dismissal, whatever its cause, so it clears the selected tab and
            // drops the popup, adapter and list view; the next tab tap must therefore build them
            // all again.
            _popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (null != _lastView)
                    {
                        _lastView.setBookStoreSortConditionTabSelected(false, true);
                        _lastView = null;
                    }
                    _popWindow = null;
                    _sortConditionAdapter = null;
                    _conditionListView = null;
                }
            });

            // Tapping the popup's background outside the list closes it.
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissPopWindow();
                }
            });

            _popWindow.showAsDropDown(_anchor);

            // Stores the picked option's id in the field for the active row, closes the popup and
            // refreshes the report.
            _conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A pick after the active tab or adapter has been cleared is ignored.
                    if (null == _lastView || null == _sortConditionAdapter)
                    {
                        return;
                    }
                    SortConditionItem item = (SortConditionItem)parent.getItemAtPosition(position);
                    if (null != item)
                    {

                        if(_lastView.getId() ==R.id.choose ){
                            termId = item.getSortId();
                            _rowTermCondition.setTitle(item.getSortName());
                        }else if(_lastView.getId() ==R.id.choose1){
                            // The scope row's options mean grade, area or city depending on
                            // radioId, so the pick goes to the matching id field; for example
                            // radioId 2 writes areaId.
                            switch (radioId){
                                case 1:
                                    gradeId = item.getSortId();
                                    break;
                                case 2:
                                    areaId = item.getSortId();
                                    break;
                                case 3:
                                    cityId = item.getSortId();
                                    break;
                            }
                            _sortId = item.getSortId();
                            _rowTypeCondition.setTitle(item.getSortName());
                        }

                        // The popup closes first; autoRefesh then waits 100ms before it starts the
                        // refresh that calls getReport.
                        disMissPopWindow();
                        autoRefesh();
                    }
                }

            });

        }


    }

    /**
     * True only when a popup object exists and is on screen.
     */
    private boolean isPopShow()
    {
        return (null != _popWindow && _popWindow.isShowing());
    }

    /**
     * Its dismiss listener also runs, so _lastView and the adapter are cleared as well.
     */
    private void disMissPopWindow()
    {
        if (null != _popWindow)
        {
            _popWindow.dismiss();
            _popWindow = null;
        }

    }




    /**
     * Finds the views, wires the header rows, radio buttons and refresh handler, loads the
     * teacher's default ids and requests the terms that start the first report load.
     */
    private void initView() {
        _ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        list_view = (ListView) findViewById(R.id.list_view);
        rb_btn1 = (RadioButton) findViewById(R.id.rb_btn1);
        rb_btn2 = (RadioButton) findViewById(R.id.rb_btn2);
        rb_btn3 = (RadioButton) findViewById(R.id.rb_btn3);

        img_new_msg = (ImageView) findViewById(R.id.img_new_msg);

        termConditionItems = new ArrayList<>();
        typeConditionItems = SortConditionItem.getClassSortConditionItems();

        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the open tab again closes its popup and unselects it.
                if (v == _lastView  && isPopShow())
                {

                    _lastView.setBookStoreSortConditionTabSelected(false, true);
                    _lastView = null;
                    disMissPopWindow();


                }
                else
                {
                    // When the user moves from one tab to the other, the open popup stays and only
                    // its adapter is replaced.
                    if (!isPopShow())
                    {
                        showPopWindow();
                    }

                    if (null != _lastView)
                    {
                        _lastView.setBookStoreSortConditionTabSelected(false, true);
                        _lastView = null;
                    }

                    _lastView = (TitleRowView)v;
                    _lastView.setBookStoreSortConditionTabSelected(true, false);

                    new SortConditionAdapter();
                    // The adapter is built with the current id of this row so that the selected
                    // option is marked.
                    switch (v.getId())
                    {
                        case R.id.choose:  //学期
                            _sortConditionAdapter = new SortConditionAdapter(termId, termConditionItems);
                            break;
                        case R.id.choose1:  //年级/区域/城市
                            int targId = 0;
                            switch (radioId){
                                case 1:
                                    targId = gradeId;
                                    break;
                                case 2:
                                    targId = areaId;
                                    break;
                                case 3:
                                    targId = cityId;
                                    break;
                            }
                            // For example with radioId 3 and cityId 12 the scope list opens with
                            // id 12 marked.
                            _sortConditionAdapter = new SortConditionAdapter(targId, typeConditionItems);
                            break;
                    }


                    // _conditionListView is set by showPopWindow, which is why the popup is shown
                    // before this line.
                    _conditionListView.setAdapter(_sortConditionAdapter);

                }
            }
        };


        // The filter rows live in a list header, so they scroll with the results, and the popup
        // hangs from the anchor inside it.
        View headerView = LayoutInflater.from(_ptrClassicFrameLayout.getContext()).inflate(R.layout.head_report_class, list_view, false);
        all_averageCount = (TextView) headerView.findViewById(R.id.all_averageCount);
        _anchor = headerView.findViewById(R.id.anchor);

        _rowTermCondition = (TitleRowView) headerView.findViewById(R.id.choose);
        _rowTypeCondition = (TitleRowView) headerView.findViewById(R.id.choose1);
        
        _rowTermCondition.setOnClickListener(tabListener);
        _rowTypeCondition.setOnClickListener(tabListener);
        if (null != _rowTypeCondition)
        {
            // getClassSortConditionItems must return at least one item; the entry matching the
            // teacher's grade is the default type title, else the first entry.
            SortConditionItem item = typeConditionItems.get(0);
            for (SortConditionItem candidate : typeConditionItems) {
                if (candidate.getSortId() == teacherBean.getGrade()) {
                    item = candidate;
                    break;
                }
            }
            _sortId = item.getSortId();
            _rowTypeCondition.setTitle(item.getSortName());
        }

        list_view.addHeaderView(headerView);
        // Only pull-to-refresh loads data; every refresh, manual or started by autoRefesh, goes
        // through onRefreshBegin to getReport.
        _ptrClassicFrameLayout.setLoadMoreEnable(false);
        //加载数据
        _ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getReport();
            }
        });

        rb_btn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener also fires with false for the button being unchecked, so only the
                // newly checked one acts.
                if(isChecked){
                    isTabClick = true;
                    radioId = 1;
                    // Reloads the class options, replacing the area or city entries that
                    // handlerArea or handlerCity wrote into the old list.
                    typeConditionItems = SortConditionItem.getClassSortConditionItems();
                    if (null != _rowTypeCondition)
                    {
                        SortConditionItem item = typeConditionItems.get(0);
                        gradeId = item.getSortId();
                        _rowTypeCondition.setTitle(item.getSortName());
                        // Requests the report directly, without the delayed refresh animation; the
                        // handler still calls refreshComplete.
                        getReport();
                    }
                }
            }
        });
        rb_btn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isTabClick = true;
                    radioId = 2;
                    // Area scope first needs its option list; handlerArea then picks an area and
                    // starts the refresh.
                    getArea(teacherBean.getCityId());
                }
            }
        });
        rb_btn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isTabClick = true;
                    radioId = 3;
                    // City options depend on the teacher's province; handlerCity picks a city and
                    // then refreshes.
                    getCity(teacherBean.getProvinceId());
                }
            }
        });
        //消息中心
        img_new_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the message center screen from this fragment's activity.
                Intent systeMsgIntent = new Intent(getActivity(),
                        SystemMsgActivity.class);
                getActivity().startActivity(systeMsgIntent);

            }
        });

        // Teacher defaults act as the preferred choice in the handlers: handlerArea and
        // handlerCity keep them when the downloaded list contains them.
        gradeId = (int) teacherBean.getGrade();
        cityId = (int) teacherBean.getCityId();
        areaId = (int) teacherBean.getAreaId();

        // Nothing requests a report until this response arrives, because handlerTerm calls
        // autoRefesh; if the request fails the list stays empty until a pull.
        getTerm();
        mAdapter = new ReportAdapter();
        list_view.setAdapter(mAdapter);
        MREmptyView emptyView = (MREmptyView) (LayoutInflater.from(getContext()).inflate(R.layout.item_custom_emptyview, null));
        mAdapter.setEmptyView(emptyView);
        list_view.setFooterDividersEnabled(false);

        // Eight colour strings handed to the adapter for drawing rows.
        colorsArray.add("#FB836F");
        colorsArray.add("#FBD277");
        colorsArray.add("#B4DF80");
        colorsArray.add("#66D4F1");
        colorsArray.add("#73B0F4");
        colorsArray.add("#B3A4EE");
        colorsArray.add("#61DDBC");
        colorsArray.add("#F199CE");
        mAdapter.setColorsArray(colorsArray);

        // Second 20dp subtraction; the adapter receives the screen width less twice dp2px of 20.
        width = width - DensityUtils.dp2px(getActivity(), 20);
        mAdapter.setWidth(width);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserSP sp = new UserSP(getActivity());
        String HasMessage = sp.getHasMessage();
        // The preference value "1" means unread messages and shows the new-message icon; any other
        // value shows the plain icon.
        if (HasMessage.equals("1")) {
            img_new_msg.setImageResource(R.drawable.draw_icon_nav_me_msgnew);
        } else {
            img_new_msg.setImageResource(R.drawable.draw_icon_nav_me_msg);
        }
    }

    private void autoRefesh() {
        // The 100ms delay gives the popup time to close and the header title time to update before
        // the refresh header appears.
        _ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                _ptrClassicFrameLayout.autoRefresh(true);
            }
        },100);
    }

    private void getTerm() {
        // The term request takes no parameters; a failure is ignored.
        new OkHttp3ClientMgrNonModel(ServerAction.GetTermYear, null, new MyHandler() {
            @Override
            public void success(Message msg) {
                handlerTerm(msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {

            }
        }, 0);

    }

    private void getArea(long code) {
        Map<String, String> param = new HashMap<>();
        // The id is sent as its decimal string, for example 3301 becomes "3301".
        param.put("cityId", (code + ""));
        new OkHttp3ClientMgrNonModel(ServerAction.GetAreaList, param, new MyHandler() {
            @Override
            public void success(Message msg) {
                handlerArea(msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
            }
        }, 0);

    }

    /**
     * Parses the areaList array and, when it is non-empty, replaces the scope options in place,
     * selects an area and refreshes. An empty list changes nothing, and any parse error is
     * swallowed.
     */
    private void handlerArea(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (null != object) {
                if (object.length() > 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ReportAreaTerm>>() {
                    }.getType();
                    ArrayList<ReportAreaTerm> area = gson.fromJson(object.getString("areaList"), listType);
                    if (area != null && area.size() > 0) {
                        /**
                         * 将网络获取到的数据加到UI列表中,
                         *
                         * 找到第一个符合要求的item
                         */
                        typeConditionItems.removeAll(typeConditionItems);
                        // The line above clears the list by removing all of its own elements, so
                        // the same list object, which the open adapter may also hold, is refilled.
                        SortConditionItem itemToShow = null;
                        for (int i = 0; i < area.size(); i++) {
                            SortConditionItem item = new SortConditionItem();
                            item.setSortId(area.get(i).getId());
                            item.setSortName(area.get(i).getName());
                            typeConditionItems.add(item);

                            // Keeps the first option whose id equals areaId; for example with
                            // areaId 5 and ids [3, 5, 7] it picks 5, while with areaId 9 the
                            // fallback below picks 3.
                            if (null == itemToShow && areaId >= 0) {
                                if (item.getSortId() == areaId) {
                                    itemToShow = item;
                                }
                            }
                        }

                        if (null == itemToShow) {
                            itemToShow = typeConditionItems.get(0);
                        }

                        // The id is stored before the refresh is queued, so getReport, which runs
                        // 100ms later, sends the area that was selected.
                        areaId = itemToShow.getSortId();
                        autoRefesh();
                        _rowTypeCondition.setTitle(itemToShow.getSortName());
                        _sortConditionAdapter.setCurrentId(areaId);
                        _sortConditionAdapter.setData(typeConditionItems);

                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The whole response is mapped to ReportTermBean. The entry named as the current term is moved
     * to the front and becomes termId, and the first report load is then queued.
     */
    private void handlerTerm(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (null != object) {
                if (object.length() > 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ReportTermBean>() {
                    }.getType();
                    ReportTermBean termArray = gson.fromJson(object.toString(), listType);
                    if (termArray != null && termArray.getList().size() > 0) {
                        /**
                         * 将网络获取到的数据加到UI列表中,
                         *
                         * 当前学期排在第一位
                         */
                        termConditionItems.removeAll(termConditionItems);
                        for (int i = 0; i < termArray.getList().size(); i++) {
                            SortConditionItem item = new SortConditionItem();
                            item.setSortId(termArray.getList().get(i).getId());
                            item.setSortName(termArray.getList().get(i).getTermName());
                            // For example names [A, B, C] with current term B become [B, A, C];
                            // when no name matches, the server order stays and A is selected.
                            if (termArray.getTerm().equals(item.getSortName())) {
                                termConditionItems.add(0, item);
                            } else {
                                termConditionItems.add(item);
                            }


                        }

                        // The list is non-empty here because the size check above passed.
                        SortConditionItem itemToShow = termConditionItems.get(0);

                        termId = itemToShow.getSortId();
                        autoRefesh();
                        _rowTermCondition.setTitle(itemToShow.getSortName());
                        _sortConditionAdapter.setCurrentId(termId);
                        _sortConditionAdapter.setData(termConditionItems);

                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Same flow as getArea, keyed by the teacher's province and answered by handlerCity.
     */
    private void getCity(long code) {
        Map<String, String> param = new HashMap<>();
        param.put("provinceId", (code + ""));
        new OkHttp3ClientMgrNonModel(ServerAction.GetCityList, param, new MyHandler() {
            @Override
            public void success(Message msg) {
                handlerCity(msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {

            }
        }, 0);

    }

    /**
     * Mirrors handlerArea for the cityList array: it keeps cityId when that id is listed,
     * otherwise it takes the first city, and then it refreshes.
     */
    private void handlerCity(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (null != object) {
                if (object.length() > 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ReportCityBean>>() {
                    }.getType();
                    ArrayList<ReportCityBean> city = gson.fromJson(object.getString("cityList"), listType);
                    if (city != null && city.size() > 0) {
                        /**
                         * 将网络获取到的数据加到UI列表中,
                         *
                         * 找到第一个符合要求的item
                         */
                        typeConditionItems.removeAll(typeConditionItems);
                        SortConditionItem itemToShow = null;
                        for (int i = 0; i < city.size(); i++) {
                            SortConditionItem item = new SortConditionItem();
                            item.setSortId(city.get(i).getId());
                            item.setSortName(city.get(i).getName());
                            typeConditionItems.add(item);
                            if (null == itemToShow && cityId >= 0) {
                                if (item.getSortId() == cityId) {
                                    itemToShow = item;
                                }
                            }
                        }

                        if (null == itemToShow) {
                            itemToShow = typeConditionItems.get(0);
                        }

                        // Stored before the refresh fires, so the report uses this city.
                        cityId = itemToShow.getSortId();
                        autoRefesh();
                        _rowTypeCondition.setTitle(itemToShow.getSortName());
                        _sortConditionAdapter.setCurrentId(cityId);
                        _sortConditionAdapter.setData(typeConditionItems);

                    }
                }
            }
        } catch (Throwable e) {
        }
    }


    /**
     * Builds the report request from the current fields; the response goes to mHandler, which ends
     * the refresh either way.
     */
    private void getReport() {
        MyHandler handler = mHandler;
        if (handler != null) {
            Map<String, String> param = new HashMap<>();

            param.put("termYear", termId + "");
            // The radio scope 1, 2 or 3 is sent as type "0", "1" or "2"; for example area scope
            // sends type "1".
            switch (radioId) {
                case 1:
                    param.put("type", "0");
                    break;
                case 2:
                    param.put("type", "1");
                    break;
                case 3:
                    param.put("type", "2");
                    break;
            }
            // All three scope ids are sent whatever the type, each as a decimal string.
            param.put("grade", gradeId + "");
            param.put("schoolId", teacherBean.getSchoolId() + "");
            param.put("areaId", areaId + "");
            param.put("cityId", cityId + "");

            new OkHttp3ClientMgrNonModel(ServerAction.GetTeacherReport, param, handler, 0);
        }
    }

    /**
     * Both outcomes call refreshComplete, so the pull indicator never stays spinning after a
     * response; on failure the old rows remain.
     */
    MyHandler mHandler = new MyHandler() {
        @Override
        public void success(Message msg) {
            // Logs the raw response body at error level under the tag "@@@".
            Log.e("@@@", "data" + ":" + msg.getData().getString("info"));
            handlerReport(msg.getData().getString("info"));
            _ptrClassicFrameLayout.refreshComplete();
        }

        @Override
        public void failed(Message msg) {
            _ptrClassicFrameLayout.refreshComplete();
        }
    };

    /**
     * Largest average flower count in the last parsed report, used by the adapter to scale rows.
     */
    private float MaxFlower = 0;
    /**
     * Shows the class average, works out the flower maximum, then hands the classList rows to the
     * adapter; if any step throws, the exception is swallowed and the rest is skipped.
     */
    private void handlerReport(String result) {

        try {
            JSONObject object = new JSONObject(result);
            // averageCount is read before classList, so a response without it leaves the list and
            // header unchanged.
            averageCount = object.getString("averageCount");
            all_averageCount.setText(averageCount);
            if (null != object) {
                if (object.length() > 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ReportBean>>() {}
                    .getType();
                    ArrayList<ReportBean> reports = gson.fromJson(object.getString("classList"), listType);
                    MaxFlower = checkMax(reports);

                    Log.e("isTabClick",isTabClick+"");
                    // On grade scope the maximum is taken only from the first report after the tab
                    // was checked, so later grade or term picks keep that scale; area and city
                    // scope rescale on every report.
                    if(rb_btn1.isChecked() && isTabClick){
                        mAdapter.setMaxFlower(MaxFlower);
                        isTabClick = false;
                    }

                    if(!rb_btn1.isChecked()){
                        mAdapter.setMaxFlower(MaxFlower);
                    }
                    // The rows are set even when the maximum was kept from an earlier report.
                    mAdapter.setData(reports);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the largest parsed average flower value, never below 0; for [2.5, 7, 3] it returns
     * 7, and for an empty list or only negative values it returns 0.
     */
    private float checkMax(ArrayList<ReportBean> reports) {

        float temple = 0;
        float flower;
        for (int i = 0;i<reports.size();i++){
            // A value that cannot be parsed as a float throws, ending handlerReport before the
            // rows are set.
            flower = Float.valueOf(reports.get(i).getAverageFlower());
            if (flower>temple){
                temple = flower;
            }
        }
        return temple;
    }

    /**
     * A "clear" message shows the plain icon; any other message shows the new-message icon.
     */
    @Subscribe
    public void onEventMainThread(MessageComeEvent event) {
        if (event.getMsg().equals("clear")) {
            img_new_msg.setImageResource(R.drawable.draw_icon_nav_me_msg);
        } else {
            img_new_msg.setImageResource(R.drawable.draw_icon_nav_me_msgnew);
        }
    }
}
