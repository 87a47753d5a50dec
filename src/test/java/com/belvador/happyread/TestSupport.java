package com.belvador.happyread;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;

import com.belvador.happyread.ui.TitleBar;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.StubServer;

/**
 * Base of the app's tests: the stand-in server runs once per JVM on the port in stub.port (surefire
 * sets it and happyread.host; elsewhere a free port is picked before the app, and so ServerAction,
 * loads) and is back at its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
	public static final String TEACHER = "teacher", PASSWORD = "123456", MOBILE = "13800000001";

	@BeforeClass
	public static void pickPort() throws Exception {
		if (System.getProperty("stub.port") == null) {
			try (ServerSocket s = new ServerSocket(0)) {
				System.setProperty("stub.port", "" + s.getLocalPort());
			}
			System.setProperty("happyread.host", "http://127.0.0.1:" + System.getProperty("stub.port") + "/api/v4/");
		}
	}

	@Before
	public void resetServer() throws Exception {
		if (StubServer.get() == null) StubServer.start(Integer.getInteger("stub.port"));
		StubServer.get().reset();
		// pictures come only from this machine: the app's own image host (book sheets) is outside it
		Glide.get(RuntimeEnvironment.getApplication()).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
			public ModelLoader<GlideUrl, InputStream> build(Context c, GenericLoaderFactory f) {
				return (url, w, h) -> url.toStringUrl().startsWith("http://127.0.0.1") ? new HttpUrlGlideUrlLoader().getResourceFetcher(url, w, h) : null;
			}

			public void teardown() {
			}
		});
		Application.setAccess_token("");
	}

	/** The stand-in's current code for the mobile. */
	public static String lastCode(String mobile) {
		return StubServer.lastCode(mobile);
	}

	/** The bytes the stand-in serves at url (a page or picture it handed out); fails unless 200. */
	public static byte[] fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("/") ? "http://127.0.0.1:" + StubServer.get().port() + url : url).openConnection();
		if (c.getResponseCode() != 200) throw new AssertionError(url + ": " + c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	public static String served(String url) throws Exception {
		return new String(fetch(url), StandardCharsets.UTF_8);
	}

	/** Runs the paused main looper until cond holds (HTTP replies arrive from OkHttp threads). */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper for ms, so that replies which change nothing visible are handled. */
	public static void pause(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	public static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	public static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The screen that activity from starts next, created and shown. */
	public static <T extends Activity> T open(Activity from, Class<T> c) {
		return open(c, nextStarted(from));
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void clickItem(AdapterView<?> l, int position) {
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
	}

	/** Clicks the view under root showing text s (a title-bar action). */
	public static boolean tapText(View root, String s) {
		if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) return root.performClick();
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (tapText(((ViewGroup) root).getChildAt(i), s)) return true;
		return false;
	}

	public static <T extends View> T first(View v, Class<T> c) {
		if (c.isInstance(v)) return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = first(((ViewGroup) v).getChildAt(i), c);
				if (found != null) return found;
			}
		return null;
	}

	/** The title bar's action view under root. */
	public static View action(View root) {
		if (root.getTag() instanceof TitleBar.Action) return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = action(((ViewGroup) root).getChildAt(i));
				if (v != null) return v;
			}
		return null;
	}

	/** The newest showing SweetAlertDialog other than a progress one, or null. */
	public static SweetAlertDialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i) instanceof SweetAlertDialog && shown.get(i).isShowing()
					&& ((SweetAlertDialog) shown.get(i)).getAlerType() != SweetAlertDialog.PROGRESS_TYPE)
				return (SweetAlertDialog) shown.get(i);
		return null;
	}

	/** Waits for a dialog and clicks its confirm button. */
	public static void confirm() {
		waitFor(() -> dialog() != null);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Waits for a dialog and gives its title and content, "title|content". */
	public static String dialogText() {
		waitFor(() -> dialog() != null);
		return dialog().getTitleText() + "|" + dialog().getContentText();
	}

	/** Waits for activity a to start another one and gives that intent. */
	public static Intent nextStarted(Activity a) {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	/** Logs in through LoginActivity (token, UserSP and SystemInfo then set as the app sets them); gives the screen it opens. */
	public static Intent login(String user, String password) {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.edt_username, user);
		type(a, R.id.edt_password, password);
		click(a, R.id.btn_login);
		return nextStarted(a);
	}

	/** Logs the seed teacher in. */
	public static Intent login() {
		return login(TEACHER, PASSWORD);
	}

	/** The main screen after the seed teacher's login. */
	public static MainTabsActivity main() {
		return open(MainTabsActivity.class, login());
	}
}
