/*
 * Plays an audio book's chapter list: onCreate loads the book passed in the intent, getData
 * fetches its chapters into data, and initMediaPlayer builds a fresh MediaPlayer for the chosen
 * index each time a track changes. palyIndex is the shared cursor that the list, previous/next
 * buttons, completion callback and getData all read and move. The Handler polls the current player
 * every 100 ms to drive the seek bar and elapsed-time label, and stops polling on its own once
 * mPlayer is null. A phone broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, pauses playback on outgoing or ringing calls.
 */
package com.belvador.happyread.activity.mp3book;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.mp3book.adapter.Mp3bookCatalogListAdapter;
import com.belvador.happyread.beans.MP3BookBean;
import com.belvador.happyread.beans.MP3BookCatalogBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.NoScrollListview;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MP3PlayActivity extends Activity {

	private MP3BookBean bean;
	private TitleBar titleBar;
	private NoScrollListview listview;
	private SeekBar play_music_progresss;
	private TextView play_music_progresss_txt;
	private TextView play_music_progresss_txt2;
	private TextView txt_name;
	private RoundedImageView imageView;
	private ImageView btn_book_player_previous, btn_book_player,
			btn_book_player_next;
	private TextView txt_huanchong;
	/**
	 * Chapters in the order the server returned them; palyIndex and list positions index into this
	 * list directly.
	 */
	private ArrayList<MP3BookCatalogBean> data = new ArrayList<MP3BookCatalogBean>();
	private Mp3bookCatalogListAdapter adapter;
	private MediaPlayer mPlayer;
	/**
	 * Also set back to -1 when the last chapter finishes, after which previous, next and play all
	 * report that nothing is loaded until a list item is tapped.
	 */
	private int palyIndex = -1;// 没进入前-1,进入0
	/**
	 * Stays 0 from the start of initMediaPlayer until onPrepared stores the real length, so the
	 * play branch can tell a prepared track from one still loading.
	 */
	private int CurrentMusicDuration;
	private PhoneReceiver myPhoneReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mp3_play);
		bean = (MP3BookBean) getIntent().getSerializableExtra("bean");
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(
				R.color.default_yellow));
		titleBar.setTitleColor(getResources().getColor(R.color.white));
		titleBar.setTitle("播放");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MP3PlayActivity.this.finish();
			}
		});

		play_music_progresss_txt = (TextView) findViewById(R.id.play_music_progresss_txt);
		play_music_progresss_txt2 = (TextView) findViewById(R.id.play_music_progresss_txt2);
		play_music_progresss = (SeekBar) findViewById(R.id.play_music_progresss);
		btn_book_player = (ImageView) findViewById(R.id.btn_book_player);
		btn_book_player_next = (ImageView) findViewById(R.id.btn_book_player_next);
		btn_book_player_previous = (ImageView) findViewById(R.id.btn_book_player_previous);
		txt_huanchong = (TextView) findViewById(R.id.txt_huanchong);
		txt_huanchong.setVisibility(View.INVISIBLE);
		imageView = (RoundedImageView) findViewById(R.id.imageView);
		txt_name = (TextView) findViewById(R.id.txt_name);
		listview = (NoScrollListview) findViewById(R.id.listview);
		listview.setFocusable(false);

		Glide.with(this).load(bean.getImageUrl()).asBitmap()
				.placeholder(R.drawable.img_audio_def).centerCrop()
				.into(imageView);

		adapter = new Mp3bookCatalogListAdapter();
		listview.setAdapter(adapter);
		btn_book_player.setTag("play");
		initListener();
		getData();
		

		myPhoneReceiver = new PhoneReceiver();
		IntentFilter filter = new IntentFilter();
		// 最高优先级
		filter.setPriority(1000);
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL"); // 去电
		filter.addAction("android.intent.action.PHONE_STATE"); // 来电

		this.registerReceiver(myPhoneReceiver, filter);
	}

	/**
	 * Takes milliseconds, divides down to whole seconds, then splits into zero-padded minutes and
	 * seconds: 125000 gives 125 s, min 2, sec 5, "02:05"; past 99 minutes the minute part simply
	 * grows to three digits.
	 */
	private String formatTimeFromProgress(int progress) {
		int msecTotal = progress / 1000;

		int min = msecTotal / 60;
		int msec = msecTotal % 60;
		String minStr = (min < 10 ? "0" + min : "" + min);// 分
		String msecStr = (msec < 10 ? "0" + msec : "" + msec);// 秒

		return minStr + ":" + msecStr;
	}

	private void initListener() {
		btn_book_player_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (palyIndex == -1) {
					T.showShort(MP3PlayActivity.this, "未载入音频文件");
				} else {
					// The index is moved first and clamped back on overrun, so a tap on the last
					// chapter leaves palyIndex at data.size() - 1 and only shows a toast.
					palyIndex = palyIndex + 1;
					if (palyIndex < data.size()) {
						initMediaPlayer(palyIndex,
								data.get(palyIndex).getMp3Url());
					} else {
						palyIndex = data.size() - 1;
						T.showShort(MP3PlayActivity.this, "已到最后");
					}
				}

			}
		});
		btn_book_player_previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (palyIndex == -1) {
					T.showShort(MP3PlayActivity.this, "未载入音频文件");
				} else {
					palyIndex = palyIndex - 1;
					if (palyIndex >= 0) {
						initMediaPlayer(palyIndex,
								data.get(palyIndex).getMp3Url());

					} else {
						// Same clamp at the front: from index 0 the decrement gives -1, which is
						// reset to 0 without restarting the track.
						palyIndex = 0;
						T.showShort(MP3PlayActivity.this, "已到最前");
					}
				}
			}
		});
		btn_book_player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a live player the tag decides the action; once onPrepared has run the tag
				// is "stop", so later taps toggle on isPlaying rather than on the tag.
				if (mPlayer != null) {
					if ("play".equals(v.getTag().toString())) {
						if (CurrentMusicDuration > 0) {
							mPlayer.start();
							btn_book_player.setTag("stop");
							btn_book_player
									.setBackgroundResource(R.drawable.draw_icon_audio_pause);
						} else {
							T.showShort(MP3PlayActivity.this, "未载入音频文件");
						}
					} else {
						if (mPlayer.isPlaying()) {
							mPlayer.pause();
							btn_book_player.setTag("stop");
							btn_book_player
									.setBackgroundResource(R.drawable.draw_icon_audio_play);
						} else {
							// Resumes from wherever the seek bar thumb sits, so a drag made while
							// paused takes effect on the next start.
							mPlayer.seekTo(play_music_progresss.getProgress());
							mPlayer.start();
							btn_book_player.setTag("stop");
							btn_book_player
									.setBackgroundResource(R.drawable.draw_icon_audio_pause);
						}
					}

				} else {
					// No player yet (first tap after loading the list, or after the last chapter
					// finished and released it): start the chapter getData or a previous action
					// selected.
					if (data.size() != 0) {
						if (palyIndex > -1 && palyIndex < data.size()) {
							initMediaPlayer(palyIndex,
									data.get(palyIndex).getMp3Url());
							// The credit request is sent only when a user starts a track here or
							// from the list, not on previous, next or auto-advance.
							getAudioCredit();
						} else {
							T.showShort(MP3PlayActivity.this, "未载入音频文件");
						}

					} else {
						T.showShort(MP3PlayActivity.this, "未载入音频文件");

					}

				}
			}
		});
		play_music_progresss
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (mPlayer != null && seekBar != null) {
							mPlayer.seekTo(seekBar.getProgress());
						}
						// Polling resumes 100 ms after the drag ends, giving seekTo time to move
						// the position before the bar is refreshed from it.
						handler.sendEmptyMessageDelayed(0, 100);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Stops the 100 ms polling so getCurrentPosition does not pull the thumb
						// back while the user drags it.
						handler.removeMessages(0);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Fires for both user drags and polling updates, so the elapsed label
						// always matches the thumb.
						play_music_progresss_txt
								.setText(formatTimeFromProgress(progress));
					}
				});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				palyIndex = position;
				initMediaPlayer(palyIndex, data.get(position).getMp3Url());
				getAudioCredit();
			}
		});
	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		// The book's BookMusicID is sent as a string; the response is a JSON object with result,
		// list and, on failure, msg.
		params.put("bookMusicId", bean.getBookMusicID() + "");
		new OkHttp3ClientMgr(this, ServerAction.GetBookMusicSortList, params,
				new MyHandler() {

					@Override
					public void success(Message msg) {
						String info = msg.getData().getString("info");
						try {
							JSONObject object = new JSONObject(info);
							int result = object.getInt("result");
							if (result == 1) {
								JSONArray commentList = object
										.getJSONArray("list");
								int commentsize = commentList.length();
								for (int i = 0; i < commentsize; i++) {
									JSONObject comment = commentList
											.getJSONObject(i);
									MP3BookCatalogBean model = new MP3BookCatalogBean();
									model.setBookID(comment
											.getInt("BookMusicID"));
									model.setName(comment.getString("SortName"));
									model.setMp3Url(comment.getString("Path"));
									model.setPlaying(false);
									data.add(model);
									// Picks the first chapter whose BookMusicID matches the opened
									// book: for book 7 and chapter IDs [5, 7, 7] palyIndex becomes
									// 1, and later matches are ignored because palyIndex is no
									// longer negative.
									if (palyIndex < 0) {
										if (bean.getBookMusicID() == model
												.getBookID()) {
											palyIndex = data.size() - 1;
										}
									}
								}

								if (data.size() > 0) {
									// 未选择播哪一个
									if (palyIndex < 0) {
										palyIndex = 0;
									}
									txt_name.setText(data.get(palyIndex)
											.getName());
								}
								adapter.setData(data);
							} else {
								// A non-1 result shows the server message, and dismissing the
								// dialog closes the screen since there is nothing to play.
								SweetAlertDialog sd = new SweetAlertDialog(
										MP3PlayActivity.this,
										SweetAlertDialog.ERROR_TYPE);
								sd.setTitleText("提示");
								sd.setContentText(object.getString("msg"));
								sd.setConfirmText("确定");
								sd.show();
								sd.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										MP3PlayActivity.this.finish();
									}
								});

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
	 * Resets the UI, releases any previous player, then builds a new one whose listeners chain the
	 * rest: preparation runs off the main thread, onPrepared starts playback and polling, and
	 * onCompletion advances to the next chapter by calling this method again.
	 */
	private void initMediaPlayer(final int index, final String mp3Path) {
		// 1更改显示内容
		txt_name.setText(data.get(index).getName());
		// Exactly one chapter is flagged as playing so the adapter can highlight it.
		for (int i = 0; i < data.size(); i++) {
			if (i == index) {
				data.get(i).setPlaying(true);
			} else {
				data.get(i).setPlaying(false);
			}
		}

		adapter.notifyDataSetChanged();
		play_music_progresss_txt2.setText("00:00");
		play_music_progresss_txt.setText("00:00");
		btn_book_player.setTag("play");
		play_music_progresss.setProgress(0);
		CurrentMusicDuration = 0;

		// 播放器停止播放并释放资源
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mPlayer.release();
			mPlayer = null;
		}

		// 2重新初始化播放器
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				btn_book_player
						.setBackgroundResource(R.drawable.draw_icon_audio_play);
				handler.removeMessages(0);
				if (mPlayer != null) {
					mPlayer.stop();
					mPlayer.release();
					mPlayer = null;
				}
				btn_book_player.setTag("play");
				play_music_progresss_txt2.setText("00:00");
				play_music_progresss_txt.setText("00:00");
				txt_huanchong.setVisibility(View.GONE);
				txt_huanchong.setText("loading 0%");
				play_music_progresss.setProgress(0);
				play_music_progresss.setEnabled(false);

				// On the last chapter all highlights are cleared and palyIndex goes to -1;
				// otherwise the next index is loaded, so a whole book plays through without input.
				if (palyIndex + 1 == data.size()) {
					// 最后一个了
					for (int i = 0; i < data.size(); i++) {
						data.get(i).setPlaying(false);
					}
					adapter.notifyDataSetChanged();
					palyIndex = -1;
				} else {
					palyIndex = palyIndex + 1;
					initMediaPlayer(palyIndex, data.get(palyIndex).getMp3Url());
				}
			}
		});

		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				btn_book_player
						.setBackgroundResource(R.drawable.draw_icon_audio_pause);
				play_music_progresss_txt2.setText(formatTimeFromProgress(mPlayer
						.getDuration()));
				// Storing the duration here is what lets the play button's "play" branch accept a
				// start.
				CurrentMusicDuration = mPlayer.getDuration();
				btn_book_player.setTag("stop");
				handler.sendEmptyMessage(0);
				mPlayer.start();
				play_music_progresss.setEnabled(true);
			}
		});
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// The loading label stays visible until buffering reports 100%.
				if (percent != 100) {
					txt_huanchong.setVisibility(View.VISIBLE);
				} else {
					txt_huanchong.setVisibility(View.GONE);
				}
				txt_huanchong.setText("loading " + percent + "%");
			}
		});
		txt_huanchong.setVisibility(View.VISIBLE);
		txt_huanchong.setText("loading 0%");
		// 3播放
		final MediaPlayer player = mPlayer;
		new Thread() {
			public void run() {
				try {
					handler.removeMessages(0);
					player.setDataSource(mp3Path);
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// prepare() blocks until the stream is ready, which is why it runs on a worker
					// thread; onPrepared is then posted to the main thread.
					player.prepare();
				} catch (Exception e) {
				}
			};
		}.start();
	}

	/**
	 * Message 0 is the only message used; each run reschedules itself in 100 ms while a player
	 * exists, and setMax is repeated each time because the duration is not known until preparation
	 * ends.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mPlayer != null) {
				play_music_progresss.setMax(mPlayer.getDuration());
				play_music_progresss.setProgress(mPlayer.getCurrentPosition());
				play_music_progresss_txt.setText(formatTimeFromProgress(mPlayer
						.getCurrentPosition()));
				handler.sendEmptyMessageDelayed(0, 100);
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The polling loop is cancelled before the player is released so no queued update reads
		// the released instance.
		handler.removeMessages(0);
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mPlayer.release();
			mPlayer = null;
		}
		if (myPhoneReceiver != null) {
			unregisterReceiver(myPhoneReceiver);
		}
	}

	private void getAudioCredit() {
		// Sent with no parameters and no result handler; the response is not used here.
		new OkHttp3ClientMgrNonModel(ServerAction.GetAudioCredit, null, null, 0);
	}

	public class PhoneReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("action" + intent.getAction());
			// An outgoing call pauses a playing track and switches the button to the play icon, so
			// the next tap resumes from the seek bar position.
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
				String phoneNumber = intent
						.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				Log.d("PhoneReceiver", "call OUT:" + phoneNumber);
				// 如果正在播放要暂停
				if (mPlayer != null) {
					if (mPlayer.isPlaying()) {
						mPlayer.pause();
						btn_book_player.setTag("stop");
						btn_book_player
								.setBackgroundResource(R.drawable.draw_icon_audio_play);
					}
				}

			} else {
				// 获取来电的时候及电话的状态
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Each phone-state broadcast registers the same listener again; ringing is handled
				// in the listener rather than here.
				tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		}

		PhoneStateListener listener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					System.out.println("挂断");
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					System.out.println("接听");

					break;
				// Only a ringing incoming call pauses playback; idle and off-hook just log, so
				// playback is not resumed automatically after the call.
				case TelephonyManager.CALL_STATE_RINGING:
					System.out.println("响铃:来电号码" + incomingNumber);
					if (mPlayer != null) {
						if (mPlayer.isPlaying()) {
							mPlayer.pause();
							btn_book_player.setTag("stop");
							btn_book_player
									.setBackgroundResource(R.drawable.draw_icon_audio_play);
						}
					}
					break;
				}
			}
		};
	}
}
