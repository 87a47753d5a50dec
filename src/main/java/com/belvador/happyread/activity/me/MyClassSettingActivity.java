/*
 * Shows the teacher's own classes and lets them add, change or delete one through the server.
 * onCreate builds the views, wires the clicks, then loads the list with initData. Adding and
 * editing first fetch the school's classes in showClassSelector, which fills classBeans;
 * generateClassSelector shows them as a picker, and the picked class goes to changeClass. Deleting
 * asks for confirmation and calls changeClass directly. Each request reports back through a
 * MyHandler callback, and only a confirmed delete reloads the list.
 */
package com.belvador.happyread.activity.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.me.adapter.MyClassSettingAdapter;
import com.belvador.happyread.beans.TeacherClassBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.RefreshEvent;
import com.belvador.happyread.ui.TeacherTitleBar;
import com.belvador.happyread.utils.SystemInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyClassSettingActivity extends MRBaseActivity {
    private MyClassSettingAdapter adapter;
    private TeacherTitleBar titleBar;
    private ListView lv_listview;
    /**
     * The teacher's current classes, as last loaded by initData.
     */
    private List<TeacherClassBean> myClassBeans;
    /**
     * The school's classes offered in the picker; showClassSelector fills it and
     * generateClassSelector reads it by index.
     */
    private List<TeacherClassBean> classBeans;
    private View ll_add_class;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class_setting);
        // initView must run first, because initEvent attaches listeners to titleBar, ll_add_class
        // and adapter, which initView creates.
        initView();
        initEvent();
        initData();
    }


    private void initView() {
        // Stays null until a showClassSelector response arrives.
        classBeans = null;
        titleBar = (TeacherTitleBar) findViewById(R.id.title_bar);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        ll_add_class = findViewById(R.id.ll_add_class);
        adapter = new MyClassSettingAdapter();
        lv_listview.setAdapter(adapter);
        titleBar.setTitle("我的班级");
    }

    private void initEvent() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_add_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding has no class to replace, so 0 is passed as the old class id.
                showClassSelector(ADD_CLASS, 0);
            }
        });
        adapter.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The adapter tags each delete icon with its row's bean, so the tag identifies the
                // class to remove.
                final TeacherClassBean classBean = (TeacherClassBean) v.getTag();
                SweetAlertDialog sd = new SweetAlertDialog(MyClassSettingActivity.this,SweetAlertDialog.WARNING_TYPE);
                sd.setTitleText("温馨提示");
                sd.setContentText("是否确定删除班级？");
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
                        // A delete has no new class, so the same id is sent as both newClassId and
                        // classId.
                        changeClass(DELETE_CLASS,classBean.getClassId(),classBean.getClassId());
                    }
                });
                sd.show();
            }
        });
        adapter.setEditListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherClassBean classBean = (TeacherClassBean) v.getTag();
                // The old class id is kept so changeClass can send it with the class picked from
                // the list.
                showClassSelector(EDIT_CLASS, classBean.getClassId());
            }
        });
    }

    /**
     * The values are sent to the server as the "type" parameter, so they must stay 0, 1 and 2 in
     * step with it.
     */
    private static final int ADD_CLASS = 0;
    private static final int EDIT_CLASS = 1;
    private static final int DELETE_CLASS = 2;

    /**
     * Sends the change as strings; for example, editing class 7 to class 9 sends type "1",
     * newClassId "9" and classId "7".
     */
    private void changeClass(final int type, int newClassId, int classId){
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("newClassId", newClassId+"");
        params.put("classId", classId+"");
        // The reply arrives only through the handler; the local reference is never used again.
        OkHttp3ClientMgr mrHttpClient = new OkHttp3ClientMgr(MyClassSettingActivity.this, ServerAction.ChangeClassForTeacher, params, null, new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String str = data.getString("info");
                try {
                    JSONObject obj = new JSONObject(str);
                    int re = obj.getInt("result");
                    // A result of 1 means success; any other value shows the server's "msg" text
                    // in an error dialog.
                    if (re == 1) {
                        SweetAlertDialog sd = new SweetAlertDialog(MyClassSettingActivity.this,SweetAlertDialog.SUCCESS_TYPE);
                        String message;
                        if(type == ADD_CLASS)
                            message = "添加成功,后台正在审核！";
                        else if(type == EDIT_CLASS)
                            message = "变更成功,后台正在审核！";
                        else
                            message = "删除成功!";
                        sd.setTitleText(message);
                        sd.setConfirmText("确定");
                        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Only a delete reloads the list here, when the user confirms the
                                // success dialog; added or changed classes are reported as under
                                // review, so the list is left unchanged.
                                if(type == DELETE_CLASS)
                                    initData();
                                sweetAlertDialog.dismiss();
                            }
                        });
                        sd.show();
                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(MyClassSettingActivity.this,SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(obj.getString("msg"));
                        sd.setConfirmText("确定");
                        sd.show();
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void failed(Message msg) {

            }
        }, 0);
    }

    private void showClassSelector(final int type, final int classId) {
        Map<String, String> params = new HashMap<>();
        // The picker is limited to classes of the logged-in teacher's school.
        params.put("schoolId", SystemInfo.getTeacherBean().getSchoolId() + "");
        OkHttp3ClientMgr mrHttpClient = new OkHttp3ClientMgr(MyClassSettingActivity.this, ServerAction.SelectClassForTeacher, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String str = data.getString("info");
                try {
                    JSONObject obj = new JSONObject(str);
                    if (obj != null && obj.length() > 0) {
                        Gson gson = new Gson();
                        Type reflectType = new TypeToken<ArrayList<TeacherClassBean>>(){}.getType();
                        // The reply's "classList" string is itself JSON, parsed into a list of
                        // TeacherClassBean.
                        classBeans = gson.fromJson(obj.getString("classList"), reflectType);
                        // An empty or missing list shows a warning instead of an empty picker.
                        if(classBeans == null || classBeans.size() == 0){
                            SweetAlertDialog sd = new SweetAlertDialog(MyClassSettingActivity.this, SweetAlertDialog.WARNING_TYPE);
                            sd.setTitleText("无可用班级");
                            sd.setConfirmText("确定");
                            sd.show();
                        }else{
                            generateClassSelector(type, classId);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void failed(Message msg) {

            }
        }, 0);
    }

    private void generateClassSelector(final int type, final int classId) {
        String[] names = new String[classBeans.size()];
        for (int i = 0; i < names.length; i++) {
            // Labels join grade and class name with no separator, so grade "三年级" and class "2班"
            // show as "三年级2班".
            names[i] = classBeans.get(i).getGradeName() + classBeans.get(i).getClassName();
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog's index matches classBeans, since the labels were built in the same
                // order.
                changeClass(type, classBeans.get(which).getClassId(), classId);
            }
        }).show();
    }

    private void initData() {
        MyHandler classListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String str = data.getString("info");
                if (str != null) {
                    try {
                        JSONObject object = new JSONObject(str);
                        if (object != null && object.length() > 0) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<TeacherClassBean>>() {
                            }.getType();
                            ArrayList<TeacherClassBean> beans = gson.fromJson(object.getString("classList"), type);
                            // The list is kept here and copied into the global
                            // SystemInfo.TeacherClassList, so other screens read the same classes.
                            myClassBeans = beans;
                            SystemInfo.TeacherClassList = beans;
                            // Tells listeners that the class list changed, so they can refresh.
                            EventBus.getDefault().post(new RefreshEvent(2));
                            adapter.setData(beans);
                        }
                    } catch (Throwable e) {

                    }
                }
            }

            @Override
            public void failed(Message msg) {

            }
        };
        // No parameters are sent; the request passes null for them.
        OkHttp3ClientMgr mrHttpClient = new OkHttp3ClientMgr(MyClassSettingActivity.this, ServerAction.QueryClassByTeacherId, null, classListhandler, 0);
    }
}
