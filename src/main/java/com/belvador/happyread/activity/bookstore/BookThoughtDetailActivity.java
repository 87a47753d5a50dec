/*
 * Shows one reading reflection, chosen by the "feelId" intent extra. initView sets up the title
 * bar and a three-column picture grid, then getData sends a GetFeelInfo request. Its handler
 * passes the "info" string, or null on failure, to handleRequestResult, which parses the "data"
 * object into _bookThoughtDetailBean and fills the views from it. That bean is shared state: the
 * modify button, the share action and the event handler all read it. A matching WriteThoughtsEvent
 * hides the modify controls and repeats the request, and analytics page timing starts in onCreate
 * and ends in onPause.
 */
package com.belvador.happyread.activity.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.ImageShowActivity;
import com.belvador.happyread.MRUtility;
import com.belvador.happyread.R;
import com.belvador.happyread.WriteThoughtsActivity;
import com.belvador.happyread.activity.bookstore.adapters.BookThoughtDetailPicAdapter;
import com.belvador.happyread.beans.BookThoughtDetailBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.WriteThoughtsEvent;
import com.belvador.happyread.ui.ExpandGridView;
import com.belvador.happyread.ui.MistraRegularTextView;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.DensityUtils;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 单篇读后感详情
 */
public class BookThoughtDetailActivity extends EventActivity {

