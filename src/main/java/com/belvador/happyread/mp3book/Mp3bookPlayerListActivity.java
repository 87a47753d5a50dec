/*
 * Plays a book's audio tracks in order. The track list is fetched from the server and each track
 * is streamed through one MediaPlayer. onCreate reads the book id and getData fills `data` and
 * builds the list adapter. List taps and the play, next and previous buttons call initMediaPlayer,
 * which releases the previous player, marks the chosen row and prepares the new source on a worker
 * thread. After preparation playback starts, the handler polls the position every 100 ms to drive
 * the seek bar, and on completion the next index starts automatically. palyIndex,
 * CurrentMusicDuration and the play button's tag are shared state across these callbacks, and a
 * registered receiver pauses playback on outgoing or ringing calls.
 */
package com.belvador.happyread.mp3book;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.belvador.happyread.HappyReadApplication;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.model.MusicBookDetailModel;
import com.belvador.happyread.ui.NewToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Mp3bookPlayerListActivity extends AbActivity {

	@AbIocView(id = R.id.head_title)
	TextView top_title_txt;

	@AbIocView(id = R.id.btn_return)
	LinearLayout top_btn_back;

	@AbIocView(id = R.id.btn_book_player)
	Button btn_book_player;

	@AbIocView(id = R.id.btn_book_player_next)
	Button btn_book_player_next;

	@AbIocView(id = R.id.btn_book_player_previous)
	Button btn_book_player_previous;

	@AbIocView(id = R.id.play_music_progresss)
	SeekBar play_music_progresss;

	@AbIocView(id = R.id.play_music_progresss_txt)
	TextView play_music_progresss_txt;

	@AbIocView(id = R.id.play_music_progresss_txt2)
	TextView play_music_progresss_txt2;

	@AbIocView(id = R.id.music_book)
	TextView music_book;

	@AbIocView(id = R.id.txt_huanchong)
	TextView txt_huanchong;

	@AbIocView(id = R.id.listview)
	ListView listview;

	/**
	 * Duration in ms of the prepared track; 0 means not yet prepared, which decides whether stop()
	 * may be called and whether a play press can start the player.
	 */
	private int CurrentMusicDuration;

	private Context context = this;

	/**
	 * Tracks in server order; list positions, palyIndex and initMediaPlayer's index all refer to
	 * the same positions here.
	 */
	private List<MusicBookDetailModel> data = new ArrayList<MusicBookDetailModel>();
	private Mp3bookPlayerListAdapter adapter;

	private int bookID;

	/**
	 * Current track position in data; -1 means nothing loaded, so next and previous only show a
	 * message instead of moving.
	 */
	private int palyIndex = -1;

	private MediaPlayer mPlayer;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_book_player_list);

		top_title_txt.setText("播放");
		play_music_progresss.setEnabled(false);
		txt_huanchong.setVisibility(View.GONE);

		// Falls back to 0 when the extra is absent; the value is sent to the server as
		// bookMusicId.
		bookID = getIntent().getIntExtra("bookID", 0);

		music_book.setText(getIntent().getStringExtra("bookName"));

		initUI();
		initListener();

		// Tag "play" means the next press starts a prepared player; "stop" means a player was
		// started and the press toggles pause and resume.
		btn_book_player.setTag("play");

		// adapter is assigned only when this request returns result 1, and initMediaPlayer calls
		// notifyDataSetChanged on it.
		getData(bookID);

		myPhoneReceiver = new PhoneReceiver();
		IntentFilter filter = new IntentFilter();
		// A high priority places this receiver early in the delivery order of ordered call
		// broadcasts.
		filter.setPriority(1000);
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		filter.addAction("android.intent.action.PHONE_STATE");
		registerReceiver(myPhoneReceiver, filter);
	}

    private void initUI() {
	}

	private void initListener() {

		top_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_book_player_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (palyIndex == -1) {
					NewToast.makeText(context, "未载入歌曲", 0).show();
				} else {
					// Stepping past the end, e.g. index 4 with 5 tracks, becomes 5, fails the
					// bound check below and is clamped back to 4 without restarting the track.
					palyIndex++;

					if (palyIndex < data.size()) {
						initMediaPlayer(palyIndex, data.get(palyIndex).getMp3Url());
					} else {
						palyIndex = data.size() - 1;
						NewToast.makeText(context, "已到最后", 0).show();
					}

				}

			}
		});

		btn_book_player_previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (palyIndex == -1) {
					NewToast.makeText(context, "未载入歌曲", 0).show();
				} else {
					// From index 0 this becomes -1 and is reset to 0, so the current track keeps
					// playing.
					palyIndex--;
					if (palyIndex >= 0) {
						initMediaPlayer(palyIndex, data.get(palyIndex).getMp3Url());
					} else {
						palyIndex = 0;
						NewToast.makeText(context, "已到最前", 0).show();
					}
				}
			}
		});

		btn_book_player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a player (never started, or released after the last track finished) the
				// press starts from the first track.
				if (mPlayer != null) {
					if ("play".equals(v.getTag().toString())) {
						// CurrentMusicDuration is only set in onPrepared, so a press while
						// buffering does not start an unprepared player.
						if (CurrentMusicDuration > 0) {
							mPlayer.start();
							btn_book_player.setTag("stop");
							btn_book_player.setBackgroundResource(R.drawable.draw_player_pause);
						} else {
							NewToast.makeText(context, "未载入歌曲", 0).show();
						}
					} else {
						if (mPlayer.isPlaying()) {
							mPlayer.pause();
							btn_book_player.setTag("stop");
							btn_book_player.setBackgroundResource(R.drawable.draw_player_play);
						} else {
							// Progress holds milliseconds because the handler sets the bar's max
							// to getDuration(), so it can be passed straight to seekTo.
							mPlayer.seekTo((int) play_music_progresss.getProgress());
							mPlayer.start();
							btn_book_player.setTag("stop");
							btn_book_player.setBackgroundResource(R.drawable.draw_player_pause);
						}
					}
				} else {
					palyIndex = 0;
					if (data.size() != 0) {
						initMediaPlayer(palyIndex, data.get(palyIndex).getMp3Url());
					} else {
						NewToast.makeText(context, "未载入歌曲", 0).show();
					}

				}
			}
		});

		play_music_progresss.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is in ms, matching seekTo; polling restarts 100 ms later after being
				// stopped when the drag began.
				mPlayer.seekTo(seekBar.getProgress());
				handler.sendEmptyMessageDelayed(0, 100);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops polling so handler updates do not move the thumb while the user drags it.
				handler.removeMessages(0);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for both user drags and handler updates, so the elapsed label follows the
				// thumb either way.
				play_music_progresss_txt.setText(formatTimeFromProgress(progress));
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				palyIndex = position;
				initMediaPlayer(palyIndex, data.get(position).getMp3Url());
			}
		});
	}

	/**
	 * Switches to track index: flags only that row as playing, resets labels and the seek bar,
	 * releases any old player and builds a new one whose listeners drive the UI. prepare() runs on
	 * a worker thread so fetching the stream does not block the UI thread.
	 */
	private void initMediaPlayer(int index,final String mp3Path) {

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
		play_music_progresss.setEnabled(false);

		if (mPlayer != null) {
			// stop() is only called once a duration was recorded, i.e. after the player reached
			// the prepared state.
			if (CurrentMusicDuration > 0) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
		// Reset so play presses and the stop guards treat the new player as unprepared until
		// onPrepared sets it.
		CurrentMusicDuration = 0;

		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				btn_book_player.setBackgroundResource(R.drawable.draw_player_play);
				// Halts polling first, since handleMessage reads mPlayer, which is released and
				// nulled just below.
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

				// Last track finished: clear the playing marks, otherwise continue with the next one
				if (palyIndex + 1 == data.size() ) {
					for (int i = 0; i < data.size(); i++) {
						data.get(i).setPlaying(false);
					}
					adapter.notifyDataSetChanged();
					palyIndex = -1;

				} else {
					// With 3 tracks, finishing index 1 starts index 2 here; finishing index 2
					// takes the branch above and resets palyIndex to -1.
					palyIndex++;
					initMediaPlayer(palyIndex, data.get(palyIndex).getMp3Url());
				}
			}
		});

		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				btn_book_player.setBackgroundResource(R.drawable.draw_player_pause);
				// getDuration() is in ms; e.g. 185000 shows as 03:05 in the total label.
				play_music_progresss_txt2.setText(formatTimeFromProgress(mPlayer.getDuration()));
				CurrentMusicDuration = mPlayer.getDuration();
				btn_book_player.setTag("stop");
				// Starts the 100 ms polling loop that moves the seek bar and elapsed label.
				handler.sendEmptyMessage(0);
				mPlayer.start();
				play_music_progresss.setEnabled(true);
			}
		});

		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// The loading label stays visible while buffering is below 100 percent.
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

		// Local copy so the thread prepares this exact player even if a later call replaces
		// mPlayer before the thread runs.
		final MediaPlayer player = mPlayer;
		new Thread() {
			public void run() {
				try {
					// Cancels pending poll messages before preparing; polling resumes from
					// onPrepared.
					handler.removeMessages(0);
					player.setDataSource(mp3Path);
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// Any failure from setDataSource or prepare() is only printed;
					// CurrentMusicDuration then stays 0, so play presses report no track loaded.
					player.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Requests the track list for the book; result 1 appends one model per entry (id, name, url,
	 * not playing) and creates the adapter, result 0 shows the server's msg, and parse errors are
	 * logged.
	 */
	private void getData(int bookID) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", ((HappyReadApplication) getApplication()).getUID()));
		params.add(new BasicNameValuePair("bookMusicId", bookID+""));

		new AsyncHttpClientMgr(context, ServerAction.GetBookMusicSortList, params, new MyHandler() {

			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(info);
					int result = object.getInt("result");
					if (result == 0) {
						NewToast.makeText(context, object.getString("msg"), 0).show();
					}
					if (result == 1) {
						JSONArray commentList = object.getJSONArray("list");
						int commentsize = commentList.length();
						for (int i = 0; i < commentsize; i++) {
							JSONObject comment = commentList.getJSONObject(i);

							MusicBookDetailModel model = new MusicBookDetailModel();
							model.setBookID(comment.getInt("BookMusicID"));
							model.setName(comment.getString("SortName"));
							model.setMp3Url(comment.getString("Path"));
							model.setPlaying(false);

							data.add(model);
						}
						// The adapter exists only from here on, which initMediaPlayer's
						// notifyDataSetChanged depends on.
						adapter = new Mp3bookPlayerListAdapter(context, data);
						listview.setAdapter(adapter);
					}

				} catch (Exception e) {
					Log.e("Mp3bookPlayerActivity.java getData() error:", e.getMessage());
				}
			}

			@Override
			public void failed(Message msg) {

			}
		}, true);

	}

	/**
	 * Converts milliseconds to mm:ss, dropping partial seconds: 125900 gives 125 s, then 02:05.
	 * Minutes are not capped, so 6000000 gives 100:00.
	 */
	private String formatTimeFromProgress(int progress) {
		String min = "";
		String se = "";
		String times = "";

		int time = progress / 1000;

		int minInt = time / 60;
		int seInt = time % 60;
		if (minInt < 10) {
			min = "0" + minInt;
		} else {
			min = "" + minInt;
		}

		if (seInt < 10) {
			se = "0" + seInt;
		} else {
			se = "" + seInt;
		}

		times = min + ":" + se;

		return times;

	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling is stopped before the release because handleMessage reads mPlayer.
        handler.removeMessages(0);
		if (mPlayer != null) {
			if (CurrentMusicDuration > 0) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
		if (myPhoneReceiver != null) {
			unregisterReceiver(myPhoneReceiver);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private PhoneReceiver myPhoneReceiver;

	/**
	 * Pauses playback when a call is placed; for other phone-state broadcasts it registers
	 * listener with TelephonyManager, whose ringing case does the pause.
	 */
	public class PhoneReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			System.out.println("action" + intent.getAction());

			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
				String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
				Log.d("PhoneReceiver", "call OUT:" + phoneNumber);

				if (mPlayer != null) {
					if (mPlayer.isPlaying()) {
						mPlayer.pause();
						btn_book_player.setTag("stop");
						btn_book_player.setBackgroundResource(R.drawable.draw_player_play);
					}
				}

			} else {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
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
				case TelephonyManager.CALL_STATE_RINGING:
					System.out.println("响铃:来电号码" + incomingNumber);
					if (mPlayer != null) {
						if (mPlayer.isPlaying()) {
							mPlayer.pause();
							btn_book_player.setTag("stop");
							btn_book_player.setBackgroundResource(R.drawable.draw_player_play);
						}
					}

					break;
				}
			}
		};
	}

	/**
	 * Polling loop on the main thread: each message copies duration and position into the bar and
	 * elapsed label, then reposts itself after 100 ms until removeMessages(0) cancels it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			play_music_progresss.setMax(mPlayer.getDuration());
			play_music_progresss.setProgress(mPlayer.getCurrentPosition());
			play_music_progresss_txt.setText(formatTimeFromProgress(mPlayer.getCurrentPosition()));
			handler.sendEmptyMessageDelayed(0, 100);

		};
	};

}
