/*
 * Runs the app's main screen: a pager of four fragments selected by five tab buttons, where the
 * selected tab is shown by setting its alpha to 1 and the others to 0. onCreate builds the views
 * and pager, then fires a series of server requests. Their callbacks update the tab badges, shared
 * preferences or static fields. Push extras in the launching or a new intent are routed by
 * sendType to a detail screen. EventBus subscriber methods refresh badges, register the push id
 * and close the screen, and the static isStarted flag is true from onCreate until finish or
 * onDestroy.
 */
package com.belvador.happyread;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.activity.bookstore.BookThoughtDetailActivity;
import com.belvador.happyread.activity.bookstore.FragmentBookStore;
import com.belvador.happyread.activity.event.EventDetailActivity;
import com.belvador.happyread.activity.event.EventZoneActivity;
import com.belvador.happyread.activity.home.FragmentHome;
import com.belvador.happyread.activity.homework.FragmentHomeWork;
import com.belvador.happyread.activity.me.FragmentMe1;
import com.belvador.happyread.activity.me.MeCouponActivity;
import com.belvador.happyread.activity.order.LogisticsActivity;
import com.belvador.happyread.activity.readingtask.ReadingtaskDetailActivity;
import com.belvador.happyread.activity.readtest.ReadTestTipActivity;
import com.belvador.happyread.adapters.MFragmentPagerAdapter;
import com.belvador.happyread.beans.ADInfoBean;
import com.belvador.happyread.beans.TeacherClassBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.AppExitEvent;
import com.belvador.happyread.eventbus.BookSheetIsReadEvent;
import com.belvador.happyread.eventbus.BookSheetUnReadEvent;
import com.belvador.happyread.eventbus.HomeWorkEvent;
import com.belvador.happyread.eventbus.PushEvent;
import com.belvador.happyread.eventbus.SpeechRecognizerEvent;
import com.belvador.happyread.eventbus.UpdateShoppingCartEvent;
import com.belvador.happyread.eventbus.UpdateShoppingCartNumberEvent;
import com.belvador.happyread.sp.SysSP;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.NoScrollViewPager;
import com.belvador.happyread.ui.TabButton;
import com.belvador.happyread.utils.AppUtils;
import com.belvador.happyread.utils.DownLoadDialog;
import com.belvador.happyread.utils.SPUtils;
import com.belvador.happyread.utils.SystemInfo;
import com.belvador.happyread.utils.T;
import com.belvador.happyread.utils.Utility;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import ezy.boost.update.IUpdateParser;
import ezy.boost.update.OnFailureListener;
import ezy.boost.update.UpdateError;
import ezy.boost.update.UpdateInfo;
import ezy.boost.update.UpdateManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mlxy.utils.MD5;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own tab click listener and page change listener; each tab button's tag holds its
 * list index, so a click maps straight to the pager page with that index.
 */
