/*
 * Form for publishing a recommended book: cover image, name, author, publisher, a description of
 * at most 100 characters, and at least one class. Tapping the cover opens GetPhotoDataActivity for
 * a single pick, and onActivityResult turns the chosen file into a preview bitmap and the string
 * kept in imageStr. Class taps flip the checked flag on the shared SystemInfo.TeacherClassList
 * beans and mirror the ids in classIdList. The "完成" button runs saveData, which checks each field
 * in turn, sends a Gson-built RmdWriteMyBook to ServerAction.SaveTeacherBook and, on success,
 * clears the shared flags, opens RmdMyListActivity and finishes.
 */
package com.belvador.happyread.activity.recommend;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.lling.photopicker.GetPhotoDataActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.TemplateActivity;
import com.belvador.happyread.activity.home.adapter.HomeClassAdapter;
import com.belvador.happyread.beans.RmdWriteMyBook;
import com.belvador.happyread.beans.TeacherClassBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.ExpandGridView;
import com.belvador.happyread.utils.DialogSupport;
import com.belvador.happyread.utils.SystemInfo;
import com.belvador.happyread.utils.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

//发布书目
public class RmdAddActivity extends TemplateActivity {
    private Activity activity = this;
    private ImageView imgUpload;
    private ExpandGridView clsgridview;
    private EditText etName, etAuthor, etPub, etContent;
    private PopupWindow popupWindow;
    private HomeClassAdapter hcAdapter;
    /**
     * Request codes that onActivityResult uses to tell the picker result apart from the gallery
     * result.
     */
    private final int PICK_PHOTO = 1001;
    private final int SHOW_PHOTO = 1002;
    /**
     * Ids of the checked classes, kept in step with the checked flags by the grid click handler.
     */
    private List<String> classIdList = new ArrayList<>();
    /**
     * Encoded cover image; saveData treats it being empty as "no cover chosen".
     */
    private String imageStr;
    private String sdCardRoot;

    @Override
    protected int centerLayoutId() {
        return R.layout.activity_recommend_add;
    }

    @Override
    protected void initCenter(View centerView) {
        setTitleTextRes("推荐书目");
        imgUpload = (ImageView) findViewById(R.id.rmd_imgupload);
        clsgridview = (ExpandGridView) findViewById(R.id.rmd_clsgridview);
        etName = (EditText) findViewById(R.id.rmd_etName);
        etAuthor = (EditText) findViewById(R.id.rmd_etAuthor);
        etPub = (EditText) findViewById(R.id.rmd_etPub);
        etContent = (EditText) findViewById(R.id.rmd_etContent);
        // Lets the description field scroll its own text, which the touch listener in initAction
        // relies on.
        etContent.setMovementMethod(ScrollingMovementMethod.getInstance());

    }

