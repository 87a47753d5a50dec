/*
 * Lets the user pick one of four rating levels and submits it for the record whose id came in the
 * launching intent. Each checkbox sits in its own layout. onClick records the level, keeps exactly
 * one box checked and highlights only that box's layout. The OK button calls writeFeelLevel, which
 * sends the user id, record id and level through Api. On a result of 1 it returns the level to the
 * caller with RESULT_OK and finishes; otherwise the screen stays open.
 */
package com.belvador.happyread;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.BaseBean;

import net.tsz.afinal.http.AjaxCallBack;

public class WriteMarkActivity extends BaseActivity implements OnClickListener{
	
	private RelativeLayout yx_lay, lh_lay, hege_lay, buhege_lay;
	private CheckBox yx_chk, lh_chk, hg_chk, bhg_chk;
	/**
	 * Read from the "id" extra, falling back to -1 when the intent has none.
	 */
	private long feelId;
	/**
	 * -1 means nothing has been chosen yet. onClick sets it to 1 through 4, and writeFeelLevel
	 * only submits when it is above zero.
	 */
	private int level = -1;
	private ChkCheckedChangeListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writemark);
		feelId = getIntent().getLongExtra("id", -1);
		yx_lay = (RelativeLayout)findViewById(R.id.yx_lay);
		lh_lay = (RelativeLayout)findViewById(R.id.lh_lay);
		hege_lay = (RelativeLayout)findViewById(R.id.hege_lay);
		buhege_lay = (RelativeLayout)findViewById(R.id.buhege_lay);
		
		yx_chk = (CheckBox)findViewById(R.id.yx_chk);
		lh_chk = (CheckBox)findViewById(R.id.lh_chk);
		hg_chk = (CheckBox)findViewById(R.id.hg_chk);
		bhg_chk = (CheckBox)findViewById(R.id.bhg_chk);
		
		yx_chk.setOnClickListener(this);
		lh_chk.setOnClickListener(this);
		hg_chk.setOnClickListener(this);
		bhg_chk.setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.ok_btn).setOnClickListener(this);
	}
	
	/**
	 * With no level chosen it only shows a prompt toast and sends nothing.
	 */
	private void writeFeelLevel(){
		if(level > 0){
			// Callback order: onStart opens the progress dialog, then onFailure or onSuccess
			// closes it before doing anything else.
			Api api = new Api(this, new AjaxCallBack<String>(){

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					closeProgressDialog();
					showShortToast("评分失败，请稍后再试");
				}

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog("提交中...");
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					closeProgressDialog();
					try{
						// A reply that fails to parse is caught below and nothing further happens;
						// the dialog is already closed by then.
						BaseBean bean = new Gson().fromJson(t, BaseBean.class);
						if(bean != null){
							if(bean.result == 1){
								showShortToast(bean.msg);
								// Reuses the launching intent, so the caller gets back its own
								// extras, including "id", plus the new "level".
								Intent intent = getIntent();
								intent.putExtra("level", level);
								setResult(RESULT_OK, intent);
								finish();
							}else{
								// On a rejected submission the server's message is shown and the
								// screen stays open, with the chosen level kept for another try.
								showShortToast(bean.msg);
							}
						}
					}catch(Exception e){
						
					}
				}
				
			});
			// Sends the level as 1 to 4, mapped from the checkbox in onClick: yx_chk 4, lh_chk 3,
			// hg_chk 2, bhg_chk 1.
			api.updateFeel(mainApp.getUID(), feelId, level);
		}else{
			showShortToast("请选择评分等级");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			onBackPressed();
			break;
		// Each checkbox case follows the same pattern: it sets level, checks its own box, unchecks
		// the other three, and gives only its own layout chk_bg_pre while the rest get chk_bg_nor.
		case R.id.yx_chk:
			level = 4;
			// A click has already toggled the box before onClick runs. Re-checking it means
			// tapping a selected box a second time still leaves it checked, matching the level
			// that stays set.
			yx_chk.setChecked(true);
			lh_chk.setChecked(false);
			hg_chk.setChecked(false);
			bhg_chk.setChecked(false);
			yx_lay.setBackgroundResource(R.drawable.chk_bg_pre);
			lh_lay.setBackgroundResource(R.drawable.chk_bg_nor);
			hege_lay.setBackgroundResource(R.drawable.chk_bg_nor);
			buhege_lay.setBackgroundResource(R.drawable.chk_bg_nor);
			break;
		case R.id.lh_chk:
			level = 3;
			lh_chk.setChecked(true);

			yx_chk.setChecked(false);
			hg_chk.setChecked(false);
			bhg_chk.setChecked(false);
			lh_lay.setBackgroundResource(R.drawable.chk_bg_pre);
			yx_lay.setBackgroundResource(R.drawable.chk_bg_nor);
			hege_lay.setBackgroundResource(R.drawable.chk_bg_nor);
			buhege_lay.setBackgroundResource(R.drawable.chk_bg_nor);
			break;
		case R.id.hg_chk:
			level = 2;
			hg_chk.setChecked(true);
			yx_chk.setChecked(false);
			lh_chk.setChecked(false);
			bhg_chk.setChecked(false);
			hege_lay.setBackgroundResource(R.drawable.chk_bg_pre);
			yx_lay.setBackgroundResource(R.drawable.chk_bg_nor);
			lh_lay.setBackgroundResource(R.drawable.chk_bg_nor);
			buhege_lay.setBackgroundResource(R.drawable.chk_bg_nor);
			break;
		case R.id.bhg_chk:
			level = 1;
			bhg_chk.setChecked(true);
			yx_chk.setChecked(false);
			lh_chk.setChecked(false);
			hg_chk.setChecked(false);
			buhege_lay.setBackgroundResource(R.drawable.chk_bg_pre);
			yx_lay.setBackgroundResource(R.drawable.chk_bg_nor);
			lh_lay.setBackgroundResource(R.drawable.chk_bg_nor);
			hege_lay.setBackgroundResource(R.drawable.chk_bg_nor);
			break;
		// Leaves the same way as back, without calling setResult, so the caller receives no
		// "level".
		case R.id.cancel_btn:
			onBackPressed();
			break;
		case R.id.ok_btn:
			writeFeelLevel();
			break;
		default:
			break;
		}
	}

	class ChkCheckedChangeListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.yx_chk:
					yx_chk.setChecked(true);
					yx_lay.setBackgroundResource(R.drawable.chk_bg_pre);
					lh_lay.setBackgroundResource(R.drawable.chk_bg_nor);
					hege_lay.setBackgroundResource(R.drawable.chk_bg_nor);
					buhege_lay.setBackgroundResource(R.drawable.chk_bg_nor);
					break;
				case R.id.lh_chk:
					lh_lay.setBackgroundResource(R.drawable.chk_bg_pre);
					yx_lay.setBackgroundResource(R.drawable.chk_bg_nor);
					hege_lay.setBackgroundResource(R.drawable.chk_bg_nor);
					buhege_lay.setBackgroundResource(R.drawable.chk_bg_nor);
					break;
				case R.id.hg_chk:
					hege_lay.setBackgroundResource(R.drawable.chk_bg_pre);
					yx_lay.setBackgroundResource(R.drawable.chk_bg_nor);
					lh_lay.setBackgroundResource(R.drawable.chk_bg_nor);
					buhege_lay.setBackgroundResource(R.drawable.chk_bg_nor);
					break;
				case R.id.bhg_chk:
					buhege_lay.setBackgroundResource(R.drawable.chk_bg_pre);
					yx_lay.setBackgroundResource(R.drawable.chk_bg_nor);
					lh_lay.setBackgroundResource(R.drawable.chk_bg_nor);
					hege_lay.setBackgroundResource(R.drawable.chk_bg_nor);
					break;
				default:
					break;
				}
			}
		}
	}
}
