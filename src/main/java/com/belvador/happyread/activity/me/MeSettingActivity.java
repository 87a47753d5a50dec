/*
 * Shows the signed-in user's profile and lets the user change the photo, names, sex, phone,
 * password and address, or log out. onCreate binds the views through initUI, then getData fills
 * them from the GetMyUserInfor response. That response also caches realName, nickName and sex for
 * the editor screens and stores the class list in SystemInfo.TeacherClassList. The photo change is
 * a chain of results: the picker's first path is decoded into a bitmap held by GlobalContext, the
 * clip screen is started, and on its return that bitmap is uploaded through PhotoUpdate. EventBus
 * events from other screens update the shown name and sex, redraw the class text, or trigger a
 * full reload.
 */
package com.belvador.happyread.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lling.photopicker.GetPhotoDataActivity;
import com.belvador.happyread.ClipImageActivity;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.GlobalContext;
import com.belvador.happyread.LoginActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.setting.ChangePassWordActivity;
import com.belvador.happyread.activity.setting.ChangePhoneActivity;
import com.belvador.happyread.activity.setting.ChangeSexActivity;
import com.belvador.happyread.beans.CommentResult;
import com.belvador.happyread.beans.TeacherClassBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.AppExitEvent;
import com.belvador.happyread.eventbus.RefreshEvent;
import com.belvador.happyread.eventbus.UpdateUserDetailEvent;
import com.belvador.happyread.sp.SysSP;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.SystemInfo;
import com.belvador.happyread.utils.Utility;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks for every row registered in initUI; the logout button has its own listener
 * instead.
 */
