/*
 * Stand-in for NavigationTabStrip (com.gigamole.navigationtabstrip), which no registry here
 * serves. The project's own code, written from how the app calls it. A row of equal-width titles
 * bound to a ViewPager: tapping a title shows its page, and the title of the shown page is
 * underlined and bold. The titles come from setTitles or the layout's nts_titles (a string array),
 * else from the pager adapter's page titles.
 */
package com.gigamole.navigationtabstrip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvador.happyread.R;

public class NavigationTabStrip extends LinearLayout {

	private String[] titles;
	private ViewPager viewPager;

	public NavigationTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// Only nts_titles is read in this stub; the real strip also takes colours, sizes and
		// animation settings from its layout attributes.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationTabStrip);
		int titlesId = a.getResourceId(R.styleable.NavigationTabStrip_nts_titles, 0);
		a.recycle();
		if (titlesId != 0) {
			setTitles(getResources().getStringArray(titlesId));
		}
	}

	public void setTitles(String... titles) {
		this.titles = titles;
		build();
	}

	public void setViewPager(ViewPager viewPager, int index) {
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mark(position);
			}
		});
		viewPager.setCurrentItem(index, false);
		build();
	}

	private void build() {
		String[] names = titles;
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		if (names == null && adapter != null) {
			names = new String[adapter.getCount()];
			for (int i = 0; i < names.length; i++) {
				CharSequence title = adapter.getPageTitle(i);
				names[i] = title == null ? "" : title.toString();
			}
		}
		removeAllViews();
		for (int i = 0; names != null && i < names.length; i++) {
			final int page = i;
			// Here each title is a child TextView, whereas the real NavigationTabStrip is one View
			// that draws the titles and an animated strip itself.
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setText(names[i]);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						viewPager.setCurrentItem(page);
					}
					mark(page);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		mark(viewPager == null ? 0 : viewPager.getCurrentItem());
	}

	private void mark(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == index);
			tab.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
			tab.setPaintFlags(i == index ? tab.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
					: tab.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		}
	}
}
