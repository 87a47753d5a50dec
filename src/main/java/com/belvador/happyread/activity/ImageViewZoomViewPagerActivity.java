/*
 * Full-screen gallery of zoomable images. The launching intent passes a comma-separated URL string
 * and a 1-based start index. Each URL becomes a PhotoView page loaded by Glide, and a row of dots
 * marks the selected page. currentIndex stays 1-based while the pager and the dots use 0-based
 * positions, so each hand-off shifts the value by one.
 */
package com.belvador.happyread.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.ui.AlbumViewPager;

import uk.co.senab.photoview.PhotoView;

public class ImageViewZoomViewPagerActivity extends Activity {

	private String ImageData;
	private AlbumViewPager view_pager;
	private LinearLayout dotsGroup;
	private String[] listUrl;
	private int currentIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom_image);

		view_pager = (AlbumViewPager) findViewById(R.id.pager);
		dotsGroup = (LinearLayout) findViewById(R.id.dotsGroup);
		ImageData = getIntent().getStringExtra("imageUrl");
		// 1-based, and the default of 1 opens the first image; e.g. index 3 selects pager item 2
		// below.
		currentIndex = getIntent().getIntExtra("index", 1);
		// The "imageUrl" extra must be present; e.g. "a.jpg,b.jpg" yields two pages.
		listUrl = ImageData.split(",");
		view_pager.setAdapter(new ImageAdapter(listUrl));
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Converts the 0-based page back to the 1-based index, so page 0 gives 1.
				currentIndex = arg0 + 1;
				init_smallDots(arg0, listUrl.length);
			}
		});
		// Dots are drawn for page 0 first; if setCurrentItem then moves to another page, the
		// listener registered above redraws them.
		init_smallDots(0, listUrl.length);
		view_pager.setCurrentItem(currentIndex - 1);
	}

	/**
	 * Serves one PhotoView per URL and uses the view itself as the page key object.
	 */
	public class ImageAdapter extends PagerAdapter {
		private String[] listUrl;

		public ImageAdapter(String[] listUrl) {
			this.listUrl = listUrl;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {

			String url = listUrl[position];
			PhotoView photoView = null;
			if (null != url) {
				photoView = new PhotoView(container.getContext());
				Glide.with(container.getContext())
						.load(url)
						.placeholder(R.drawable.loading_png)
						.crossFade()
						.into(photoView);
			}

			// The view is added to the container and also returned, so isViewFromObject can match
			// them by identity.
			container.addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			return photoView;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key object is the page view itself, so removing it from the container tears the
			// page down.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return listUrl.length;
		}
	}

	/**
	 * Rebuilds the indicator row from scratch on each call, with one dot per image. The dot at
	 * specilThum is solid and the rest are faded; e.g. (1, 3) gives faded, solid, faded.
	 */
	private void init_smallDots(int specilThum, int size) {
		dotsGroup.removeAllViews();

		for (int i = 0; i < size; i++) {
			final ImageView dot_image = new ImageView(getBaseContext());
			dot_image
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			// Padding is 20 pixels on each side, which spaces the dots apart.
			dot_image.setPadding(20, 0, 20, 0);

			if (i == specilThum) {
				dot_image.setImageResource(R.drawable.dot_white);
			} else {
				dot_image.setImageResource(R.drawable.dot_white_t);
			}

			dotsGroup.addView(dot_image);
		}
	}
}
