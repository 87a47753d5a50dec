/*
 * Screen for writing a comment on one book. It reads the book id from the launching intent, shows
 * a running character count while the user types, and on send trims the text, hides the keyboard
 * and posts non-empty text through Api.sendBookCmt. The Api callback drives the progress dialog.
 * On success it broadcasts a comment-count update action, sets result code 1 and closes the
 * screen.
 */
package com.belvador.happyread.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvador.happyread.BaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.utils.Util;

import net.tsz.afinal.http.AjaxCallBack;

public class BookCommentDetailActivity extends BaseActivity {
	
	private Context context = this;
	private LinearLayout btn_return;
	private EditText edt;
	private TextView btn_send;
	private TextView textRemain;
    
    private long bookId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zy_book_comment);
		
		btn_return=(LinearLayout) findViewById(R.id.btn_return);
		btn_send=(TextView) findViewById(R.id.btn_send);
		edt=(EditText) findViewById(R.id.edit);
		textRemain=(TextView) findViewById(R.id.post_text_remain);
		
		// Defaults to 0 when the launcher passed no "bookId" extra, and that 0 is then sent as the
		// book id.
		bookId=getIntent().getLongExtra("bookId", 0);
		
		btn_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		edt.addTextChangedListener(new TextWatcher() {

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }

		    @Override
		    public void afterTextChanged(Editable content) {
		    	// Counts the raw text, leading and trailing spaces included, unlike the trimmed
		    	// text that is sent; e.g. typing "hello" shows "5/140".
		    	textRemain.setText(content.toString().length() + "/140");
		    }
		});
		
		 btn_send.setOnClickListener(new View.OnClickListener() {
			 @Override
			public void onClick(View v) {
				 // Trimming makes whitespace-only input count as empty, so it is rejected below.
				 String commnetString=edt.getText().toString().trim();
		         // The keyboard is hidden before validation, so it closes on both the empty and
		         // the send branch.
		         Util.hideSoftInputFromWindow(BookCommentDetailActivity.this, edt);
		         if (Util.isEmpty(commnetString)) {
		        	 showShortToast("评论内容不能为空");
				 }
		         else {
		        	 sendCmt(commnetString);
				 }
			}
		});
	}
	
	private void sendCmt(String cmt){
		Api api = new Api(this, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				closeProgressDialog();
				showShortToast("接口异常，请稍后再试");
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("上传中...");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				closeProgressDialog();
				showShortToast("评论成功");
				Intent intent=new Intent();
                // Receivers registered for this action can refresh their comment count;
                // setResult(1) tells a caller that started this screen for a result that a comment
                // was posted.
                intent.setAction("com.retech.evaluations.action.store_update_comment_num");
                sendBroadcast(intent);
				setResult(1);
				finish();
			}
		});
		// The request starts here, and the callbacks above run afterwards; the uid comes from the
		// app object held by BaseActivity.
		api.sendBookCmt(mainApp.getUID(), bookId, cmt);
	}

}