public class MainTabsActivity extends EventActivity implements OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Update-check endpoint with type=1 appended as a query string; only check() passes it to
	 * UpdateManager.
	 */
	public static final String UpdataUrl = ServerAction.UpdateVersion + "?type=1";

	private NoScrollViewPager mViewPager;

	private List<TabButton> mTabButtonList = new ArrayList<TabButton>();

	private List<Fragment> mFragmentList;

	private int _lastPosition = 0;
	/**
	 * Kept as a field because it is the book store page at pager index 1.
	 */
	private FragmentBookStore fragment2;
	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press is
	 * always more than 2000 ms later and only shows the hint.
	 */
	private long mExitTime;
	/**
	 * Static, so other code can see whether a main screen instance is alive; onCreate sets it and
	 * both finish() and onDestroy() clear it.
	 */
	public static boolean isStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isStarted = true;
		setContentView(R.layout.activity_main_tabs);

		// Kept for initJpush, which sends it as deviceNumber.
		imei = AppUtils.getDeviceId(this);

		// These calls prime GlobalContext data with no callback; the cart count is requested again
		// in initView with a handler that updates the badge.
		GlobalContext.getInstance().getBookStoreSortConditionData(null);
		GlobalContext.getInstance().getShpCarCount(null);

		// initView must run first, because initPager and initEvent use the mViewPager and
		// mTabButtonList fields that it fills.
		initView();
		initPager();
		initEvent();

		TextView tv = new TextView(this);

		// With four pages, a limit of 4 on each side keeps every fragment alive, so switching tabs
		// does not recreate them.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setNoScroll(true);
		// 首次打开应用时清除首次打开标记
		if (new SysSP(this).getIsFirstOpenApp()) {
			new SysSP(this).setIsFirstOpenApp(false);
			// Clearing the flag first means the welcome dialogs appear only on the first launch.
			ShowDialogByType();
		}
		// Reads the extras of the launching intent; onNewIntent calls it again for later intents.
		openPushScreen();
		initBookSheetCount();
		getADData();
		getShcool();
		getOrderPhoneNum();

		// Uses the UpdateManager path; VersionUpdate() is the other update check in this class.
		VersionUpdate2();
	}

	// 具体判断弹出哪个Activity
	private void openPushScreen() {
		// Without a sendType extra, or with a sendType other than 2 to 9, no screen is opened.
		// args is either a single id or a comma-separated pair.
		if (getIntent().hasExtra("sendType")) {
			switch (getIntent().getExtras().getInt("sendType")) {
			case 2:
				String feelId = getIntent().getExtras().getString("args");
				Intent intent2 = new Intent();
				intent2.putExtra("feelId", Integer.valueOf(feelId));
				intent2.setClass(this, BookThoughtDetailActivity.class);
				startActivity(intent2);
				break;
			case 3:
				String bookinfo = getIntent().getExtras().getString("args");
				// For example, args "12,2" gives bookId 12 and type 2.
				String[] book = bookinfo.split(",");
				Intent intent3 = new Intent();
				intent3.putExtra("bookId", Integer.valueOf(book[0]));
				intent3.putExtra("isComment", 0);
				intent3.putExtra("type", Integer.valueOf(book[1]));
				intent3.setClass(this, BookDetailActivity.class);
				startActivity(intent3);
				break;
			case 4:
				String orderstr = getIntent().getExtras().getString("args");
				// args "orderId,type", e.g. "305,1" gives orderId 305 and type 1.
				String[] ordersdata = orderstr.split(",");
				Intent intent4 = new Intent();
				intent4.putExtra("orderId", Integer.valueOf(ordersdata[0]));
				intent4.putExtra("type", Integer.valueOf(ordersdata[1]));
				intent4.setClass(this, LogisticsActivity.class);
				startActivity(intent4);
				break;
			case 5:
				String eventinfo = getIntent().getExtras().getString("args");
				// args "activityId,eventType", split the same way as the book and order cases.
				String[] eventinfosdata = eventinfo.split(",");
				Intent intent5 = new Intent();
				intent5.putExtra("activityId", Integer.valueOf(eventinfosdata[0]));
				intent5.putExtra("eventType", Integer.valueOf(eventinfosdata[1]));
				intent5.setClass(this, EventDetailActivity.class);
				startActivity(intent5);
				break;
			case 6:
				String userreadtaskid = getIntent().getExtras().getString("args");
				Intent intent6 = new Intent();
				intent6.putExtra("userreadtaskid", Integer.valueOf(userreadtaskid));
				intent6.setClass(this, ReadingtaskDetailActivity.class);
				startActivity(intent6);
				break;
			// sendType 6 and 7 both open the reading task detail with the same extra.
			case 7:
				String userreadtaskid1 = getIntent().getExtras().getString("args");
				Intent intent7 = new Intent();
				intent7.putExtra("userreadtaskid", Integer.valueOf(userreadtaskid1));
				intent7.setClass(this, ReadingtaskDetailActivity.class);
				startActivity(intent7);
				break;
			case 8:
				Intent intent8 = new Intent();
				intent8.setClass(this, EventZoneActivity.class);
				startActivity(intent8);
				break;
            case 9:
                Intent intent9 = new Intent();
                intent9.setClass(this, MeCouponActivity.class);
                startActivity(intent9);
                break;
			}
		}
	}

	/**
	 * Fixed settings for check(): a manual check that is neither forced, silent nor ignorable,
	 * shown under notification id 998.
	 */
	private void VersionUpdate2() {
		boolean isManual = true;
		boolean hasUpdate = true;
		boolean isForce = false;
		boolean isSilent = false;
		boolean isIgnorable = false;
		int notifyId = 998;

		check(isManual, hasUpdate, isForce, isSilent, isIgnorable, notifyId);
	}

	/**
	 * Builds an UpdateManager for UpdataUrl that checks on any network and logs failures. Its
	 * parser turns the server JSON into the UpdateInfo that the library then acts on.
	 */
	private void check(final boolean isManual, final boolean hasUpdate, final boolean isForce,
					   final boolean isSilent, final boolean isIgnorable, final int notifyId) {

		UpdateManager.create(this).setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(UpdateError error) {
				Log.d("MainTabsActivity", error.toString());
			}
		}).setUrl(UpdataUrl).setWifiOnly(false)                     // 不限于wifi下检查
		.setManual(isManual)                // 手动检查
				.setNotifyId(notifyId)                // 通知栏ID
				.setParser(new IUpdateParser() {      // 根据服务器json创建UpdateInfo
					@Override
					public UpdateInfo parse(String source) throws Exception {
						UpdateInfo info = new UpdateInfo();
						JSONObject object = new JSONObject(source);
						int result = object.getInt("result");
						String msg = object.getString("msg");
						// result 1 carries a version object with Version, Url, MD5, FileSize and
						// Descs. Any missing key makes the parser throw.
						if (result == 1) {
							JSONObject objdata = object.getJSONObject("version");
							String Version = objdata.getString("Version");
							String url = objdata.getString("Url");
							String MD5 = objdata.getString("MD5");
							long FileSize = objdata.getLong("FileSize");
							String Descs = objdata.getString("Descs");
							// Plain string equality with the installed version name: any
							// difference, newer or older, is reported as an update.
							if (!Version.equals(AppUtils.getVersionName(MainTabsActivity.this))) {
								info.hasUpdate = true;
								info.versionName = Version;
								info.isIgnorable = false;
								info.updateContent = Descs;
								info.versionName = Version;
								info.size = FileSize;
								info.md5 = MD5;
								info.url = url;

								info.isForce = isForce;
								info.isIgnorable = isIgnorable;
								info.isSilent = isSilent;
							} else {
								info.hasUpdate = false;
							}
							// The server version is stored whether or not it differs from the
							// installed one; VersionUpdate() compares against this stored value.
							new SysSP(MainTabsActivity.this).setServerAppVer(Version);
						} else {
							// On any other result the server's msg is shown and an UpdateInfo with
							// no fields set here is returned.
							Toast.makeText(MainTabsActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
						return info;
					}
				}).check();
	}

	/**
	 * The order of the adds fixes the tab indices. Index 1 shows the book-sheet badge and index 3
	 * shows the cart badge.
	 */
	private void initView() {
		mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		mTabButtonList.add((TabButton) findViewById(R.id.tab_first));
		mTabButtonList.add((TabButton) findViewById(R.id.tab_second));
		mTabButtonList.add((TabButton) findViewById(R.id.tab_third));
		mTabButtonList.add((TabButton) findViewById(R.id.tab_fourth));
		mTabButtonList.add((TabButton) findViewById(R.id.tab_fifth));
		// Only the first tab's alpha is set here, to match page 0 being current at start.
		mTabButtonList.get(0).setAlpha(1.0f);

		GlobalContext.getInstance().getShpCarCount(new MyHandler() {
			@Override
			public void success(Message msg) {
				// Reads the count cached in GlobalContext once the request succeeds.
				mTabButtonList.get(3).setMessageNumber(GlobalContext.getInstance().getShopCarCount());
			}

			@Override
			public void failed(Message msg) {
			}
		});
	}

	/**
	 * Page order is home, book store, homework and me, which matches tab indices 0 to 3.
	 */
	private void initPager() {
		mFragmentList = new ArrayList<>();
		mFragmentList.add(new FragmentHome());
		fragment2 = new FragmentBookStore();
		mFragmentList.add(fragment2);
		FragmentHomeWork report = new FragmentHomeWork();
		mFragmentList.add(report);
		mFragmentList.add(new FragmentMe1());

		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);
	}

	private void initEvent() {
		for (int i = 0; i < mTabButtonList.size(); i++) {
			mTabButtonList.get(i).setOnClickListener(this);
			// The index stored as the tag is read back in onClick.
			mTabButtonList.get(i).setTag(i);
		}
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// The tag is an Integer and is unboxed to the page index.
		int number = (int) v.getTag();
		changeAlpha(number);
		// false switches pages without the scroll animation.
		mViewPager.setCurrentItem(number, false);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Cross-fades the two tabs while the pager moves between pages. For example, at position 1
		// with offset 0.25, tab 1 gets alpha 0.75 and tab 2 gets 0.25. A zero pixel offset means
		// the pager rests on a page, so alphas are left alone.
		if (positionOffsetPixels != 0) {
			mTabButtonList.get(position).setAlpha(1 - positionOffset);
			mTabButtonList.get(position + 1).setAlpha(positionOffset);
		}
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Clears all tab alphas, then makes only the given tab opaque, so exactly one tab is visible
	 * as selected.
	 */
	public void changeAlpha(int number) {
		for (TabButton temp : mTabButtonList) {
			temp.setAlpha(0f);
		}
		mTabButtonList.get(number).setAlpha(1f);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Exit needs two back presses within 2000 ms. For example, a press at 10000 ms shows
			// the hint and stores 10000, and a press at 11500 ms (1500 ms later) finishes the
			// screen.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				T.showShort(this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the back key-down, so the default back handling never runs.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Lets any other screen close the main screen by posting AppExitEvent.
	 */
	@org.greenrobot.eventbus.Subscribe public void onEventMainThread(AppExitEvent e) {
		if (e != null) {
			finish();
		}
	}

	/**
	 * Both cart events do the same thing: reload the badge on tab 3 from GlobalContext's cached
	 * count.
	 */
	@org.greenrobot.eventbus.Subscribe public void onEventMainThread(UpdateShoppingCartNumberEvent e) {
		if (e != null) {
			mTabButtonList.get(3).setMessageNumber(GlobalContext.getInstance().getShopCarCount());
		}
	}

	@org.greenrobot.eventbus.Subscribe public void onEventMainThread(UpdateShoppingCartEvent e) {
		if (e != null) {
			mTabButtonList.get(3).setMessageNumber(GlobalContext.getInstance().getShopCarCount());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1000 carries speech recognizer results; other codes and cancelled results
		// are ignored.
		if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
			// 识别结果
            ArrayList<String> results = data.getExtras().getStringArrayList(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && results.size() > 0) {
				// All candidates are joined into one string, e.g. ["read", "red"] becomes "[read,
				// red]", and posted for subscribers.
				EventBus.getDefault().post(new SpeechRecognizerEvent(Arrays.toString((results.toArray(new String[results.size()])))));
			}
		}
	}

	private void ShowDialogByType() {
		// A nonzero isvipSign shows a welcome dialog first, whose button leads to the reading-test
		// prompt. Zero shows the prompt directly.
		int isvipsing = Integer.parseInt(new UserSP(this).getIsvipSign());
		if (isvipsing != 0) {
			final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_welcome_home);
			// The back key can dismiss the dialog but a touch outside it cannot.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().findViewById(R.id.btn_tiyan).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The second dialog is created only after the first is dismissed, so the two
					// never show together.
					final AlertDialog dialog2 = new AlertDialog.Builder(MainTabsActivity.this, R.style.dialog).create();
					dialog2.show();
					Window window2 = dialog2.getWindow();
					window2.setContentView(R.layout.dialog_test_tip);
					dialog2.setCancelable(true);
					dialog2.setCanceledOnTouchOutside(false);
					dialog2.getWindow().findViewById(R.id.btn_canel).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog2.dismiss();
						}
					});
					dialog2.getWindow().findViewById(R.id.btn_do_it).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both prompt paths open ReadTestTipActivity and then dismiss the
							// prompt.
							Intent readtestListIntent = new Intent(MainTabsActivity.this, ReadTestTipActivity.class);
							startActivity(readtestListIntent);
							dialog2.dismiss();
						}
					});
				}
			});
		} else {

			final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_test_tip);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().findViewById(R.id.btn_canel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.getWindow().findViewById(R.id.btn_do_it).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent readtestListIntent = new Intent(MainTabsActivity.this, ReadTestTipActivity.class);
					startActivity(readtestListIntent);
					dialog.dismiss();
				}
			});
		}
	}

	// 带 CLEAR_TOP 标志时切换到指定的标签页
	protected void onNewIntent(Intent data) {
		super.onNewIntent(data);
		// setIntent must come first so that openPushScreen reads the new extras and not the
		// launching ones.
		setIntent(data);
		openPushScreen();
		// The tab switch runs only when the flags equal FLAG_ACTIVITY_CLEAR_TOP exactly; the index
		// extra defaults to tab 0.
		if (data.getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
			int position = data.getIntExtra("index", 0);
			// Unlike onClick, this switch scrolls smoothly, so onPageScrolled cross-fades the tabs
			// before changeAlpha sets the final state.
			mViewPager.setCurrentItem(position, true);
			changeAlpha(position);
		}
	}

	@Override
	public void finish() {
		// Cleared here as well as in onDestroy, so the flag drops as soon as finishing starts.
		isStarted = false;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		isStarted = false;
		Utility.fixInputMethodManagerLeak(MainTabsActivity.this);
		super.onDestroy();
	}

	/**
	 * Filled in onCreate from AppUtils.getDeviceId.
	 */
	private String imei;

	// 极光推送
    @org.greenrobot.eventbus.Subscribe public void onEventMainThread(PushEvent event) {
		// The event's message is the push registration id.
		initJpush(event.getMsg());
	}

	// 读书单事件
    @org.greenrobot.eventbus.Subscribe public void onEventMainThread(BookSheetIsReadEvent event) {
		// Re-fetches the unread count so the badge on tab 1 is refreshed.
		initBookSheetCount();
	}

    @org.greenrobot.eventbus.Subscribe public void onEventMainThread(HomeWorkEvent report) {
	}

	private void initJpush(String rid) {
		// Registration is sent only when an access token exists. Its response is not used.
		if (!Utility.isEmpty(Application.getAccess_token())) {
			Map<String, String> params = new HashMap<>();
			params.put("clientType", "4");
			// Concatenating with "" turns a null rid or imei into the text null rather than a null
			// map value.
			params.put("clientId", "" + rid);
			params.put("deviceNumber", "" + imei);
			OkHttp3ClientMgrNonModel request = new OkHttp3ClientMgrNonModel(ServerAction.AddJPushClient, params, new MyHandler() {
				@Override
				public void success(Message msg) {

				}

				@Override
				public void failed(Message msg) {

				}
			}, 0);
		}
	}

	/**
	 * Update check through the app's own HTTP client. It shows a dialog when the server version is
	 * both greater than the installed name in string order and different from the last stored
	 * server version.
	 */
	private void VersionUpdate() {
		MyHandler handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				JSONObject object = null;
				try {
					object = new JSONObject(info);
					// url and version are read before result is checked, so a response missing
					// either throws JSONException, which is caught below and shows nothing.
					int result = object.getInt("result");
					final String apkUrl = object.getString("url");
					final String VerNo = object.getString("version");
					if (result == 1) {
						PackageManager pm = getPackageManager();
						PackageInfo packInfo = null;
						String version = "";
						try {
							packInfo = pm.getPackageInfo(getPackageName(), 0);
							version = packInfo.versionName;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						if (version != null && version.length() > 0) {
							// Returns silently if the installed version is at least VerNo in
							// string comparison, or if VerNo was already stored, meaning the user
							// has been prompted for it before.
							if (version.compareTo(VerNo) >= 0 || new SysSP(MainTabsActivity.this).getServerAppVer().equals(VerNo))
								return;
							SweetAlertDialog sd = new SweetAlertDialog(MainTabsActivity.this, SweetAlertDialog.WARNING_TYPE);
							sd.setTitleText("发现新版本Ver: " + VerNo);
							sd.setContentText(object.getString("descs"));
							sd.setCancelText("以后再说");
							sd.setConfirmText("立即更新");
							sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismissWithAnimation();
								}
							});
							sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismissWithAnimation();
									// With external storage mounted, the three-argument
									// DownLoadDialog is used; otherwise the four-argument form is
									// called with true. Both save as update plus VerNo plus .apk.
									if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
										new DownLoadDialog(MainTabsActivity.this, apkUrl, "update" + VerNo + ".apk");
									} else {
										new DownLoadDialog(MainTabsActivity.this, apkUrl, "update" + VerNo + ".apk", true);
									}
								}
							});
							sd.show();
							Log.d("MainTabsActivity", VerNo);
							// Storing VerNo here stops the same version from prompting again on
							// later checks.
							new SysSP(MainTabsActivity.this).setServerAppVer(VerNo);

						} else {
							// An empty version name, which also happens when the package lookup
							// fails, shows an error instead of comparing.
							SweetAlertDialog sd = new SweetAlertDialog(MainTabsActivity.this, SweetAlertDialog.ERROR_TYPE);
							sd.setTitleText("获取当前程序版本号失败");
							sd.setConfirmText("确定");
							sd.show();
						}
					} else {
						// A result other than 1 shows the server's msg as an error.
						SweetAlertDialog sd = new SweetAlertDialog(MainTabsActivity.this, SweetAlertDialog.ERROR_TYPE);
						sd.setTitleText(object.getString("msg"));
						sd.setConfirmText("确定");
						sd.show();
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}

			@Override
			public void failed(Message msg) {

			}
		};

		Map<String, String> params = new HashMap<>();
		params.put("type", "1");
		new OkHttp3ClientMgrNonModel(ServerAction.UpdateVersion, params, handler, 0);

	}

	// 异步网络请求广告信息
	private void getADData() {
		// Keeps at most one cached ad image on disk, with its path stored under avImageFile.
		MyHandler listhandler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String result = msg.getData().getString("info");

				if (!Utility.isEmpty(result)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ADInfoBean>() {
					}.getType();
					ADInfoBean adInfoBean = null;
					try {
						// Any parse failure leaves adInfoBean null and is treated the same as
						// having no ad.
						adInfoBean = gson.fromJson(new JSONObject(result).getString("adInfo"), type);
					} catch (Throwable e) {

					}

					// With no ad image, the stored path is cleared and its file deleted, so no
					// stale ad stays cached.
					if (adInfoBean == null || Utility.isEmpty(adInfoBean.getAdImage())) {
						String iamgePath = (String) SPUtils.get(MainTabsActivity.this, "avImageFile", "");
						SPUtils.put(MainTabsActivity.this, "avImageFile", "");
						if (!Utility.isEmpty(iamgePath)) {
							File file = new File(iamgePath);
							if (file.exists()) {
								file.delete();
							}
						}
					} else {
						final String adImageUrl = adInfoBean.getAdImage();
						// Runs on a new thread, which starts the image download when one is
						// needed.
						new Thread() {
							@Override
							public void run() {
								final String imageFolder = MRUtility.getAdImageFolder(MainTabsActivity.this, adImageUrl);
								// The file name is the MD5 of the URL, so the same URL always maps
								// to the same cached file.
								final String imageName = MD5.encode(adImageUrl);
								final String iamgePath = (String) SPUtils.get(MainTabsActivity.this, "avImageFile", "");
								// If folder plus name already equals the stored path, the image is
								// cached and no download starts.
								if (!(imageFolder + imageName).equals(iamgePath)) {
									OkHttpUtils.get().url(adImageUrl).build().execute(new FileCallBack(imageFolder, imageName) {

										@Override
										public void onError(Call call, Exception e, int id) {

										}

										@Override
										public void onResponse(File response, int id) {
											// The previous image is deleted only after the new
											// file arrives, so a failed download keeps the old
											// cache.
											if (!Utility.isEmpty(iamgePath)) {
												File file = new File(iamgePath);
												if (file.exists()) {
													file.delete();
												}
											}
											// The stored path points to the new file only after it
											// has been written.
											SPUtils.put(MainTabsActivity.this, "avImageFile", imageFolder + imageName);
										}
									});
								}
							}
						}.start();
					}
				}

			}

			@Override
			public void failed(Message msg) {

			}
		};
		OkHttp3ClientMgrNonModel request = new OkHttp3ClientMgrNonModel(ServerAction.GetAdInfo, null, listhandler, 0);

	}

	// 获取未读书单数量
	private void initBookSheetCount() {
		// Fetches the unread book-sheet count, shows it on tab 1 and broadcasts it. Runs at
		// startup and on every BookSheetIsReadEvent.
		new OkHttp3ClientMgrNonModel(ServerAction.GetUnReadCount, null, new MyHandler() {
			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");

				JSONObject object;
				try {
					object = new JSONObject(info);
					int result = object.getInt("result");
					if (result == 1) {
                        int bookSheetCount = object.getInt("bookSheetCount");
                        mTabButtonList.get(1).setMessageNumber(bookSheetCount);
						// 发送广播
                        EventBus.getDefault().post(new BookSheetUnReadEvent(bookSheetCount));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Message msg) {

			}
		}, 0);
	}


	/**
	 * Failure is passed on as an empty string, which the handler treats as no data.
	 */
	public void getOrderPhoneNum() {
		MyHandler hanler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String result = msg.getData().getString("info");
				handleOrderPhoneNumRequestResult(result);

			}
			@Override
			public void failed(Message msg) {
				handleOrderPhoneNumRequestResult("");
			}

		};
		OkHttp3ClientMgrNonModel request = new OkHttp3ClientMgrNonModel(ServerAction.GetPhoneNum, null, hanler,0);
	}
	/**
	 * Stores phoneNum only for a non-empty JSON object. A missing key throws and is swallowed, so
	 * the previously stored number stays.
	 */
	private void handleOrderPhoneNumRequestResult(String result){
		try {			
			Log.e("result",""+result);
			if (!Utility.isEmpty(result)) {
				JSONObject object = new JSONObject(result);
				if (object != null && object.length() > 0) {
					String orderPhoneNum = object.getString("phoneNum");
					SPUtils.put(mContext, "orderPhoneNum", orderPhoneNum);
				}
			}
		} catch (JSONException e) {
		}
	}
	/**
	 * On result 1, fills the shared teacher class list and saves the user's school and name to
	 * preferences; any other result shows the server msg.
	 */
	private void getShcool() {
		new OkHttp3ClientMgrNonModel(ServerAction.GetMyUserInfor, null, new MyHandler() {
			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");

				JSONObject object;
				try {
					object = new JSONObject(info);
					int result = object.getInt("result");
					if (result == 1) {
						Gson gson = new Gson();
						java.lang.reflect.Type reflectType = new TypeToken<ArrayList<TeacherClassBean>>() {
						}.getType();
						ArrayList<TeacherClassBean> classBeans = gson.fromJson(object.getString("classList"), reflectType);
						// Stored in a static field that other screens can read.
						SystemInfo.TeacherClassList = classBeans;

						// The class list is assigned before the user object is read, so a response
						// missing user still updates the class list but no preferences.
						JSONObject user = object.getJSONObject("user");
						String SchoolName = user.getString("SchoolName");
						int SchoolId = user.getInt("SchoolId");
						String RealName = user.getString("RealName");
						SPUtils.put(mContext, "RealName", RealName);
						SPUtils.put(mContext, "SchoolName", SchoolName);
						SPUtils.put(mContext, "SchoolId", SchoolId);
					} else {
						SweetAlertDialog sd = new SweetAlertDialog(MainTabsActivity.this, SweetAlertDialog.ERROR_TYPE);
						sd.setTitleText("提示");
						sd.setContentText(object.getString("msg"));
						sd.setConfirmText("确定");
						sd.show();
					}

				} catch (JSONException e) {
				}
			}

			@Override
			public void failed(Message msg) {
			}
		}, 0);
	}
}
