/*
 * Lets a teacher assign a reading task, either new or loaded from an existing task id, and send it
 * to the server as a draft or as published. The teacher's classes are fetched first, and only
 * after they load does queryData fill the form from an existing task, because it checks those
 * classes. Chosen books arrive through a sticky PostAddEvent and are split into bookList (comeFrom
 * 0) and dataList (other sources); dtList merges them for display. saveData checks the form, turns
 * the tag1/tag2 flags into finishtasktype, joins ids into comma strings and posts JSON to the
 * create or update action.
 */
package com.belvador.happyread.activity.posttask.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.R;
import com.belvador.happyread.TemplateActivity;
import com.belvador.happyread.activity.home.adapter.HomeClassAdapter1;
import com.belvador.happyread.activity.posttask.PostBooKListActivity1;
import com.belvador.happyread.activity.posttask.adapter.BookChoseAdapter;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.PostInfoData1;
import com.belvador.happyread.beans.PostInfoData2;
import com.belvador.happyread.beans.PostWriteTask1;
import com.belvador.happyread.beans.TeacherClassBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.HomeWorkEvent;
import com.belvador.happyread.eventbus.PostAddEvent;
import com.belvador.happyread.ui.ExpandGridView;
import com.belvador.happyread.ui.ExpandListView;
import com.belvador.happyread.ui.sys.DateField;
import com.belvador.happyread.utils.DialogSupport;
import com.belvador.happyread.utils.SystemInfo;
import com.belvador.happyread.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/*布置阅读作业*/
public class PostAddActivity1  extends TemplateActivity {
    /**
     * Alias for this, so the anonymous listeners and handlers below can pass the screen as context
     * to dialogs and adapters.
     */
    private Activity activity = this;

    private ExpandGridView clsgridview;
    private EditText etTitle;
    private DateField df1;
    private DateField df2;
    private LinearLayout lyAdd;
    private ExpandListView plistview;
    private CheckBox rb1;
    private CheckBox rb2;
    private CheckBox rb3;
    private CheckBox rb4;
    BookChoseAdapter bookChoseAdapter;
    private LinearLayout btnTemp;
    private LinearLayout ll_publish;
    EditText et_demand;
    TextView tv_test;
    TextView tv_read;
    TextView tv_temp;
    String tag1; /* 测验 标签 */
    String tag2; /* 作业 标签 */
    private HomeClassAdapter1 hcAdapter;
    /**
     * Ids of checked classes, kept as strings. The grid click adds an id only if it is absent and
     * removes it on uncheck, so it holds no duplicates. saveData parses each back to int.
     */
    private List<String> classIdList = new ArrayList<String>();
    /**
     * Filled only by queryData from the intent extra. When SystemInfo.isString accepts it,
     * saveData sends it as the task id and calls UpdateReadTask instead of CreateReadTask.
     */
    private String readTaskId; //作业id  根据作业id查询详情

    private List<String> taskTypeList = new ArrayList<>();
    //传入参数:完成类型 1:阅读测验 2:阅读作业 3:阅读作业&阅读测验
    private int finishtasktype = 1;
    /**
     * Set just before each saveData call. The save success handler reads it to choose between the
     * draft and the published message.
     */
    private int type; /*保存状态 1:直接发布  0:草稿*/
    /**
     * Books shown in plistview, built from event's two lists. Its size gates the 10-book limit in
     * the lyAdd click.
     */
    private ArrayList<BookBean> dtList = new ArrayList<BookBean>();
    /**
     * Last sticky PostAddEvent received, or the one rebuilt in queryData. It stays null until one
     * of those happens, and saveData and the delete dialog read its lists.
     */
    private PostAddEvent event;

    @Override
    protected int centerLayoutId() {
        return R.layout.activity_post_add1;
    }

