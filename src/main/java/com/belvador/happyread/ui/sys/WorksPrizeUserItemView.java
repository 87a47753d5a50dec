/*
 * Shows one prize entry as a list row and lets the user share it. After inflation it looks up its
 * text views and wires the share button. showPizeUserItemView then fills those views from a
 * PrizeUserItemBean and stores the bean as the view's tag. The share click and the like handler
 * both read that bean, so binding must happen before either can act. With no tag, the share click
 * does nothing.
 */
package com.belvador.happyread.ui.sys;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.MRUtility;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.CommentResult;
import com.belvador.happyread.beans.PrizeUserItemBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.utils.T;
import com.belvador.happyread.utils.Utility;
import com.wx.goodview.GoodView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class WorksPrizeUserItemView extends RelativeLayout {
	/**
	 * These are found in onFinishInflate. They stay null in edit mode or when the layout lacks the
	 * id, which is why every use checks them first.
	 */
	private TextView _prize_username;
	private TextView _prize_pubtime;
	private TextView _prize_content;
	private TextView _prize_schoolname;
	private TextView _prize_classname;
	private TextView _prize_looknum;
	private TextView _prize_goodnum;
	private TextView _prize_result;

	public WorksPrizeUserItemView(Context context) {
		super(context);
	}

	public WorksPrizeUserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WorksPrizeUserItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Edit mode is the layout preview. The lookups and the click listener are skipped there,
		// so the fields stay null.
		if (!isInEditMode()) {
			_prize_username = (TextView) findViewById(R.id.prize_username);
			_prize_pubtime = (TextView) findViewById(R.id.prize_pubtime);
			_prize_content = (TextView) findViewById(R.id.prize_content);
			_prize_schoolname = (TextView) findViewById(R.id.prize_schoolname);
			_prize_classname = (TextView) findViewById(R.id.prize_classname);
			_prize_looknum = (TextView) findViewById(R.id.prize_looknum);
			_prize_goodnum = (TextView) findViewById(R.id.prize_goodnum);
			_prize_result = (TextView) findViewById(R.id.prize_result);

			// The listener reads the bean from the tag at click time, so it always shares the
			// entry bound most recently, even if the view is rebound to another entry.
			OnClickListener clk = new OnClickListener() {

				@Override
				public void onClick(View v) {
					PrizeUserItemBean tag = (PrizeUserItemBean) getTag();
					if (tag != null) {
						switch (v.getId()) {
						// The share sheet uses the bean's share URL as the title link, page link
						// and site link, the activity name as the title and the app name as the
						// site. updateShareCredit receives the OnekeyShare before show is called.
						case R.id.prize_share:
							OnekeyShare oks = new OnekeyShare();
							// 关闭sso授权
							oks.disableSSOWhenAuthorize();

							// title标题
							oks.setTitle(tag.getActivityName());
							// titleUrl是标题的网络链接
							oks.setTitleUrl(tag.getShareUrl());
							// text是分享文本
							oks.setText("悦读悦乐分享："+tag.getShareUrl());
							// imageUrl是图片的网络路径
							oks.setImageUrl(tag.getShareImageUrl());
							// url是分享链接
							oks.setUrl(tag.getShareUrl());
							// site是分享此内容的网站名称
							oks.setSite(getContext().getResources().getString(R.string.app_name));
							// siteUrl是分享此内容的网站地址
							oks.setSiteUrl(tag.getShareUrl());
							// 更新积分
							MRUtility.updateShareCredit(oks, getContext(), tag.getShareUrl());
							// 启动分享GUI
							oks.show(getContext());
							break;
						default:
							break;
						}

					}
				}
			};
			// Only prize_share gets this listener, so the default branch never runs for the views
			// set up here.
			findViewById(R.id.prize_share).setOnClickListener(clk);
		}
	}

	/**
	 * Asks the server to record a like, or its removal, and changes the local count when the reply
	 * is ok. isGood only selects the message and the local change; the request carries just
	 * feelId, the same in both cases.
	 */
	private void goodBtnClicked(final boolean isGood, final PrizeUserItemBean prizeUserItemBean) {
		MyHandler imageListhandler = new MyHandler() {
			@Override
			public void success(Message msg) {
				// The reply body arrives as JSON under the "info" key of the message bundle. An
				// empty body leaves commentResult null, which is reported as a failure.
				String result = msg.getData().getString("info");
				CommentResult commentResult = null;
				if (!TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					Type type = new TypeToken<CommentResult>() {
					}.getType();
					commentResult = gson.fromJson(result, type);
				}
				if (commentResult == null) {
					T.showLong(getContext(), isGood ? "点赞失败" : "取消点赞失败");
				} else {
					if (commentResult.isOk()) {
						// The bean is changed only when the count view exists. For example, with 7
						// likes, isGood true gives 8 and a floating "+1" over the count; isGood
						// false gives 6. The change is local; the count is not reloaded from the
						// server.
						if (_prize_goodnum != null) {
							if (isGood) {
								GoodView goodView = new GoodView(getContext());
								goodView.setText("+1");
								goodView.show(_prize_goodnum);
								prizeUserItemBean.addGood(1);
								prizeUserItemBean.setIsGood(1);
							} else {
								prizeUserItemBean.addGood(-1);
								prizeUserItemBean.setIsGood(0);
							}
							_prize_goodnum.setText(String.valueOf(prizeUserItemBean.getGood()));
						}
					} else {
						// A reply that is not ok shows the server's own message as it is.
						T.showLong(getContext(), commentResult.getMsg());
					}

				}
			}

			// Failures show nothing and leave the bean unchanged.
			@Override
			public void failed(Message msg) {
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("feelId", String.valueOf(prizeUserItemBean.getId()));
		// Only the constructor is called and the instance is not kept, so the handler above is the
		// only path back for the reply.
		new OkHttp3ClientMgr(getContext(), ServerAction.ActivityAddGood, params, imageListhandler, 0);
	}

	/**
	 * A null bean changes nothing, so the row keeps its previous text and tag.
	 */
	public void showPizeUserItemView(PrizeUserItemBean prizeUserItemBean) {
		if (prizeUserItemBean != null) {
			setTag(prizeUserItemBean);
			if (_prize_username != null) {
				_prize_username.setText(prizeUserItemBean.getUserName());
			}
			if (_prize_pubtime != null) {
				_prize_pubtime.setText(prizeUserItemBean.getCreateTimeStr());
			}
			if (_prize_content != null) {
				_prize_content.setText(prizeUserItemBean.getFeelTitle());
			}
			if (_prize_result != null) {
				// Utility.isEmpty also treats blank text and "0" as empty, so a result of "0"
				// hides the label. INVISIBLE keeps the label's space, so the row does not shift.
				if (!Utility.isEmpty(prizeUserItemBean.getResult())) {
					_prize_result.setText(prizeUserItemBean.getResult());
					_prize_result.setVisibility(View.VISIBLE);
				} else {
					_prize_result.setVisibility(View.INVISIBLE);
				}
			}
			if (_prize_schoolname != null) {
				_prize_schoolname.setText(prizeUserItemBean.getSchoolName());
			}
			if (_prize_classname != null) {
				_prize_classname.setText(prizeUserItemBean.getClassDisplay());
			}
			if (_prize_looknum != null) {
				_prize_looknum.setText(String.valueOf(prizeUserItemBean.getLook()));
			}
			if (_prize_goodnum != null) {
				_prize_goodnum.setText(String.valueOf(prizeUserItemBean.getGood()));
			}

		}
	}
}
