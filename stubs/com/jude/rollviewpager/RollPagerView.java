/*
 * Stand-in for RollViewPager (com.jude.rollviewpager), which no registry here serves. The
 * project's own code, written from how the app calls it. A ViewPager with a dot hint at the
 * bottom. With two or more pages it moves to the next page every playDelay ms while it is shown
 * and not paused; setAnimationDurtion is taken but the page change uses the pager's own
 * animation.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

public class RollPagerView extends FrameLayout {

	private final ViewPager pager;
	private ColorPointHintView hintView;
	private LoopPagerAdapter adapter;
	private int playDelay = 3000;
	private boolean paused;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!paused && isShown() && adapter != null && adapter.realCount() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
			}
			schedule();
		}
	};

	public RollPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setId(generateViewId());
		addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (hintView != null && adapter != null && adapter.realCount() > 0) {
					hintView.setCurrent(position % adapter.realCount());
				}
			}
		});
	}

	public void setPlayDelay(int playDelay) {
		this.playDelay = playDelay;
		schedule();
	}

	public void setAnimationDurtion(int duration) {
	}

	public void setHintView(ColorPointHintView hintView) {
		if (this.hintView != null) {
			removeView(this.hintView);
		}
		this.hintView = hintView;
		addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		showPages();
	}

	public void setAdapter(LoopPagerAdapter adapter) {
		this.adapter = adapter;
		pager.setAdapter(adapter);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				showPages();
			}
		});
		showPages();
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		schedule();
	}

	private void showPages() {
		if (adapter == null) {
			return;
		}
		int real = adapter.realCount();
		if (real > 1) {
			pager.setCurrentItem(real * (LoopPagerAdapter.REPEAT / 2), false);
		}
		if (hintView != null) {
			hintView.initView(real);
		}
	}

	private void schedule() {
		removeCallbacks(next);
		if (!paused && playDelay > 0) {
			postDelayed(next, playDelay);
		}
	}
}