    @Override
    protected void initCenter(View centerView) {
        setTitleTextRes("布置阅读作业");
        clsgridview = (ExpandGridView) findViewById(R.id.post_clsgridview);
        etTitle = (EditText) findViewById(R.id.post_etTitle);
        df1 = (DateField) findViewById(R.id.post_dfstart);
        df2 = (DateField) findViewById(R.id.post_dfend);
        lyAdd = (LinearLayout) findViewById(R.id.post_lyAdd);
        plistview = (ExpandListView) findViewById(R.id.post_listview);
        rb1 = (CheckBox) findViewById(R.id.post_rb1);
        rb2 = (CheckBox) findViewById(R.id.post_rb2);
        rb3 = (CheckBox) findViewById(R.id.post_rb3);
        rb4 = (CheckBox) findViewById(R.id.post_rb4);
        btnTemp = (LinearLayout) findViewById(R.id.post_btnTemp);
        ll_publish = (LinearLayout)findViewById(R.id.ll_publish);
        et_demand = (EditText) findViewById(R.id.et_demand);
        tv_test = (TextView) findViewById(R.id.tv_test);
        tv_read = (TextView) findViewById(R.id.tv_read);
        tv_temp = (TextView) findViewById(R.id.tv_temp);

        // Placeholder texts. The watchers below key on the words 开始 and 结束 in them to tell a
        // placeholder from a chosen date.
        df1.setText("开始日期");
        df2.setText("结束日期");
        df1.setTextColor(getResources().getColor(R.color.text));
        df2.setTextColor(getResources().getColor(R.color.text));

        // Title-bar action that publishes at once, the same as the ll_publish button.
        setOtherTextView("", 0, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 发布
                type = 1; /* 1表示发布 */
                saveData();
            }
        });
        // Uses the placeholder colour while the text still contains 开始, and text_color once a date
        // without that word has been set.
        df1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().contains("开始")) {
                        df1.setTextColor(getResources().getColor(R.color.text));
                    } else {
                        df1.setTextColor(getResources().getColor(R.color.text_color));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same colour rule for the end date, keyed on 结束.
        df2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().contains("结束")) {
                        df2.setTextColor(getResources().getColor(R.color.text));
                    } else {
                        df2.setTextColor(getResources().getColor(R.color.text_color));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void initData() {
        // Only the class fetch starts here; queryData is chained from its success handler so the
        // classes exist before a task is loaded.
        getTcClassData();
    }

    @Override
    protected void initAction() {
        // Opens the book picker and passes the current book and extra lists so it can start from
        // the present selection.
        lyAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();

                // Only non-empty lists are added; with no event yet, the picker gets an empty
                // bundle.
                if (event != null) {
                    if (event.getBookList().size() > 0) {
                        b.putSerializable("bookList", event.getBookList());
                    }
                    if (event.getDataList().size() > 0) {
                        b.putSerializable("dataList", event.getDataList());
                    }
                }
                // The limit is checked on the displayed count, e.g. 10 books shown gives the
                // alert, while 9 still opens the picker.
                if (dtList.size() >= 10) {
                    DialogSupport.showAlertDialog(activity, "最大书目不能超出10本!");
                } else {
                    startToActivity(PostBooKListActivity1.class, b);
                }
            }
        });

        clsgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes SystemInfo.TeacherClassList directly, so the grid adapter
                // must be built over that same list in the same order, as getTcClassData does.
                TeacherClassBean tcbBean = SystemInfo.TeacherClassList.get(position);
                tcbBean.setChecked(!tcbBean.isChecked());
                // Redraws the grid cells so the flipped checked state shows.
                clsgridview.invalidateViews();

                String clsId = String.valueOf(tcbBean.getClassId());
                if (tcbBean.isChecked()) {
                    if (!classIdList.contains(clsId))
                        classIdList.add(clsId);

                } else {
                    // remove(Object) drops the matching id string; since add guards against
                    // duplicates, one removal clears it.
                    classIdList.remove(clsId);
                }
            }
        });

        //点击删除书
        plistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, final long id) {
                // Captured before the dialog so the id comparison below uses the book that was
                // tapped.
                final BookBean bookBean = dtList.get(position);

                final SweetAlertDialog sad = new SweetAlertDialog(activity,SweetAlertDialog.WARNING_TYPE);
                DialogSupport.showConfirmDialog(activity, "确认删除该书目?", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dtList.remove(position);
                        plistview.invalidateViews();

                        // 删除本册
                        for (int i = event.getBookList().size() - 1; i >= 0; i--) {
                            if (event.getBookList().get(i).getId() == bookBean.getId()) {
                                event.getBookList().remove(i);
                                break;
                            }
                        }
                        // 删除附加
                        for (int i = event.getDataList().size() - 1; i >= 0; i--) {
                            if (event.getDataList().get(i).getId() == bookBean.getId()) {
                                event.getDataList().remove(i);
                                break;
                            }
                        }
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
            }
        });

        /*完成阅读作业类型选择 1:阅读测验 2:阅读作业 3:阅读作业&阅读测验*/
        View.OnClickListener listener = new View.OnClickListener() {

            // Radio-like behaviour: all four checkboxes are cleared first and only the clicked one
            // is rechecked. Clicking tv_test or tv_read therefore also leaves all four boxes
            // unchecked.
            @Override
            public void onClick(View view) {

                rb1.setChecked(false);
                rb2.setChecked(false);
                rb3.setChecked(false);
                rb4.setChecked(false);
                switch (view.getId()) {
                    case R.id.post_rb1:
                        finishtasktype = 1;
                        rb1.setChecked(true);
                        break;
                    case R.id.post_rb2:
                        finishtasktype = 2;
                        rb2.setChecked(true);
                        break;
                    case R.id.post_rb3:
                        finishtasktype = 3;
                        rb3.setChecked(true);
                        break;
                    case R.id.post_rb4:
                        finishtasktype = 4;
                        rb4.setChecked(true);
                        break;
                    case R.id.tv_test:
                        // A null or "0" tag counts as off, so the first click turns the test tag
                        // on (yellow background, white text) and the next turns it off again.
                        if ("1".equals(tag1)) {
                            tv_test.setBackgroundResource(R.drawable.shape_gray_corners_bg_r45);
                            tv_test.setTextColor(activity.getResources().getColor(R.color.font_black_3));
                            tag1 = "0";
                        } else {
                            tv_test.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                            tv_test.setTextColor(activity.getResources().getColor(R.color.white));
                            tag1 = "1";
                        }
                        break;
                    case R.id.tv_read:
                        // Independent on/off toggle for the reading tag, stored in tag2; saveData
                        // combines it with tag1.
                        if ("1".equals(tag2)) {
                            tv_read.setBackgroundResource(R.drawable.shape_gray_corners_bg_r45);
                            tv_read.setTextColor(activity.getResources().getColor(R.color.font_black_3));
                            tag2 = "0";
                        } else {
                            tv_read.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                            tv_read.setTextColor(activity.getResources().getColor(R.color.white));
                            tag2 = "1";
                        }
                        break;

                }
            }
        };
        rb1.setOnClickListener(listener);
        rb2.setOnClickListener(listener);
        rb3.setOnClickListener(listener);
        rb4.setOnClickListener(listener);
        tv_read.setOnClickListener(listener);
        tv_test.setOnClickListener(listener); //布置阅读测验按钮

        /*保存草稿*/
        btnTemp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 保存草稿
                type = 0; /* 保存草稿 */
                // Draft save; the same checks run as for publishing.
                saveData();
            }
        });

        /*提交发布数据*/
        ll_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                saveData();
            }
        });
    }

    /**
     * Marked sticky, so the last PostAddEvent posted from the picker is delivered even if it was
     * posted before this subscriber was registered.
     */
    @Subscribe(sticky = true)
    public void onEventMainThread(PostAddEvent event) {
        this.event = event;

        // dtList is rebuilt from scratch on each event. bookList entries come first, skipping
        // nulls and entries already present by equals.
        dtList.clear();

        ArrayList<BookBean> bookList = event.getBookList();
        if (bookList != null && bookList.size() > 0) {
            for (BookBean bookBean : bookList) {
                if (bookBean != null && !dtList.contains(bookBean)) {
                    dtList.add(bookBean);
                }
            }
        }
        ArrayList<BookBean> dataList = event.getDataList();

        if (dataList != null && dataList.size() > 0) {
            for (BookBean bookBean : dataList) {
                if (bookBean != null && !dtList.contains(bookBean)) {
                    // For extra books, a positive promoteBookId replaces the id, e.g. id 5 with
                    // promoteBookId 37 becomes id 37. Because the object is shared with the
                    // event's dataList, saveData then sends 37 among promotebookids.
                    if (bookBean.getPromoteBookId()>0){
                        bookBean.setId(bookBean.getPromoteBookId());
                    }
                }
                dtList.add(bookBean);
            }
        }
        // Clearing the adapter before setting a new one forces the list to rebuild its rows from
        // the refilled dtList.
        plistview.setAdapter(null);
        plistview.setAdapter(new BookChoseAdapter(activity, dtList));
        plistview.invalidateViews();

    }

    /*根据作业id获取作业详情*/
    private void queryData() {
        // Runs only when the screen was started with a readTaskId extra; otherwise the form stays
        // blank for a new task.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("readTaskId")) {
            readTaskId = getIntent().getExtras().getString("readTaskId");
            Log.e("readTaskId", readTaskId + "");
            MyHandler handler = new MyHandler() {
                @Override
                public void success(Message msg) {
                    String info = msg.getData().getString("info");
                    Gson gson = new Gson();
                    Type type = new TypeToken<PostInfoData2>() {}.getType();
                    PostInfoData2 postInfoData2 = new PostInfoData2();
                    PostInfoData1 postInfoData = new PostInfoData1();

                    try {
                        // A parse failure is swallowed and leaves the freshly constructed objects
                        // in place, so the check below falls to its else branch unless result is
                        // 1.
                        postInfoData2 = gson.fromJson(info.toString(), type);
                        postInfoData = postInfoData2.dataList;
                    } catch (Exception e) {
                    }
                    if (postInfoData2 != null && postInfoData != null && postInfoData2.result == 1) {
                        // 选中班级
                        for (PostInfoData1.ClasslistBean classlistBean : postInfoData.classList) {
                            for (TeacherClassBean teacherClassBean : SystemInfo.TeacherClassList) {
                                if (classlistBean.getClassId() == teacherClassBean.getClassId()) {
                                    teacherClassBean.setChecked(true);
                                    classIdList.add(teacherClassBean.getClassId() + "");
                                    break;
                                }
                            }
                        }
                        hcAdapter.setData(SystemInfo.TeacherClassList);
                        // 增加绘本到 event中
                        event = new PostAddEvent();
                        for (PostInfoData1.TaskbookListBean taskbookListBean : postInfoData.bookList) {
                            BookBean bookBean = new BookBean();
                            bookBean.setId(taskbookListBean.getBookId());
                            bookBean.setPromoteBookId(taskbookListBean.getBookId());
                            bookBean.setName(taskbookListBean.getBookName());
                            bookBean.setPress(taskbookListBean.getPress());
                            bookBean.setAuthor(taskbookListBean.getAuthor());
                            bookBean.setComeFrom(taskbookListBean.getComeFrom());

                            if (taskbookListBean.getComeFrom() == 0) {
                                event.getBookList().add(bookBean);
                            } else {
                                event.getDataList().add(bookBean);
                            }
                        }
                        // 通知书目刷新
                        dtList.clear();
                        dtList.addAll(event.getBookList());
                        dtList.addAll(event.getDataList());
                        plistview.setAdapter(new BookChoseAdapter(activity, dtList));
                        plistview.invalidateViews();

                        etTitle.setText(postInfoData.TaskName);// 名字

                        df1.setText(SystemInfo.getDateString(postInfoData.StartTime, "yyyy-MM-dd"));// 开始


                        df2.setText(SystemInfo.getDateString(postInfoData.EndTime, "yyyy-MM-dd"));// 结束

                        // 选择作业
                        rb1.setChecked(false);
                        rb2.setChecked(false);
                        rb3.setChecked(false);
                        rb4.setChecked(false);
                        // Restores the checkbox for the stored type. The ifs below set the tag
                        // flags saveData actually uses: 1 turns on the test tag, 2 the reading
                        // tag, 3 both. A type of 4 checks only rb4 and sets no tag.
                        switch (postInfoData.FinishTaskType) {
                            case 1:
                                rb1.setChecked(true);
                                finishtasktype = 1;
                                break;
                            case 2:
                                rb2.setChecked(true);
                                finishtasktype = 2;
                                break;
                            case 3:
                                rb3.setChecked(true);
                                finishtasktype = 3;
                                break;
                            case 4:
                                rb4.setChecked(true);
                                finishtasktype = 4;
                                break;
                        }

                        if (postInfoData.FinishTaskType==1){
                            finishtasktype=postInfoData.FinishTaskType;
                            tv_test.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                            tv_test.setTextColor(activity.getResources().getColor(R.color.white));
                            tag1 = "1";
                        }

                        if (postInfoData.FinishTaskType==2){
                            finishtasktype=postInfoData.FinishTaskType;
                            tv_read.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                            tv_read.setTextColor(activity.getResources().getColor(R.color.white));
                            tag2 = "1";
                        }

                        if (postInfoData.FinishTaskType==3){
                            finishtasktype=postInfoData.FinishTaskType;
                            tv_test.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                            tv_test.setTextColor(activity.getResources().getColor(R.color.white));
                            tv_read.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                            tv_read.setTextColor(activity.getResources().getColor(R.color.white));
                            tag1 = "1";
                            tag2 = "1";
                        }

                        //  作业要求
                        String s = postInfoData.WorkRequire;
                        // The requirement is stored as HTML, so it is rendered into both the
                        // editor and the preview. saveData converts the edited text back with
                        // Utility.formatToHtml.
                        et_demand.setText(Html.fromHtml(postInfoData.WorkRequire));
                        tv_temp.setText(Html.fromHtml(postInfoData.WorkRequire));

                    } else {
                        // Shows the server's msg, or an empty alert when parsing produced no
                        // response object.
                        DialogSupport.showAlertDialog(activity, "" + (postInfoData2 != null ? postInfoData2.msg : ""));
                    }
                }

                @Override
                public void failed(Message msg) {
                }
            };

            Map<String, String> params = new HashMap<>();
            // Only the task id is sent; the handler above fills the form when the reply arrives.
            params.put("readTaskId", readTaskId);
            new OkHttp3ClientMgr(activity, ServerAction.GetReadTask, params, handler, 0);
        }
    }

    /*提交数据*/
    private void saveData() {

        // Checks run in a fixed order: dates, books, title, classes, assessment tags, requirement
        // length. The first failure shows an alert and returns before any request is built.
        if (SystemInfo.compareDate(SystemInfo.getCurDate(0), df1.getText().toString())) {
            DialogSupport.showAlertDialog(activity, "请选择正确的作业开始日期!");
            return;
        } else if (SystemInfo.compareDate(SystemInfo.getCurDate(0), df2.getText().toString())) {
            DialogSupport.showAlertDialog(activity, "请选择正确的作业结束日期");
            return;
        } else if (SystemInfo.compareDate(df1.getText().toString(), df2.getText().toString())) {
            DialogSupport.showAlertDialog(activity, "作业开始日期不得小于结束日期");
            return;
        }
        if (dtList.size() == 0) {
            DialogSupport.showAlertDialog(activity, "请至少选择一本书!");
            return;
        }
        // 创建作业名字 name
        String title = etTitle.getText().toString();
        if (Utility.isEmpty(title)) {
            DialogSupport.showAlertDialog(activity, "请填写作业名称!");
            return;
        }
        // The 50 limit counts Java chars, so a 51-character title is rejected.
        if (title != null && title.length() > 50) {
            DialogSupport.showAlertDialog(activity, "作业名称长度不得超过50!");
            return;
        }

        if (classIdList.size() == 0) {
            DialogSupport.showAlertDialog(activity, "请至少选择一个班级!");
            return;
        }
        PostWriteTask1 wp = new PostWriteTask1();

        // The task id is included only when editing an existing task.
        if (SystemInfo.isString(readTaskId)) {
            wp.setReadTaskId(Integer.parseInt(readTaskId)); //作业id
        }
        wp.setTaskname(title);
        wp.setStarttime(df1.getText().toString());
        wp.setEndtime(df2.getText().toString());
        //传入参数:完成类型 1:阅读测验 2:阅读作业 3:阅读作业&阅读测验
        if (!"1".equals(tag1)&&!"1".equals(tag2)){
            DialogSupport.showAlertDialog(activity, "请至少选择一种作业考核方式!");
            return;
        }else {
            if ("1".equals(tag1)&&!"1".equals(tag2)){

                finishtasktype=1;
            }
            if (!"1".equals(tag1)&&"1".equals(tag2)){
                finishtasktype=2;
            }
            if ("1".equals(tag1)&&"1".equals(tag2)){
                finishtasktype=3;
            }
        }
        wp.setFinishtasktype(finishtasktype);

        /*作业要求*/
        String workRequire = et_demand.getText().toString();

        // The 500 limit applies to the plain text before HTML conversion.
        if (workRequire != null && workRequire.length() > 500) {
            DialogSupport.showAlertDialog(activity, "作业要求长度不能大于500!");
            return;
        }

        Gson gson = new Gson();
        wp.workRequire = Utility.formatToHtml(workRequire);

        // 本册NG
        ArrayList<Integer> bkList = new ArrayList<>();
        for (BookBean bk : event.getBookList()) {
            if (!bkList.contains(bk.getId())) {
                bkList.add(bk.getId());
            }
        }
        String bookIds = "";
        if (bkList != null && bkList.size() > 0) {
            for (int i = 0; i < bkList.size(); i++) {
                if (i == bkList.size() - 1) {
                    bookIds +=String.valueOf(bkList.get(i));
                } else {
                    bookIds +=String.valueOf(bkList.get(i))+",";
                }
            }
        }
        wp.setBookids(bookIds);

        // 附加NG 找出推荐绘本 id
        ArrayList<Integer> dtList = new ArrayList<>();
        for (BookBean bk : event.getDataList()) {
            if (!dtList.contains(bk.getId())) {
                dtList.add(bk.getId());
            }
        }
        String promotebookids = "";
        if (dtList != null && dtList.size() > 0) {
            for (int i = 0; i < dtList.size(); i++) {
                if (i == dtList.size() - 1) {
                    promotebookids +=String.valueOf(dtList.get(i));
                } else {
                    promotebookids +=String.valueOf(dtList.get(i))+",";
                }
            }
        }
        wp.setPromotebookids(promotebookids);

        // 班级NG
        ArrayList<Integer> clsList = new ArrayList<>();
        for (String clsId : classIdList) {
            clsList.add(Integer.parseInt(clsId));
        }
        String classids = "";
        if (clsList != null && clsList.size() > 0) {
            for (int i = 0; i < clsList.size(); i++) {
                if (i == clsList.size() - 1) {
                    classids +=String.valueOf(clsList.get(i));
                } else {
                    classids +=String.valueOf(clsList.get(i))+",";
                }
            }
        }
        wp.setClassids(classids);

        /*是否直接发布-isPublish： int  传入参数，1：立即发布，0：保存草稿*/
        wp.setIspublish(type);

        String requestJson = gson.toJson(wp);

        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    if (object.getInt("result") == 1) {
                        // The screen closes only after the success dialog is dismissed. It first
                        // posts HomeWorkEvent so listeners can reload the task list.
                        DialogSupport.showAlertDialog(activity, type == 0 ? "保存草稿成功" : "发布作业成功", new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                EventBus.getDefault().post(new HomeWorkEvent());
                                finish();
                            }
                        });
                    } else {
                        // A non-1 result shows the server's msg and keeps the form open for
                        // correction.
                        DialogSupport.showAlertDialog(activity, "" + object.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void failed(Message msg) {
            }
        };
        // The body is the JSON of wp; the action depends on whether an existing task id was
        // loaded.
        new OkHttp3ClientMgr(activity, SystemInfo.isString(readTaskId) ? ServerAction.UpdateReadTask : ServerAction.CreateReadTask, null, requestJson, handler, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清空保存内容
        EventBus.getDefault().removeAllStickyEvents();
    }

    /*获取班级并显示*/
    private void getTcClassData() {
        MyHandler classListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                if (result != null) {
                    try {
                        // Expects a JSON object whose classList field holds the array of classes.
                        JSONObject object = new JSONObject(result);
                        if (object != null && object.length() > 0) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<TeacherClassBean>>() {}.getType();
                            ArrayList<TeacherClassBean> tcList = gson.fromJson(object.getString("classList"), type);

                            // Replaces the shared class list, then clears every checked flag so
                            // selections from an earlier visit do not carry over.
                            SystemInfo.TeacherClassList = tcList;
                            hcAdapter = new HomeClassAdapter1(PostAddActivity1.this, SystemInfo.TeacherClassList, true);
                            // 初始化未点击
                            if (SystemInfo.TeacherClassList != null && SystemInfo.TeacherClassList.size() > 0) {
                                for (int i = 0; i < SystemInfo.TeacherClassList.size(); i++) {
                                    SystemInfo.TeacherClassList.get(i).setChecked(false);
                                }
                            }
                            clsgridview.setAdapter(hcAdapter);
                            // 获取传递过来的作业 (after the classes, which it checks)
                            queryData();
                        }
                    } catch (Throwable e) {

                    }
                }
            }

            @Override
            public void failed(Message msg) {
            }
        };
        // No parameters are sent; the handler above builds the class grid from the reply.
        new OkHttp3ClientMgr(mContext, ServerAction.QueryClassByTeacherId, null, classListhandler, 0);
    }

    public void getData() {

    }

}
