/*
 * Shows a teacher's profile (a name row and a school row) and their class list, and lets them ask
 * to add a class or swap an existing one in edit mode. onCreate wires the views and calls
 * getUserInfo, which fills info_lay and refills listData. The teambuy_share button flips editFlag,
 * which sets every row's delFlag and swaps the address link for the add_class button. Tapping
 * add_class, or tapping a row in edit mode, calls getSelectClass with type 0 or 1; that call
 * fetches the school's pickable classes into selectClassArray and opens a wheel popup. Confirming
 * the popup calls changeClass, which sends the type plus new and old class ids, taking the old id
 * from oldBean.
 */
package com.belvador.happyread;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvador.happyread.adapter.ClassManagerAdapter;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.BaseBean;
import com.belvador.happyread.bean.ClassBean;
import com.belvador.happyread.bean.ClassListBean;
import com.belvador.happyread.bean.TeacherInfoBean;
import com.belvador.happyread.shoppingcart.useraddress.ChooseAddress;
import com.belvador.happyread.widget.MeasureHeightListView;

import java.util.ArrayList;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import net.tsz.afinal.http.AjaxCallBack;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView user_address;//用户地址
    private LinearLayout info_lay;//个人信息
    private LayoutInflater inflater;
    private MeasureHeightListView listView;
    /**
     * Backing list the adapter was built on; it is refilled in place so the adapter keeps seeing
     * the same object.
     */
    private ArrayList<ClassBean> listData;
    private ClassManagerAdapter adapter;
    private boolean editFlag;//编辑标识
    /**
     * A new popup is created on every showClassPickDialog call; the OK and cancel handlers dismiss
     * whichever instance is current.
     */
    private PopupWindow mPopupWindow;
    /**
     * Assigned only by changeClass; the other requests build local Api instances.
     */
    private Api api;
    private ArrayList<ClassBean> selectClassArray;//选择班级数据
    private int newClassId;//添加班级rId
    /**
     * Id of the class being replaced; changeClass forces it to 0 when adding.
     */
    private int classId;
    private ClassBean oldBean;//改变班级运算数据

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_userinfo);
        inflater = LayoutInflater.from(this);
        info_lay = (LinearLayout) findViewById(R.id.info_lay);
        listView = (MeasureHeightListView) findViewById(R.id.listview_class);
        user_address = (TextView) findViewById(R.id.user_address);
        user_address.setOnClickListener(this);
        listData = new ArrayList<ClassBean>();
        // The adapter wraps listData directly, so changing that list and calling
        // notifyDataSetChanged refreshes the rows.
        adapter = new ClassManagerAdapter(this, listData);
        listView.setAdapter(adapter);
        findViewById(R.id.teambuy_share).setOnClickListener(this);
        findViewById(R.id.add_class).setOnClickListener(this);
        setHeadTitle("个人资料");
        setRightImg("编辑", 0);
        // Row taps do nothing outside edit mode. In edit mode the tapped bean goes into oldBean
        // before getSelectClass(1), so changeClass can send its ClassId as the class being
        // replaced.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editFlag) {
                    oldBean = listData.get(position);
                    getSelectClass(1);
                }
            }
        });
        getUserInfo();
    }

    //获取用户信息
    private void getUserInfo() {
        // Loads the profile for mainApp.getUID(). The progress dialog opens in onStart and closes
        // on both success and failure.
        Api api = new Api(this, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                closeProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("加载中...");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                closeProgressDialog();
                try {
                    TeacherInfoBean bean = new Gson().fromJson(t, TeacherInfoBean.class);
                    if (bean != null) {
                        if (bean.result == 1) {
                            // Each field is its own inflated usercenter_item row appended to
                            // info_lay. Rows are added, not replaced, and this method is only
                            // called from onCreate.
                            View itemView = inflater.inflate(R.layout.usercenter_item, null);
                            TextView keyname = (TextView) itemView.findViewById(R.id.keyname);
                            TextView valuename = (TextView) itemView.findViewById(R.id.valuename);
                            keyname.setText("姓名");
                            valuename.setText(bean.user.RealName);
                            info_lay.addView(itemView);
                            itemView = inflater.inflate(R.layout.usercenter_item, null);
                            keyname = (TextView) itemView.findViewById(R.id.keyname);
                            valuename = (TextView) itemView.findViewById(R.id.valuename);
                            keyname.setText("学校");
                            valuename.setText(bean.user.SchoolName);
                            info_lay.addView(itemView);
                            // Clearing and then adding keeps the list object the adapter holds,
                            // instead of swapping in bean.classList.
                            listData.clear();
                            listData.addAll(bean.classList);
                            adapter.notifyDataSetChanged();
                        } else {
                            showShortToast(bean.msg);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        api.getTeacherInfo(mainApp.getUID());
    }

    //班级选择
    private void showClassPickDialog(String dayArray[], final int type) {
        /* Inflate the View from popwindow_class_picker.xml */
        LinearLayout viewPopupWindow = (LinearLayout) LayoutInflater
                .from(this).inflate(R.layout.popwindow_class_picker, null);
        // The wheel shows dayArray non-cyclically, starting at item 0. Its entries line up by
        // index with selectClassArray, because getSelectClass fills both lists in the same loop.
        Button ok_btn = (Button) viewPopupWindow.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) viewPopupWindow.findViewById(R.id.cancel_btn);
        final WheelView period = (WheelView) viewPopupWindow
                .findViewById(R.id.ms_class_wheel);
        // Class picker
        DateArrayAdapter adapter = new DateArrayAdapter(this, dayArray, 0);
        period.setViewAdapter(adapter);
        period.setCurrentItem(0);
        period.setCyclic(false);

        // A background drawable is set together with outside-touchable and focusable, so a tap
        // outside the popup or Back dismisses it.
        mPopupWindow = new PopupWindow(this);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(viewPopupWindow);
        // Anchored to main_lay at the bottom, full width, with its height wrapping the picker.
        mPopupWindow.showAtLocation((View) findViewById(R.id.main_lay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel index selects from selectClassArray directly; for example, wheel item
                // 2 is selectClassArray.get(2).
                int index = period.getCurrentItem();
                if (selectClassArray == null || selectClassArray.size() == 0) {
                    showShortToast("暂无班级");
                    return;
                }
                ClassBean currentBean = selectClassArray.get(index);
                // These checks repeat the filter in getSelectClass. A class still flagged is
                // refused with a toast, and the popup stays open.
                if (currentBean.TeacherIsExists == 1) {
                    showShortToast("存在管理老师，该班级无法添加，请联系管理员");
                    return;
                } else if (currentBean.ApprovalExists == 1) {
                    showShortToast("存在审批，该班级无法添加，请联系管理员");
                    return;
                }
                // The popup closes before the request starts; type passes through unchanged from
                // getSelectClass.
                mPopupWindow.dismiss();
                changeClass(currentBean, type);
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Sends the class request. Type 0 adds selectBean with old id 0, type 1 replaces oldBean's
     * class with selectBean's, and type 2 sends new id 0 with oldBean's id. A toast reports the
     * server's answer.
     */
    private void changeClass(ClassBean selectBean, int type) {
        api = new Api(this, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                closeProgressDialog();
                showShortToast("接口调用异常，请稍后再试");
            }

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("加载中...");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                closeProgressDialog();
                try {
                    BaseBean bean = new Gson().fromJson(t, BaseBean.class);
                    if (bean != null) {
                        if (bean.result == 1) {
                            // On result 1 the toast depends on type; any other type shows the
                            // server msg instead.
                            if (type == 0) {
                                showShortToast("添加成功,请等待后台审核");
                            } else if (type == 1) {
                                showShortToast("修改成功,请等待后台审核");
                            } else {
                                showShortToast(bean.msg);
                            }
                        } else {
                            showShortToast(bean.msg);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
        // Worked example: if the selected ClassId is 9 and oldBean.ClassId is 5, type 1 sends
        // (uid, 1, 9, 5), type 0 sends (uid, 0, 9, 0) and type 2 sends (uid, 2, 0, 5). With
        // oldBean still null, the old id stays 0.
        newClassId = selectBean.ClassId;
        classId = 0;
        if (oldBean != null) {
            classId = oldBean.ClassId;
        }
        if (type == 0) {//添加班级
            classId = 0;
        } else if (type == 2) {//删除班级
            newClassId = 0;
        }
        api.changeClass(mainApp.getUID(), type, newClassId, classId);
    }

    /**
     * Thin ArrayWheelAdapter over the class labels; getItem just returns the parent's view.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {

        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Fetches classes for mainApp.getSchoolId() and keeps only those whose ApprovalExists and
     * TeacherIsExists both differ from 1. It then opens the picker, passing type through (0 from
     * add_class, 1 from a row tap).
     */
    private void getSelectClass(int type) {
        Api api = new Api(this, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                closeProgressDialog();
                showShortToast("获取数据异常，请稍后再试");
            }

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("加载中...");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                closeProgressDialog();
                try {
                    ClassListBean bean = new Gson().fromJson(t, ClassListBean.class);
                    if (bean != null) {
                        if (bean.result == 1) {
                            // A successful result with no classList shows the server msg and opens
                            // nothing.
                            if (bean.classList == null) {
                                showShortToast(bean.msg);
                                return;
                            }
                            ClassBean cb;
                            // The list is reused across calls and emptied first, so stale entries
                            // never shift the wheel indexes.
                            if (selectClassArray == null) {
                                selectClassArray = new ArrayList<ClassBean>();
                            } else {
                                selectClassArray.clear();
                            }
                            ArrayList<String> classArrayList = new ArrayList<String>();
                            for (int i = 0; i < bean.classList.size(); i++) {
                                cb = bean.classList.get(i);
                                // Example: with four classes where the second has TeacherIsExists
                                // 1, three entries remain, at indexes 0 to 2 in both lists.
                                if (cb.ApprovalExists == 1 || cb.TeacherIsExists == 1) {
                                    continue;
                                }
                                selectClassArray.add(cb);
                                // The label is GradeName and ClassName joined with no separator.
                                classArrayList.add(cb.GradeName + cb.ClassName);
                            }
                            // selectClassArray is always non-null by this point, so only emptiness
                            // decides between the picker and the no-class toast.
                            if (selectClassArray != null && selectClassArray.size() > 0) {
                                String[] classArray = new String[classArrayList.size()];
                                classArray = classArrayList.toArray(classArray);
                                showClassPickDialog(classArray, type);
                            } else {
                                showShortToast("暂无可选班级");
                            }
                        } else {
                            showShortToast(bean.msg);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        api.selectClass(mainApp.getSchoolId());
    }

    @Override
    public void onClick(View v) {
        // btn_return is handled here too, although onCreate does not register this activity as its
        // listener.
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.add_class: {
                getSelectClass(0);
                break;
            }
            case R.id.user_address: {
                Intent intent = new Intent(this, ChooseAddress.class);
                startActivity(intent);
                break;
            }
            // Toggles edit mode. Entering sets every row's delFlag, changes the right label, hides
            // the address link and shows add_class; leaving reverses each of these.
            case R.id.teambuy_share: {
                if (editFlag) {
                    editFlag = false;
                    for (int i = 0; i < listData.size(); i++) {
                        listData.get(i).delFlag = false;
                    }
                    adapter.notifyDataSetChanged();
                    setRightImg("编辑", 0);
                    user_address.setVisibility(View.VISIBLE);
                    findViewById(R.id.add_class).setVisibility(View.GONE);
                } else {
                    editFlag = true;
                    for (int i = 0; i < listData.size(); i++) {
                        listData.get(i).delFlag = true;
                    }
                    adapter.notifyDataSetChanged();
                    setRightImg("完成", 0);
                    user_address.setVisibility(View.GONE);
                    findViewById(R.id.add_class).setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                break;
        }
    }
}