    @Override
    protected void initData() {
        // The adapter shows the shared SystemInfo.TeacherClassList, so checked flags live on those
        // shared beans and outlast this screen; they start cleared to match the empty classIdList.
        claerList();
        hcAdapter = new HomeClassAdapter(RmdAddActivity.this, SystemInfo.TeacherClassList, true);
        clsgridview.setAdapter(hcAdapter);
        // The title bar's right-hand text is the only path to saveData.
        setOtherTextView("完成", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }


    @Override
    protected void initAction() {
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the scrolling parent from taking over drags that start in the description,
                // so the field can scroll; returning false keeps the EditText's own cursor and
                // focus handling.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        imgUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        //选择班级
        clsgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared list directly because the adapter was built on
                // that same list.
                TeacherClassBean tcbBean = SystemInfo.TeacherClassList.get(position);
                tcbBean.setChecked(!tcbBean.isChecked());
                // Redraws the visible cells so the new checked state shows at once.
                clsgridview.invalidateViews();
                // Ids are kept as strings so saveData can join them with commas.
                String clsId = String.valueOf(tcbBean.getClassId());
                if (tcbBean.isChecked()) {
                    // Guards against a second copy of the id.
                    if (!classIdList.contains(clsId)) {
                        classIdList.add(clsId);
                    }
                } else {
                    // Removes the matching string; if it is not present the list stays as it was.
                    classIdList.remove(clsId);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("requestCode", "======" + requestCode);
        Calendar calendar = Calendar.getInstance();
        String fileName = "p" + calendar.getTimeInMillis() + ".jpg";
        // The picker returns a list of paths under "getphotodata_result"; only the first is used,
        // matching the single-pick request. Any exception is caught and ignored, leaving the form
        // as it was.
        if (requestCode == PICK_PHOTO) {
            try {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.hasExtra("getphotodata_result")) {
                        ArrayList<String> result = data.getStringArrayListExtra("getphotodata_result");
                        if (result != null && result.size() > 0) {
                            Bitmap bitmap = Utility.handlePicFile(result.get(0));
                            if (bitmap != null) {
                                imgUpload.setImageBitmap(bitmap);
                                imageStr = Utility.bitmaptoString(bitmap);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else if (requestCode == SHOW_PHOTO) {
            // Gallery result: the content URI is resolved to a file path through the MediaStore
            // DATA column, and the file is decoded only if it exists. A cancelled pick brings null
            // data and is skipped.
            try {
                if (data != null) {
                    if (data.getData() != null) {
                        // 照片的原始资源地址
                        Uri uri = data.getData();
                        // 使用ContentProvider通过URI获取原始图片
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cur = getContentResolver().query(uri, proj, null, null, null);
                        cur.moveToFirst();
                        // 从ContentProvider中获得原始图片文件地址
                        int columnIndex = cur.getColumnIndex(proj[0]);
                        String picturePath = cur.getString(columnIndex);
                        Log.e("picturePath", picturePath);

                        // 关闭游标
                        cur.close();
                        picturePath.split("\\/");
                        // 构建图片路径
                        File tfile = new File(picturePath);
                        if (tfile.exists()) {
                            Bitmap bitmap = Utility.handlePicFile(tfile.getAbsolutePath());
                            imgUpload.setImageBitmap(bitmap);
                            imageStr = Utility.bitmaptoString(bitmap);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks run in a fixed order (cover, name, author, publisher, description, length, classes),
     * and the first one that fails shows its alert and stops, so only one message appears per tap.
     */
    private void saveData() {
        String name = etName.getText().toString();
        String author = etAuthor.getText().toString();
        String pub = etPub.getText().toString();
        String content = etContent.getText().toString();
        if (Utility.isEmpty(imageStr)) {
            DialogSupport.showAlertDialog(activity, "请选择图书封面！");
        } else if (Utility.isEmpty(name)) {
            DialogSupport.showAlertDialog(activity, "请输入图书名称！");
        } else if (Utility.isEmpty(author)) {
            DialogSupport.showAlertDialog(activity, "请输入作者！");
        } else if (Utility.isEmpty(pub)) {
            DialogSupport.showAlertDialog(activity, "请输入出版社！");
        } else if (Utility.isEmpty(content)) {
            DialogSupport.showAlertDialog(activity, "请输入图书简介！");
        } else if (!Utility.isEmpty(content) && content.length() > 100) {
            DialogSupport.showAlertDialog(activity, "图书简介不能超出100个字！");
        } else {
            // Builds the comma list, e.g. ids "3" and "7" give "3,7,", and the substring below
            // trims it to "3,7". No checked classes leave it empty, which triggers the class
            // alert.
            String clsIds = "";
            for (String clsid : classIdList) {
                clsIds += (clsid + ",");
            }
            if (Utility.isEmpty(clsIds)) {
                DialogSupport.showAlertDialog(activity, "请选择班级！");
            } else {
                clsIds = clsIds.substring(0, clsIds.length() - 1);
                if (Utility.isEmpty(author)) author = "";
                RmdWriteMyBook wb = new RmdWriteMyBook(0, name, author, imageStr, pub, content, clsIds);
                Gson gson = new Gson();
                String requestJson = gson.toJson(wb);
                // The reply's "info" string is parsed as JSON: result 1 means success; any other
                // value shows the server's "msg". A parse error is caught and ignored.
                new OkHttp3ClientMgr(RmdAddActivity.this, ServerAction.SaveTeacherBook, null, requestJson, new MyHandler() {
                    @Override
                    public void success(Message msg) {
                        String info = msg.getData().getString("info");
                        try {
                            JSONObject object = new JSONObject(info);
                            if (object.getInt("result") == 1) {
                                // The navigation waits for the dialog to close so the success
                                // message is seen first. Clearing the shared flags keeps them from
                                // showing as checked the next time this screen opens, and finish()
                                // removes the filled form from the back stack.
                                DialogSupport.showAlertDialog(activity, "推荐书目发布成功", new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        claerList();
                                        startToActivity(RmdMyListActivity.class, null);
                                        finish();
                                    }
                                });
                            } else {
                                DialogSupport.showAlertDialog(activity, object.getString("msg") + "");
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void failed(Message msg) {
                    }
                }, 1);
            }
        }
    }

    /**
     * Unchecks every bean in the shared class list; classIdList itself is not touched.
     */
    private void claerList() {
        for (TeacherClassBean bean : SystemInfo.TeacherClassList) {
            bean.setChecked(false);
        }
    }

    /**
     * Builds the bottom sheet once and reuses it. It offers three buttons: camera capture
     * (PICK_PHOTO), gallery pick (SHOW_PHOTO) and cancel. The window is dimmed to half alpha while
     * the sheet is shown, and the dismiss listener restores full alpha however the sheet closes.
     */
    protected void openPopupwin(View view) {
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            ViewGroup menuView = (ViewGroup) layoutInflater.inflate(R.layout.pop_rmd_imgupload, null, true);

            Button btnpz = (Button) menuView.findViewById(R.id.rmd_btnpz);
            btnpz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra("camerasensortype", 2);
                    intent.putExtra("autofocus", true);// 自动对焦
                    intent.putExtra("fullScreen", false);
                    intent.putExtra("showActionIcons", false);
                    startActivityForResult(intent, PICK_PHOTO);
                    popupWindow.dismiss();
                }
            });
            Button btnxc = (Button) menuView.findViewById(R.id.rmd_btnxc);
            btnxc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_PICK, null);

                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent, SHOW_PHOTO);
                    popupWindow.dismiss();

                }
            });
            Button btnqx = (Button) menuView.findViewById(R.id.rmd_btnqx);
            btnqx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backgroundAlpha(1f);
                    popupWindow.dismiss();
                }
            });

            // 创建PopupWindow对象
            popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // 设置背景图片
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            // 设置点击popupWindow外屏幕其它地方消失
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch outside the sheet dismisses it; returning false leaves the event
                    // unconsumed.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        backgroundAlpha(1f);
                        popupWindow.dismiss();
                        return false;
                    }
                    return false;
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });

        }

        // The input-method and soft-input modes are set after showing, and update() applies them
        // to the visible window.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();

        backgroundAlpha(0.5f);
    }

    private void showDialog() {
        Intent intent = new Intent(RmdAddActivity.this, GetPhotoDataActivity.class);
        intent.putExtra("select_mode", 1);// 单选
        intent.putExtra("max_num", 1);
        startActivityForResult(intent, PICK_PHOTO);
    }


    /**
     * Changes the alpha of the whole activity window, which is how the popup dims the screen
     * behind it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 质量压缩
     */
    private Bitmap compressImage(Bitmap image) {
        // Starts at full quality. While the output is over 200 KB in whole kilobytes, it
        // recompresses at the current quality and lowers it by 10. For example, 250000 bytes is
        // 244 KB, so the loop goes on; it stops once the size is below 201 × 1024 bytes. The
        // result is decoded back into a new Bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 200) { //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//将压缩后的图片保存到baos中
            options -= 10;//图片质量每次减少10
            Log.e("baos.length", baos.toByteArray().length + "");
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * Creates the file if it is missing, then writes the bitmap as a full-quality JPEG. It returns
     * true when the file exists, is writable and compress ran without throwing. The stream is
     * flushed and closed in the finally block even when writing fails.
     */
    private boolean saveBitmap(Bitmap bt, String path) {
        boolean ret = false;
        FileOutputStream out = null;
        try {
            File f = new File(path);
            Log.e("path", f.getAbsolutePath());
            if (!f.exists()) {
                f.createNewFile();
            }
            if (f.exists() && f.canWrite()) {
                out = new FileOutputStream(f);
                bt.compress(Bitmap.CompressFormat.JPEG, 100, out);
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

}
