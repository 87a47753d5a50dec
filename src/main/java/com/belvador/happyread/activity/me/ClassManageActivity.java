/*
 * Lists a teacher's classes in a swipe-menu list with pull-to-refresh, and lets the teacher open a
 * class or remove it. On start, the list is filled from the shared SystemInfo.TeacherClassList
 * when that list is non-empty; otherwise getData fetches it. In both cases an auto-refresh 150 ms
 * later fetches from the server again. Each successful fetch saves the class IDs as a comma-joined
 * string under "ClassIds". Removing a class through the swipe menu or a long press is refused when
 * only one class is left. Otherwise a confirm dialog drops that ID from the saved string, and
 * removeData sends the remaining IDs to the server; confirming the success dialog reloads the
 * list.
 */
package com.belvador.happyread.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.classmanage.StudentManageActivity;
import com.belvador.happyread.activity.me.adapter.ClassManageAdapter;
import com.belvador.happyread.beans.ClassManageBean;
import com.belvador.happyread.beans.TeacherClassBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.RefreshEvent;
import com.belvador.happyread.eventbus.UpdateClassEvent;
import com.belvador.happyread.ui.SubPtrClassicFrameLayout;
import com.belvador.happyread.ui.swiplistview.SwipeMenu;
import com.belvador.happyread.ui.swiplistview.SwipeMenuCreator;
import com.belvador.happyread.ui.swiplistview.SwipeMenuItem;
import com.belvador.happyread.ui.swiplistview.SwipeMenuListView;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.DensityUtils;
import com.belvador.happyread.utils.SPUtils;
import com.belvador.happyread.utils.SystemInfo;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassManageActivity extends EventActivity {
    private SubPtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Its size is compared with pageSize after each successful load to decide whether to show the
     * no-more-data footer.
     */
    private ArrayList<ClassManageBean> dataList = new ArrayList<>();
    private SwipeMenuListView mListView;
    private ClassManageAdapter adapter;
    /**
     * Starts at 1 and is raised by the load-more callback.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private TextView tvClose;
    TextView tv_title,tv_edit;
    RelativeLayout rl_back;
    TextView tv_add;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_manage);
        TCAgent.onPageStart(mContext, "班级管理");
        initView();
        initData();
        initEvent();


    }

    /**
     * Uses the shared cached class list when it has entries, so the list is not blank before the
     * server response arrives.
     */
    public void initData() {

        if(SystemInfo.TeacherClassList==null||SystemInfo.TeacherClassList.size()==0){
            getData();
        }else {
            adapter.setData(SystemInfo.TeacherClassList);
        }

    }

    public void initView() {

        ptrClassicFrameLayout = (SubPtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (SwipeMenuListView) findViewById(R.id.list_view);
        mListView.isLine = false;
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_edit= (TextView) findViewById(R.id.tv_edit);
        rl_back= (RelativeLayout) findViewById(R.id.rl_back);
        tv_add= (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(ClassManageActivity.this, AddClassActivity.class);
                startActivity(it);
            }
        });
        // Each row gets one 80 dp orange "删除" button. As the only menu item, it arrives as index 0
        // in onMenuItemClick.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem argeeItem = new SwipeMenuItem(
                        mContext);
                argeeItem.setBackground(new ColorDrawable(getResources().getColor(R.color.orange)));
                // set item width
                argeeItem.setWidth(DensityUtils.dp2px(mContext, 80));
                // set item title
                argeeItem.setTitle("删除");
                // set item title fontsize
                argeeItem.setTitleSize(16);
                // set item title font color
                argeeItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(argeeItem);
            }
        };

        mListView.setMenuCreator(creator);

        adapter = new ClassManageAdapter(this);
        mListView.setAdapter(adapter);
        // 取消掉footerview列表的分割线
        mListView.setFooterDividersEnabled(false);
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this)
                .inflate(R.layout.item_custom_emptyview, mListView, false);
        // The placeholder is shown by the list itself whenever the adapter has no rows.
        mListView.setEmptyView(emptyView);


        // initEvent sets this listener again later, and that later one handles the delete action.
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            }
        });



    }
    public void initEvent(){
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts RefreshEvent(5) before closing. This activity's own subscriber also reacts
                // only to a what value of 5.
                EventBus.getDefault().post(new RefreshEvent(5));
                finish();
            }
        });
        // Load-more is enabled, but its callback only advances pageIndex; getData takes no page
        // number.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                pageIndex++;
            }
        });
        // This refresh calls getData even when initData already showed the cached list, so server
        // data replaces the cache.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter items are cast to TeacherClassBean, which is the type getData gives the
                // adapter.
                TeacherClassBean bean = (TeacherClassBean) parent.getAdapter().getItem(position);
                ImageView iv_red_point = (ImageView) view.findViewById(R.id.iv_red_point);
                iv_red_point.setVisibility(View.GONE);
                // The size check keeps position inside the shared cache. The cache entry at the
                // same position has its hint flag cleared, and an UpdateClassEvent announces the
                // change, on the assumption that both lists share one order.
                if(SystemInfo.TeacherClassList!=null&&SystemInfo.TeacherClassList.size()>position){
                    SystemInfo.TeacherClassList.get(position).HintFlag=false;
                    EventBus.getDefault().post(new UpdateClassEvent("", 1));
                }

                if (bean != null) {
                    Intent intent = new Intent(ClassManageActivity.this, StudentManageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The size checks keep position inside the adapter data and stop the last
                        // remaining class from being removed. For example, with one class the
                        // warning dialog appears instead of the confirm dialog.
                        if (adapter != null && adapter.getData() != null && adapter.getData().size() > position) {
                            if(adapter.getData().size()<=1){
                                SweetAlertDialog sd = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                                sd.setTitleText("不能移除！请至少保留一个班级");
                                sd.setConfirmText("确定");
                                sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                });
                                sd.show();
                            }else{
                                // getChildAt takes an index among the rows currently on screen.
                                showDialog(position,mListView.getChildAt(position));
                            }

                        }

                        break;
                    default:
                        break;

                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null && adapter.getData() != null && adapter.getData().size() > position) {
                    if(adapter.getData().size()<=1){
                        SweetAlertDialog sd = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                        sd.setTitleText("不能移除！请至少保留一个班级");
                        sd.setConfirmText("确定");
                        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                        sd.show();
                    }else{
                        showDialog(position,mListView.getChildAt(position));
                    }

                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }
    private void getData() {
        MyHandler classHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(result);
                    if (object != null && object.length() > 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<TeacherClassBean>>() {}.getType();
                        // The classes are read from the response's "classList" field.
                        ArrayList<TeacherClassBean> tcList = gson.fromJson(object.getString("classList"),type);
                        if (tcList!=null&&tcList.size() > 0) {
                            //得到所有的班级id
                            String classIds = "";
                            for (int i = 0; i <tcList.size() ; i++) {
                                // IDs are joined with a trailing comma. For example, IDs 3 and 7
                                // give "3,7,", which showDialog later splits.
                                classIds += tcList.get(i).getClassId() +",";
                            }
                            SPUtils.put(mContext, "ClassIds", classIds);
                        }

                        adapter.setData(tcList);
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        // With 20 as pageSize, any size below 20 here shows the no-more-data
                        // footer.
                        if (dataList == null || (dataList != null && dataList.size() < pageSize)) {
                            ptrClassicFrameLayout.setNoMoreData();
                        }
                    }
                } catch (JSONException e) {
                    // A parse error stops both the refresh and load-more indicators and marks the
                    // list as complete.
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

            @Override
            public void failed(Message msg) {
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
                // On failure the list is emptied with no message shown.
                adapter.setData(null);
            }
        };
        Map<String, String> params = new HashMap<>();
        // An empty parameter map is sent to QueryClassByTeacherId.
        new OkHttp3ClientMgrNonModel(ServerAction.QueryClassByTeacherId, params, classHandler, 0);

    }
    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(mContext, "班级管理");
    }

    /**
     * Confirming the dialog builds the new ID string without the class at potion, then hands it to
     * removeData.
     */
    public void showDialog(final int potion, final View view) {
        SweetAlertDialog sd = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        sd.setTitleText("是否确定移除该班级？");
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
                //查找班级缓存数据
                String[] strings = ((String) SPUtils.get(mContext, "ClassIds", "")).split(",");
                List<String> Ids = new ArrayList<>();
                if (strings!=null&&strings.length>0) {
                    for (int i = 0; i < strings.length; i++) {
                        Ids.add(strings[i]);
                    }
                }
                if (Ids!=null&&Ids.size()>0) {
                    for (int i = 0; i < Ids.size(); i++) {
                        // The class ID at potion is turned into text so it can be compared with
                        // the stored string IDs. Each matching entry is removed.
                        if ((((TeacherClassBean) adapter.getData().get(potion)).getClassId()+"").equals(Ids.get(i))) {
                            Ids.remove(i);
                        }
                    }
                }
                // The remaining IDs are rejoined with a trailing comma. For example, removing 3
                // from "3,7," gives "7,".
                String classIds = "";
                if (Ids!=null&&Ids.size()>0) {
                    for (int i = 0; i < Ids.size(); i++) {
                        classIds += Ids.get(i) + ",";
                    }
                }
                // The IDs that remain are sent to the server, not the ID being removed.
                removeData(potion, view, classIds);
            }
        });
        sd.show();

    }
    /**
     * 删除数据
     */
    private void removeData(final int potion, final View v, String classIds) {
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");

                try {
                    JSONObject object = new JSONObject(info);
                    if (object != null && object.length() > 0) {

                        Gson gson = new Gson();
                        // A result of 1 means success. Confirming the success dialog reloads the
                        // list from the server. Any other value shows an error and leaves the list
                        // unchanged.
                        int result = object.getInt("result");
                        if(result==1){
                            SweetAlertDialog sd = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
                            sd.setTitleText("删除成功");
                            sd.setConfirmText("确定");
                            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    getData();
                                }
                            });
                            sd.show();
                        }else{
                            SweetAlertDialog sd = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                            sd.setTitleText("删除失败");
                            sd.setConfirmText("确定");
                            sd.show();
                        }
                    }

                } catch (JSONException e) {
                    // A parse error stops the refresh and load-more indicators and marks the list
                    // as complete.
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

            @Override
            public void failed(Message msg) {
                ptrClassicFrameLayout.refreshComplete();

            }
        };
        Map<String, String> params = new HashMap<>();
        // classIds must be non-empty; its last character, the trailing comma, is cut off, so "7,"
        // becomes "7".
        params.put("classIds", classIds.substring(0,classIds.length()-1));
        Gson gson = new Gson();
        String json=gson.toJson(params);
        // This request goes through OkHttp3ClientMgr with the activity context, unlike the list
        // query in getData.
        new OkHttp3ClientMgr( mContext,ServerAction.UpdateTeacherAffiliation, params, hanler, 0);
    }
    /**
     * Removes the row only from the local adapter data, and only when more than one row exists, so
     * at least one always remains.
     */
    private void del(int index, View v) {;

        if (adapter.getData() != null && adapter.getData().size() > 1) {
            adapter.getData().remove(index);
            adapter.notifyDataSetChanged();

        }
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        // Only a what value of 5 triggers a reload; any other RefreshEvent is ignored here.
        if (event.what == 5) {
            ptrClassicFrameLayout.autoRefresh(true);
        }

    }




}
