/*
 * Shows one reading reflection, read from the intent extra "id": its text, up to three images and
 * a grade badge, and lets the teacher open a grading screen. onCreate reads the feelId and
 * feelType extras, shows the grade button only when feelType is 0 or below, and calls getDetail to
 * load the content. Image taps pass the comma-joined URL list and a 1-based slot index to a zoom
 * viewer. The grade button starts WriteMarkActivity with request code 100, and onActivityResult
 * reads back a level from 1 to 4, updates the badge, broadcasts a refresh and hides the button.
 */
package com.belvador.happyread;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belvador.happyread.activity.ImageViewZoomViewPagerActivity;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.WorkMarkDetailInfoBean;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

public class WorkMarkDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds -1 when the intent carries no "id" extra; it is sent to the server as a string.
     */
    private long feelId;
    private int feelType;//感悟状态 -1默认 0 批阅 4,3,2,1 优良中差
    private ImageView imageview1;
    private ImageView imageview2;
    private ImageView imageview3;
    private TextView text;
    /**
     * The grade button (text_btn); it is visible only for reflections not yet graded.
     */
    private TextView rightText;
    private LinearLayout content_lay;
    private FinalBitmap fb;
    private LinearLayout ly;
    private ImageView levelImg;
    /**
     * Comma-joined image URLs with a trailing comma, for example "a,b,". The click listeners read
     * this field at click time, so they always see the full list.
     */
    String ImageData;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_workmarkdetail);
        setHeadTitle("详情");
        // The right-side title label is tinted with title_color2.
        setRightImg("评分", 0, getResources().getColor(R.color.title_color2));
        fb = FinalBitmap.create(this);
        text = (TextView) findViewById(R.id.text);
        content_lay = (LinearLayout) findViewById(R.id.content_lay);
        feelId = getIntent().getLongExtra("id", -1);
        feelType = getIntent().getIntExtra("feelType", -1);
        levelImg = (ImageView) findViewById(R.id.level);
        rightText = (TextView) findViewById(R.id.text_btn);
        imageview1 = (ImageView) findViewById(R.id.imageview1);
        imageview2 = (ImageView) findViewById(R.id.imageview2);
        imageview3 = (ImageView) findViewById(R.id.imageview3);
        // Each image stays hidden until getDetail finds a URL for its slot.
        imageview1.setVisibility(View.GONE);
        imageview2.setVisibility(View.GONE);
        imageview3.setVisibility(View.GONE);
        ly = (LinearLayout) findViewById(R.id.ly);
        // The writing icon is placed to the left of the button text.
        rightText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.writing), null, null, null);
        System.out.println("feelType=" + feelType);
        // feelType -1 (extra missing) or 0 shows the grade button; 1 to 4 hide it.
        if (feelType <= 0) {
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
        // The dialog is opened here because getDetail's onStart does not open one; both callbacks
        // close it.
        showProgressDialog("加载中...");
        getDetail();
    }

    // 获取感悟详情
    private void getDetail() {
        // Requests the reflection by feelId and fills the text, the badge and the image slots from
        // bean.feel.
        Api api = new Api(this, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                closeProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                closeProgressDialog();
                try {
                    WorkMarkDetailInfoBean bean = new Gson().fromJson(t, WorkMarkDetailInfoBean.class);
                    if (bean != null) {
                        if (bean.result == 1) {
                            if (bean.feel != null) {
                                text.setText("\r" + bean.feel.Content);
                                // The badge is hidden first and shown only for FeelType 4, 3, 2 or
                                // 1 (excellent, good, pass, fair). Any other value leaves it
                                // hidden.
                                levelImg.setVisibility(View.GONE);
                                if (bean.feel.FeelType == 4) {
                                    levelImg.setVisibility(View.VISIBLE);
                                    levelImg.setImageResource(R.drawable.excellent);
                                }
                                if (bean.feel.FeelType == 3) {
                                    levelImg.setVisibility(View.VISIBLE);
                                    levelImg.setImageResource(R.drawable.good);
                                }
                                if (bean.feel.FeelType == 2) {
                                    levelImg.setVisibility(View.VISIBLE);
                                    levelImg.setImageResource(R.drawable.pass);
                                }
                                if (bean.feel.FeelType == 1) {
                                    levelImg.setVisibility(View.VISIBLE);
                                    levelImg.setImageResource(R.drawable.fair);
                                }
                                if (bean.feel.ImgageUrlList != null
                                        && bean.feel.ImgageUrlList.size() > 0) {
                                    // Reset before joining, so each response builds the string
                                    // from scratch.
                                    ImageData = "";
                                    for (int i = 0; i < bean.feel.ImgageUrlList.size(); i++) {
                                        String url = bean.feel.ImgageUrlList.get(i);
                                        ImageData = ImageData + url + ",";
                                        // Only the first three URLs get an image slot, but every
                                        // URL is still appended to ImageData.
                                        if (i == 0) {
                                            Glide.with(WorkMarkDetailActivity.this)
                                                    .load(url)
                                                    .placeholder(R.drawable.image_loading)
                                                    .into(imageview1);
                                            imageview1.setVisibility(View.VISIBLE);
                                        }
                                        if (i == 1) {
                                            Glide.with(WorkMarkDetailActivity.this)
                                                    .load(url)
                                                    .placeholder(R.drawable.image_loading)
                                                    .into(imageview2);
                                            imageview2.setVisibility(View.VISIBLE);
                                        }
                                        if (i == 2) {
                                            Glide.with(WorkMarkDetailActivity.this)
                                                    .load(url)
                                                    .placeholder(R.drawable.image_loading)
                                                    .into(imageview3);
                                            imageview3.setVisibility(View.VISIBLE);
                                        }
                                        // The listeners are reassigned on every loop pass. Each
                                        // one reads the ImageData field when clicked and passes
                                        // its fixed slot number from 1 to 3.
                                        imageview1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ToImageViewZoomViewPagerActivity(ImageData, 1);
                                            }
                                        });
                                        imageview2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ToImageViewZoomViewPagerActivity(ImageData, 2);
                                            }
                                        });
                                        imageview3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ToImageViewZoomViewPagerActivity(ImageData, 3);
                                            }
                                        });
                                    }
                                }
                            } else {
                                // A successful result without a feel object shows the no-data
                                // toast.
                                showShortToast("暂无数据");
                            }
                        } else {
                            showShortToast(bean.msg);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        api.getFeelDetail("" + feelId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            // Opens the grading screen for this feelId under request code 100; the result comes
            // back in onActivityResult.
            case R.id.teambuy_share: {
                Intent intent = new Intent(this, WriteMarkActivity.class);
                intent.putExtra("id", feelId);
                startActivityForResult(intent, 100);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply that carries data is handled.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 100) {
                int level = data.getIntExtra("level", -1);
                // A missing level (-1) or a value of 0 or below changes nothing, and the grade
                // button stays visible.
                if (level > 0) {
                    levelImg.setVisibility(View.VISIBLE);
                    // Uses the same level-to-drawable mapping as getDetail, so the badge matches
                    // what a reload would show.
                    switch (level) {
                        case 1:
                            levelImg.setImageResource(R.drawable.fair);
                            break;
                        case 2:
                            levelImg.setImageResource(R.drawable.pass);
                            break;
                        case 3:
                            levelImg.setImageResource(R.drawable.good);
                            break;
                        case 4:
                            levelImg.setImageResource(R.drawable.excellent);
                            break;
                        default:
                            break;
                    }
                    // Broadcasts action com.happyread.refresh with no extras after a grade is set.
                    Intent in = new Intent();
                    in.setAction("com.happyread.refresh");
                    sendBroadcast(in);
                    // The grade button is hidden once a grade has been saved.
                    rightText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Opens the zoom viewer with "imageUrl" set to the comma-joined string and "index" set to the
     * 1-based slot that was tapped.
     */
    private void ToImageViewZoomViewPagerActivity(String urldata, int index) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewZoomViewPagerActivity.class);
        intent.putExtra("imageUrl", urldata);
        intent.putExtra("index", index);
        startActivity(intent);
    }
}
