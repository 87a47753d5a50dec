/*
 * Runs a reading-ability test inside a WebView. On start it asks the server for a test page for
 * the grade passed in the intent, loads the returned URL, and keeps the question count and test id
 * from the reply. The page reports each choice through the JavaScript bridge named "android",
 * which keeps one answer entry per question in AnswerData. Submitting first shows how many
 * questions are still unanswered, then posts mytestId and the answers as JSON; on success it opens
 * ReadTestResultActivity with the returned URLs and title. Both the back key and the title-bar
 * back button ask before leaving.
 */
package com.belvador.happyread.activity.readtest;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.R;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.TitleBar.TextAction;
import com.belvador.happyread.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadTestActivity extends Activity {

	private TitleBar titleBar;
	private WebView webview;
	private SweetAlertDialog pDialog;
	/**
	 * Each element is a {questionId, answerIds} object, with one per question. It is written by
	 * the JavaScript bridge, which runs on the WebView's bridge thread, and read on the UI thread
	 * when submitting.
	 */
	private JSONArray AnswerData = new JSONArray();
	/**
	 * Set from the server reply in getData; it stays 0 until that reply arrives.
	 */
	private int mytestId;
	/**
	 * The total number of questions from the server, used to tell the user how many are still
	 * unanswered.
	 */
	private int count;
	private int gradeID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_test);
		// Grade 1 is used when the caller passes no gradeID.
		gradeID = getIntent().getIntExtra("gradeID", 1);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(
				R.color.default_yellow));
		titleBar.setTitle("测评详情");
		titleBar.setTitleColor(getResources().getColor(R.color.white));
		titleBar.setDividerColor(Color.GRAY);
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitTest();
			}
		});

		titleBar.setActionTextColor(getResources().getColor(
				R.color.default_yellow));

		titleBar.addAction(new TextAction("提交") {
			@Override
			public void performAction(View view) {
				String warning = "";
				// The checks run in order and a later match overwrites the message: for example,
				// with count 10 and 7 answers, the message becomes "还有3题未完成".
				if (AnswerData.length() == 0) {
					warning = "您还未进行答题";
				}
				if (AnswerData.length() > 0
						&& AnswerData.length() < count) {
					warning = "还有"
							+ (count - AnswerData.length())
							+ "题未完成";
				}
				if (AnswerData.length() == count)
					warning = "您已回答了全部题目";
				// show() is called before setContentView so that the custom layout replaces the
				// dialog's default content instead of being replaced by it.
				final AlertDialog dialog = new AlertDialog.Builder(
						ReadTestActivity.this, R.style.dialog).create();
				dialog.show();

				dialog.getWindow()
						.setContentView(R.layout.dialog_test_warning);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);

				dialog.getWindow().findViewById(R.id.btn_canel)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();

							}
						});
				dialog.getWindow().findViewById(R.id.btn_ok)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The answers are sent only after the user confirms in the dialog.
								dialog.dismiss();
								SaveStudentAnswer();
							}
						});

				TextView txt_1 = (TextView) dialog.getWindow().findViewById(
						R.id.txt_1);
				TextView txt_2 = (TextView) dialog.getWindow().findViewById(
						R.id.txt_2);

				txt_1.setText(warning);
			}
		});

		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(PluginState.ON);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);

		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.setBackgroundColor(0);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalFadingEdgeEnabled(false);
		webview.setVerticalFadingEdgeEnabled(false);
		webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webview.setWebChromeClient(new WebChromeClient());
		// The page reaches JavaScriptinterface as window.android and calls
		// android.answer(questionId, answerId) for each choice.
		webview.addJavascriptInterface(new JavaScriptinterface(), "android");
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every link itself instead of passing it to
				// another app.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// pDialog is created in getData before loadUrl, so it exists by the time a page
				// from that call finishes loading.
				pDialog.dismiss();
			}
		});
		getData();

	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		// The grade is sent as a string parameter, as the request map requires.
		params.put("gradeId", "" + gradeID);
		new OkHttp3ClientMgr(ReadTestActivity.this, ServerAction.GetPageShows,
				params, new MyHandler() {
					@Override
					public void success(Message msg) {
						String info = msg.getData().getString("info");
						try {
							JSONObject object = new JSONObject(info);
							int result = object.getInt("result");
							// A result of 1 means a test was assigned; any other value shows the
							// server's msg and closes the activity once the dialog is dismissed.
							if(result==1){
							    // The progress dialog is shown before the page load starts, and
							    // onPageFinished dismisses it.
							    pDialog = new SweetAlertDialog(ReadTestActivity.this,
                                        SweetAlertDialog.PROGRESS_TYPE);
                                pDialog.setTitleText("请稍候");
                                pDialog.setContentText("抽取试题中...");
                                pDialog.show();
                                webview.loadUrl(object.getString("httpUrl"));
                                count = object.getInt("count");
                                mytestId = object.getInt("mytestId");
                            }else{
                                final SweetAlertDialog sd = new SweetAlertDialog(
                                    ReadTestActivity.this,
                                        SweetAlertDialog.WARNING_TYPE);
                                sd.setTitleText("提示");
                                sd.setContentText(object.getString("msg"));
                                sd.setConfirmText("确定");
                                sd.show();
                                sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                            }
						} catch (Exception e) {
						}
					}

					@Override
					public void failed(Message msg) {

					}
				}, 0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back-key press is intercepted, and it opens the exit dialog; every other key
		// event, including the release, goes through normal dispatch.
		boolean bRet = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 当为返回键的时候
			exitTest();
			bRet = true;
		} else {
			bRet = super.dispatchKeyEvent(event);
		}
		return bRet;
	}

	public class JavaScriptinterface {
		@JavascriptInterface
		public void answer(String QuestionId, String AnswerId) {
			try {
				boolean isExists = false;
				for (int i = 0; i < AnswerData.length(); i++) {
					if (AnswerData.getJSONObject(i).getString("questionId")
							.equals(QuestionId)) {
						isExists = true;
						JSONObject Answer = new JSONObject();
						Answer.put("questionId", QuestionId);
						Answer.put("answerIds", AnswerId);
						AnswerData.put(i, Answer);
					}
				}
				if (!isExists) {
					JSONObject Answer = new JSONObject();
					Answer.put("questionId", QuestionId);
					Answer.put("answerIds", AnswerId);
					AnswerData.put(Answer);
				}
			} catch (Exception e) {
				// A JSON error is only logged, and the answer is not recorded.
				L.e("JavaScriptinterface", e.getMessage());
			}
		}
	}

	private void SaveStudentAnswer() {
		String jsonStr = "";
		try {
			JSONObject info = new JSONObject();
			// The body pairs the test id from getData with the full answer array.
			info.put("mytestId", mytestId);
			info.put("answer", AnswerData);
			jsonStr = info.toString();
		} catch (JSONException e1) {
		}
		// Unlike getData, this call sends a JSON string as the body instead of a parameter map.
		new OkHttp3ClientMgr(this, ServerAction.SaveReadTest, null, jsonStr,
				new MyHandler() {
					@Override
					public void success(Message msg) {
						String info = msg.getData().getString("info");
						try {
							JSONObject object = new JSONObject(info);
							int result = object.getInt("result");
							// These keys are read before result is checked. A rejected submission
							// may leave them out, so they are read as "" when absent.
							final String lookurl = object.optString("lookurl");
							final String ShareUrl = object
									.optString("shareUrl");
							final String imageUrl = object
									.optString("imageUrl");
							final String ReadTitle = object.optString("title");
							if (result == 1) {
								final SweetAlertDialog sd = new SweetAlertDialog(
										ReadTestActivity.this, SweetAlertDialog.SUCCESS_TYPE);
								sd.setTitleText("提示");
								sd.setContentText("提交成功");
								sd.setConfirmText("确定");
								sd.show();
								// The result screen opens only after the success dialog is
								// dismissed, and this activity finishes so that going back from
								// the results does not return to the test.
								sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										Intent intent = new Intent();
										intent.setClass(ReadTestActivity.this,
												ReadTestResultActivity.class);
										intent.putExtra("lookurl", lookurl);
										intent.putExtra("ReadTitle", ReadTitle);
										intent.putExtra("ShareUrl", ShareUrl);
										intent.putExtra("imageUrl", imageUrl);
										startActivity(intent);
										finish();
									}
								});

							} else {
								final SweetAlertDialog sd = new SweetAlertDialog(
										ReadTestActivity.this, SweetAlertDialog.ERROR_TYPE);
								sd.setTitleText("提示");
								// getString throws if msg is absent; the JSONException is caught
								// and no dialog appears.
								sd.setContentText(object.getString("msg"));
								sd.setConfirmText("确定");
								sd.show();
							}
						} catch (JSONException e) {
						}

					}

					@Override
					public void failed(Message msg) {
					}
				}, 1);
	}

	/**
	 * Reuses the submit warning layout with the confirm button relabelled to exit; confirming
	 * finishes the activity without sending the answers.
	 */
	private void exitTest() {
		final AlertDialog dialog = new AlertDialog.Builder(
				ReadTestActivity.this, R.style.dialog).create();
		dialog.show();

		dialog.getWindow().setContentView(R.layout.dialog_test_warning);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);

		dialog.getWindow().findViewById(R.id.btn_canel)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
		dialog.getWindow().findViewById(R.id.btn_ok)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
		Button btn_ok = (Button) dialog.getWindow().findViewById(R.id.btn_ok);
		btn_ok.setText("退出");
		TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
		TextView txt_2 = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
		txt_1.setText("还未进行提交");
		txt_2.setText("确定退出测评？");
	}
}
