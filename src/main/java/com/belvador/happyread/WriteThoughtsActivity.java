/*
 * Lets the user write a reading reflection with up to three photos and post it to the server. The
 * text box shows a running character count. Grid taps open either a photo picker or a viewer, and
 * their results come back through onActivityResult into the adapter. The 完成 action checks the text
 * and passes the intent's comeFrom, sourceType and objId extras to postData. postData encodes the
 * photos, serializes one of two request beans with Gson and sends it; on a result of 1 it posts a
 * WriteThoughtsEvent, shows a success dialog and finishes with result code 100.
 */
package com.belvador.happyread;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lling.photopicker.GetPhotoDataActivity;
import com.belvador.happyread.adapters.WriteThoughtsPicAdapter;
import com.belvador.happyread.beans.CommentResult;
import com.belvador.happyread.beans.WriteThoughtsConent;
import com.belvador.happyread.beans.WriteThoughtsConentAndImage;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.WriteThoughtsEvent;
import com.belvador.happyread.ui.ContainsEmojiEditText;
import com.belvador.happyread.ui.ExpandGridView;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.DensityUtils;
import com.belvador.happyread.utils.KeyBoardUtils;
import com.belvador.happyread.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WriteThoughtsActivity extends MRBaseActivity {

    /**
     * Request codes that onActivityResult uses to tell picker results from viewer results.
     */
    private static final int PICK_PHOTO = 1000;
    private static final int SHOW_PHOTO = 1001;
    /**
     * Caps the number of photos and also sets the number of grid columns.
     */
    private static final int MAX_PHOTO = 3;

    private WriteThoughtsPicAdapter _adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_thoughts);

        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitle("写读后感");
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.default_yellow));

        final ContainsEmojiEditText thoughtContent = (ContainsEmojiEditText) findViewById(R.id.thoughtContent);
        final TextView retainCount = (TextView) findViewById(R.id.retainCount);
        // The watcher is attached before the text is prefilled below, so the prefill also updates
        // the counter.
        thoughtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter only reports the length against 1000. For example, 25 characters
                // show as 25/1000; nothing here cuts the text.
                retainCount.setText(s.toString().length() + "/" + 1000);
            }
        });
        // "modify" from BookThoughtDetailActivity sends the thought's text to edit.
        thoughtContent.setText(getIntent().getStringExtra("inputStr"));

        ExpandGridView bookThoughtImageGrid = (ExpandGridView) findViewById(R.id.bookThoughtImageGrid);
        // Each column gets a third of the screen width minus 60dp. For example, 1080px at density
        // 3 leaves 1080 - 180 = 900, so each column is 300px.
        int width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(this, 60);
        width /= MAX_PHOTO ;
        bookThoughtImageGrid.setColumnWidth(width);
        bookThoughtImageGrid.setDisallowScroller(true);
        // Cells are square, using the column width for both sides.
        _adapter = new WriteThoughtsPicAdapter(width, width);
        bookThoughtImageGrid.setAdapter(_adapter);
        bookThoughtImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filePath = (String) parent.getItemAtPosition(position);
                // An empty path marks the adapter's add slot; any other item is a chosen photo.
                if(Utility.isEmpty(filePath)){
                    //增加
                    Intent intent = new Intent(WriteThoughtsActivity.this,
                            GetPhotoDataActivity.class);
                    intent.putExtra("select_mode", 1);
                    // The picker is limited to the free slots. For example, with one photo already
                    // chosen, up to 2 more can be picked.
                    intent.putExtra("max_num", MAX_PHOTO - _adapter.getRealCount());
                    startActivityForResult(intent, PICK_PHOTO);
                }else{
                    Intent intent = new Intent(WriteThoughtsActivity.this,
                            ImageShowActivity.class);
                    // The viewer gets a shallow copy of the list, so deletions there reach the
                    // adapter only through the SHOW_PHOTO result.
                    intent.putExtra("urls", (ArrayList<String>) _adapter.getData().clone());
                    intent.putExtra("index", position);
                    intent.putExtra("showDeleteBtn", true);
                    startActivityForResult(intent, SHOW_PHOTO);
                }
            }
        });


        //点击完成按钮
        titleBar.addAction(new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                KeyBoardUtils.closeKeybord(thoughtContent, WriteThoughtsActivity.this);
                String content = thoughtContent.getText().toString();
                ArrayList<String> data = _adapter.getData();
                // The text is required. Photos alone trigger a warning, and nothing is sent.
                if(Utility.isEmpty(content)){
                    SweetAlertDialog sd = new SweetAlertDialog(WriteThoughtsActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText("请添加读后感内容~");
                    sd.setConfirmText("确定");
                    sd.show();
                }
                else{
                    //获取要评论的资源信息
                    Intent intent = getIntent();
                    int comeFrom = intent.getIntExtra("comeFrom", 0);
                    // When the extras are missing, sourceType defaults to 1000 and objId to 0. An
                    // objId of 0 makes postData send nothing.
                    int sourceType = intent.getIntExtra("sourceType", 1000);
                    int objId = intent.getIntExtra("objId", 0);
                    postData(sourceType, objId, content, data, comeFrom);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave the adapter unchanged.
        if (requestCode == PICK_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("getphotodata_result")) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra("getphotodata_result");
                    // Picked paths are added to the ones already chosen.
                    _adapter.appendData(result);
                }
            }
        } else if (requestCode == SHOW_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("result")) {
                    ArrayList<String> result = data.getStringArrayListExtra("result");
                    // The viewer returns the full remaining list, so it replaces the adapter's
                    // data rather than being appended.
                    _adapter.setData(result);
                }
            }
        }
    }

    /**
     * Sends a request only when objId is non-zero and sourceType is 1000 or 1001; for any other
     * values the 完成 tap has no further effect.
     */
    private void postData(int sourceType, int objId, String content, ArrayList<String> imageFile, int comeFrom) {
        //从评论点进入只对图书进行评论
        if(objId != 0 && (sourceType == 1000 || sourceType == 1001)){
            String requestJson;
            // Any list entry, even an empty path, selects the image bean. If every photo fails to
            // encode, the image bean is sent with an empty list.
            if(imageFile != null && imageFile.size() > 0){
                //上传图片数组,先转换为base64字符串
                ArrayList<String> imageStrs = new ArrayList<>();
                for (String imagePath : imageFile){
                    if(!Utility.isEmpty(imagePath)) {
                        // Each photo is decoded and turned into a string one at a time. Empty
                        // encodings are dropped, and each bitmap is recycled right after encoding,
                        // so only one decoded photo is held at once.
                        Bitmap bitmap = Utility.handlePicFile(imagePath);
                        String imageStr = Utility.bitmaptoString(bitmap);
                        if (!Utility.isEmpty(imageStr))
                            imageStrs.add(imageStr);
                        if (bitmap != null && !bitmap.isRecycled())
                            bitmap.recycle();
                    }
                }
                WriteThoughtsConentAndImage writeThoughtsConentAndImage = new WriteThoughtsConentAndImage(objId, content, comeFrom, imageStrs);
                Gson gson = new Gson();
                requestJson = gson.toJson(writeThoughtsConentAndImage);
            }
            else{
                WriteThoughtsConent writeThoughtsConent = new WriteThoughtsConent(objId, content, comeFrom);
                Gson gson = new Gson();
                requestJson = gson.toJson(writeThoughtsConent);
            }
            new OkHttp3ClientMgr(this, ServerAction.AddBookFeel, null, requestJson, new MyHandler() {
                @Override
                public void success(Message msg) {
                    String info = msg.getData().getString("info");
                    try{
                        JSONObject object = new JSONObject(info);
                        // Only a result of 1 counts as success. The same response text is then
                        // parsed again by Gson to read the feel id.
                        int result = object.getInt("result");
                        if(result == 1){
                            //成功
                            Gson gson = new Gson();
                            Type type = new TypeToken<CommentResult>(){}.getType();
                            final CommentResult commentResult = gson.fromJson(info, type);
                            // Missing readstate becomes 0 and missing taskstate becomes an empty
                            // string. comeFrom is forwarded only for sourceType 1001; otherwise 0
                            // is sent.
                            EventBus.getDefault().post(new WriteThoughtsEvent(objId, commentResult.getFeelId(), 0, object.optInt("readstate"),
                                    object.optString("taskstate"), sourceType == 1001 ? comeFrom : 0));
                            SweetAlertDialog sd = new SweetAlertDialog(WriteThoughtsActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            sd.setTitleText("提示");
                            sd.setContentText("读后感发布成功");
                            sd.setConfirmText("确定");
                            // Finishing waits until the dialog is dismissed, so the confirmation
                            // stays visible. The caller receives result code 100 with the new
                            // feelId.
                            sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Intent intent =new Intent();
                                    intent.putExtra("feelId", commentResult.getFeelId());
                                    WriteThoughtsActivity.this.setResult(100, intent);
                                    WriteThoughtsActivity.this.finish();
                                }
                            });
                            sd.show();
                        }
                        else{
                            // For any other result, the server's msg text is shown in an error
                            // dialog.
                            String msgInfo = object.getString("msg");
                            handleError(msgInfo);
                        }
                    }
                    catch (Exception e){

                    }
                }

                @Override
                public void failed(Message msg) {

                }
            }, 1);
        }
    }

    /**
     * Shows an error dialog with the given text and a confirm button.
     */
    private void handleError(String msg){
        SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        sd.setTitleText("提示");
        sd.setContentText(msg);
        sd.setConfirmText("确定");
        sd.show();
    }
}
