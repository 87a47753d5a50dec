/*
 * Shows one submitted reading thought: the content text, its images in a three-column grid, and a
 * like button with a count. The feelId from the launching intent drives three server calls:
 * loading the detail, recording a view and toggling the like. The loaded EventThougthsDetail is
 * shared state; the like handler updates it in place. finish reports it back over EventBus, with
 * the event class chosen by the intent's fromType, so the list that opened this screen can refresh
 * its counts.
 */
package com.belvador.happyread.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.ImageShowActivity;
import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.adapters.BookThoughtDetailPicAdapter;
import com.belvador.happyread.beans.CommentResult;
import com.belvador.happyread.beans.EventThougthsDetail;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.AllWallofWorksEvent;
import com.belvador.happyread.eventbus.AwardwinningWorksEvent;
import com.belvador.happyread.eventbus.MineWorksEvent;
import com.belvador.happyread.ui.ExpandGridView;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.DensityUtils;
import com.belvador.happyread.utils.T;
import com.wx.goodview.GoodView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EventThoughtsActivity extends MRBaseActivity {
    private TextView _eventThoughtContent;
    private ExpandGridView _evnetThoughtImageGrid;
    private BookThoughtDetailPicAdapter _adapter;
    /**
     * Null until the detail loads; the like button and finish both check it before use.
     */
    private EventThougthsDetail _eventThougthsDetail;
    private ImageView _img_thoughts_good;
    private TextView _text_thoughts_good;
    /**
     * Identifies which list opened this screen. finish posts an update only for 1000, 1001 or
     * 1002.
     */
    private int _fromType =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_thoughts);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("读后感详情");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // A missing extra falls back to 0, which is still sent to the server.
        final int feelId = intent.getIntExtra("feelId", 0);
        _fromType = intent.getIntExtra("fromType", 0);

        _eventThoughtContent = (TextView) findViewById(R.id.eventThoughtContent);
        _evnetThoughtImageGrid = (ExpandGridView) findViewById(R.id.evnetThoughtImageGrid);
        // Column width is the screen width minus 64dp, split three ways. On a 1080px screen at
        // density 3 that is (1080 − 192) / 3 = 296px, and the adapter gets that value for both
        // sides, so the cells are square.
        int width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(this, 64);
        width = width / 3;
        _evnetThoughtImageGrid.setColumnWidth(width);
        _evnetThoughtImageGrid.setDisallowScroller(true);

        _adapter = new BookThoughtDetailPicAdapter(width, width);
        _evnetThoughtImageGrid.setAdapter(_adapter);

        _evnetThoughtImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(EventThoughtsActivity.this, ImageShowActivity.class);
                // The viewer receives the adapter's full URL list and the tapped position, so it
                // can open on that image.
                intent.putExtra("urls", _adapter.getData());
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });

        _img_thoughts_good = (ImageView) findViewById(R.id.img_thoughts_good);
        _text_thoughts_good = (TextView)findViewById(R.id.text_thoughts_good);
        findViewById(R.id.layout_thoughts_good).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_eventThougthsDetail != null) {
                    // The flag is true when the thought is not yet liked, so one tap likes and the
                    // next unlikes. Taps before the detail loads are ignored.
                    goodBtnClicked( _eventThougthsDetail.getIsGood() <=0 ,feelId);
                }
            }
        });

        // The detail request and the view-count request are sent together, and the view-count
        // reply is not handled.
        getData(feelId);
        addView(feelId);
    }

    private void getData(int feelId) {
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String resultString = msg.getData().getString("info");
                handleRequestResult(resultString);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(null);
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("feelId", String.valueOf(feelId));
        new OkHttp3ClientMgr(this, ServerAction.ActivityGetFeelDetail, params, imageListhandler, 0);
    }

    private void addView(int feelId){
        Map<String, String> params = new HashMap<String, String>();
        params.put("feelId", String.valueOf(feelId));
        new OkHttp3ClientMgrNonModel(ServerAction.ActivityAddView, params, null, 0);

    }
    private void handleRequestResult(String response) {
        JSONObject json = null;
        try {
            json = new JSONObject(response);
            if (json != null && json.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<EventThougthsDetail>() {
                }.getType();
                try {
                    // A Gson mapping error is caught here separately. Either way, a failed parse
                    // leaves the previous detail in place.
                    _eventThougthsDetail = gson.fromJson(json.getString("data"), type);
                } catch (Exception e) {

                }
            }
        } catch (Throwable t) {

        }
        if (_eventThougthsDetail != null) {
            _eventThoughtContent.setText(_eventThougthsDetail.getContent());

            final ArrayList<String> imageUrls = _eventThougthsDetail.getImagesList();
            if (imageUrls != null && imageUrls.size() > 0) {
                _evnetThoughtImageGrid.setVisibility(View.VISIBLE);
                _adapter.setData(imageUrls);
            } else {
                _evnetThoughtImageGrid.setVisibility(View.GONE);
            }

            final LinearLayout layout_thoughts_good = (LinearLayout)findViewById(R.id.layout_thoughts_good);
            // Sizing waits 50ms so the content text has been laid out and getHeight returns a real
            // value.
            _eventThoughtContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout_thoughts_good.setVisibility(View.VISIBLE);
                    // The like bar is pushed toward the bottom only when the text fills less than
                    // 60% of the screen height; longer text leaves it where the layout places it.
                    if (_eventThoughtContent.getHeight() < getResources().getDisplayMetrics().heightPixels * 0.6) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout_thoughts_good.getLayoutParams();
                        int height = _adapter.getHeight();
                        if (height > 0) {
                            // Grid height is the number of rows, ceil(count / 3), times the cell
                            // height, plus 8dp and 12dp per row. With 4 images, 296px cells and
                            // density 3, that is 2 × 296 + 24 + 2 × 36 = 688px. If the adapter
                            // reports no positive height, that value is used unchanged.
                            int num = (int) Math.ceil(imageUrls.size() * 1.0f / 3);
                            height = (int) (height *
                                    Math.ceil(imageUrls.size() * 1.0f / 3) + DensityUtils.dp2px(EventThoughtsActivity.this, 8)
                                    + DensityUtils.dp2px(EventThoughtsActivity.this, 12) * num);
                        }
                        // The top margin fills the remaining space: on a 1920px screen with 300px
                        // of text, it is 1920 − 688 − 300 − 510 (170dp) = 422px.
                        params.topMargin = getResources().getDisplayMetrics().heightPixels
                                - height
                                - _eventThoughtContent.getHeight()
                                - DensityUtils.dp2px(EventThoughtsActivity.this, 170);
                        layout_thoughts_good.setLayoutParams(params);
                    }
                }
            }, 50);
            // The button state is drawn right away, without waiting for the delayed layout.
            updateGoodBtnStatus( _eventThougthsDetail.getIsGood() > 0);
        } else {
            // Without a detail, the grid is hidden and a placeholder with a zero count is shown.
            _evnetThoughtImageGrid.setVisibility(View.GONE);
            _eventThoughtContent.setText("暂无内容");
            _text_thoughts_good.setText("0");
        }
    }


    private void goodBtnClicked(final boolean isGood,final int  feelId) {
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String resultString = msg.getData().getString("info");

                // An empty reply leaves the result null, which shows the failure message for the
                // attempted action.
                CommentResult commentResult = null;
                if (!TextUtils.isEmpty(resultString)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<CommentResult>() {
                    }.getType();
                    commentResult = gson.fromJson(resultString, type);
                }
                if (commentResult == null) {
                    T.showLong(EventThoughtsActivity.this, isGood? "点赞失败" : "取消点赞失败");
                } else if (commentResult.isOk()) {
                    // On success, the local count and flag change by one in the tapped direction,
                    // and the floating animation plays only when liking.
                    if (_img_thoughts_good != null) {
                        if (isGood) {
                            GoodView goodView = new GoodView(EventThoughtsActivity.this);
                            goodView.setImage(R.drawable.icon_actlike_colored);
                            goodView.show(_img_thoughts_good);
                            _eventThougthsDetail.addGood(1);
                            _eventThougthsDetail.setIsGood(1);

                        } else {
                            _eventThougthsDetail.addGood(-1);
                            _eventThougthsDetail.setIsGood(0);
                        }
                        updateGoodBtnStatus(isGood);
                    }
                } else {
                    T.showLong(EventThoughtsActivity.this, commentResult.getMsg());
                }
            }

            // A request failure shows nothing and changes no state.
            @Override
            public void failed(Message msg) {

            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("feelId", String.valueOf(feelId));
        new OkHttp3ClientMgr(EventThoughtsActivity.this, ServerAction.ActivityAddGood, params, imageListhandler, 0);
    }

    @Override
    public void finish() {
        // Overriding finish means the title bar's back button and any other finish call both
        // report the final like count and flag to the opening list. Nothing is posted if the
        // detail never loaded or fromType is not one of the three handled values.
        if (_eventThougthsDetail != null){
            if (_fromType == 1000)
                EventBus.getDefault().post(new AllWallofWorksEvent(_eventThougthsDetail.getId(),_eventThougthsDetail.getGood(),_eventThougthsDetail.getIsGood()));
            else if (_fromType == 1001) {
                EventBus.getDefault().post(new AwardwinningWorksEvent(_eventThougthsDetail.getId(),_eventThougthsDetail.getGood(),_eventThougthsDetail.getIsGood()));
            }else if (_fromType == 1002){
                EventBus.getDefault().post(new MineWorksEvent(_eventThougthsDetail.getId(),_eventThougthsDetail.getGood(),_eventThougthsDetail.getIsGood()));
            }
        }
        super.finish();
    }

    private void updateGoodBtnStatus(boolean isGood) {
        // The icon follows the argument while the number comes from the detail, so callers pass
        // the new state after updating the detail.
        _img_thoughts_good.setImageResource(isGood ? R.drawable.icon_actlike_colored : R.drawable.icon_like_actline);
        _text_thoughts_good.setTextColor(getResources().getColor(R.color.white));
        if (_eventThougthsDetail != null)
            _text_thoughts_good.setText(String.valueOf(_eventThougthsDetail.getGood()));
    }

}
