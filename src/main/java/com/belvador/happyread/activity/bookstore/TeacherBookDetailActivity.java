/*
 * Shows one book's details for a teacher: the book id from the launching intent is sent to the
 * detail endpoint, the JSON reply is turned into a TeacherBookBean, and its fields fill the
 * labels, cover and info rows. The bean kept in bookBeens is state shared by all the handlers. The
 * collect label reads its collect flag to choose between adding and removing the book. Each
 * successful add or remove updates that flag, redraws the label and posts a
 * MyCollectionChangedEvent. Failed requests and unreadable replies leave the screen as it was.
 */
package com.belvador.happyread.activity.bookstore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.TeacherBookBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.MyCollectionChangedEvent;
import com.belvador.happyread.eventbus.UpdateShoppingCartEvent;
import com.belvador.happyread.eventbus.UpdateShoppingCartNumberEvent;
import com.belvador.happyread.ui.TitleRowView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class TeacherBookDetailActivity extends EventActivity {

	private Context context = this;
	private ImageView img_book_pic;
	private TextView t_bookdetail_name;
	private TextView t_bookdetail_is_collect;
	private ImageView backBtn;
	private TitleRowView _author;
	private TitleRowView _isbn;
	private TitleRowView _publich;
	private TitleRowView _press;
	private TitleRowView grade;
	private TextView _text_brief;
	/**
	 * Read once from the "bookId" extra in onCreate and sent with every request below.
	 */
	private int bookId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_book_detail);

		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with a "bookId" int extra.
		bookId = bundle.getInt("bookId");
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Views are looked up and the detail request is sent here, after setContentView has run in
		// onCreate, so each attach to the window makes a fresh request.
		initView();
	}

	private void initView() {
		img_book_pic = (ImageView) findViewById(R.id.img_book_pic);
		t_bookdetail_name = (TextView) findViewById(R.id.t_bookdetail_name);
		t_bookdetail_is_collect = (TextView) findViewById(R.id.t_bookdetail_is_collect);
		backBtn = (ImageView) findViewById(R.id.backBtn);

		_author = (TitleRowView) findViewById(R.id.author);
		_isbn = (TitleRowView) findViewById(R.id.isbn);
		_publich = (TitleRowView) findViewById(R.id.publich);
		_press = (TitleRowView) findViewById(R.id.press);

		grade = (TitleRowView) findViewById(R.id.grade);
		_text_brief = (TextView) findViewById(R.id.text_brief);

		// The request is asynchronous, so the listeners below are set before any reply arrives;
		// that is why the collect click checks for a loaded bean.
		getData();

		t_bookdetail_is_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until a detail reply has been parsed there is no collect state to toggle, so
				// taps are ignored.
				if(bookBeens == null){
					return;
				}
				// A flag of 1 means the book is already collected, so the tap removes it; any
				// other value adds it.
				if(bookBeens.getIsCollect() == 1){
					deleteCollect();
				}else{
					addCollect();
				}
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Subscribe
	public void onEventMainThread(UpdateShoppingCartEvent event) {

	}

	@Subscribe
	public void onEventMainThread(UpdateShoppingCartNumberEvent event) {

	}

	/**
	 * Holds the last parsed detail reply; it is null while loading and after a reply that could
	 * not be parsed.
	 */
	TeacherBookBean bookBeens;

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookId", "" + bookId);
		params.put("type", "1");
		new OkHttp3ClientMgr(context, ServerAction.GetBookDetailShow, params,
				new MyHandler() {

					@Override
					public void success(Message msg) {
						// The reply body arrives as a string under the "info" key of the message
						// data.
						handleRequestResult(msg.getData().getString("info"));
					}

					@Override
					public void failed(Message msg) {

					}

				}, 0);
	}

	private void handleRequestResult(String result) {
		// Cleared first, so a reply that fails to parse leaves the collect toggle inactive instead
		// of acting on earlier data.
		bookBeens = null;
		JSONObject object = null;
		try {
			object = new JSONObject(result);
			if (object != null && object.length() > 0) {
				Gson gson = new Gson();
				Type type = new TypeToken<TeacherBookBean>() {
				}.getType();
				// The book object is read from the "book" key. Any parse error is swallowed by the
				// catch below, and the views keep their layout defaults.
				bookBeens = gson.fromJson(object.getString("book"), type);
				showView(bookBeens);
			}

		} catch (Throwable e) {
		}
	}

	private void showView(TeacherBookBean bookBeens) {
		t_bookdetail_name.setText(bookBeens.getBookName());
		Glide.with(context).load(bookBeens.getImageUrl())
			.placeholder(R.drawable.book_default).centerCrop().into(img_book_pic);
		_author.setTitle(bookBeens.getAuthor());
		_isbn.setTitle(bookBeens.getISBN());
		_publich.setTitle(bookBeens.getPubTimeStr());
		_press.setTitle(bookBeens.getPress());
		_text_brief.setText(bookBeens.getIntroduce());
		grade.setTitle(bookBeens.getGradeName());
		
		// Books with a create type of 1 hide the ISBN, grade and publish rows; nothing here makes
		// those rows visible again.
		if(bookBeens.getCreateType() == 1){
			_isbn.setVisibility(View.GONE);
			grade.setVisibility(View.GONE);
			_publich.setVisibility(View.GONE);
		}
		

		if (bookBeens.getIsCollect() == 1) {

			t_bookdetail_is_collect.setText("已收藏");
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_tcbkdt_collected);
			// setCompoundDrawables draws with the drawable's own bounds, so they are first set to
			// its minimum size; without this the icon would have zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			t_bookdetail_is_collect.setCompoundDrawables(drawable, null, null,
					null);
		} else {

			t_bookdetail_is_collect.setText("收藏");
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_tcbkdt_collect);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			t_bookdetail_is_collect.setCompoundDrawables(drawable, null, null,
					null);
		}
	}
	
	private void addCollect() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookId", "" + bookId);
		params.put("comeFrom", "1");
		new OkHttp3ClientMgr(context, ServerAction.AddBookCollect, params,
				new MyHandler() {

					@Override
					public void success(Message msg) {
						String result = msg.getData().getString("info");

						try {
							int resultCode = new JSONObject(result).getInt("result");
							// Any result other than 1 shows a failure toast and leaves the flag
							// and label unchanged. A transport failure goes to the empty failed
							// callback and shows nothing.
							if (resultCode  == 1) {
	
								// The local flag changes only after the server returns result 1,
								// so the next tap removes the book instead of adding it again.
								bookBeens.setIsCollect(1);
								t_bookdetail_is_collect.setText("已收藏");
								Drawable drawable = getResources()
										.getDrawable(R.drawable.icon_tcbkdt_collected);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(),
										drawable.getMinimumHeight());
								t_bookdetail_is_collect.setCompoundDrawables(drawable, null, null,
										null);
								
								// Posted after an add with false as its second argument;
								// deleteCollect posts true.
								EventBus.getDefault().post(new MyCollectionChangedEvent(bookBeens.getId(), false));
	
							}else{
								Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void failed(Message msg) {

					}

				}, 0);

	}

	/**
	 * Mirrors addCollect against the delete endpoint: on result 1 the flag goes back to 0 and the
	 * uncollected label and icon are restored.
	 */
	private void deleteCollect() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookId", "" + bookId);
		params.put("comeFrom", "1");
		new OkHttp3ClientMgr(context, ServerAction.DeleteBookCollect, params,
				new MyHandler() {

					@Override
					public void success(Message msg) {
						String result = msg.getData().getString("info");

						try {
							int resultCode = new JSONObject(result).getInt("result");
							if (resultCode  == 1) {
	
								bookBeens.setIsCollect(0);
								t_bookdetail_is_collect.setText("收藏");
								Drawable drawable = getResources()
										.getDrawable(R.drawable.icon_tcbkdt_collect);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(),
										drawable.getMinimumHeight());
								t_bookdetail_is_collect.setCompoundDrawables(drawable, null, null,
										null);
								// Receivers are sent true as the second argument here, the
								// opposite of the add case.
								EventBus.getDefault().post(new MyCollectionChangedEvent(bookBeens.getId(), true));
							}else{
								Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void failed(Message msg) {

					}

				}, 0);
	}
}
