/*
 * Lets the user redeem a card code typed into a text field, against a server endpoint that the
 * launching Intent supplies as "url", with "title" used for the title bar. A single click listener
 * serves both the title bar's left button and the exchange button, telling them apart by view id.
 * The exchange path posts the code as "pwd" through OkHttp3ClientMgr, and a MyHandler reads the
 * JSON reply into a CommentResult. The handler then shows either a success dialog or an error
 * dialog, and the success dialog's back button returns RESULT_OK to the caller.
 */
package com.belvador.happyread.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.CommentResult;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.KeyBoardUtils;
import com.belvador.happyread.utils.Utility;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ExchangecouponsActivity extends MRBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchangecoupons);
        initView();
    }

    private void initView() {
        final Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // Declared final because the listener and dialog callbacks read it later. It serves both
        // as the request endpoint and as the switch that decides whether the returned result
        // carries extras.
        final String url = intent.getStringExtra("url");

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setLeftImageResource(R.drawable.icon_back);
        // Final so the anonymous listeners can read the code and, after a failed redemption, clear
        // it.
        final EditText edt_password = (EditText) findViewById(R.id.edt_password);
        // Any id other than btn_exchange lands in default and finishes the activity; here that is
        // the title bar's left button.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_exchange:
                        String password = edt_password.getText().toString();
                        // The keyboard is closed before the empty check, so it is hidden on both
                        // the rejected and the sending path.
                        KeyBoardUtils.closeKeybord(edt_password, ExchangecouponsActivity.this);
                        // An empty code only shows an error dialog; break leaves the switch before
                        // any handler or request is built, so nothing is sent.
                        if(Utility.isEmpty(password)){
                            final SweetAlertDialog sd = new SweetAlertDialog(ExchangecouponsActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sd.setTitleText("卡密不能为空");
                            sd.setConfirmText("确定");
                            sd.show();
                            break;
                        }

                        // A new handler is built on each click. success() finds the raw response
                        // text in the message bundle under "info".
                        MyHandler imageListhandler = new MyHandler(){

                            @Override
                            public void success(Message msg) {
                                String info = msg.getData().getString("info");
                                CommentResult commentResult = null;
                                // If info is empty, commentResult stays null and control falls
                                // into the error branch below.
                                if(!Utility.isEmpty(info)){
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<CommentResult>(){}.getType();
                                    commentResult = gson.fromJson(info, type);
                                }
                                // Success needs both a parsed result and isOk(); every other
                                // outcome shows the error dialog.
                                if(commentResult != null && commentResult.isOk()){
                                    final AlertDialog dialog = new AlertDialog.Builder(ExchangecouponsActivity.this, R.style.dialog).create();
                                    // The content view is set after show(), because AlertDialog
                                    // installs its own layout while being shown. The buttons are
                                    // looked up in the replaced layout only after that.
                                    dialog.show();
                                    dialog.getWindow().setContentView(R.layout.dialog_exchangecoupons_sucess);
                                    dialog.setCancelable(true);
                                    // The back key can close the dialog, but a touch outside it
                                    // cannot.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.getWindow().findViewById(R.id.btn_goon).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Continuing only closes the dialog and leaves the
                                            // entered code in place, unlike the error dialog,
                                            // which clears it.
                                            dialog.dismiss();
                                        }
                                    });
                                    // The counts are copied into finals now so the back-button
                                    // callback can attach them later.
                                    final int readtesttimes = commentResult.getReadtesttimes();
                                    final int booktesttimes = commentResult.getBooktesttimes();
                                    dialog.getWindow().findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // The constant is the receiver of equals, so a null
                                            // url takes the else branch instead of throwing. For
                                            // the conversion-card endpoint the caller gets
                                            // RESULT_OK with no data; for any other url it also
                                            // gets the two counts.
                                            if(ServerAction.ConversionCard.equals(url)){
                                                setResult(RESULT_OK);
                                            }else{
                                                Intent data = new Intent();
                                                data.putExtra("readtesttimes", readtesttimes);
                                                data.putExtra("booktesttimes", booktesttimes);
                                                setResult(RESULT_OK, data);
                                            }
                                            // setResult runs before finish, so the caller's
                                            // onActivityResult sees this result.
                                            finish();
                                        }
                                    });
                                } else {
                                    final AlertDialog dialog = new AlertDialog.Builder(ExchangecouponsActivity.this, R.style.dialog).create();
                                    dialog.show();
                                    dialog.getWindow().setContentView(R.layout.dialog_exchangecoupons_error);
                                    dialog.setCancelable(true);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.getWindow().findViewById(R.id.btn_goon).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // The field is emptied so the user can type a new
                                            // code.
                                            edt_password.setText("");
                                        }
                                    });
                                    dialog.getWindow().findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
                                    // When there is no parsed result, txt_1 keeps whatever text
                                    // the error layout defines.
                                    if (commentResult != null) {
                                        txt_1.setText(commentResult.getMsg());
                                    }
                                }
                            }

                            @Override
                            public void failed(Message msg) {

                            }
                        };

                        Map<String,String> params = new HashMap<>();
                        params.put("pwd", password);
                        // Constructing the manager issues the request; its reply reaches
                        // imageListhandler.
                        new OkHttp3ClientMgr(ExchangecouponsActivity.this, url, params, imageListhandler, 0);
                        break;
                    default:
                        finish();
                        break;
                }
            }
        };
        titleBar.setLeftClickListener(listener);
        findViewById(R.id.btn_exchange).setOnClickListener(listener);
    }

}
