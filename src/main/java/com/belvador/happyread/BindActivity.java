/*
 * Offers two ways to attach a WeChat identity to a teacher account: logging in to an existing
 * account (BindLoginActivity) or registering a new one (RegisterActivity). It receives four intent
 * extras, userIcon, userName, userID and unionid, and forwards all four unchanged to whichever
 * screen the user picks. The screen closes itself once a RegisterBindLoginEvent arrives, which
 * BindLoginActivity posts after a successful bind.
 */
package com.belvador.happyread;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvador.happyread.eventbus.RegisterBindLoginEvent;
import com.belvador.happyread.ui.TitleBar;

import org.greenrobot.eventbus.Subscribe;

public class BindActivity extends EventActivity {
	
	private TitleBar titleBar;
	private Button btn_bind_login;
	private TextView txt_register;
	
	private String userIcon;
	private String userName;
	private String userID;
	private String unionid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
		titleBar.setTitle("绑定微信");
		titleBar.setTitleColor(getResources().getColor(R.color.white));
		titleBar.setDividerColor(Color.GRAY);
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Extras are stored as received and may be null here. BindLoginActivity is the one that
		// replaces null with "".
		userIcon = getIntent().getStringExtra("userIcon");
		userName = getIntent().getStringExtra("userName");
		userID = getIntent().getStringExtra("userID");

		unionid = getIntent().getStringExtra("unionid");
		
		btn_bind_login = (Button)findViewById(R.id.btn_bind_login);
		txt_register = (TextView)findViewById(R.id.txt_register);

        // Opens the login-and-bind screen. This screen stays on the stack until the bind event
        // finishes it.
        btn_bind_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BindActivity.this, BindLoginActivity.class);
                intent.putExtra("userIcon",userIcon);
                intent.putExtra("userName",userName);
                intent.putExtra("userID",userID);
                intent.putExtra("unionid",unionid);
                startActivity(intent);
            }
        });

        // The register path gets the same four extras as the login path.
        txt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BindActivity.this, RegisterActivity.class);
                intent.putExtra("userIcon",userIcon);
                intent.putExtra("userName",userName);
                intent.putExtra("userID",userID);
                intent.putExtra("unionid",unionid);
                startActivity(intent);
            }
        });

	}


    /**
     * Closes this screen when a bind succeeds, so pressing back from the main tabs does not return
     * here.
     */
    @Subscribe
    public void onEventMainThread(RegisterBindLoginEvent event) {
        finish();
    }

}
