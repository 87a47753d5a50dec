/*
 * Shows one event's detail page: it requests the event by id, maps the reply onto an
 * EventDetailItemBean, and fills a header view, an HTML intro in a WebView, an optional prize list
 * and a bottom button bar. The event id and type are set through setEventId or restored from saved
 * state, and they drive both the request and which screen each button opens. getData and
 * handleRequestResult form the load path, and they run again when a KnowledgeContestEvent for the
 * same id arrives, so the bar follows the latest server state. Button clicks are ignored until a
 * bean has loaded, because the launches for types 1 and 3 read its fields.
 */
package com.belvador.happyread.activity.event;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.WriteThoughtsActivity;
import com.belvador.happyread.activity.event.adapter.PrizeItemAdapter;
import com.belvador.happyread.activity.readtest.ReadTestResultActivity;
import com.belvador.happyread.beans.EventDetailItemBean;
import com.belvador.happyread.beans.PrizeItemBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.KnowledgeContestEvent;
import com.belvador.happyread.ui.CustomWebView;
import com.belvador.happyread.ui.ExpandListView;
import com.belvador.happyread.ui.sys.EventItemView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class EventDetailFragment extends EventFragment {
    private EventItemView _envetItemView;
    private CustomWebView _eventDetail;
    private View _awardsTips;
    private ExpandListView _awardsList;
    private View _space;
    /**
     * Last successfully parsed detail. It stays null until the first reply parses, and a failed
     * reload leaves the earlier value in place.
     */
    private EventDetailItemBean _eventDetailItemBean;

    private int _eventId;
    /**
     * Selects the flow: 1, 2 and 3 open the contest, thoughts and reading-ability screens, and any
     * other value gets no button action.
     */
    private int _eventType;
    /**
     * Copied from each loaded bean in handleRequestResult and read by updateButtonShow.
     */
    private int _isButtonShow = 0;

    /**
     * Must be called before the fragment is created, because onCreate runs initView, which sends
     * the request using these values.
     */
    public void setEventId(int eventId, int eventType) {
        _eventId = eventId;
        _eventType = eventType;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisting the id and type lets onCreate restore them, so a recreated fragment requests
        // the same event.
        outState.putInt("eventId", _eventId);
        outState.putInt("eventType", _eventType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            _eventId = savedInstanceState.getInt("eventId");
            _eventType = savedInstanceState.getInt("eventType");
        }
        // The ViewPager is passed only so the inflater can build layout params; with attachToRoot
        // false, the view is not added to it. Inflation happens before initView, which looks up
        // the views the layout contains.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_event_detail,
                (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
    }

    private void initView() {
        _envetItemView = (EventItemView) findViewById(R.id.envetItemView);
        _eventDetail = (CustomWebView) findViewById(R.id.eventDetail);

        _awardsTips = findViewById(R.id.awardsTips);
        _awardsList = (ExpandListView) findViewById(R.id.awardsList);
        _space = findViewById(R.id.space);

        // One shared listener routes both bottom buttons by view id, and it does nothing before a
        // bean has loaded.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_eventDetailItemBean != null) {
                    switch (v.getId()) {
                        case R.id.startBtn:
                            startBtnClick();
                            break;
                        case R.id.reviewAnswer:
                            reviewAnswerBtnClick();
                            break;
                    }
                }
            }
        };
        findViewById(R.id.startBtn).setOnClickListener(listener);
        findViewById(R.id.reviewAnswer).setOnClickListener(listener);

        // Consuming the long press keeps the WebView from starting its default long-press
        // handling, such as text selection.
        _eventDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        _eventDetail.getSettings().setJavaScriptEnabled(true);
        _eventDetail.getSettings().setPluginState(WebSettings.PluginState.ON);
        _eventDetail.getSettings().setUseWideViewPort(false);
        // The single-column layout algorithm is applied only on API levels above 18.
        if (Build.VERSION.SDK_INT > 18) {
            _eventDetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        _eventDetail.getSettings().setLoadWithOverviewMode(true);
        _eventDetail.getSettings().setAllowFileAccess(true);
        _eventDetail.getSettings().setDefaultTextEncodingName("UTF-8");
        _eventDetail.getSettings().setLoadWithOverviewMode(true);
        _eventDetail.getSettings().setDomStorageEnabled(true);
        //缩放操作
        _eventDetail.getSettings().setSupportZoom(false);

        _eventDetail.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The custom client keeps link navigation inside this WebView and cancels pages that have
        // certificate errors.
        _eventDetail.setWebViewClient(new MyWebViewClient());
        _eventDetail.setClickable(false);
        // Loading starts as soon as the views are set up, so the id and type must already be
        // known.
        getData();
    }

    private void startBtnClick() {
        // Each type opens a different screen. Type 2 passes _eventId as objId, while types 1 and 3
        // read the activity id and URLs from the loaded bean; other types do nothing.
        if (_eventType == 1) {
            // 知识竞赛
            Intent knowledgeContestIntent = new Intent(getContext(), KnowledgeContestTestActivity.class);
            knowledgeContestIntent.putExtra("activityId", _eventDetailItemBean.getActivityId());
            knowledgeContestIntent.putExtra("examUrl", _eventDetailItemBean.getExamUrl());
            startActivity(knowledgeContestIntent);
        } else if (_eventType == 2) {
            // 读后感
            Intent writeBookthoughtsIntent = new Intent(getContext(), WriteThoughtsActivity.class);
            writeBookthoughtsIntent.putExtra("sourceType", 1002);
            writeBookthoughtsIntent.putExtra("objId", _eventId);
            startActivity(writeBookthoughtsIntent);
        } else if (_eventType == 3) {
            // 阅读能力测评
            final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.dialog).create();
            // The custom content is set on the window after show(), since AlertDialog installs its
            // own layout when first shown and would replace content set earlier.
            dialog.show();
            dialog.getWindow().setContentView(R.layout.dialog_event_readingabilibty_test_tip);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().findViewById(R.id.btn_go_test).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent readingAbilityIntent = new Intent(getContext(), ReadingAbilityTestActivity.class);
                    readingAbilityIntent.putExtra("mytestId", _eventDetailItemBean.getActivityId());
                    readingAbilityIntent.putExtra("readUrl", _eventDetailItemBean.getReadUrl());
                    startActivity(readingAbilityIntent);
                }
            });
        }
    }

    private void reviewAnswerBtnClick() {
        // Returns early when the fragment is detached, since the intent needs the host activity as
        // its context.
        Activity parentActivity = getActivity();
        if (parentActivity == null) {
            return;
        }
        // Type 1 opens the answer details with the exam view URL as both the view link and the
        // share link, plus a title and loading text. Type 3 shares the separate report URL and
        // sets no title or loading text. Type 2 has no review screen.
        if (_eventType == 1) {
            Intent testResultIntent = new Intent(parentActivity, ReadTestResultActivity.class);
            testResultIntent.putExtra("lookurl", _eventDetailItemBean.getViewExamUrl());
            testResultIntent.putExtra("ReadTitle", _eventDetailItemBean.getActivityName());
            testResultIntent.putExtra("ShareUrl", _eventDetailItemBean.getViewExamUrl());
            testResultIntent.putExtra("imageUrl", _eventDetailItemBean.getActivityImageUrl());
            testResultIntent.putExtra("title", "答题明细");
            testResultIntent.putExtra("loadingText", "答题明细分析中");
            parentActivity.startActivity(testResultIntent);
        } else if (_eventType == 3) {
            Intent testResultIntent = new Intent(parentActivity, ReadTestResultActivity.class);
            testResultIntent.putExtra("lookurl", _eventDetailItemBean.getViewReadUrl());
            testResultIntent.putExtra("ReadTitle", _eventDetailItemBean.getActivityName());
            testResultIntent.putExtra("ShareUrl", _eventDetailItemBean.getReadReportUrl());
            testResultIntent.putExtra("imageUrl", _eventDetailItemBean.getActivityImageUrl());
            parentActivity.startActivity(testResultIntent);
        }
    }

    private void getData() {
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // The reply body arrives in the message bundle under the key info.
                String resultString = msg.getData().getString("info");
                handleRequestResult(resultString);
            }

            @Override
            public void failed(Message msg) {
                // A failure goes through the same path with null, which fails to parse and so
                // leaves the page showing whatever was last loaded.
                handleRequestResult(null);
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        // The server looks up the event by activityId, which is filled from _eventId.
        params.put("activityId", String.valueOf(_eventId));
        new OkHttp3ClientMgrNonModel(ServerAction.GetActivityDetail, params, imageListhandler, 0);
    }

    private void handleRequestResult(String response) {
        JSONObject json = null;
        try {
            // Any parse error, including the one a null reply causes, is caught below and skipped,
            // so the bean keeps its earlier value.
            json = new JSONObject(response);
            if (json != null && json.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<EventDetailItemBean>() {
                }.getType();
                // Only the data member of the reply is mapped onto the bean.
                _eventDetailItemBean = gson.fromJson(json.getString("data"), type);
            }
        } catch (Throwable t) {

        }
        if (_eventDetailItemBean != null) {
            _envetItemView.showEventItemView(_eventDetailItemBean);
            // The intro is HTML text rather than a URL, and it is loaded with no base URL, so
            // relative links inside it have nothing to resolve against.
            _eventDetail.loadDataWithBaseURL(null, _eventDetailItemBean.getActivityIntrohtml(), "text/html", "utf-8", null);
            ArrayList<PrizeItemBean> show = _eventDetailItemBean.getActivityPrize();
            // Prize views are only made visible here. An empty or absent list leaves them as the
            // layout declares them, and a later reload never hides them again.
            if (show != null && show.size() > 0) {
                _awardsTips.setVisibility(View.VISIBLE);
                _awardsList.setVisibility(View.VISIBLE);
                _space.setVisibility(View.VISIBLE);
                _awardsList.setAdapter(new PrizeItemAdapter(show));
            }

            _isButtonShow = _eventDetailItemBean.getIsButtonShow();
            updateButtonShow();
            // For contests the bean is also handed to the host, which must be an
            // EventDetailActivity or the cast throws.
            if (_eventType == 1) {
                ((EventDetailActivity)getContext()).setEventStatus(_eventDetailItemBean);
            }
        }
    }

    private void updateButtonShow() {
        // 是否显示底部按钮(1=显示，显示时startbtn显示;2=显示，显示时reviewAnswer显示;其他=不显示)
        View bottomLayout = findViewById(R.id.bottomLayout);
        View line = findViewById(R.id.line);
        Button startBtn = (Button) findViewById(R.id.startBtn);
        View reviewAnswer = findViewById(R.id.reviewAnswer);
        TextView reviewAnswerText = (TextView) findViewById(R.id.reviewAnswerText);
        // Example: flag 1 with type 2 shows the start button labelled for submitting thoughts.
        // Flag 2 with type 2 shows the review button with the layout's own text, since only types
        // 1 and 3 set a label there.
        if (_isButtonShow == 1) {
            bottomLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            startBtn.setVisibility(View.VISIBLE);
            reviewAnswer.setVisibility(View.GONE);
            if (_eventType == 1) {
                // 知识要塞竞赛
                startBtn.setText("开始答题");
            } else if (_eventType == 2) {
                // 读后感
                startBtn.setText("我要投稿");
            }else if (_eventType == 3) {
                // 阅读能力测评
                startBtn.setText("进入测评");
            }
        } else if (_isButtonShow == 2) {
            bottomLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            startBtn.setVisibility(View.GONE);
            reviewAnswer.setVisibility(View.VISIBLE);
            if (_eventType == 1) {
                reviewAnswerText.setText("查看答题明细");
            }  else if (_eventType == 3) {
                // 阅读能力测评
                reviewAnswerText.setText("查看我的测评报告");
            }
        } else {
            // Any flag other than 1 or 2, including the initial 0, hides the bottom layout.
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A test of this event was handed in: reload, so the buttons follow its new state.
     */
    @Subscribe
    public void onEventMainThread(KnowledgeContestEvent event) {
        // Events for other ids are ignored. A match repeats the full request, so the header,
        // intro, prizes and buttons are redrawn from fresh data.
        if (event.getId() == _eventId) {
            getData();
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            // Returning false lets this WebView load the clicked URL itself rather than handing it
            // to another app.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            if (null != handler) {
                handler.cancel();
            }
        }
    }
}
