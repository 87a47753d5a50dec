/*
 * Shows the ranked students of one of the teacher's classes in a pull-to-refresh list, and lets
 * the teacher switch class, change the sort order, toggle the row style and remove a student. The
 * class is the entry of SystemInfo.TeacherClassList at classIndex, and the title, the class
 * dropdown and each request read that list at the current index. Each change of class or sort
 * calls autoRefresh, whose handler resets pageIndex to 1 and calls getData, which posts classId,
 * type, pageIndex and pageSize and then replaces or appends the adapter's rows. Removing a student
 * asks for confirmation, then calls the server and drops the row from the adapter on success.
 */
package com.belvador.happyread.activity.myclass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.myclass.adapter.RankingAdapter;
import com.belvador.happyread.activity.personalpage.PersonalHomePage;
import com.belvador.happyread.beans.RankingBean;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.beans.TeacherClassBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.SideBar;
import com.belvador.happyread.ui.TeacherTitleBar;
import com.belvador.happyread.ui.TitleRowView;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.DialogUtils;
import com.belvador.happyread.utils.SystemInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级详情
 */
public class MyClassActivity extends MRBaseActivity {

    private TitleRowView choose1;
    /**
     * Sort id last picked in the sort dropdown; it is passed as the dropdown's selected index and
     * compared with the tapped position, and it starts at 0.
     */
    private int orderType = 0;
    /**
     * Value sent as the request's type parameter: the picked sort id, except that sort id 4 is
     * sent as 1. It starts at 0.
     */
    private int orderType1;
    private RankingAdapter rankingCardAdapter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Page to load next, counted from 1; each refresh resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request; a page with fewer rows than this ends paging.
     */
    private int pageSize = 50;
    /**
     * Rows parsed from the latest successful response, checked against pageSize to decide whether
     * more pages exist.
     */
    private ArrayList<RankingBean> rankingBeens;
    private SideBar sideBar;
    private ListView listView;
    private TeacherTitleBar titleBar;
    /**
     * Choices for the sort dropdown opened from choose1.
     */
    private ArrayList<SortConditionItem> SortConditionItems = SortConditionItem.getHomeClassConditionItems();
    /**
     * One entry per class in SystemInfo.TeacherClassList, with sortId equal to the class's index,
     * for the class dropdown in the title.
     */
    private ArrayList<SortConditionItem> conditionItems;
    private View customTitle;
    private View rl_display_style;
    /**
     * 0 and 1 toggle the row style. Switching to 1 gives the adapter type 1, and switching back to
     * 0 gives it type 2. It starts at 1, as the adapter starts at type 1.
     */
    private int displayType = 1;
    /**
     * Index into SystemInfo.TeacherClassList of the class shown; the title and every request read
     * the class at this index, so it must stay within that list.
     */
    private int classIndex;
    private TextView title;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);

        // Without the extra, the first class in the list is shown.
        classIndex = getIntent().getIntExtra("classIndex",0);
        conditionItems = new ArrayList<>();
        // Built before initView and initEvent so dropdown positions equal TeacherClassList
        // indices, e.g. position 2 names TeacherClassList.get(2).
        for(int i=0;i<SystemInfo.TeacherClassList.size();i++) {
            SortConditionItem sortConditionItem = new SortConditionItem();
            sortConditionItem.setSortId(i);
            sortConditionItem.setSortName(SystemInfo.TeacherClassList.get(i).getClassName());
            conditionItems.add(sortConditionItem);
        }

        initView();
        initEvent();
    }

    private void initView() {
        titleBar = (TeacherTitleBar) findViewById(R.id.title_bar);
        // The custom title holds the class name and is also the tap target that opens the class
        // dropdown.
        customTitle = View.inflate(this, R.layout.item_head_myclass, null);
        title = (TextView) customTitle.findViewById(R.id.title);
        choose1 = (TitleRowView) findViewById(R.id.choose1);
        rl_display_style = findViewById(R.id.rl_display_style);
        title.setText(SystemInfo.TeacherClassList.get(classIndex).getClassName());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        titleBar.setCustomTitle(customTitle);

        listView = (ListView) findViewById(R.id.lv_listview);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        TextView tv_float = (TextView) findViewById(R.id.tv_float);
        sideBar.setTextView(tv_float);
        // A touched side-bar letter scrolls the list to the first row the adapter files under it;
        // -1 means no row has that letter, so the list stays put.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母第一次出现的位置
                int position = rankingCardAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.smoothScrollToPosition(position);
                }
            }
        });
        rankingCardAdapter = new RankingAdapter();
        View emptyView = View.inflate(this, R.layout.item_custom_emptyview, null);
        rankingCardAdapter.setEmptyView((MREmptyView)emptyView);
        listView.setAdapter(rankingCardAdapter);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        // Loading more starts disabled; the listener below advances pageIndex and loads that page
        // whenever a load-more fires.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        // Each pull, or autoRefresh, restarts from page 1, which getData treats as a full replace
        // of the rows.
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
                pageIndex = pageIndex + 1;
                getData(pageIndex);
            }
        });
        // The first load runs 150 ms after setup through autoRefresh, so it takes the same path as
        // a manual pull.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        // Returning true consumes the long press, so the click listener below does not also open
        // the profile.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (rankingCardAdapter.getItem(position) != null) {
                    showDelateDialog(view, position);
                }
                return true;
            }
        });

        // Opens the tapped student's profile, passing the user id as a string extra named uid;
        // positions with no item are ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyClassActivity.this, PersonalHomePage.class);
                if (rankingCardAdapter.getItem(position) != null) {
                    int userId = rankingCardAdapter.getItem(position).getUserId();
                    intent.putExtra("uid", userId + "");
                    startActivity(intent);
                }
            }
        });
    }

    private void initEvent() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        choose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showOptionsDialog(getApplicationContext(), choose1, SortConditionItems, orderType, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping the current choice does nothing. orderType holds the picked
                        // sortId and is compared here with the tapped position.
                        if (orderType != position) {
                            int sortId = SortConditionItems.get(position).getSortId();
                            String sortName = SortConditionItems.get(position).getSortName();
                            // The letter side bar is shown only for sort id 0.
                            if (sortId != 0) {
                                sideBar.setVisibility(View.INVISIBLE);
                            } else {
                                sideBar.setVisibility(View.VISIBLE);
                            }
                            choose1.setTitle(sortName);
                            // Sort id 4 goes to the server as type 1, e.g. picking sortId 4 leaves
                            // orderType 4 and orderType1 1; any other sort id is sent as itself.
                            if (sortId == 4) {
                                orderType = sortId;
                                orderType1 = 1;
                            } else {
                                orderType = sortId;
                                orderType1 = sortId;
                            }
                            // autoRefresh runs onRefreshBegin, which resets pageIndex to 1 and
                            // reloads with the new type.
                            ptrClassicFrameLayout.autoRefresh();
                        }
                    }
                });
            }
        });
        rl_display_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first visible position is saved and restored after notifyDataSetChanged so a
                // style switch keeps the list on the same rows.
                int position = listView.getFirstVisiblePosition();
                if (displayType == 0) {
                    displayType = 1;
                    rankingCardAdapter.setType(1);
                    rankingCardAdapter.notifyDataSetChanged();
                } else {
                    displayType = 0;
                    rankingCardAdapter.setType(2);
                    rankingCardAdapter.notifyDataSetChanged();
                }
                listView.setSelection(position);
            }
        });

        customTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // classIndex is passed as the selected index, which matches because conditionItems
                // positions equal TeacherClassList indices.
                DialogUtils.showOptionsDialog(getApplicationContext(), titleBar, conditionItems, classIndex, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TeacherClassBean classBean = SystemInfo.TeacherClassList.get(position);
                        // Picking the class already shown does nothing; otherwise the title
                        // changes and a refresh reloads page 1 for the new class.
                        if (position != classIndex) {
                            classIndex = position;
                            title.setText(SystemInfo.TeacherClassList.get(classIndex).getClassName());

                            ptrClassicFrameLayout.autoRefresh();
                        }
                    }
                });
            }
        });

    }

    /**
     * Requests one page of the current class's ranking. The page argument only decides replace
     * versus append; the request itself sends the pageIndex field, which the refresh and load-more
     * handlers set to the same value just before calling.
     */
    private void getData(final int page) {
        MyHandler hanler = new MyHandler() {

            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                try {
                    // The response must be a JSON object whose list field holds a JSON array of
                    // ranking rows, which Gson maps to RankingBean items.
                    JSONObject object = new JSONObject(result);
                    if (object != null && object.length() > 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<RankingBean>>() {
                        }.getType();
                        rankingBeens = gson.fromJson(object.getString("list"), type);
                        // Page 1 replaces all rows, and later pages append to them.
                        if (page == 1) {
                            rankingCardAdapter.setData(rankingBeens);
                        } else {
                            rankingCardAdapter.appendData(rankingBeens);
                        }
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        // A null list or fewer than pageSize rows ends paging, e.g. 37 rows with
                        // pageSize 50 marks no more data, while exactly 50 leaves paging open.
                        if (rankingBeens == null || (rankingBeens != null && rankingBeens.size() < pageSize)) {
                            ptrClassicFrameLayout.setNoMoreData();
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable JSON or a missing list field ends both refresh and load-more and
                    // stops further paging.
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

            @Override
            public void failed(Message msg) {
                ptrClassicFrameLayout.refreshComplete();
                // On a failed request the refresh ends. A failed first page gives the adapter null
                // data, and a failed later page keeps the rows and steps pageIndex back.
                if (page == 1) {
                    rankingCardAdapter.setData(null);
                } else {
                    pageIndex = page - 1;
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }

        };
        // classId comes from the class at classIndex and type from orderType1, both read when the
        // request is built.
        Map<String, String> params = new HashMap<>();
        params.put("classId", SystemInfo.TeacherClassList.get(classIndex).getClassId() + "");
        params.put("type", orderType1 + "");
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        // The handler's success or failed callback finishes this request.
        new OkHttp3ClientMgrNonModel(ServerAction.GetMyClassDetail, params, hanler, 0);
    }

    /**
     * Asks for confirmation before removing a student. The student id is read from the adapter's row at
     * the pressed position only when the user confirms.
     */
    public void showDelateDialog(final View view, final int position) {
        SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sd.setTitleText("提示");
        sd.setContentText("是否确认移除该学生？");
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
                // The request sends the current class's GradeId as the class argument and the user
                // id of the row at the pressed position as the student.
                removeData(view, position, rankingCardAdapter.getItem(position).getUserId() + "", SystemInfo.TeacherClassList.get(classIndex).GradeId + "");
            }
        });
        sd.show();
    }

    /**
     * Asks the server to remove the student from the grade. A result of 1 drops the row at
     * position from the adapter and shows a success dialog; any other result shows an error
     * dialog.
     */
    private void removeData(final View view, final int position, String studentId, String classId) {
        MyHandler hanler = new MyHandler() {

            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    if (object != null && object.length() > 0) {
                        Gson gson = new Gson();
                        int result = object.getInt("result");
                        if (result == 1) {
                            // The row is removed by the position from the long press, straight
                            // from the adapter's data, without reloading the list.
                            rankingCardAdapter._data.remove(position);
                            rankingCardAdapter.notifyDataSetChanged();
                            SweetAlertDialog sd = new SweetAlertDialog(MyClassActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            sd.setTitleText("移除成功");
                            sd.setConfirmText("确定");
                            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                            sd.show();
                        } else {
                            SweetAlertDialog sd = new SweetAlertDialog(MyClassActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sd.setTitleText("移除失败");
                            sd.setConfirmText("确定");
                            sd.show();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not parseable JSON, or lacks an int result field, resets the
                    // list's refresh and load-more state and stops paging.
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

            @Override
            public void failed(Message msg) {
                // On failure only the refresh indicator is cleared, and the row stays.
                ptrClassicFrameLayout.refreshComplete();
            }

        };
        Map<String, String> params = new HashMap<>();
        params.put("gradeId", classId);
        params.put("studentId", studentId);
        new OkHttp3ClientMgrNonModel(ServerAction.RemoveStudent, params, hanler, 0);
    }

    /**
     * Collapses a row to zero height over 300 ms, then removes the data at position. Height
     * shrinks with the interpolated time, e.g. a 120 px row is 60 px at 0.5; at 1 the row is
     * hidden with GONE.
     */
    private void deleteAnimation(final View view, final int position) {
        final int originHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The data goes only after the collapse ends, so the row stays in the list while
                // it animates.
                rankingCardAdapter._data.remove(position);
                rankingCardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setDuration(300);
        view.startAnimation(animation);
    }


}
