/*
 * Lets the user pick a grade and class of the stored school and add that class to the stored
 * class-id list on the server. onCreate reads the school id from preferences, and getGrade fetches
 * that school's grades and classes. The reply is turned into two linked columns for an
 * OptionsPickerView. Tapping the class field opens the picker, and choosing an entry fills the
 * field and sets gradeId and classId. The next button joins the stored ClassIds string with
 * classId and sends it through addData. On success it posts a RefreshEvent and closes the screen.
 */
package com.belvador.happyread.activity.me;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.ClassBean;
import com.belvador.happyread.beans.GradeClassBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.RefreshEvent;
import com.belvador.happyread.utils.SPUtils;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddClassActivity extends EventActivity {

    public int provinceId;
    public int cityId;
    public int areaId;
    /**
     * -1 marks "nothing chosen"; onCreate overwrites schoolId with the stored value.
     */
    public int schoolId = -1;
    public int gradeId=-1;
    public int classId=-1;

    private TextView tv_class;
    /**
     * Stays null until the grade list has loaded and parsed, so tapping the class field before
     * that does nothing.
     */
    private OptionsPickerView pvGradeClass;
    /**
     * Single-column picker listing grades only; a pick from it leaves classId at 0.
     */
    private OptionsPickerView pvGradeClass1;

    RelativeLayout rl_back;

    Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_class);

        // Paired with onPageEnd in onPause under the same page name so the analytics page duration
        // is recorded.
        TCAgent.onPageStart(mContext, "班级管理");

        // Falls back to 0 when no school id has been saved; the value is sent to the server as a
        // string.
        schoolId = (int) SPUtils.get(mContext, "SchoolId", 0);

        initView();
        initData();
    }

    public void initData() {
        getGrade(schoolId + "");
    }

    public void initView() {
        tv_class = (TextView) findViewById(R.id.tv_class);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        btn_next = (Button) findViewById(R.id.btn_next);

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pvGradeClass != null) {
                    pvGradeClass.show();
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on every click so the latest saved list is used. It is joined to classId
                // with no separator, so "5," and 12 give "5,12".
                String classIds = (String) SPUtils.get(mContext, "ClassIds", "");
                // Empty or blank text means no pick has been made yet, since only the picker
                // callbacks set this field.
                if (tv_class.getText().toString() == null || tv_class.getText().toString().trim().length() == 0) {
                    SweetAlertDialog sd = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("请选择班级");
                    sd.setConfirmText("确定");
                    sd.show();
                } else {
                    // Only a real id passes. Placeholder classes carry -1 and the grade-only
                    // picker sets 0, so both end in the failure dialog instead of a request.
                    if (classId > 0) {
                        addData(classIds + classId);//添加班级
                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("添加失败");
                        sd.setConfirmText("确定");
                        sd.show();
                    }
                }

            }
        });
    }

    public void getGrade(String schoolId) {
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", schoolId);
        new OkHttp3ClientMgr(AddClassActivity.this, ServerAction.GetGradeClassListBySchool, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                ArrayList<GradeClassBean> gradeClassBeans = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(info);
                    // getInt and getString throw when a key is missing. The exception is swallowed
                    // below, so no picker is built and no message is shown.
                    int result = object.getInt("result");
                    String gradeClassList = object.getString("gradeClassList");
                    // Only result 1 builds the picker; any other result leaves pvGradeClass as it
                    // was.
                    if (result == 1 && object != null && object.length() > 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<GradeClassBean>>() {
                        }.getType();
                        ArrayList<GradeClassBean> beans = gson.fromJson(gradeClassList, type);
                        ArrayList<GradeClassBean> optionItem1 = new ArrayList<>();
                        ArrayList<ArrayList<ClassBean>> optionItem2 = new ArrayList<>();
                        // An empty grade list is replaced by one blank grade holding one class
                        // with id -1. The picker then still has a row, and the loop below adds
                        // nothing.
                        if (beans.size() != 0 && beans.size() >= 0)
                            optionItem1 = beans;
                        else {
                            GradeClassBean gradeClassBean = new GradeClassBean();
                            gradeClassBean.GradeName = "";
                            optionItem1.add(gradeClassBean);
                            ArrayList<ClassBean> classBeans = new ArrayList<>();
                            ClassBean classBean = new ClassBean();
                            classBean.ClassName = "";
                            classBean.ClassId = -1;
                            classBeans.add(classBean);
                            optionItem2.add(classBeans);
                        }
                        // Builds the second column so that optionItem2.get(i) holds the classes of
                        // grade i. A grade with no classes gets one blank class with id -1, which
                        // is also written back into the bean.
                        for (int i = 0; i < beans.size(); i++) {
                            ArrayList<ClassBean> classBeans = new ArrayList<>();
                            if (beans.get(i).ClassList.size() != 0 && beans.get(i).ClassList.size() >= 0)
                                classBeans = beans.get(i).ClassList;
                            else {
                                ClassBean classBean = new ClassBean();
                                classBean.ClassName = "";
                                classBean.ClassId =-1;
                                classBeans.add(classBean);
                                beans.get(i).ClassList = classBeans;
                            }
                            optionItem2.add(classBeans);
                        }
                        initGradeClassOptionPicker(optionItem1, optionItem2);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void failed(Message msg) {
                SweetAlertDialog sd = new SweetAlertDialog(AddClassActivity.this, SweetAlertDialog.ERROR_TYPE);
                sd.setTitleText("提示");
                sd.setContentText("出现未知错误");
                sd.setConfirmText("确定");
                sd.show();
            }
        }, 0);
    }

    private void initGradeClassOptionPicker(final ArrayList<GradeClassBean> optionItem1, final ArrayList<ArrayList<ClassBean>> optionItem2) {
        pvGradeClass = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 picks the grade and option2 the class inside it. The text is the two
                // names joined directly, for example grade "Grade 3" and class "Class 2" give
                // "Grade 3Class 2".
                String tx = optionItem1.get(options1).getPickerViewText()
                        + optionItem2.get(options1).get(option2).getPickerViewText();
                tv_class.setText(tx);
                gradeId = optionItem1.get(options1).GradeId;
                // A blank placeholder class keeps -1 here, which the next button then rejects.
                classId = -1;
                classId =optionItem2.get(options1).get(option2).ClassId;
            }
        }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // Replaces the default layout. The title is hidden and the finish text returns the
                // current wheel positions, which fires onOptionsSelect above.
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                tvTitle.setVisibility(View.GONE);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvGradeClass.returnData(tvSubmit);
                    }
                });
            }
        }).build();
        // Links the columns: when the first wheel moves, the second shows optionItem2 at that
        // grade's index.
        pvGradeClass.setPicker(optionItem1, optionItem2);
    }

    private void initDefaultGradeClassOptionPicker(final ArrayList<GradeClassBean> optionItem1) {
        pvGradeClass1 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the grade name is shown. classId is set to 0 so the next button treats the
                // pick as incomplete.
                String tx = optionItem1.get(options1).getPickerViewText();
                tv_class.setText(tx);
                classId = 0;
                gradeId = optionItem1.get(options1).GradeId;
            }
        }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                tvTitle.setVisibility(View.GONE);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvGradeClass1.returnData(tvSubmit);
                    }
                });
            }
        }).build();
        // One column only, so options1 is the only index that matters in the callback.
        pvGradeClass1.setPicker(optionItem1);
    }

    /**
     * Sends the whole joined id string; the server reply decides between the success and failure
     * dialogs.
     */
    private void addData(String  classIds) {
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);

                    // JSON parse errors are caught below and ignored, so a malformed reply shows
                    // nothing.
                    if (object != null && object.length() > 0) {
                        Gson gson = new Gson();
                        int result = object.getInt("result");
                        // Any result other than 1 shows the failure dialog and keeps the screen
                        // open.
                        if (result == 1) {
                            SweetAlertDialog sd = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
                            sd.setTitleText("添加成功");
                            sd.setConfirmText("确定");
                            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    //关闭当前页面
                                    EventBus.getDefault().post(new RefreshEvent(5));
                                    finish();
                                }
                            });
                            sd.show();
                        } else {
                            SweetAlertDialog sd = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                            sd.setTitleText("添加失败");
                            sd.setConfirmText("确定");
                            sd.show();
                        }
                    }


                } catch (JSONException e) {

                }
            }

            // A failed request leaves no message, and the screen stays as it was.
            @Override
            public void failed(Message msg) {

            }
        };

        Map<String, String> params = new HashMap<>();
        // The key "classIds" carries the joined string built in the next-button handler.
        params.put("classIds", "" + classIds);
        Gson gson = new Gson();
        gson.toJson(params);
        // The final 0 is passed the same way as in getGrade.
        new OkHttp3ClientMgr(mContext, ServerAction.UpdateTeacherAffiliation, params, hanler, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the tracking started in onCreate, so leaving and coming back counts as a new page
        // start only if onCreate runs again.
        TCAgent.onPageEnd(mContext,"班级管理");
    }
}