    /**
     * Holds the picture URLs shown in the grid; its full list is also handed to the image viewer
     * on a tap.
     */
    private BookThoughtDetailPicAdapter _adapter;
    String userName;
    private TextView _bookThoughtContent;
    private View _bookThoughtCommentPanel;
    private TextView _bookThoughtComment;
    private ExpandGridView _bookThoughtImageGrid;
    private ImageView _img_feelType;
    private MistraRegularTextView _text_feelType;
    /**
     * Last successfully parsed detail; null until a response parses, and a later failed or
     * unparsable response leaves the previous value in place.
     */
    private BookThoughtDetailBean _bookThoughtDetailBean;
    /**
     * Bottom divider and modify button; hidden for unscored reflections and while an edited
     * reflection is reloaded.
     */
    private View _bottomline, _btn_modify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookthought_detail);
        TCAgent.onPageStart(mContext, "看读后感");
        if (getIntent() != null) {
            userName = getIntent().getStringExtra("userName");
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Views are looked up and the first request is sent here rather than in onCreate, so both
        // happen once the layout is attached to the window.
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
        titleBar.setActionTextColor(getResources().getColor(R.color.white));

        _bookThoughtContent = (TextView) findViewById(R.id.bookThoughtContent);
        _bookThoughtCommentPanel = (View) findViewById(R.id.bookThoughtCommentPanel);
        _bookThoughtComment = (TextView) findViewById(R.id.bookThoughtComment);
        _bookThoughtImageGrid = (ExpandGridView) findViewById(R.id.bookThoughtImageGrid);
        _img_feelType = (ImageView) findViewById(R.id.img_feelType);
        _text_feelType = (MistraRegularTextView) findViewById(R.id.text_feelType);

        // Column width is the screen width less dp2px(72), split three ways with integer division;
        // for example, a 1080px screen where dp2px returns 216 gives (1080 - 216) / 3 = 288px per
        // square cell.
        int screenWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(this, 72.0F);
        int itemWidth = (int) (screenWidth / 3);
        _bookThoughtImageGrid.setColumnWidth(itemWidth);
        _bookThoughtImageGrid.setDisallowScroller(true);
        _adapter = new BookThoughtDetailPicAdapter(itemWidth, itemWidth);
        _bookThoughtImageGrid.setAdapter(_adapter);
        _bookThoughtImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BookThoughtDetailActivity.this, ImageShowActivity.class);
                // The viewer gets every URL plus the tapped position, so it can open at that
                // picture.
                intent.putExtra("urls", _adapter.getData());
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });
        _bottomline = findViewById(R.id.bottomline);
        _btn_modify = findViewById(R.id.btn_modify);
        _btn_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a detail has loaded, because the editor is prefilled from the
                // bean: the book id as objId, its comeFrom, and the current text as inputStr;
                // sourceType is the fixed value 1000.
                if (null != _bookThoughtDetailBean) {
                    Intent writeThoughtsIntent = new Intent(BookThoughtDetailActivity.this, WriteThoughtsActivity.class);
                    writeThoughtsIntent.putExtra("sourceType", 1000);
                    writeThoughtsIntent.putExtra("objId", _bookThoughtDetailBean.getBookId());
                    writeThoughtsIntent.putExtra("comeFrom", _bookThoughtDetailBean.getComeFrom());
                    writeThoughtsIntent.putExtra("inputStr", _bookThoughtDetailBean.getContent());
                    startActivity(writeThoughtsIntent);
                }
            }
        });
        // A missing feelId extra falls back to 0, which is still sent to the server.
        getData(getIntent().getIntExtra("feelId", 0));
    }

    private void getData(final int feelId) {
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // The response body arrives in the message bundle under "info"; a failure passes
                // null, so rendering still runs from any earlier bean.
                String data = msg.getData().getString("info");
                handleRequestResult(data);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(null);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("feelId", String.valueOf(feelId));
        new OkHttp3ClientMgr(this, ServerAction.GetFeelInfo, params, imageListhandler, 0);
    }

    private void handleRequestResult(String data) {
        // Empty or null data skips parsing, and any JSON or Gson error is swallowed; in both cases
        // the rendering below uses whatever bean was loaded before, or does nothing if there is
        // none.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject info = new JSONObject(data);
                if (info != null && info.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BookThoughtDetailBean>() {
                    }.getType();
                    // Only the nested "data" string is mapped to the bean; a response without a
                    // "data" key throws and is absorbed by the catch.
                    _bookThoughtDetailBean = gson.fromJson(info.getString("data"), type);
                }
            } catch (Throwable e) {

            }
        }
        if (_bookThoughtDetailBean != null) {
            TextView bookName = (TextView) findViewById(R.id.bookName);
            bookName.setText(_bookThoughtDetailBean.getBookName());
            _bookThoughtContent.setText(_bookThoughtDetailBean.getContent());

            ArrayList<String> ims = _bookThoughtDetailBean.getImgageUrlList();
            // The grid appears only for a non-empty URL list; a null or empty list hides it so no
            // blank area is left.
            if (ims != null && ims.size() > 0) {
                _bookThoughtImageGrid.setVisibility(View.VISIBLE);
                _adapter.setData(ims);
            } else {
                _bookThoughtImageGrid.setVisibility(View.GONE);
            }

            // A positive feelType marks a graded reflection: the numeric score replaces the
            // unmarked icon and the comment panel is shown, with a fixed fallback text when the
            // comment is empty.
            if (_bookThoughtDetailBean.getFeelType() > 0) {
                int score = _bookThoughtDetailBean.getScore();
                _img_feelType.setVisibility(View.GONE);
                _text_feelType.setVisibility(View.VISIBLE);
                _text_feelType.setText(String.valueOf(score));

                _bookThoughtCommentPanel.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(_bookThoughtDetailBean.getComment())) {
                    _bookThoughtComment.setText("没有评语！");
                } else {
                    _bookThoughtComment.setText(_bookThoughtDetailBean.getComment());
                }

                if (score >= 90)//只有90分及以上的才能分享
                {
                    // ShareSDK is initialised only on this path, just before the share action that
                    // uses it is added to the title bar; a score of 89 adds no share button.
                    ShareSDK.initSDK(this);
                    TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
                    /** 添加一个分享按钮 */
                    titleBar.addAction(new TitleBar.ImageAction(R.drawable.selector_nav_share) {

                        @Override
                        public void performAction(View view) {
                            // The bean is read when the button is tapped, so after a reload the
                            // newest content is shared.
                            if (_bookThoughtDetailBean != null) {
                                OnekeyShare oks = new OnekeyShare();
                                //关闭sso授权
                                oks.disableSSOWhenAuthorize();
                                oks.setTitle("《" + _bookThoughtDetailBean.getBookName() + "》读后感分享");

                                oks.setTitleUrl(_bookThoughtDetailBean.getShareUrl());
                                // 分享文本，过长时只取前20个字符
                                if (_bookThoughtDetailBean.getContent().length() <= 21) {
                                    oks.setText(_bookThoughtDetailBean.getContent());
                                } else {
                                    oks.setText(_bookThoughtDetailBean.getContent().substring(0, 20));
                                }
                                // 分享的网络图片
                                oks.setImageUrl(_bookThoughtDetailBean.getImageUrl());

                                oks.setUrl(_bookThoughtDetailBean.getShareUrl());

                                // site用书名
                                oks.setSite(_bookThoughtDetailBean.getBookName());

                                oks.setSiteUrl(_bookThoughtDetailBean.getShareUrl());
                                MRUtility.updateShareCredit(oks, BookThoughtDetailActivity.this, _bookThoughtDetailBean.getShareUrl());

                                // 启动分享GUI
                                oks.show(BookThoughtDetailActivity.this);
                            }

                        }
                    });
                }

            } else {
                // Unscored reflections show the unmarked icon and hide the comment panel together
                // with the divider and modify button, so an unscored reflection cannot be edited
                // from here.
                _img_feelType.setVisibility(View.VISIBLE);
                _img_feelType.setImageResource(R.drawable.icon_thought_unmark);
                _text_feelType.setVisibility(View.GONE);
                _bookThoughtCommentPanel.setVisibility(View.GONE);
                _bottomline.setVisibility(View.GONE);
                _btn_modify.setVisibility(View.GONE);

            }
        }
    }

    @Subscribe
    public void onEventMainThread(WriteThoughtsEvent event) {
        if (_bookThoughtDetailBean != null && event != null) {
            // Both the book id and the feel id must match the reflection on screen, so events for
            // other reflections are ignored; the modify controls hidden here are not made visible
            // again by the graded branch of handleRequestResult.
            if (_bookThoughtDetailBean.getBookId() == event.getBookId() && _bookThoughtDetailBean.getFeelId() == event.getFeelId()) {
                _bottomline.setVisibility(View.GONE);
                _btn_modify.setVisibility(View.GONE);
                getData(event.getFeelId());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page that was started in onCreate.
        TCAgent.onPageEnd(mContext, "看读后感");
    }
}
