/*
 * Sets up the title bar and an empty grid with its adapter, then asks GetBookMusicList for one
 * page of books. The handler fills the adapter when the reply arrives.
 */
package com.belvador.happyread.activity.mp3book;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.mp3book.adapter.MP3BookListAdapter;
import com.belvador.happyread.beans.MP3BookBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 有声读物: the covers of the audio books; a cover opens MP3PlayActivity.
 */
public class MP3BookListAcitivity extends MRBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mp3_book_list1);
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
		titleBar.setTitleColor(getResources().getColor(R.color.white));
		titleBar.setTitle("有声读物");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter is attached empty before the request, and the grid fills later when setData
		// runs in the handler.
		final MP3BookListAdapter adapter = new MP3BookListAdapter();
		((GridView) findViewById(R.id.gridview)).setAdapter(adapter);
		Map<String, String> params = new HashMap<String, String>();
		// Only the first page of 100 is requested, so the grid shows at most 100 books.
		params.put("pageIndex", "1");
		params.put("pageSize", "100");
		new OkHttp3ClientMgr(this, ServerAction.GetBookMusicList, params, new MyHandler() {
			@Override
			public void success(Message msg) {
				try {
					JSONObject object = new JSONObject(msg.getData().getString("info"));
					// The TypeToken keeps the generic ArrayList<MP3BookBean> type that Gson needs
					// to build beans for the "list" array.
					ArrayList<MP3BookBean> list = new Gson().fromJson(object.getString("list"),
							new TypeToken<ArrayList<MP3BookBean>>() {
							}.getType());
					adapter.setData(list);
				} catch (Exception e) {
				}
			}

			@Override
			public void failed(Message msg) {
			}
		}, 0);
	}
}
