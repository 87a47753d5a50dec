/*
 * Runs the second sign-up step, which collects a real name, a nickname and a grade. It passes them
 * to RegisterActivity3, along with the phone, the code and the extras from step one, without
 * making any network call. When a userName extra is present, it fills in the nickname field. The
 * grade comes from a picker that is built the first time the user taps the grade label. Picking a
 * row sets both that label and gradeID. Like step one, this screen finishes when a
 * RegisterBindLoginEvent arrives.
 */
package com.belvador.happyread;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.eventbus.RegisterBindLoginEvent;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.KeyBoardUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class RegisterActivity2 extends EventActivity {

    private TitleBar titleBar;
    private Button btn_next;
    /**
     * Set only by the picker callback, as the zero-based row index plus one. It stays at Java's
     * default of 0 until the user picks a row.
     */
    private int gradeID;
    private EditText edt_name, edt_name2;
    private String phoneNumber, phoneCode;

    /**
     * Created on the first tap of txt_class and reused after that, so data is filled only once.
     */
    private OptionsPickerView pvOptions;
    /**
     * Display names from SortConditionItem.getReportClass(), kept in picker order, so the selected
     * index can be looked up here to get the label.
     */
    private ArrayList<String> data;

    private String userIcon, userName, unionid, userID;

    private TextView txt_class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_name2 = (EditText) findViewById(R.id.edt_name2);
        txt_class = (TextView) findViewById(R.id.txt_class);
        btn_next = (Button) findViewById(R.id.btn_next);

        userIcon = getIntent().getStringExtra("userIcon") == null ? "" : getIntent().getStringExtra("userIcon");
        userName = getIntent().getStringExtra("userName") == null ? "" : getIntent().getStringExtra("userName");
        userID = getIntent().getStringExtra("userID") == null ? "" : getIntent().getStringExtra("userID");
        unionid = getIntent().getStringExtra("unionid") == null ? "" : getIntent().getStringExtra("unionid");

        // A non-empty userName from step one fills in the nickname field, and the user can still
        // change it.
        if (!userName.equals("")) {
            edt_name2.setText(userName);
        }

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(this.getResources().getColor(
                R.color.default_yellow));
        titleBar.setTitle("注册");
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerColor(0xff888888);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Stored exactly as step one sent them, which is null if an extra is absent, and forwarded
        // unchanged.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        phoneCode = getIntent().getStringExtra("phoneCode");

        txt_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(edt_name, RegisterActivity2.this);
                KeyBoardUtils.closeKeybord(edt_name2, RegisterActivity2.this);
                // Builds the list and the picker only once. Later taps just show the picker that
                // already exists.
                if (pvOptions == null) {
                    data = new ArrayList<String>();
                    for (SortConditionItem item : SortConditionItem.getReportClass()) data.add(item.getSortName());
                    pvOptions = new OptionsPickerView.Builder(RegisterActivity2.this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View view) {
                            // options1 is the index of the chosen row. For example, picking the
                            // third row stores gradeID 3 and shows data.get(2) as the label.
                            gradeID = options1 + 1;
                            txt_class.setText(data.get(options1));
                        }
                    }).build();
                    pvOptions.setPicker(data);
                }
                pvOptions.show();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(edt_name, RegisterActivity2.this);
                KeyBoardUtils.closeKeybord(edt_name2, RegisterActivity2.this);

                String name = edt_name.getText().toString().trim();
                String name2 = edt_name2.getText().toString().trim();
                String className = txt_class.getText().toString().trim();

                // The grade counts as given when txt_class has non-empty text. gradeID itself is
                // not tested.
                if (name.equals("") || name2.equals("") || className.equals("")) {
                    SweetAlertDialog sd = new SweetAlertDialog(RegisterActivity2.this,
                            SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("请填写完整信息");
                    sd.setConfirmText("确定");
                    sd.show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(RegisterActivity2.this, RegisterActivity3.class);
                    // userName is not forwarded. The nickname field's current text goes on as
                    // "nickname" instead.
                    intent.putExtra("gradeID", gradeID);
                    intent.putExtra("realName", name);
                    intent.putExtra("nickname", name2);

                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.putExtra("phoneCode", phoneCode);

                    intent.putExtra("userIcon", userIcon);
                    intent.putExtra("userID", userID);
                    intent.putExtra("unionid", unionid);

                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Finishes this step once registration has completed in RegisterActivity3.
     */
    @Subscribe
    public void onEventMainThread(RegisterBindLoginEvent event) {
        finish();
    }
}