public class MeSettingActivity extends EventActivity implements
        View.OnClickListener {
    /**
     * Request code for the photo picker started by showDialog; onActivityResult uses it to choose
     * the decode branch.
     */
    private static final int PICK_PHOTO = 1001;
    /**
     * Request code for the clip screen; the CLIP_PHOTO branch also requires this same value as the
     * result code before it uploads.
     */
    private static final int CLIP_PHOTO = 1002;
    private TitleBar titleBar;
    private RelativeLayout ly_1;
    private RelativeLayout ly_2;
    private RelativeLayout ly_3;
    private RelativeLayout ly_4;
    private RelativeLayout ly_5;
    private RelativeLayout ly_6;
    private RelativeLayout ly_7;
    private RelativeLayout ly_8;
    private RelativeLayout ly_sex;
    private ImageView img_head;
    private TextView txt_name2;
    private TextView txt_name3;
    private TextView txt_name4;
    private TextView txt_name5;
    private TextView txt_name6;
    private TextView txt_name7;
    private TextView txt_name_sex;
    private TextView txt_left_name2;
    private TextView txt_left_name5;
    private ImageView img_arrow2;
    private ImageView img_arrow3;
    private ImageView img_arrow5;
    LinearLayout ll_pwd, ll_phone;
    RelativeLayout rl_name;
    Button btn_loginout;
    /**
     * Read from the "type" intent extra, defaulting to 0; only type 1 lets the ly_3 row open the
     * nickname editor.
     */
    private int type = 0;
    TextView tv_name, tv_phone, tv_school;
    /**
     * Filled by the last successful getData, and for realName also by an UpdateUserDetailEvent
     * with a non-blank name; both are forwarded to the sex editor.
     */
    private String realName, nickName;

    private ArrayList<String> data;
    private OptionsPickerView pvOptions;
    /**
     * Server sex value, where 0 shows as 男 and 1 as 女; it stays 0 until getData succeeds and is
     * passed to both name editors.
     */
    private int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_setting);
        // Read before any view is bound, so onClick can rely on it for the ly_3 check.
        type = getIntent().getIntExtra("type", 0);
        // Paired with onPageEnd in onPause under the same page name.
        TCAgent.onPageStart(mContext, "个人资料");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources()
                .getColor(R.color.default_yellow));
        titleBar.setTitle("个人资料");
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeSettingActivity.this.finish();
            }
        });
        // initUI must run before getData, because the response handler writes into the views that
        // initUI looks up.
        initUI();
        getData();
    }

    private void initUI() {
        ly_1 = (RelativeLayout) findViewById(R.id.ly_1);
        ly_2 = (RelativeLayout) findViewById(R.id.ly_2);
        ly_3 = (RelativeLayout) findViewById(R.id.ly_3);
        ly_4 = (RelativeLayout) findViewById(R.id.ly_4);
        ly_5 = (RelativeLayout) findViewById(R.id.ly_5);
        ly_6 = (RelativeLayout) findViewById(R.id.ly_6);
        ly_7 = (RelativeLayout) findViewById(R.id.ly_7);
        ly_8 = (RelativeLayout) findViewById(R.id.ly_8);
        ly_sex = (RelativeLayout) findViewById(R.id.ly_sex);
        img_head = (ImageView) findViewById(R.id.img_head);
        txt_name2 = (TextView) findViewById(R.id.txt_name2);
        txt_name3 = (TextView) findViewById(R.id.txt_name3);
        txt_name4 = (TextView) findViewById(R.id.txt_name4);
        txt_name5 = (TextView) findViewById(R.id.txt_name5);
        txt_name6 = (TextView) findViewById(R.id.txt_name6);
        txt_name7 = (TextView) findViewById(R.id.txt_name7);
        txt_name_sex = (TextView) findViewById(R.id.txt_name_sex);
        img_arrow2 = (ImageView) findViewById(R.id.img_arrow2);
        img_arrow3 = (ImageView) findViewById(R.id.img_arrow3);
        img_arrow5 = (ImageView) findViewById(R.id.img_arrow5);
        txt_left_name2 = (TextView) findViewById(R.id.txt_left_name2);
        txt_left_name5 = (TextView) findViewById(R.id.txt_left_name5);
        btn_loginout = (Button) findViewById(R.id.btn_loginout);
        ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_school = (TextView) findViewById(R.id.tv_school);
        // ly_4 through ly_7 register this listener but have no case in onClick, so tapping them
        // falls to default and does nothing.
        ly_1.setOnClickListener(this);
        ly_2.setOnClickListener(this);
        ly_3.setOnClickListener(this);
        ly_4.setOnClickListener(this);
        ly_5.setOnClickListener(this);
        ly_6.setOnClickListener(this);
        ly_7.setOnClickListener(this);
        ly_8.setOnClickListener(this);
        ly_sex.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_pwd.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        // Logout asks for confirmation first; cancelling only dismisses the dialog and leaves all
        // stored data intact.
        btn_loginout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SweetAlertDialog sd = new SweetAlertDialog(
                        MeSettingActivity.this, SweetAlertDialog.WARNING_TYPE);
                sd.setTitleText("确定退出登录");
                sd.setCancelText("取消");
                sd.setConfirmText("确定");
                sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
                sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Posts AppExitEvent to other subscribers first, then marks the app as
                        // first-open and blanks uid, phone, name and password in the stored
                        // preferences.
                        EventBus.getDefault().post(new AppExitEvent(""));
                        new SysSP(MeSettingActivity.this)
                                .setIsFirstOpenApp(true);
                        new UserSP(MeSettingActivity.this).setUid("");
                        new UserSP(MeSettingActivity.this).setPhone("");
                        new UserSP(MeSettingActivity.this).setName("");
                        new UserSP(MeSettingActivity.this).setPassWord("");
                        // Resets the shared shop car count to -1 before returning to the login
                        // screen.
                        GlobalContext.getInstance().setShopCarCount(-1);
                        Intent intent = new Intent(MeSettingActivity.this,
                                LoginActivity.class);
                        // LoginActivity receives restart="1"; stopPush below still runs after
                        // finish, because finish only schedules this activity's teardown.
                        intent.putExtra("restart", "1");
                        startActivity(intent);
                        finish();
                        JPushInterface.stopPush(MeSettingActivity.this);
                    }
                });
                sd.show();
            }
        });
    }

    private void checkType() {
        if (type == 0) {
            img_arrow2.setVisibility(View.INVISIBLE);
            img_arrow3.setVisibility(View.INVISIBLE);
            img_arrow5.setVisibility(View.INVISIBLE);
            txt_left_name2.setText("证件号");
            txt_left_name5.setText("班级");
        } else {
            img_arrow2.setVisibility(View.VISIBLE);
            img_arrow3.setVisibility(View.VISIBLE);
            img_arrow5.setVisibility(View.VISIBLE);
            txt_left_name2.setText("昵称");
            txt_left_name5.setText("年级");
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each registered row by view id; rows without a case are ignored.
        switch (v.getId()) {
            case R.id.ly_1:
                showDialog();
                break;
            case R.id.ly_2:
                // Opens the shared editor in mode 1 with the current real-name text, trimmed, and
                // the cached sex.
                Intent intent1 = new Intent(this, MeEditSettingActivity.class);
                intent1.putExtra("type", 1);
                intent1.putExtra("txt", txt_name2.getText().toString().trim());
                intent1.putExtra("sex", sex);
                startActivity(intent1);
                break;
            case R.id.ll_phone:
                // The placeholder text compared here is the one getData sets when the mobile
                // number is empty or JSON null.
                if("未绑定手机号".equals(tv_phone.getText())){
                    Intent th3 = new Intent(this, ChangePhoneActivity.class);
                    startActivity(th3);
                }else{
                    Intent changePhone = new Intent(this, ChangePhoneActivity.class);
                    startActivity(changePhone);
                }

                break;
            case R.id.ly_3:
                // Nickname editing in mode 2 is only offered when the screen was opened with type
                // 1; otherwise the click is dropped.
                if (type == 1) {
                    Intent nickNameIntent = new Intent(this, MeEditSettingActivity.class);
                    nickNameIntent.putExtra("type", 2);
                    nickNameIntent.putExtra("txt", txt_name3.getText().toString().trim());
                    nickNameIntent.putExtra("sex", sex);
                    startActivity(nickNameIntent);
                }
                break;
            case R.id.ll_pwd:
                Intent th4 = new Intent(this, ChangePassWordActivity.class);
                startActivity(th4);
                break;
            case R.id.ly_sex:
                Intent SexIntent = new Intent(this, ChangeSexActivity.class);
                // realName and nickName stay null until getData succeeds, so a tap before that
                // passes null extras.
                SexIntent.putExtra("realName", realName);
                SexIntent.putExtra("nickName", nickName);
                startActivity(SexIntent);
                break;
            case R.id.ly_8:
                Intent th5 = new Intent(this, AddressManageActivity.class);
                th5.putExtra("comeFrom", 1);
                startActivity(th5);
                break;
            default:
                break;
        }
    }

    private void getData() {
        // Any JSONException, such as a missing key or wrong type, is swallowed: fields written
        // before the failing read stay updated and the rest keep their old text. The failed
        // callback does nothing.
        new OkHttp3ClientMgr(MeSettingActivity.this,
                ServerAction.GetMyUserInfor, null, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    // Only result 1 fills the screen; any other value shows the server's "msg"
                    // text in an error dialog.
                    if (result == 1) {
                        Gson gson = new Gson();
                        Type reflectType = new TypeToken<ArrayList<TeacherClassBean>>() {
                        }.getType();
                        ArrayList<TeacherClassBean> classBeans = gson.fromJson(object.getString("classList"), reflectType);
                        // Stored globally so a later RefreshEvent with what 2 can redraw the class
                        // text without another request.
                        SystemInfo.TeacherClassList = classBeans;
                        JSONObject user = object.getJSONObject("user");
                        sex = user.getInt("Sex");
                        // Values other than 0 and 1 leave the previous sex text in place.
                        if (sex == 0) {
                            txt_name_sex.setText("男");
                        } else if (sex == 1) {
                            txt_name_sex.setText("女");
                        }

                        String Photo = user.getString("Photo");
                        realName = user.getString("RealName");
                        nickName = user.getString("NickName");
                        String StateCode = user.getString("StateCode");
                        String SchoolName = user.getString("SchoolName");
                        String GradeStr = user.getString("GradeStr");
                        String PersonGradeAndClass = user.getString("PersonGradeAndClass");
                        String TeacherName;
                        // org.json returns a JSON null as the text "null", so this check turns it
                        // into an empty teacher name; UserName and Mobile below use the same
                        // mapping.
                        if (user.getString("TeacherName").equals("null")) {
                            TeacherName = "";
                        } else {
                            TeacherName = user.getString("TeacherName");
                        }
                        String InvitationCode = user.getString("InvitationCode");
                        // A JSON null classList arrives as the text "null", which Gson parses to
                        // null, so refreshClassText then clears txt_name5.
                        refreshClassText(classBeans);
                        // The default profile image shows until Photo loads, and the result is
                        // center-cropped into img_head.
                        Glide.with(MeSettingActivity.this).load(Photo).placeholder(R.drawable.img_profile_photo_def).centerCrop().into(img_head);
                        String name;
                        if (user.getString("UserName").equals("null")) {
                            name = "";
                        } else {
                            name = user.getString("UserName");
                        }
                        int IsBounded = user.getInt("IsBounded");
                        String Mobile;
                        tv_name.setText(name);
                        // An empty or JSON-null Mobile shows "未绑定手机号"; a non-empty number is shown
                        // as is, whatever IsBounded holds.
                        if (IsBounded == 1) {
                            if (user.getString("Mobile").equals("null")) {
                                Mobile = "";
                            } else {
                                Mobile = user.getString("Mobile");
                            }
                            if (!"".equals(Mobile)) {
                                tv_phone.setText(Mobile);
                            } else {
                                tv_phone.setText("未绑定手机号");
                            }
                        } else {
                            if (user.getString("Mobile").equals("null")) {
                                Mobile = "";
                            } else {
                                Mobile = user.getString("Mobile");
                            }
                            if (!"".equals(Mobile)) {
                                tv_phone.setText(Mobile);
                            } else {
                                tv_phone.setText("未绑定手机号");
                            }
                        }
                        // The school name is written to both tv_school and txt_name4.
                        tv_school.setText(SchoolName);
                        txt_name2.setText(realName);
                        txt_name3.setText(nickName);
                        txt_name4.setText(SchoolName);
                        txt_name6.setText(TeacherName);
                        txt_name7.setText(InvitationCode);

                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(
                                MeSettingActivity.this,
                                SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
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
        }, 0);
    }

    /**
     * Shows at most the first three entries, each as "grade class", joined by "、". If there are more than three,
     * " ..." is appended: five classes show the first three followed by " ...". A null or empty
     * list clears the text.
     */
    private void refreshClassText(List<TeacherClassBean> teacherClassBeanList) {
        if (teacherClassBeanList == null || teacherClassBeanList.size() == 0) {
            txt_name5.setText("");
            return;
        }
        StringBuilder strBuilderClass = new StringBuilder();
        for (int i = 0; i < teacherClassBeanList.size(); i++) {
            strBuilderClass.append(teacherClassBeanList.get(i).getGradeName() + " " + teacherClassBeanList.get(i).getClassName() + "、");
            // Breaking at index 2 caps the text at three entries, which is what makes the " ..."
            // suffix below necessary.
            if (i == 2) {
                break;
            }
        }
        // The early return guarantees at least one appended entry, so this always drops the
        // trailing "、"; for one class, "Grade3 Class2、" becomes "Grade3 Class2".
        strBuilderClass.deleteCharAt(strBuilderClass.length() - 1);
        if (teacherClassBeanList.size() > 3) {
            strBuilderClass.append(" ...");
        }
        txt_name5.setText(strBuilderClass.toString());
    }


    // 显示相册
    private void showDialog() {
        // Opens the photo picker with max_num 1; onActivityResult only uses the first returned
        // path anyway.
        Intent intent = new Intent(MeSettingActivity.this, GetPhotoDataActivity.class);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", 1);
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PICK_PHOTO) {
            // A cancelled pick, a missing extra or an empty result list ends the flow with no
            // change.
            if (resultCode == RESULT_OK && data != null && data.hasExtra("getphotodata_result")) {
                ArrayList<String> result = data.getStringArrayListExtra("getphotodata_result");
                if (result != null && result.size() > 0) {
                    // If decoding yields null, the clip screen is not started and nothing else
                    // happens.
                    Bitmap bitmap = Utility.handlePicFile(result.get(0));
                    if(bitmap != null) {
                        // The bitmap is handed over through GlobalContext rather than the intent,
                        // and the CLIP_PHOTO branch later reads it back from there.
                        GlobalContext.getInstance().setAvatarThumbnail(bitmap);
                        Intent clipImageIntent = new Intent(MeSettingActivity.this, ClipImageActivity.class);
                        startActivityForResult(clipImageIntent, CLIP_PHOTO);
                    }
                }
            }
        } else if(requestCode == CLIP_PHOTO) {
            // 裁剪成功
            if(resultCode == CLIP_PHOTO && img_head != null) {
               // The upload starts 20 ms later on the UI thread through img_head's message queue.
               // It uses whatever bitmap GlobalContext holds at that moment.
               img_head.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       final Bitmap bitmap = GlobalContext.getInstance().getAvatarThumbnail();
                       if(bitmap != null) {
                           // Utility.bitmaptoString turns the bitmap into a string, which is sent
                           // as the PhotoUpdate body.
                           String imageStr = Utility.bitmaptoString(bitmap);
                           new OkHttp3ClientMgr(MeSettingActivity.this,
                                   ServerAction.PhotoUpdate, null, imageStr, new MyHandler() {
                               @Override
                               public void success(Message msg) {
                                   String info = msg.getData().getString("info");
                                   try {
                                       Gson gson = new Gson();
                                       Type type = new TypeToken<CommentResult>() {
                                       }.getType();
                                       CommentResult commentResult = gson.fromJson(info, type);
                                       // On success the uploaded bitmap is shown directly instead
                                       // of reloading Photo, and an UpdateUserDetailEvent is
                                       // posted for other screens.
                                       if (commentResult.isOk()) {
                                           if(img_head != null) {
                                               img_head.setImageBitmap(bitmap);
                                           }
                                           UpdateUserDetailEvent updateUserDetailEvent = new UpdateUserDetailEvent();
                                           EventBus.getDefault().post(updateUserDetailEvent);
                                       } else {
                                           // A rejected upload shows the server message through
                                           // handleError, which also clears the shared thumbnail.
                                           handleError(commentResult.getMsg());
                                       }
                                   } catch (Exception e) {
                                       // A body that cannot be parsed or used recycles the bitmap
                                       // and clears GlobalContext's reference; img_head keeps its
                                       // previous picture.
                                       bitmap.recycle();
                                       GlobalContext.getInstance().setAvatarThumbnail(null);
                                   }
                               }

                               @Override
                               public void failed(Message msg) {
                                   // A failed request does the same cleanup as a parse failure,
                                   // without showing any message.
                                   bitmap.recycle();
                                   GlobalContext.getInstance().setAvatarThumbnail(null);
                               }
                           }, 1);
                       }
                   }
               }, 20);
            }
        }
    }

    /**
     * Clears the shared avatar thumbnail, then shows msg in an error dialog titled 提示.
     */
    private void handleError(String msg) {
        GlobalContext.getInstance().setAvatarThumbnail(null);
        SweetAlertDialog sd = new SweetAlertDialog(this,
                SweetAlertDialog.ERROR_TYPE);
        sd.setTitleText("提示");
        sd.setContentText(msg);
        sd.setConfirmText("确定");
        sd.show();
    }

    @Subscribe
    public void onEventMainThread(UpdateUserDetailEvent event) {
        // The event posted after a new photo carries no name or sex.
        if (event.getUserName() == null) {
            return;
        }
        // A blank name leaves both txt_name2 and realName unchanged, so the sex editor keeps
        // receiving the last non-blank real name.
        if (!event.getUserName().trim().equals("")) {
            txt_name2.setText(event.getUserName());
            realName = event.getUserName();
        }
        // Only a non-blank nickname replaces the txt_name3 text.
        if (!event.getNickName().trim().equals("")) {
            txt_name3.setText(event.getNickName());
        }
        // Uses the same 0 and 1 mapping as getData; any other sex value leaves the text unchanged.
        if (event.getSex() == 0){
            txt_name_sex.setText("男");
        }else if (event.getSex() == 1){
            txt_name_sex.setText("女");
        }
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        // what 2 only redraws the class summary from the list cached by getData. Any other value
        // looks up all views again, re-registers their listeners and fetches the profile again.
        if (event.what == 2) {
            refreshClassText(SystemInfo.TeacherClassList);
        } else {
            initUI();
            getData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page tracking started in onCreate.
        TCAgent.onPageEnd(mContext, "个人资料");
    }
}
