/*
 * Shows a QR code image and, after a long press and a confirmation, copies the bundled raw image
 * into the DCIM/Camera folder on external storage. copyResToSdcard builds the target path, creates
 * the folder and file if needed, and streams the resource into the file. It then shows a success
 * dialog, or an error dialog with the exception's message if any step throws.
 */
package com.belvador.happyread.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.R;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.SDCardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class WXSubscribeActivity extends Activity {
    private TitleBar titleBar;
    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxsubscribe);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setTitle("微信订阅号");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img = (ImageView) findViewById(R.id.img);
        // Saving happens only on a long press followed by the confirm button; cancel just
        // dismisses.
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SweetAlertDialog sd = new SweetAlertDialog(WXSubscribeActivity.this, SweetAlertDialog.WARNING_TYPE);
                sd.setTitleText("保存");
                sd.setContentText("此操作将二维码图片保存到本地相册，打开微信扫一扫图片识别即可添加关注");
                sd.setCancelText("取消");
                sd.setConfirmText("保存");
                sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                copyResToSdcard();
                            }
                        })
                        .show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private void copyResToSdcard() {
        try {
            // The folder name is appended directly, so the path from getSDCardPath must end with a
            // separator for this to name DCIM/Camera under it.
            String fileDir = SDCardUtils.getSDCardPath() + "DCIM/Camera";
            String filename = "/yueduyuele.jpg";
            File dir = new File(fileDir);
            if (!dir.exists()) {
                // mkdir creates only the last folder level, so if DCIM itself is missing, the
                // folder is not created and the file creation below throws into the error dialog.
                dir.mkdir();
            }

            File file = new File(fileDir + filename);
            // An existing file is kept here, but the FileOutputStream below opens without append
            // and overwrites its contents.
            if (!file.exists())
                file.createNewFile();
            if (file.exists()) {
                InputStream is = getResources().openRawResource(R.raw.qrcode);
                FileOutputStream fos = new FileOutputStream(fileDir + filename);
                byte[] buffer = new byte[8192];
                int count = 0;
                // Copies in 8192-byte chunks until read returns -1 at the end of the resource; a
                // 20000-byte image takes writes of 8192, 8192 and 3616 bytes.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                fos.close();
                is.close();
            }
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
            sd.setTitleText("提示");
            sd.setContentText("二维码图片已保存到根目录DCIM/Camera中");
            sd.setConfirmText("确定");
            sd.show();

        } catch (Exception ex) {
            // Any failure in building the path, creating the file or copying ends here and shows
            // the exception's message after the fixed prefix.
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sd.setTitleText("提示");
            sd.setContentText("无法保存到本地" + ex.getMessage());
            sd.setConfirmText("确定");
            sd.show();
        }
    }
}
