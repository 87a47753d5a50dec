/*
 * Student profile screen that takes uid from the launching intent and fills a header with that
 * user's details fetched from the server. Below the header, a ViewPager holds two
 * FragmentPersonalBook pages, quizzes (type 1) and collections (type 2). Tab clicks and page
 * swipes both go through setPageSelected, so the tab highlights and icons follow the current page.
 * The header request uses the same server action as the fragments, with type 0 and page 1. TCAgent
 * page-start is logged in onCreate and page-end in onPause.
 */
package com.belvador.happyread.activity.personalpage;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MFragmentPagerAdapter;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.TitleRowView;
import com.tendcloud.tenddata.TCAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonalHomePage extends MRBaseActivity {
	
	private TitleBar titleBar;
	private CircleImageView image_head;
	private ImageView img_studentvip, img_vip;
	private TextView txt_flower, txt_score, txt_name, txt_school, txt_level, txt_vip;
	private TitleRowView tab1, tab2;
	private ViewPager viewpager;
	private String uid;
	/**
	 * Sent with the header request only; the success handler reads just the user object from the
	 * response.
	 */
	private int pageSize = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_homepage);
		TCAgent.onPageStart(mContext, "学生主页");
		// The intent must carry a uid, because the next check calls equals on it and a missing
		// extra throws NullPointerException.
		uid = getIntent().getStringExtra("uid");

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(
				R.color.default_yellow));

		if(uid.equals(new UserSP(PersonalHomePage.this).getUid())){
			titleBar.setTitle("学生主页");
		}else{
			titleBar.setTitle("学生主页");
		}
		titleBar.setTitleColor(getResources().getColor(R.color.white));
		titleBar.setDividerColor(Color.GRAY);
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		image_head = (CircleImageView) findViewById(R.id.image_head);
		txt_name = (TextView) findViewById(R.id.txt_name);
		img_studentvip = (ImageView) findViewById(R.id.img_studentvip);

		txt_flower = (TextView) findViewById(R.id.txt_flower);
		txt_school = (TextView) findViewById(R.id.txt_school);
		txt_score = (TextView) findViewById(R.id.txt_score);
		txt_level = (TextView) findViewById(R.id.txt_level);
		img_vip = (ImageView) findViewById(R.id.img_vip);
		txt_vip = (TextView) findViewById(R.id.txt_vip);

		tab1 = (TitleRowView) findViewById(R.id.tab1);
		tab2 = (TitleRowView) findViewById(R.id.tab2);
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		// One shared listener maps each tab's view id to its page: tab1 to 0, tab2 to 1.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext();
				switch (v.getId()) {
				case R.id.tab1:
					viewpager.setCurrentItem(0);
					break;
				case R.id.tab2:
					viewpager.setCurrentItem(1);
					break;
				default:
					break;
				}
			}
		};

		// The order of this list sets the page indices: 0 is quizzes and 1 is collections. The tab
		// listener and setPageSelected depend on that order.
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		
		// The setters run before the pager adds the fragments, so each fragment has uid and type
		// when its onCreate schedules its first load.
		FragmentPersonalBook testFragment = new FragmentPersonalBook();
		testFragment.setType(1);
		testFragment.setUid(uid);
		fragmentList.add(testFragment);
		
		FragmentPersonalBook collectionFragment = new FragmentPersonalBook();
		collectionFragment.setType(2);
		collectionFragment.setUid(uid);
		fragmentList.add(collectionFragment);
		
		
		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				setPageSelected(index);
			}
		});
		// Called directly because the page-change listener does not fire for the page shown at
		// start.
		setPageSelected(0);

		tab1.setOnClickListener(listener);
		tab2.setOnClickListener(listener);

		
		getData();
	}

	/**
	 * Any index other than 0 or 1 leaves both tabs unchanged.
	 */
	private void setPageSelected(int index) {
		if (index == 0) {
			tab1.setBookStoreTitleRowItemSelected(true);
			tab1.setIcon(R.drawable.icon_bkdt_quiz_orng);
			
			tab2.setBookStoreTitleRowItemSelected(false);
			tab2.setIcon(R.drawable.icon_bkdt_clct_grey);

		} else if (index == 1) {
			tab1.setBookStoreTitleRowItemSelected(false);
			tab1.setIcon(R.drawable.icon_bkdt_quiz_grey);
			
			tab2.setBookStoreTitleRowItemSelected(true);
			tab2.setIcon(R.drawable.icon_tcbkdt_collect);
		}
	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("type", "0");
		params.put("pageIndex", "1");
		params.put("pageSize", "" + pageSize);
		new OkHttp3ClientMgr(this, ServerAction.GetStudentPersonHomeIndex, params, new MyHandler() {

					@Override
					public void success(Message msg) {

						String info = msg.getData().getString("info");
						try {


							JSONObject object = new JSONObject(info);
							int result = object.getInt("result");
							// A result of 1 fills the header. Any other value shows the server's
							// msg and finishes the activity once the dialog is dismissed.
							if (result == 1) {

								JSONObject user = object.getJSONObject("user");
								String Photo = user.getString("Photo");
								String RealName = user.getString("RealName");
								// org.json's getString returns the text "null" for a JSON null, so
								// fields are compared with that literal to treat them as absent.
								if (!user.getString("CityName").equals("null")) {
									user.getString("CityName");
								}
								if (!user.getString("AreaName").equals("null")) {
									user.getString("AreaName");
								}
								String SchoolName = "", PersonGradeAndClass = "";
								if (!user.getString("SchoolName").equals("null")) {
									SchoolName = user.getString("SchoolName");
								}
								if (!user.getString("PersonGradeAndClass").equals("null") && null != SchoolName ) {
									PersonGradeAndClass = user.getString("PersonGradeAndClass");
								}
								// No separator is added. For example, a school "No.3 School" with
								// class "Grade 2 Class 1" gives "No.3 SchoolGrade 2 Class 1", and
								// a null school gives just the class.
								String location = SchoolName + PersonGradeAndClass;
								String MyTitle = user.getString("MyTitle");
								// Every field is read before any view is updated. One missing or
								// non-numeric field therefore lands in the empty catch and leaves
								// the header untouched.
								int FlowerNumber = user.getInt("FlowerNumber");
								user.getInt("TestCount");
								user.getInt("BookCollectionNum");
								int IsVIP = user.getInt("IsVIPSign");
								int Credits = user.getInt("Credits");
								user.getInt("Sex");
								
								Glide.with(PersonalHomePage.this).load(Photo)
										.asBitmap().placeholder(R.drawable.img_photo_def).centerCrop().into(image_head);

								txt_name.setText(RealName);
								txt_score.setText(Credits + "");//积分
								txt_school.setText(location);//所在学校
								txt_level.setText(MyTitle);//等级
								txt_flower.setText(FlowerNumber + "");//鲜花
								
								// Only an IsVIPSign value of 2 shows the student VIP badge; every
								// other value hides it.
								if (IsVIP == 2) {
									img_studentvip.setVisibility(View.VISIBLE);
									img_studentvip.setVisibility(View.VISIBLE);
								} else {
									img_studentvip.setVisibility(View.GONE);
									img_studentvip.setVisibility(View.GONE);
								}

							} else {
								SweetAlertDialog sd = new SweetAlertDialog(PersonalHomePage.this, SweetAlertDialog.ERROR_TYPE);
								sd.setTitleText("提示");
								sd.setContentText(object.getString("msg"));
								sd.setConfirmText("确定");
								sd.show();
								// The dismiss listener is added after show. Closing the dialog in
								// any way finishes the screen.
								sd.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										finish();
									}
								});
							}
						} catch (Exception e) {
							
						}

					}

					// A failed request changes nothing, so the header keeps its layout defaults.
					@Override
					public void failed(Message msg) {
					}
				}, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(mContext, "学生主页");
	}

}
