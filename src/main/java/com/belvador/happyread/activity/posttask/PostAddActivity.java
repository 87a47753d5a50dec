/*
 * Builds a reading task from a title, start and end dates, one of four completion modes, a set of
 * teacher classes and up to ten books, then sends it to the server as a draft or as a published
 * task. Books arrive as a PostAddEvent posted over EventBus by PostBooKListActivity. The event's
 * two lists are merged into dtList for display, while saveData reads the event's lists directly to
 * build the request ids. When the intent carries a readTaskId, queryData loads that task, fills in
 * the same fields and rebuilds the event, and saving then uses the update action instead of
 * create. Class selection lives in the checked flags of the shared SystemInfo.TeacherClassList
 * beans, mirrored as id strings in classIdList.
 */
package com.belvador.happyread.activity.posttask;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.R;
import com.belvador.happyread.TemplateActivity;
import com.belvador.happyread.activity.home.adapter.HomeClassAdapter;
import com.belvador.happyread.activity.posttask.adapter.BookChoseAdapter;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.PostInfoData;
import com.belvador.happyread.beans.PostWriteTask;
import com.belvador.happyread.beans.TeacherClassBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.PostAddEvent;
import com.belvador.happyread.ui.ExpandGridView;
import com.belvador.happyread.ui.ExpandListView;
import com.belvador.happyread.ui.sys.DateField;
import com.belvador.happyread.utils.DialogSupport;
import com.belvador.happyread.utils.SystemInfo;
import com.belvador.happyread.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PostAddActivity extends TemplateActivity {
	private Activity activity = this;
	private ExpandGridView clsgridview;
	private HomeClassAdapter hcAdapter;

	private EditText etTitle;
	private DateField df1;
	private DateField df2;
	private LinearLayout lyAdd;
	private ExpandListView plistview;
	private List<String> classIdList = new ArrayList<String>();
	private CheckBox rb1, rb2, rb3, rb4;
	/**
	 * Completion mode 1 to 4, one value per checkbox rb1 to rb4; it starts at 1 and changes
	 * through the checkbox listener or when a task is loaded.
	 */
	private int finishtasktype = 1;

	BookChoseAdapter bookChoseAdapter;
	private LinearLayout btnTemp;
	private String readTaskId;
	/**
	 * Latest book selection: getBookList holds regular books (comeFrom 0) and getDataList holds
	 * the rest. It is null until a selection event arrives or a task is loaded, and lyAdd hands
	 * both lists back to the picker so earlier choices carry over.
	 */
	private PostAddEvent event;
	// 0:存草稿 1: 发布
	private int type;
	/**
	 * Union of the event's two lists with duplicates dropped; it backs plistview, and its size is
	 * checked against the 10-book limit.
	 */
	private ArrayList<BookBean> dtList = new ArrayList<BookBean>();

	@Override
	protected int centerLayoutId() {
		return R.layout.activity_post_add;
	}

	@Override
	protected void initCenter(View centerView) {
		setTitleTextRes("发布任务");
		clsgridview = (ExpandGridView) findViewById(R.id.post_clsgridview);
		etTitle = (EditText) findViewById(R.id.post_etTitle);
		df1 = (DateField) findViewById(R.id.post_dfstart);
		df2 = (DateField) findViewById(R.id.post_dfend);
		lyAdd = (LinearLayout) findViewById(R.id.post_lyAdd);
		plistview = (ExpandListView) findViewById(R.id.post_listview);
		rb1 = (CheckBox) findViewById(R.id.post_rb1);
		rb2 = (CheckBox) findViewById(R.id.post_rb2);
		rb3 = (CheckBox) findViewById(R.id.post_rb3);
		rb4 = (CheckBox) findViewById(R.id.post_rb4);
		btnTemp = (LinearLayout) findViewById(R.id.post_btnTemp);

		// Publishing sets type to 1 before saveData, so the request's ispublish flag and the
		// success message both follow it.
		setOtherTextView("发布", 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 1;
				saveData();
			}
		});
	}

	@Override
	protected void initData() {
		// The adapter shares SystemInfo.TeacherClassList, so flipping a bean's checked flag shows
		// after invalidateViews.
		// The shared beans keep their checked flag from earlier visits, so start with none checked.
		if (SystemInfo.TeacherClassList != null) {
			for (TeacherClassBean teacherClassBean : SystemInfo.TeacherClassList) {
				teacherClassBean.setChecked(false);
			}
		}
		hcAdapter = new HomeClassAdapter(this, SystemInfo.TeacherClassList, true);
		clsgridview.setAdapter(hcAdapter);
		// queryData runs after hcAdapter exists, because its response calls hcAdapter.setData.
		queryData();
	}

	@Override
	protected void initAction() {

		lyAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				if (event != null) {
					if (event.getBookList().size() > 0) {
						b.putSerializable("bookList", event.getBookList());
					}
					if (event.getDataList().size() > 0) {
						b.putSerializable("dataList", event.getDataList());
					}
				}
				// At 10 books the picker is not opened at all; the picker separately rejects a
				// combined total above 10 when it finishes.
				if (dtList.size() >= 10) {
					DialogSupport.showAlertDialog(activity, "最大书目不能超出10本!");
				} else {
					startToActivity(PostBooKListActivity.class, b);
				}
			}
		});

		clsgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position indexes SystemInfo.TeacherClassList directly because the adapter
				// was built on that same list.
				TeacherClassBean tcbBean = SystemInfo.TeacherClassList.get(position);
				tcbBean.setChecked(!tcbBean.isChecked());
				clsgridview.invalidateViews();
				String clsId = String.valueOf(tcbBean.getClassId());

				if (tcbBean.isChecked()) {
					// The contains check keeps an id from being added twice, for example when a
					// loaded task has already added it.
					if (!classIdList.contains(clsId)) {
						classIdList.add(clsId);
					}
				} else {
					classIdList.remove(clsId);
				}
			}
		});

		plistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
				// The position matches dtList because the BookChoseAdapter is built on dtList.
				final BookBean bookBean = dtList.get(position);
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
				DialogSupport.showConfirmDialog(activity, "确认删除该书目?", new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// The book is removed from dtList and then from whichever event list holds
						// the same id, so saveData does not send it. Each loop stops at its first
						// match.
						dtList.remove(position);
						plistview.invalidateViews();

						for (int i = event.getBookList().size() - 1; i >= 0; i--) {
							if (event.getBookList().get(i).getId() == bookBean.getId()) {
								event.getBookList().remove(i);
								break;
							}
						}
						for (int i = event.getDataList().size() - 1; i >= 0; i--) {
							if (event.getDataList().get(i).getId() == bookBean.getId()) {
								event.getDataList().remove(i);
								break;
							}
						}
						sweetAlertDialog.dismissWithAnimation();
					}
				});

			}
		});

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The four checkboxes behave as a radio group: all are cleared, then only the
				// tapped one is checked. For example, tapping rb3 leaves only rb3 checked and sets
				// finishtasktype to 3, and tapping an already-checked box keeps it checked.
				rb1.setChecked(false);
				rb2.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(false);
				switch (v.getId()) {
				case R.id.post_rb1:
					finishtasktype = 1;
					rb1.setChecked(true);
					break;
				case R.id.post_rb2:
					finishtasktype = 2;
					rb2.setChecked(true);
					break;
				case R.id.post_rb3:
					finishtasktype = 3;
					rb3.setChecked(true);
					break;
				case R.id.post_rb4:
					finishtasktype = 4;
					rb4.setChecked(true);
					break;
				default:
					break;
				}
			}
		};

		rb1.setOnClickListener(onClickListener);
		rb2.setOnClickListener(onClickListener);
		rb3.setOnClickListener(onClickListener);
		rb4.setOnClickListener(onClickListener);

		btnTemp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving a draft sets type to 0 before the shared saveData path.
				type = 0;
				saveData();
			}
		});
	}

	@Subscribe
	public void onEventMainThread(PostAddEvent event) {
		this.event = event;
		// dtList is rebuilt from scratch: books first, then data entries. Nulls are skipped, as
		// are entries already present according to BookBean.equals.
		dtList.clear();
		ArrayList<BookBean> bookList = event.getBookList();
		if (bookList != null && bookList.size() > 0) {
			for (BookBean bookBean : bookList) {
				if (bookBean != null) {
					if (!dtList.contains(bookBean)) {
						dtList.add(bookBean);
					}
				}
			}
		}
		ArrayList<BookBean> dataList = event.getDataList();
		if (dataList != null && dataList.size() > 0) {
			for (BookBean bookBean : dataList) {
				if (bookBean != null) {
					if (!dtList.contains(bookBean)) {
						dtList.add(bookBean);
					}
				}
			}
		}
		// Clearing the adapter before setting a new one makes the list rebind to the rebuilt
		// dtList.
		plistview.setAdapter(null);
		plistview.setAdapter(new BookChoseAdapter(this, dtList));
		plistview.invalidateViews();
	}

	private void queryData() {
		// Without a readTaskId extra this is a new task, so there is nothing to load.
		if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("readTaskId")) {
			return;
		}
		readTaskId = getIntent().getExtras().getString("readTaskId");
		Log.e("readTaskId", "" + readTaskId);
		MyHandler handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				Gson gson = new Gson();
				Type type = new TypeToken<PostInfoData>() {
				}.getType();
				PostInfoData postInfoData = gson.fromJson(info.toString(), type);
				// A result of 1 means success; any other value shows the server's msg.
				if (postInfoData.getResult() == 1) {
					// Each returned class is matched by id against the teacher's classes, marked
					// checked and recorded. Returned classes missing from that list are ignored.
					for (PostInfoData.ClasslistBean classlistBean : postInfoData.getClasslist()) {
						for (TeacherClassBean teacherClassBean : SystemInfo.TeacherClassList) {
							if (classlistBean.getClassId() == teacherClassBean.getClassId()) {
								teacherClassBean.setChecked(true);
								classIdList.add("" + teacherClassBean.getClassId());
								break;
							}
						}
					}
					hcAdapter.setData(SystemInfo.TeacherClassList);
					// The selection event is rebuilt from the task's books, with comeFrom 0 going
					// to the book list and any other value to the data list. This way a later
					// picker visit and saveData see the same split.
					event = new PostAddEvent();
					for (PostInfoData.TaskbookListBean taskbookListBean : postInfoData.getTaskbookList()) {
						BookBean bookBean = new BookBean();
						bookBean.setId(taskbookListBean.getBookId());
						bookBean.setName(taskbookListBean.getBookName());
						bookBean.setPress(taskbookListBean.getPress());
						bookBean.setAuthor(taskbookListBean.getAuthor());
						bookBean.setComeFrom(taskbookListBean.getComeFrom());
						if (taskbookListBean.getComeFrom() == 0) {
							event.getBookList().add(bookBean);
						} else {
							event.getDataList().add(bookBean);
						}
					}
					dtList.clear();
					dtList.addAll(event.getBookList());
					dtList.addAll(event.getDataList());
					plistview.setAdapter(new BookChoseAdapter(activity, dtList));
					plistview.invalidateViews();
					etTitle.setText(postInfoData.getReadtask().getTaskName());
					// Both dates are written as yyyy-MM-dd, the same strings saveData compares and
					// sends.
					df1.setText(SystemInfo.getDateString(postInfoData.getReadtask().getStartTime(), "yyyy-MM-dd"));
					df2.setText(SystemInfo.getDateString(postInfoData.getReadtask().getEndTime(), "yyyy-MM-dd"));
					rb1.setChecked(false);
					rb2.setChecked(false);
					rb3.setChecked(false);
					rb4.setChecked(false);
					switch (postInfoData.getReadtask().getFinishTaskType()) {
					case 1:
						rb1.setChecked(true);
						finishtasktype = 1;
						break;
					case 2:
						rb2.setChecked(true);
						finishtasktype = 2;
						break;
					case 3:
						rb3.setChecked(true);
						finishtasktype = 3;
						break;
					case 4:
						rb4.setChecked(true);
						finishtasktype = 4;
						break;
					default:
						break;
					}
				} else {
					DialogSupport.showAlertDialog(activity, "" + postInfoData.getMsg());
				}
			}

			@Override
			public void failed(Message msg) {

			}
		};

		Map<String, String> params = new HashMap<String, String>();
		params.put("readTaskId", readTaskId);

		// readTaskId is sent as a parameter with the GetReadTask action, and the reply is handled
		// by the handler above.
		OkHttp3ClientMgr client = new OkHttp3ClientMgr(activity, ServerAction.GetReadTask, params, handler, 0);
	}

	private void saveData() {
		// The checks run in order and the first one that fails shows its message, after which
		// nothing is sent. The order is: start date against today, start date against end date,
		// books chosen, title, classes.
		if (SystemInfo.compareDate(SystemInfo.getCurDate(0), df1.getText().toString())) {
			DialogSupport.showAlertDialog(activity, "开始日期不能小于当前日期!");
		} else if (SystemInfo.compareDate(df1.getText().toString(), df2.getText().toString())) {
			DialogSupport.showAlertDialog(activity, "开始日期不能大于结束日期!");
		} else if (dtList.size() == 0) {
			DialogSupport.showAlertDialog(activity, "请选择书目!");
		} else {
			String title = etTitle.getText().toString();
			if (Utility.isEmpty(title)) {
				DialogSupport.showAlertDialog(activity, "请输入任务标题!");
			} else if (classIdList.size() == 0) {
				DialogSupport.showAlertDialog(activity, "请分配班级!");
			} else {
				PostWriteTask wp = new PostWriteTask();
				// A present readTaskId means this is an edit, so the id goes into the request and
				// the update action is chosen below.
				if (SystemInfo.isString(readTaskId)) {
					wp.setReadTaskId(Integer.parseInt(readTaskId));
				}
				wp.setTaskname(title);
				wp.setStarttime(df1.getText().toString());
				wp.setEndtime(df2.getText().toString());
				wp.setFinishtasktype(finishtasktype);
				ArrayList<Integer> bkList = new ArrayList<Integer>();
				for (BookBean bk : event.getBookList()) {
					if (!bkList.contains(bk.getId())) {
						bkList.add(bk.getId());
					}
				}
				wp.setBookids(bkList);
				// This local list shadows the dtList field and holds only the deduplicated ids
				// from the event's data list.
				ArrayList<Integer> dtList = new ArrayList<Integer>();
				for (BookBean bk : event.getDataList()) {
					if (!dtList.contains(bk.getId())) {
						dtList.add(bk.getId());
					}
				}
				wp.setPromotebookids(dtList);
				ArrayList<Integer> clsList = new ArrayList<Integer>();
				// The class ids are kept as strings in classIdList and turned back into ints here.
				for (String clsId : classIdList) {
					clsList.add(Integer.parseInt(clsId));
				}
				wp.setClassids(clsList);
				// ispublish carries type: 0 for a draft, 1 for publish.
				wp.setIspublish(type);
				Gson gson = new Gson();
				String requestJson = gson.toJson(wp);

				MyHandler handler = new MyHandler() {

					@Override
					public void success(Message msg) {
						String info = msg.getData().getString("info");
						try {
							JSONObject object = new JSONObject(info);
							if (object.getInt("result") == 1) {
								DialogSupport.showAlertDialog(activity,
										type == 0 ? "保存草稿成功" : "发布任务成功", new DialogInterface.OnDismissListener() {

											@Override
											public void onDismiss(DialogInterface dialog) {
												// After the dialog closes, an edit posts
												// PostAddEvent(true) and a new task opens
												// PostMyTaskListActivity; in both cases the screen
												// then finishes.
												if (SystemInfo.isString(readTaskId)) {
													EventBus.getDefault().post(new PostAddEvent(true));
												} else {
													startActivity(new Intent(activity, PostMyTaskListActivity.class));
												}

												finish();
											}
										});

							} else {
								DialogSupport.showAlertDialog(activity, "" + object.getString("msg"));
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void failed(Message msg) {

					}
				};
				// The task is sent as a JSON body with null params, unlike queryData, which sends
				// a parameter map.
				OkHttp3ClientMgr client = new OkHttp3ClientMgr(activity,
						SystemInfo.isString(readTaskId) ? ServerAction.UpdateReadTask : ServerAction.CreateReadTask,
						null, requestJson, handler, 1);
			}
		}
	}

}
