/*
 * Shows the students of one teacher class in a paged pull-to-refresh list and lets the teacher
 * select and remove them. The class comes from the "bean" intent extra. getData loads pages of the
 * class detail from the server, replacing the adapter rows for page 1 and appending them for later
 * pages. The "编辑" label switches the adapter into selection mode, where row taps toggle each
 * student's isSelected string and keep selectBeans in step. Confirming removal sends the selected
 * ids with the class GradeId through removeData, which on success drops those rows locally, clears
 * the selection and leaves selection mode.
 */
package com.belvador.happyread.activity.classmanage;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.classmanage.adapter.StudentManageAdapter;
import com.belvador.happyread.beans.StudentManageBean;
import com.belvador.happyread.beans.TeacherClassBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is kept in fields shared by the anonymous listeners and the network handlers, so
 * each handler reads the current pageIndex, selectBeans and adapter rows at the time it runs.
 */
public class StudentManageActivity extends EventActivity {

    RelativeLayout rl_back;

    private ListView mListView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private StudentManageAdapter adapter;

    /**
     * Holds only the rows parsed from the latest response; the adapter keeps the accumulated list,
     * so this is replaced on every successful page.
     */
    private ArrayList<StudentManageBean> dataList = new ArrayList<StudentManageBean>();
    /**
     * Students ticked in selection mode, in tap order; entries are matched to adapter rows by
     * UserId, and the list is emptied when page 1 reloads or a removal succeeds.
     */
    private ArrayList<StudentManageBean> selectBeans = new ArrayList<StudentManageBean>();

    TextView tv_title;
    TextView tv_edit;
    LinearLayout ll_remove_container;
    LinearLayout ll_remove;

    TitleBar titleBar;
    private TextView tvClose;

