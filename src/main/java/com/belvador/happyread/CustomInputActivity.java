/*
 * A reusable text-entry screen for comments and replies, configured entirely from intent extras.
 * It limits input to maxCount characters and shows a live count. On submit it adds the text to the
 * caller's request map and posts it to the given url. When the reply's result is 1, it parses a
 * CommentBean from "item", shows a success dialog, and on dismiss posts the bean on EventBus and
 * finishes. Any other result shows the server's message.
 */
package com.belvador.happyread;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.beans.CommentBean;
import com.belvador.happyread.beans.CustomInputType;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.ui.ContainsEmojiEditText;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.KeyBoardUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/*
 * 自定义文字输入框Activity，用于评论、回复等，需通过intent带上参数：
 * title、commitTilte、inputHint、url、maxCount、intputType、requestData
 */

public class CustomInputActivity extends MRBaseActivity
{

    /**
     * Shows the "typed/maximum" counter, updated on each edit.
     */
    private TextView text_remain;
    private ContainsEmojiEditText edt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_custom_input);
	}



	/**
	 * View setup waits until the window is attached. It depends on setContentView having already
	 * run in onCreate.
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		initVeiw();

	}



	private void initVeiw()
	{
		
		TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));

        Intent intent = this.getIntent();
        String title = intent.getStringExtra("title");
        String commitTilte = intent.getStringExtra("commitTilte");
        // The caller's request parameters. postData adds the "comment" key to this same map.
        final HashMap<String,String> map = (HashMap<String,String>)intent.getSerializableExtra("requestData");
        final String url = intent.getStringExtra("url");
        String hint = intent.getStringExtra("inputHint");
        // Defaults apply when the extras are absent: 140 characters and input type 0.
        final int maxCount = intent.getIntExtra("maxCount",140);
        final int intputType = intent.getIntExtra("intputType",0);
        titleBar.setTitle(title);
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.white));

        titleBar.addAction(new TitleBar.TextAction(commitTilte) {
            @Override
            public void performAction(View view) {
                KeyBoardUtils.closeKeybord(edt,CustomInputActivity.this);
                String comment = edt.getText().toString();
                // TextUtils.isEmpty does not trim, so text made only of spaces passes and is sent.
                if (TextUtils.isEmpty(comment)){
                    SweetAlertDialog sd  = new SweetAlertDialog(CustomInputActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText("请输入点什么吧~");
                    sd.setConfirmText("确定");
                    sd.show();
                    return;
                }else {
                    postData(map,url,comment,intputType);
                }
            }
        });

        edt = (ContainsEmojiEditText)findViewById(R.id.edt);

        // LengthFilter stops input beyond maxCount chars. The counter counts the same chars, so it
        // never shows more than maxCount.
        edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        edt.setHint(hint);

        text_remain = (TextView)findViewById(R.id.text_remain);
        // With maxCount 140 the counter starts at "0/140". After 12 chars it reads "12/140".
        text_remain.setText("0/"+maxCount);
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable content) {
                text_remain.setText(content.toString().length() + "/" + maxCount);
            }
        });
	}

    private void postData(HashMap<String,String> map,String url,String comment,final int intputType){
        // The text goes in under "comment". Submitting again overwrites the same key in the shared
        // map.
        map.put("comment",comment);

        MyHandler parseListListener = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try{
                    JSONObject jsonObject = new JSONObject(info);
                    int result = jsonObject.getInt("result");
                    if (result == 1){

                        Gson gson = new Gson();
                        Type type = new TypeToken<CommentBean>() {
                        }.getType();
                        final CommentBean commentBean = gson.fromJson(jsonObject.getString("item"),type);

                        // Only the reply and comment input types get a message. Any other type
                        // shows a success dialog with empty content.
                        String tips = "";
                        if (intputType == CustomInputType.CustomInputType_RepComment){
                            tips = "回复评论成功";
                        }else if (intputType == CustomInputType.CustomInputType_Comment){
                            tips = "评论成功";
                        }


                        SweetAlertDialog sd  = new SweetAlertDialog(CustomInputActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(tips);
                        sd.setConfirmText("确定");
                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The new comment is broadcast before finishing, so subscribers
                                // can add it to their lists without reloading.
                                EventBus.getDefault().post(commentBean);
                                finish();
                            }
                        });
                        sd.show();
                    }else{
                        // Any result other than 1 shows the server's "msg". A parse error or a
                        // transport failure shows nothing.
                        handleError(jsonObject.getString("msg"));
                    }
                }catch (Exception exception){
                }

            }

            @Override
            public void failed(Message msg) {
            }
        };

        // The request goes to whatever url the caller passed, using the merged map.
        new OkHttp3ClientMgr(CustomInputActivity.this, url, map, parseListListener, 0);

    }

    /**
     * Shows the server-supplied text in an error dialog that the user closes.
     */
    private void handleError(String msg){
        SweetAlertDialog sd = new SweetAlertDialog(CustomInputActivity.this, SweetAlertDialog.ERROR_TYPE);
        sd.setTitleText("提示");
        sd.setContentText(msg);
        sd.setConfirmText("确定");
        sd.show();
    }
}
