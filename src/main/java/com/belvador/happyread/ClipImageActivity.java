/*
 * Crops the avatar bitmap shared through GlobalContext. The caller's thumbnail is loaded into
 * ClipImageLayout. Tapping the "完成" action clips it, writes the result back into GlobalContext,
 * returns result code 1002 and finishes. The caller reads the cropped bitmap from GlobalContext,
 * not from an Intent.
 */
package com.belvador.happyread;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.belvador.happyread.ui.ClipImageLayout;
import com.belvador.happyread.ui.TitleBar;

public class ClipImageActivity extends MRBaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipimage);

		TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitle("");
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.white));

		final ClipImageLayout clipimagelayout = (ClipImageLayout) findViewById(R.id.clipimagelayout);
		
		// The caller must have stored the source bitmap in GlobalContext before starting this
		// screen.
		clipimagelayout.setZoomIamgeView(GlobalContext.getInstance().getAvatarThumbnail());

        titleBar.addAction(new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                Bitmap bitmap = clipimagelayout.clip();
                // 将裁剪结果存入全局
                GlobalContext.getInstance().setAvatarThumbnail(bitmap);
                // No data Intent is attached. The caller finds the crop through GlobalContext.
                setResult(1002);
                finish();
            }
        });

	}
}
