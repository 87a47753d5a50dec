/*
 * Lets the user pick a sex and save it. Tapping one of two rows records the choice in sex and
 * shows only that row's check image. The title bar's save action then sends the choice to the
 * server with ServerAction.UpdateUser, together with the real name and nickname taken unchanged
 * from the launching Intent. On a success callback an UpdateUserDetailEvent carrying the same
 * values is posted and the screen closes.
 */
package com.belvador.happyread.activity.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.UpdateUserDetailEvent;
import com.belvador.happyread.ui.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 修改性别
 */
public class ChangeSexActivity extends EventActivity implements OnClickListener {

	/**
	 * -1 means no choice yet; a tap on rl_man sets 0 and a tap on rl_women sets 1, and the value
	 * is sent as its decimal string.
	 */
	private int sex=-1;
	private TitleBar titleBar;
	private ImageView image_man,image_women;
	private RelativeLayout rl_man,rl_women;
	private String realName ;
	private String nickName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_sex);
		realName = getIntent().getStringExtra("realName");
		nickName = getIntent().getStringExtra("nickName");
		// initView must run first, because initData attaches listeners to rl_man and rl_women,
		// which stay null until initView looks them up.
		initView();
		initData();
	}

	private void initData() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeSexActivity.this.finish();
            }
        });
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setTitle("修改性别");
		titleBar.setActionTextColor(getResources().getColor(R.color.white));
		rl_man.setOnClickListener(this);
		rl_women.setOnClickListener(this);
		titleBar.addAction(new TitleBar.TextAction("保存") {
			@Override
			public void performAction(View view) {
				// Saving with no choice made shows a short toast and sends nothing.
				if(sex==-1){
					Toast.makeText(mContext, "您还未选择性别", Toast.LENGTH_SHORT).show();;
				}else{
					ChangeSex();
				}
			}
		});
	}
	
	private void ChangeSex() {
		Map<String,String> params = new HashMap<String, String>();
		params.put("realName", realName);
		params.put("nickName", nickName);
		params.put("sex", sex+"");
		// The success callback does not read the message, so any success callback posts the event
		// and finishes the screen; the failed callback does nothing.
		new OkHttp3ClientMgrNonModel(ServerAction.UpdateUser, params, new MyHandler() {
			@Override
			public void success(Message msg) {
				EventBus.getDefault().post(new UpdateUserDetailEvent("", realName, nickName, sex, ""));
				ChangeSexActivity.this.finish();
			}
			
			@Override
			public void failed(Message msg) {
			}
		}, 0);
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		rl_man = (RelativeLayout) findViewById(R.id.rl_man);
		rl_women = (RelativeLayout) findViewById(R.id.rl_women);
		image_man = (ImageView) findViewById(R.id.image_man);
		image_women = (ImageView) findViewById(R.id.image_women);
	}

	@Override
	public void onClick(View v) {
		// Only the two rows are registered with this listener; each tap overwrites sex, so the row
		// tapped last decides what is saved.
		switch (v.getId()) {
		case R.id.rl_man:
			sex=0;
			image_man.setVisibility(View.VISIBLE);
			image_women.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_women:
			sex=1;
			image_women.setVisibility(View.VISIBLE);
			image_man.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
}
