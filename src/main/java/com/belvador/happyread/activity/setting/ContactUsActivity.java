/*
 * Shows a contact screen whose rows open the system dialer with a fixed number already filled in.
 * The title bar's back icon closes the screen. Page tracking starts under one page name in
 * onCreate and ends under the same name in onPause, so the two strings must stay identical. The
 * rows are looked up and given listeners only after setContentView, because findViewById needs the
 * inflated layout.
 */
package com.belvador.happyread.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvador.happyread.R;
import com.belvador.happyread.ui.TitleBar;
import com.tendcloud.tenddata.TCAgent;

public class ContactUsActivity extends Activity {
    private TitleBar titleBar;
    private RelativeLayout ly_qq, ly_tel,rl_join;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        // Tracking opened here is closed in onPause; the name must match the one passed to
        // onPageEnd.
        TCAgent.onPageStart(this, "联系客服");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitle("联系客服");
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ly_qq = (RelativeLayout) findViewById(R.id.ly_qq);
        ly_tel = (RelativeLayout) findViewById(R.id.ly_tel);
        rl_join=(RelativeLayout) findViewById(R.id.rl_join);
        ly_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ly_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri; // 地址
                try {
                    // ACTION_DIAL only fills in the number in the dialer, and the user still has
                    // to place the call. Any failure, such as no app handling the intent, is
                    // caught and the tap then does nothing.
                    uri = Uri.parse("tel:" + "400-555-0100");
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it); // 打开系统拨号界面
                } catch (Throwable e) {
                }
            }
        });
        rl_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri; // 地址
                try {
                    // Same dialer flow as the row above, with a second fixed number.
                    uri = Uri.parse("tel:" + "15550100000");
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it); // 打开系统拨号界面
                } catch (Throwable e) {
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page tracking opened in onCreate, under the same page name.
        TCAgent.onPageEnd(this, "联系客服");
    }

}