    /**
     * One-based page number sent to the server; refresh resets it to 1, load-more increments it,
     * and a failed load-more rolls it back.
     */
    private int pageIndex=1;
    /**
     * A response with fewer rows than this marks the end of the list, for example 13 rows with a
     * size of 20.
     */
    private int pageSize=20;
    /**
     * Class being shown; its ClassId selects the students and its GradeId is required before a
     * removal request is sent.
     */
    TeacherClassBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_manage);
        // The extras can be absent, in which case bean stays null and getData sends no request.
        if(this.getIntent().getExtras()!=null){
            bean=(TeacherClassBean)this.getIntent().getExtras().getSerializable("bean");
        }
        initView();
        initData();
        initEvent();
    }

    public void initView(){
        mListView = (ListView)findViewById(R.id.list_view);
        ptrClassicFrameLayout = (PtrClassicFrameLayout)findViewById(R.id.list_view_frame);
        mListView = (ListView)findViewById(R.id.list_view);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_edit=(TextView)findViewById(R.id.tv_edit);
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        ll_remove=(LinearLayout)findViewById(R.id.ll_remove);
        ll_remove_container=(LinearLayout)findViewById(R.id.ll_remove_container);

        adapter=new StudentManageAdapter(this);

        mListView.setAdapter(adapter);
        mListView.setFooterDividersEnabled(false);
        // The adapter shows this inflated view while it has no rows.
        adapter.setEmptyView((MREmptyView)LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, mListView,false));
        // The remove bar is hidden until selection mode is switched on by the edit label.
        ll_remove_container.setVisibility(View.GONE);
    }

    public void initData(){
        if(bean!=null){
            tv_title.setText(bean.getClassName());
        }
        // Loads the first page straight away; the delayed auto-refresh set up in initEvent also
        // asks for page 1.
        getData(pageIndex);
    }

    public void initEvent(){
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentManageActivity.this.finish();
            }
        });
        // Load-more fires when the list is scrolled to its end, until setNoMoreData is called from
        // getData.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull resets paging so that the page-1 branch in getData replaces the rows and
                // clears the selection.
                pageIndex=1;
                getData(pageIndex);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is advanced before the request; getData's failed handler moves it back
                // so the next load-more retries the same page.
                pageIndex=pageIndex+1;
                getData(pageIndex);
            }
        });
        // Delayed by 150 ms so the frame has been laid out before the refresh header is shown; the
        // refresh goes through onRefreshBegin and reloads page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt=tv_edit.getText().toString();
                // The label text itself is the mode flag: "编辑" means selection mode is off and
                // "取消" means it is on, and the same texts are restored after a successful removal.
                if("编辑".equals(txt)){
                    adapter.setFlag(true);
                    tv_edit.setText("取消");
                    ll_remove_container.setVisibility(View.VISIBLE);
                }else{
                    tv_edit.setText("编辑");
                    adapter.setFlag(false);
                    ll_remove_container.setVisibility(View.GONE);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps do nothing outside selection mode; the row index i is used directly as the
                // position in the adapter's list.
                if(adapter.flag){
                    StudentManageBean bean=adapter._data.get(i);
                    if(bean!=null){
                        // isSelected is a string, so any value other than "true", including null,
                        // toggles to "true".
                        bean.isSelected=("true".equals(bean.isSelected)? "false" : "true");
                        if("false".equals(bean.isSelected)){
                            // Searches from the end and removes only the first entry with the same
                            // UserId, so a student added once is removed once.
                            for(int j=selectBeans.size()-1;j>=0;j--){
                                if(selectBeans.get(j).UserId==bean.UserId){
                                    selectBeans.remove(j);
                                    break;
                                }
                            }
                        }else{
                            selectBeans.add(bean);
                        }

                        // Redraws the visible rows so the changed isSelected value is shown
                        // without rebuilding the adapter data.
                        mListView.invalidateViews();
                    }
                }
            }
        });

        ll_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, an error dialog is shown instead of the confirmation.
                if(selectBeans!=null&&selectBeans.size()>0){
                    showDialog();
                }else{
                    SweetAlertDialog sd=new SweetAlertDialog(StudentManageActivity.this,SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("未选中学生");
                    sd.setConfirmText("确定");
                    sd.show();
                }
            }
        });
    }

    public void showDialog(){
        SweetAlertDialog sd=new SweetAlertDialog(StudentManageActivity.this,SweetAlertDialog.WARNING_TYPE);
        sd.setTitleText("");
        sd.setContentText("是否确认移除？");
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
                List<String> studentIds= new ArrayList<String>();
                // comma-separated ids of the selected students that are still in the list
                String tempIds="";
                studentIds.clear();
                // Only selected students that are still among the adapter rows are sent; for
                // UserIds 5 and 9 tempIds becomes "5,9," with a trailing comma.
                if(adapter!=null&&adapter._data!=null&&adapter._data.size()>0){
                    if(selectBeans!=null&&selectBeans.size()>0){
                        for(int i=0;i<selectBeans.size();i++){
                            for(int j=0;j<adapter._data.size();j++){
                                // The break stops after the first matching row, so each selected
                                // student adds its id once.
                                if(selectBeans.get(i).UserId==adapter._data.get(j).UserId){
                                    studentIds.add(""+selectBeans.get(i).UserId);
                                    tempIds+=selectBeans.get(i).UserId+",";
                                    break;
                                }
                            }
                        }
                    }
                }
                // Without a class or with a GradeId of zero or below, no request is sent and the
                // selection stays as it is.
                if(bean!=null&&bean.GradeId>0){
                    removeData(tempIds,""+bean.GradeId);
                }
            }
        });
        sd.show();
    }

    private void getData(final int page){
        // The bean is read again from the intent on each call, so the class shown always matches
        // the extras the screen was opened with.
        if(this.getIntent().getExtras()!=null){
            bean=(TeacherClassBean)this.getIntent().getExtras().getSerializable("bean");
        }
        // A negative ClassId or a missing bean skips the request, and the refresh and load-more
        // indicators are not completed here.
        if(bean==null||bean.getClassId()<0)
            return;
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                try {
                    JSONObject object=new JSONObject(result);
                    if(object!=null&&object.length()>0){
                        Gson gson=new Gson();
                        Type type=new TypeToken<ArrayList<StudentManageBean>>(){}.getType();
                        // The student rows are read from the "list" string of the response object
                        // and parsed into StudentManageBean objects with Gson.
                        dataList=gson.fromJson(object.getString("list"),type);
                        // Page 1 clears the selection along with the rows, because the selected
                        // objects would no longer be the ones shown.
                        if(page==1){
                            selectBeans.clear();
                            adapter.setData(dataList);
                        }else{
                            adapter.appendData(dataList);
                        }
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        // A null or short page ends paging; with a size of 20, a page of exactly
                        // 20 rows leaves load-more enabled and one more request is made.
                        if(dataList==null||(dataList!=null&&dataList.size()<pageSize)){
                            ptrClassicFrameLayout.setNoMoreData();
                        }
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed stops both indicators and turns off
                    // load-more.
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

            @Override
            public void failed(Message msg) {
                ptrClassicFrameLayout.refreshComplete();
                // After a failed load-more, page 3 for example sets pageIndex back to 2, so the
                // next scroll to the end asks for page 3 again.
                if(page>1){
                    pageIndex=page-1;
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }
        };
        Map<String, String> params=new HashMap<String, String>();
        params.put("classId", ""+bean.getClassId());
        params.put("type","0");
        // Sends the pageIndex field rather than page; every caller sets pageIndex to the requested
        // page before calling.
        params.put("pageIndex", ""+pageIndex);
        params.put("pageSize", ""+pageSize);
        new OkHttp3ClientMgrNonModel(ServerAction.GetMyClassDetail, params, hanler, 0);
    }

    private void removeData(String studentId,String gradeId){
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info=msg.getData().getString("info");
                try {
                    JSONObject object=new JSONObject(info);
                    if(object!=null&&object.length()>0){
                        Gson gson=new Gson();
                        int result=object.getInt("result");
                        // A result of 1 means the server removed the students; any other value
                        // keeps the rows and the selection as they are and shows an error dialog.
                        if(result==1){
                            if(adapter!=null&&adapter._data!=null&&adapter._data.size()>0){
                                if(selectBeans!=null&&selectBeans.size()>0){
                                    // Removes the matching rows locally instead of reloading, so
                                    // the rows already loaded from later pages stay in the list.
                                    for(int i=0;i<selectBeans.size();i++){
                                        for(int j=0;j<adapter._data.size();j++){
                                            if(selectBeans.get(i).UserId==adapter._data.get(j).UserId){
                                                adapter._data.remove(j);
                                                break;
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // The selection is cleared even if some selected students were no
                            // longer among the rows.
                            selectBeans.clear();
                            SweetAlertDialog sd=new SweetAlertDialog(StudentManageActivity.this,SweetAlertDialog.SUCCESS_TYPE);
                            sd.setTitleText("移除成功");
                            sd.setConfirmText("确定");
                            // Selection mode is left only when the success dialog is confirmed,
                            // restoring the label and hiding the remove bar.
                            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    tv_edit.setText("编辑");
                                    adapter.setFlag(false);
                                    ll_remove_container.setVisibility(View.GONE);
                                }
                            });
                            sd.show();
                        }else{
                            SweetAlertDialog sd=new SweetAlertDialog(StudentManageActivity.this,SweetAlertDialog.ERROR_TYPE);
                            sd.setTitleText("移除失败");
                            sd.setConfirmText("确定");
                            sd.show();
                        }
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed resets the list frame's indicators in the
                    // same way as a failed page load.
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

            @Override
            public void failed(Message msg) {
                // A failed request shows no dialog; the selection and selection mode are left
                // unchanged.
                ptrClassicFrameLayout.refreshComplete();
            }
        };
        Map<String, String> params=new HashMap<String, String>();
        params.put("gradeId",gradeId);
        params.put("studentId",studentId);
        new OkHttp3ClientMgrNonModel(ServerAction.RemoveStudent, params, hanler, 0);
    }
}
