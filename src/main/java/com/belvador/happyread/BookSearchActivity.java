/*
 * Shows saved search history and hands a chosen or typed keyword back by broadcast. onCreate wires
 * the views and loads history through initData, which reads every row from SearchHistoryDB into
 * listStr and binds the list to the ListView. Tapping a history row or the search button sends the
 * "store_search" broadcast with a "search_value" extra and then finishes. Only a typed, non-empty
 * keyword is written to history first. The clear button asks for confirmation, deletes all rows
 * and calls initData again to refresh the view.
 */
package com.belvador.happyread;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belvador.happyread.db.SearchHistoryDB;
import com.belvador.happyread.ui.DialogAlert_two_btn;
import com.belvador.happyread.utils.KeyBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookSearchActivity extends BaseActivity implements
		View.OnClickListener {
	private SearchHistoryDB db;
	/**
	 * Backing list for the adapter: each map holds one history entry under the key "txt", and list
	 * indices match row positions.
	 */
	private List<HashMap<String, String>> listStr = new ArrayList<HashMap<String, String>>();
	private ListView listview;
	private Button btn_clear;
	private EditText keyword;
	private String keyName;
	private LinearLayout lysearch;
	private DialogAlert_two_btn dialog_two;
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_booksearch);  
        db = SearchHistoryDB.getSearchHistoryDB(this);
        listview = (ListView)findViewById(R.id.listview);
        btn_clear = (Button)findViewById(R.id.btn_clear);
        lysearch = (LinearLayout)findViewById(R.id.lysearch);
        keyword = (EditText)findViewById(R.id.keyword);
        
        findViewById(R.id.search_btn).setOnClickListener(this);
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
        		intent.setAction("com.retech.evaluations.action.store_search");
        		// The position indexes listStr directly, which works because the adapter was built
        		// from this same list in cursor order.
        		String value = listStr.get(position).get("txt");
        		intent.putExtra("search_value", value);
            	sendBroadcast(intent);
            	finish();
			}
		});
        btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button listeners reference dialog_two, so the dialog is assigned before
				// either button can be clicked. Confirming wipes the history and reloads the list.
				dialog_two = new DialogAlert_two_btn(BookSearchActivity.this, "提示",
						"确定清空搜索历史?", "确定", "取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog_two.dismiss();
								db.deletetALL();
								initData();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog_two.dismiss();
							}
						});
			}
		});
        
        initData();
        
    } 
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_btn:
			KeyBoard.hide(BookSearchActivity.this, keyword);
			keyName = keyword.getText().toString();
			// An empty keyword is not stored in history but is still broadcast as the search
			// value.
			if(!keyName.equals(""))db.insertInfo(keyName);
			Intent intent = new Intent();
    		intent.setAction("com.retech.evaluations.action.store_search");
    		intent.putExtra("search_value", keyName);
        	sendBroadcast(intent);
        	finish();
			break;
		case R.id.btn_return:
			onBackPressed();
			break;
		}
	}
	
	private void initData() {
		// Clearing first keeps repeated calls, such as the one after the clear dialog, from
		// duplicating entries.
		listStr.clear();
		Cursor cursor = db.selectAll();
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				// Column 2 of each row (id, date, txt) holds the history text.
				map.put("txt", cursor.getString(2));
				listStr.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// With no rows the history panel is hidden rather than showing an empty list. The previous
		// adapter stays attached but is not visible.
		if (listStr.size() != 0) {
			lysearch.setVisibility(View.VISIBLE);
			// 创建一个SimpleAdapter
			SimpleAdapter adapter = new SimpleAdapter(this, listStr,
					R.layout.item_book_search, new String[] { "txt" },
					new int[] { R.id.item_txt });
			// 为ListView绑定Adapter
			listview.setAdapter(adapter);
		}else{
			lysearch.setVisibility(View.GONE);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database helper obtained in onCreate.
		if (db != null) db.close();
	}

}
