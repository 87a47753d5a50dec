package com.belvador.happyread.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvador.happyread.GlobalContext;
import com.belvador.happyread.R;
import com.belvador.happyread.TestSupport;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.beans.BookBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Issue 6: the bookstore tab and what opens from it. */
@Config(qualifiers = "w400dp-h2000dp")
public class BookstoreTest extends TestSupport {

	@Before
	public void freshApp() {
		GlobalContext.getInstance().setShopCarCount(-1);
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The detail screen of a book as the store list opens it. */
	static BookDetailActivity detail(int bookId) {
		login();
		BookBean b = new BookBean();
		b.setId(bookId);
		Intent i = new Intent().putExtra("bookId", bookId).putExtra("type", 0).putExtra("bookBean", b);
		BookDetailActivity d = open(BookDetailActivity.class, i);
		waitFor(() -> text(d, R.id.book_name).length() > 0);
		return d;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The row title of a TitleRowView. */
	static String title(Activity a, int id) {
		return text(a.findViewById(id), R.id.title);
	}

	/** Clicks the first view under root showing exactly this text. */
	static boolean clickText(View root, String s) {
		if (root instanceof TextView && s.equals(((TextView) root).getText().toString()) && root.isShown()) return root.performClick();
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (clickText(((ViewGroup) root).getChildAt(i), s)) return true;
		return false;
	}

	@Test
	public void detailShowsBookTabsAndCartBadge() {
		BookDetailActivity d = detail(1);
		assertEquals("小王子", text(d, R.id.book_name));
		waitFor(() -> "2".equals(title(d, R.id.martCartBtn)));
		android.support.v4.view.ViewPager vp = d.findViewById(R.id.viewpager);
		System.out.println("DBG pager " + vp.getAdapter() + " children=" + vp.getChildCount() + " h=" + vp.getHeight() + " frags=" + d.getSupportFragmentManager().getFragments() + " first=" + org.robolectric.util.ReflectionHelpers.getField(vp, "mFirstLayout") + " req=" + vp.isLayoutRequested() + " cnt=" + vp.getAdapter().getCount() + " attached=" + vp.isAttachedToWindow() + " shown=" + vp.isShown() + " w=" + vp.getWidth());
		assertEquals("圣埃克苏佩里", text(d.findViewById(R.id.author), R.id.title));
		click(d, R.id.bookdetail_comment);
		assertEquals(1, ((android.support.v4.view.ViewPager) d.findViewById(R.id.viewpager)).getCurrentItem());
	}
}
