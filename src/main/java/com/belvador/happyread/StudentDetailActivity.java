/*
 * Shows a student's profile header above two tabbed fragments. onCreate builds the fragment list,
 * wires the RadioGroup, adds the first tab and then requests the profile using the "id" extra.
 * That order matters because showFirstFragment and the tab listener both index into fragmentsList.
 * tabPosition and mContent are shared state: the listener updates tabPosition, and switchContent
 * hides mContent and then shows or adds the target. Fragments therefore stay alive across switches
 * instead of being replaced.
 */
package com.belvador.happyread;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.StuDetailBean;
import com.belvador.happyread.fragment.BaseFragment;
import com.belvador.happyread.fragment.StudentLikeBookFragment;
import com.belvador.happyread.test.UserMyTestActivity;
import com.belvador.happyread.utils.Util;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class StudentDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private RadioButton tab1, tab2;
	private ArrayList<BaseFragment> fragmentsList;
	private UserMyTestActivity mTab1Fragment;
	private BaseFragment mTab2Fragment;
	/**
	 * Read from the "id" Intent extra, and -1 when the extra is absent. It is passed to the first
	 * tab fragment and to the profile request as a decimal string.
	 */
	private long stuId;
	private RadioGroup radioGroup;
	private Fragment mContent;
	private BitmapUtils bu;
	/**
	 * Index into fragmentsList of the tab being shown. 0 is the test tab and 1 is the liked-book
	 * tab, matching the order in which initFragment adds them.
	 */
	private int tabPosition = 0;
	private ImageView stu_img, img_vip;
	private TextView stu_name, stu_class, stu_flower, stu_level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentdetail);
		stu_img = (ImageView) findViewById(R.id.stu_img);
		stu_name = (TextView) findViewById(R.id.stu_name);
		stu_class = (TextView) findViewById(R.id.stu_class);
		stu_level = (TextView) findViewById(R.id.stu_level);
		stu_flower = (TextView) findViewById(R.id.stu_flower);
		img_vip = (ImageView) findViewById(R.id.img_vip);
		img_vip.setVisibility(View.GONE);
		bu = new BitmapUtils(this);
		stuId = getIntent().getLongExtra("id", -1);
		initFragment();
		// Tabs restored by the fragment manager are dropped; the fresh set starts on the first.
		if (savedInstanceState != null)
			removeRestoredTabs(fragmentsList.size());
		initRadioGroup();
		showFirstFragment();
		getStuInfo(stuId);
	}

	/**
	 * Returns the id as a string, so 42 gives "42", and a missing extra gives "-1".
	 */
	public String getStuId() {
		return stuId + "";
	}

	public void setStuId(long stuId) {
		this.stuId = stuId;
	}

	private void getStuInfo(long id) {

		Api api = new Api(StudentDetailActivity.this,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						closeProgressDialog();
						showShortToast("接口调用异常，请稍后再试");
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("加载中...");
					}

					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						closeProgressDialog();
						try {
							StuDetailBean bean = new Gson().fromJson(json,
									StuDetailBean.class);
							// Only a result of 1 with a non-null user fills the header. Every
							// other reply toasts bean.msg.
							if (bean != null) {
								if (bean.result == 1) {
									if (bean.user != null) {

										if (Util
												.isNotEmpty(bean.user.PhotoStr)) {
											Glide.with(StudentDetailActivity.this)
													.load(bean.user.PhotoStr)
													.placeholder(R.drawable.default_head_female)
													.into(stu_img);
										}

										stu_name.setText(bean.user.RealName);
										String AreaName, SchoolName, gradeAndClass;
										// Null parts become empty strings so the concatenation
										// never shows "null". For example, area "A", school null
										// and class "3-2" give "A3-2".
										if (bean.user.AreaName == null) {
											AreaName = "";
										} else {
											AreaName = bean.user.AreaName;
										}
										if (bean.user.SchoolName == null) {
											SchoolName = "";
										} else {
											SchoolName = bean.user.SchoolName;
										}
										if (bean.user.PersonGradeAndClass == null) {
											gradeAndClass = "";
										} else {
											gradeAndClass = bean.user.PersonGradeAndClass;
										}
										stu_class.setText(AreaName + SchoolName
												+ gradeAndClass);
										// FlowerNumber is concatenated directly, so a value of 5
										// shows "x5朵小花".
										stu_flower.setText("x"
												+ bean.user.FlowerNumber
												+ "朵小花");
										stu_level.setText("(等级)"
												+ bean.user.MyTitle);

										// IsVIPSign 0 or 2 selects profile_vip, and 1 or 3 selects
										// profile_notvip. Any other value leaves the image as the
										// layout set it.
										if (bean.user.IsVIPSign == 0
												|| bean.user.IsVIPSign == 2) {
											img_vip.setImageResource(R.drawable.profile_vip);
										}

										if (bean.user.IsVIPSign == 1
												|| bean.user.IsVIPSign == 3) {
											img_vip.setImageResource(R.drawable.profile_notvip);
										}
									} else {
										showShortToast(bean.msg);
									}
								} else {
									showShortToast(bean.msg);
								}
							}
						} catch (Exception e) {
						}
					}
				});
		api.getStuInfo(id + "");
	}

	/**
	 * Adds the fragment at tabPosition, which is 0 on create, tagged "tab0". It must run after
	 * initFragment has filled the list.
	 */
	public void showFirstFragment() {
		mContent = fragmentsList.get(tabPosition);
		FragmentTransaction tx = getSupportFragmentManager()
				.beginTransaction();
		tx.add(R.id.tab_content, mContent, "tab" + tabPosition);
		tx.commit();
	}

	public void switchContent(Fragment from, Fragment to) {
		// Selecting the tab that is already current does nothing. A fragment is added once, tagged
		// with its list index, and after that it is only shown or hidden, so its state survives
		// tab switches.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from)
						.add(R.id.tab_content, to, "tab" + fragmentsList.indexOf(to)).commit();
			} else {
				transaction.hide(from).show(to).commit();
			}
		}
	}

	private void initRadioGroup() {
		radioGroup = (RadioGroup) findViewById(R.id.tab_lay);
		tab1 = (RadioButton) radioGroup.findViewById(R.id.tab_test);
		tab2 = (RadioButton) radioGroup.findViewById(R.id.tab_like);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == tab1.getId()) {
					tabPosition = 0;
					switchContent(mContent, fragmentsList.get(tabPosition));
				} else if (checkedId == tab2.getId()) {
					tabPosition = 1;
					switchContent(mContent, fragmentsList.get(tabPosition));
				}
			}
		});
	}

	/**
	 * Clearing before adding keeps exactly two entries even if this runs again. Their order
	 * defines the tab indices used by the listener.
	 */
	private void initFragment() {
		if (fragmentsList == null)
			fragmentsList = new ArrayList<BaseFragment>();
		fragmentsList.clear();
		mTab1Fragment = new UserMyTestActivity(stuId + "");
		mTab2Fragment = new StudentLikeBookFragment();
		fragmentsList.add(mTab1Fragment);
		fragmentsList.add(mTab2Fragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
