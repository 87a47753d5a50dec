/*
 * Full-screen pager over the image URLs from the "urls" extra, with its own back row (ll_back)
 * above the layout's title bar. The pager starts at the "index" extra and shows a "current/total"
 * counter. Any photo tap, the back row or the optional back arrow closes it. With "showDeleteBtn"
 * set, a delete action asks for confirmation, then removes the current URL and refreshes the
 * adapter. On exit, finish reports the shortened list to the caller only when at least one image
 * was deleted.
 */
package com.belvador.happyread;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.adapters.ImageShowAdapter;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.ViewPagerFixed;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageShowTitleActivity extends MRBaseActivity
{
    /**
     * Total used by the counter. It is shared between the page listener and deleteImage, so after
     * a removal the next page change still shows the right denominator.
     */
    private int         _size;

    private ArrayList<String> _urls;

    /**
     * Becomes true on the first deletion and never resets. finish uses it to choose whether to set
     * a result.
     */
    private boolean     _deleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show_title);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        // The back row is always wired, whether or not the delete title bar is shown, and it exits
        // through the finish override.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    private void initView()
    {
        final ViewPagerFixed viewpager = (ViewPagerFixed) findViewById(R.id.viewpager);
        _urls = getIntent().getStringArrayListExtra("urls");
        // Tapping the photo or the area around it closes the viewer in both cases.
        PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener()
        {
            public void onOutsidePhotoTap()
            {
                finish();
            }

            @Override
            public void onPhotoTap(View view, float v, float v1)
            {
                finish();
            }
        };
        final TextView pageCount = (TextView) findViewById(R.id.pageCount);
        _size = _urls.size();
        // Starts at "1/total". onPageSelected replaces it with position + 1, so the first page is
        // 1, not 0.
        pageCount.setText(String.format("1/%d", _size));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {}

            @Override
            public void onPageSelected(int position)
            {
                pageCount.setText(String.format("%d/%d", position + 1, _size));
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        final ImageShowAdapter showAdapter = new ImageShowAdapter(_urls, onPhotoTapListener);
        viewpager.setAdapter(showAdapter);
        int index = getIntent().getIntExtra("index", 0);
        // Negative indexes are clamped to the first page before the pager is positioned.
        if (index < 0) index = 0;
        viewpager.setCurrentItem(index);
        boolean showDeleteBtn = getIntent().getBooleanExtra("showDeleteBtn", false);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Without the flag the title bar is hidden, so the back row and photo taps are the only
        // ways out.
        if (showDeleteBtn) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setBackgroundColor(getResources().getColor(R.color.color_21282c));
            titleBar.setDividerColor(getResources().getColor(R.color.color_21282c));
            titleBar.setTitle("");
            titleBar.setLeftImageResource(R.drawable.icon_back);
            titleBar.setLeftClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
            titleBar.addAction(new TitleBar.ImageAction(R.drawable.btn_bkdt_comment_dlt)
            {
                @Override
                public void performAction(View view)
                {
                    SweetAlertDialog sd = new SweetAlertDialog(
                        ImageShowTitleActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText("要删除这张照片吗？");
                    sd.setCancelText("取消");
                    sd.setConfirmText("确定");
                    sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog)
                        {
                            sweetAlertDialog.dismissWithAnimation();
                            // Deletion happens only from the confirm button. Cancelling leaves the
                            // list and counter untouched.
                            deleteImage(viewpager, pageCount, showAdapter);

                        }
                    });
                    sd.show();
                }
            });
        } else {
            titleBar.setVisibility(View.GONE);
        }

    }

    private void deleteImage(ViewPagerFixed viewpager, TextView pageCount, ImageShowAdapter showAdapter)
    {
        // Returns early when there is nothing left to remove.
        if (_urls == null || _urls.size() <= 0)
            return;
        _deleted = true;
        // The current pager position picks the URL that is dropped.
        String url = _urls.get(viewpager.getCurrentItem());
        _urls.remove(url);
        // Removing the final image finishes at once, and finish returns an empty "result" list.
        if (_urls.size() == 0) {
            finish();
        } else {

            _size = _urls.size();
            showAdapter.notifyDataSetChanged();
            // Example: with four images on page 4, deleting it leaves three, and the label is
            // rebuilt from the pager's current item and the new total.
            pageCount.setText(String.format("%d/%d", viewpager.getCurrentItem() + 1, _size));
        }

    }

    @Override
    public void finish()
    {
        // A result is set only when _deleted is true. Otherwise the caller receives no data,
        // meaning nothing was removed.
        if (_deleted) {
            Intent intent = new Intent();
            intent.putExtra("result", _urls);
            setResult(RESULT_OK, intent);
        }
        super.finish();

    }

}
