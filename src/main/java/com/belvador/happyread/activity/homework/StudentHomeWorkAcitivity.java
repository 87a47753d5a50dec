/*
 * Shows one student's books for a reading task. The UserTask in the intent supplies the task id
 * and user id, and GetUserReadTaskBook sends them to the server. The JSON reply, parsed into
 * UserTaskDetails, fills the name, the title and the RecyclerView adapter, while the avatar comes
 * from the intent's UserTask. The same loader runs from initData, from the pull-to-refresh handler
 * (which is also started automatically shortly after launch) and from each RefreshEvent received
 * through EventBus. Tapping the name or the avatar opens the student's personal page.
 */
package com.belvador.happyread.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.homework.adapter.MyItemClickListener;
import com.belvador.happyread.activity.homework.adapter.StudentHomeWorkAdapter1;
import com.belvador.happyread.activity.personalpage.PersonalHomePage;
import com.belvador.happyread.beans.UserTask;
import com.belvador.happyread.beans.UserTaskDetails;
import com.belvador.happyread.beans.UserTaskDetalis1;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.RefreshEvent;
import com.belvador.happyread.ui.SwipyAppBarScrollListener;
import com.belvador.happyread.utils.SystemInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class StudentHomeWorkAcitivity extends EventActivity implements MyItemClickListener {
    LinearLayout ll_back;
    TextView tv_title;
    TextView tv_name;
    CircleImageView cv_head;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView.LayoutManager manager;
    private ListView mListView;
    /**
     * Static, so it is shared by every instance and keeps its last value after the activity
     * closes. onCreate replaces it only when the intent carries extras, and both the loader and
     * the avatar URL read it.
     */
    public static UserTask bean;
    StudentHomeWorkAdapter1 adapter;
    Context mContext;
    private RecyclerView recyclerView;

    RecyclerAdapterWithHF recyclerAdapterWithHF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_student);
        mContext = this;
        // Created before initView, which hands it to the recycler view.
        manager = new LinearLayoutManager(mContext);
        if (getIntent() != null && getIntent().getExtras() != null)
            bean = (UserTask) getIntent().getExtras().getSerializable("bean");

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        cv_head = (CircleImageView) findViewById(R.id.cv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new StudentHomeWorkAdapter1(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerAdapterWithHF = new RecyclerAdapterWithHF(adapter);

        /* *********Start:实现弹跳列表***************** */
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        recyclerView.addOnScrollListener(new SwipyAppBarScrollListener(appBarLayout, ptrClassicFrameLayout, recyclerView));
        /* *********End:实现弹跳列表***************** */

        recyclerView.setAdapter(adapter);
    }

    public void initData() {
        GetUserReadTaskBook();
    }

    private void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The name and avatar listeners are added only when a UserTask arrived. Both pass its
        // UserId as a string extra under "uid", so UserId 42 becomes "42".
        if (bean != null) {
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PersonalHomePage.class);
                    intent.putExtra("uid", bean.UserId + "");
                    startActivity(intent);
                }
            });
            cv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PersonalHomePage.class);
                    intent.putExtra("uid", bean.UserId + "");
                    startActivity(intent);
                }
            });
        }

        // 下拉刷新
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                GetUserReadTaskBook();
            }
        });

        // 加载更多
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
            }
        });
        // Posts autoRefresh to the frame's queue to run 150 ms later, so the refresh starts only
        // after onCreate has returned.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

    }

    /**
     * Does nothing when there is no UserTask or when either id fails SystemInfo.isString.
     * Otherwise it sends readTaskId and userId under ServerAction.GetUserReadTaskBook and handles
     * the answer in an anonymous MyHandler.
     */
    private void GetUserReadTaskBook() {
        if (bean!=null) {
            String readTaskId = bean.ReadTaskId + "";
            String userId = bean.UserId + "";
            Log.e("readTaskId", readTaskId + "");
            if (SystemInfo.isString(userId) && SystemInfo.isString(readTaskId)) {
                MyHandler mHandler = new MyHandler() {
                    @Override
                    public void success(Message msg) {
                        // The raw reply text is read from the message data under the key "info".
                        Bundle b = msg.getData();
                        String info = b.getString("info");
                        Gson gson = new Gson();
                        Type type = new TypeToken<UserTaskDetalis1>() {}.getType();
                        // This local bean shadows the static UserTask field. The name, title and
                        // book list below come from the reply, while the avatar URL is read
                        // explicitly through StudentHomeWorkAcitivity.this.bean.
                        UserTaskDetails bean = new UserTaskDetails();
                        // Any failure here, including a null info reaching info.toString(), is
                        // swallowed and leaves the empty UserTaskDetails built above in place. The
                        // views are then still filled from that object; only a parsed reply whose
                        // data is null skips the update.
                        try {
                            UserTaskDetalis1 bean1 = gson.fromJson(info.toString(), type) ;
                            bean = bean1.data;
                        } catch (Exception e) {
                        }
                        if (bean != null) {

                            Glide.with(mContext)
                                    .load(StudentHomeWorkAcitivity.this.bean.PhotoStr)
                                    .placeholder(R.drawable.img_def_loadimg)
                                    .error(R.drawable.img_def_loadimg)
                                    .centerCrop()
                                    .into(cv_head);
                            tv_name.setText(bean.RealName);
                            tv_title.setText(bean.TaskName);
                            adapter.setData(bean.TaskBookList);
                        }
                        // Both outcomes end the refresh animation. Success also marks the list as
                        // having no more data, since the request carries no page parameters.
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.setNoMoreData();
                    }

                    @Override
                    public void failed(Message msg) {
                        ptrClassicFrameLayout.refreshComplete();
                    }
                };
                Map<String, String> params = new HashMap<>();
                params.put("readTaskId", readTaskId);
                params.put("userId", userId);

                // The handler passed here is the only route by which this class receives the
                // reply; the created object is not kept.
                new OkHttp3ClientMgrNonModel(ServerAction.GetUserReadTaskBook, params, mHandler, 0);
            }
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        // 阅读作业点击事件
    }


    /**
     * 处理eventbus接收过来的消息，重新加载作业数据
     *
     * @param obj 输入参数
     */
    @Subscribe
    public void onEventMainThread(RefreshEvent obj) {
            // Reloads with whatever UserTask the static field holds at that moment.
            GetUserReadTaskBook();
    }


}
