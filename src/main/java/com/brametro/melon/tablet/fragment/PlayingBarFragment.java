/*
 * Runs a tablet playback bar: it reads player state through MusicUtils and draws play/pause,
 * repeat, shuffle, volume, elapsed and total time, the seek bar and, in portrait, the title and
 * album art. Taps go back to MusicUtils directly or out as broadcasts. Service broadcasts reach
 * mPlayStateReceiver, registered in onCreate and unregistered in onDestroy, and most of them
 * redraw through initView. While a track plays, refreshNow and queueNextRefresh loop through
 * mRefreshHandler every 500 ms. The volume bar takes the repeat button's place, and a static Timer
 * hides it again by posting to mHandler; buildView must run before initView because initView
 * writes to the views buildView looks up.
 */
package com.brametro.melon.tablet.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.melon.service.MelonPlayInfo;
import com.brametro.melon.tablet.MelonApp;
import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.NetUtils;
import com.brametro.melon.utils.RepeatingImageButton;
import com.brametro.melon.utils.ScreenUtils;
import com.brametro.melon.utils.image.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class PlayingBarFragment extends Fragment {
	public static PlayingBarFragment pf = null;
	private static final String TAG = PlayingBarFragment.class.getSimpleName();
	private SeekBar barVol;
	private TextView txtTitle;
	private ImageButton btnRepeatMode;
	private RepeatingImageButton btnNext, btnPre;
	private SeekBar playSeekBar;
	/**
	 * Track length in milliseconds as MusicUtils reports it; refreshed on initView, skips and
	 * login results.
	 */
	private long mTotalTime;
	private ImageButton btnPlay; // backgroundResource 변경 용
	private ImageView imgAlbum;
	/**
	 * Pixel size computed in onCreate by ScreenUtils.convertPixel from 50.0.
	 */
	private int album_image_size;
	private ImageButton btnShuffle;
	private ImageButton btnVol;
	private Context mContext;
	private LinearLayout linearBase;
	/**
	 * Elapsed-time label, written by refreshNow and by the playlist branches of the receiver.
	 */
	private TextView txtTitme;
	private TextView txtTotTime;
	private LinearLayout lBtnPlay;
	private LinearLayout lBtnRepeatMode;
	private LinearLayout lBtnShuffle;
	private LinearLayout lBtnVol;
	private LinearLayout imgArrowLinearLayout;
	/**
	 * Message codes mean different things per handler: in mHandler PLAY_SERVICE shows and
	 * STOP_SERVICE hides the volume bar, and REFRESH re-reads the volume; in mRefreshHandler
	 * REFRESH redraws progress; in mCurrentStateHandler PLAY_SERVICE redraws progress.
	 */
	private static final int STOP_SERVICE = 0;
	private static final int PLAY_SERVICE = 1;
	private static final int REFRESH = 2;

	private NowPlayingDialogFragment nowPlayListDlg;
	/**
	 * Repeat modes 0, 1 and 2 each have their own drawable; any other value is drawn like 0.
	 */
	private int mRepeatMode;
	private boolean mShuffleMode;

	/**
	 * Cached stream volume; updateCurVolume clamps it to the range 0..maxVol.
	 */
	private int curVol;
	private int maxVol;
	/**
	 * Countdown in timer ticks: mTime starts at volTime and drops by one each second. With volTime
	 * 3 the ticks give 2, 1, 0, -1, so the bar hides at the fourth tick, about 4 s after
	 * startTimer.
	 */
	private final int volTime = 3;
	private int mTime = volTime;

	/**
	 * Static, so one Timer is shared by every instance; it is read and written only while holding
	 * the PlayingBarFragment.class lock.
	 */
	private static Timer mTimer = null;
	DialogFragment newFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity activityObject = getActivity();

		// Volume range and level are read here, before onCreateView, so buildView can set the
		// volume bar's max and progress.
		maxVol = MusicUtils.getMaxVolume(getActivity());
		curVol = MusicUtils.getVolume(getActivity());
		LogU.d(TAG, "onCreate curVol : " + curVol + " maxVol :" + maxVol);
		album_image_size = ScreenUtils.convertPixel(
				50.0f, activityObject.getApplicationContext());

		// Each action the receiver branches on is listed here; playservicecreated is accepted but
		// its branch does nothing.
		IntentFilter f = new IntentFilter();
		f.addAction("com.brametro.melon.intent.action.playstatechangedstart");
		f.addAction("com.brametro.melon.intent.action.playstatechangedchange");
		f.addAction("com.brametro.melon.intent.action.playstatechangedprepare");
		f.addAction("com.brametro.melon.intent.action.playservicecreated");
		f.addAction("com.brametro.melon.intent.action.playstatechangedpause");
		f.addAction("com.brametro.melon.intent.action.playservicebinded");
		f.addAction("com.brametro.melon.intent.action.playstatechangedplaylistupdatenowplaying");
		f.addAction("com.brametro.melon.intent.action.playstatechangedfinish");
		f.addAction("com.brametro.melon.intent.action.playserviceplaymode");
		f.addAction("melonloginresult");
		f.addAction("com.brametro.melon.intent.action.playstatechangedstop");
		f.addAction("com.brametro.melon.intent.action.playstatechangedplaylist");
		f.addAction("com.brametro.melon.get_async_path_complete");
		
		// A headset plug or unplug makes the receiver re-read the volume 100 ms later through
		// mHandler's REFRESH.
		f.addAction("android.intent.action.HEADSET_PLUG");
		// Registered on the activity, so onDestroy must unregister from the same activity.
		getActivity().registerReceiver(mPlayStateReceiver, f);

	}

	/**
	 * Inflates an outer FrameLayout and puts the bar inside it as a separate child, so
	 * onConfigurationChanged can swap only the inner bar for one inflated for the new orientation.
	 * mContext is set here, and onResume and the handlers rely on it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LogU.d(TAG, "view create");
		mContext = getActivity().getApplicationContext();
		View contentView = inflater.inflate(R.layout.f_playingbar_base, null);
		View inner = inflater.inflate(R.layout.f_playingbar, null);
		FrameLayout contentBase = (FrameLayout) contentView;
		contentBase.addView(inner);

		buildView(contentView);
		initView();

		return contentView;

	}

	/**
	 * Looks up every view and wires its listeners; it runs again after a configuration change
	 * against freshly inflated views. Portrait-only views are looked up only in portrait.
	 */
	private void buildView(View view) {
		linearBase = (LinearLayout) view.findViewById(R.id.layout_playingbar);
		// A click listener that does nothing makes the bar clickable, so taps on empty parts of
		// the bar are consumed by it and do not reach views behind it.
		linearBase.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		});
		btnPlay = (ImageButton) view.findViewById(R.id.bar_btn_play);
		lBtnPlay = (LinearLayout) view.findViewById(R.id.layout_bar_btn_play);
		btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				runPlay();
			}
		});
		// The layout around the icon runs the same action, widening the touch area; repeat and
		// shuffle are wired the same way.
		lBtnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				runPlay();
			}
		});
		btnVol = (ImageButton) view.findViewById(R.id.btn_vol);
		lBtnVol = (LinearLayout) view.findViewById(R.id.layout_btn_vol);

		// The icon follows the live volume: 0 shows the mute image, anything else the volume
		// image.
		int progress = MusicUtils.getVolume(getActivity());
		LogU.d(TAG, "buildView : progress == " + progress);
		if (progress == 0) {
			btnVol.setImageResource(R.drawable.selector_btn_mute);
		} else {
			btnVol.setImageResource(R.drawable.selector_btn_vol);
		}

		barVol = (SeekBar) view.findViewById(R.id.volume_bar);

		// Range is 0..maxVol from onCreate, so progress values are stream volume steps.
		barVol.setMax(maxVol);
		barVol.setProgress(curVol);

		// onProgressChanged also fires for programmatic setProgress calls. Each change writes the
		// volume and cancels the hide timer, and releasing a drag restarts it, so the bar stays up
		// while the user drags.
		barVol.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				startTimer();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				curVol = progress;
				MusicUtils.setVolume(getActivity(), progress);

				LogU.d(TAG, "onProgressChanged setStreamVolume : curVol = "
						+ curVol + " progress : " + progress);
				if (progress == 0) {
					btnVol.setImageResource(R.drawable.selector_btn_mute);
				} else {
					btnVol.setImageResource(R.drawable.selector_btn_vol);
				}

				endTimer();

			}
		});
		// Same toggle as pressVolBt: showing the volume bar hides the repeat button, and in
		// portrait the previous button; hiding restores them and stops the countdown.
		btnVol.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (barVol.getVisibility() == View.GONE) {

					barVol.setVisibility(View.VISIBLE);
					btnRepeatMode.setVisibility(View.GONE);
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						btnPre.setVisibility(View.GONE);
					initVolumeBar(curVol);

				} else {
					barVol.setVisibility(View.GONE);
					btnRepeatMode.setVisibility(View.VISIBLE);
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						btnPre.setVisibility(View.VISIBLE);
					endTimer();
				}
			}
		});
		lBtnVol.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pressVolBt(curVol);
			}
		});

		// btnRepeatMode and btnPre are looked up after the volume listeners are created; that
		// works because those listeners only read them when clicked.
		btnRepeatMode = (ImageButton) view
				.findViewById(R.id.bar_btn_repeatmode);
		lBtnRepeatMode = (LinearLayout) view
				.findViewById(R.id.layout_bar_btn_repeatmode);
		lBtnRepeatMode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setRepeat();
			}
		});
		btnRepeatMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setRepeat();
			}
		});

		btnPre = (RepeatingImageButton) view.findViewById(R.id.bar_btn_prev);
		btnPre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playBack();
			}
		});
		// Holding the button reports repeats to mRewindListener; 250L is passed to
		// setRepeatListener alongside it.
		btnPre.setRepeatListener(mRewindListener, 250L);

		btnNext = (RepeatingImageButton) view.findViewById(R.id.bar_btn_next);
		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playNext();
			}
		});
		btnNext.setRepeatListener(mFFwardListener, 250L);

		// The seek bar's max is the track length in ms, so progress is a ms position. Seeking
		// happens only when the finger is released; moving the thumb alone does nothing.
		playSeekBar = (SeekBar) view.findViewById(R.id.bar_seek_bar);
		playSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int pos = seekBar.getProgress();
						// Without a bound service the release is ignored and the thumb keeps its
						// position until the next refresh.
						if (MusicUtils.isPlayServiceBinded()) {
							long seek = MusicUtils.seek(pos);
							LogU.d(TAG, "pos : " + pos);
							LogU.d(TAG, "seek : " + seek);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}
				});

		txtTitme = (TextView) view.findViewById(R.id.bar_txt_time);
		txtTotTime = (TextView) view.findViewById(R.id.bar_txt_tot_time);

		btnShuffle = (ImageButton) view.findViewById(R.id.bar_btn_shuffle);
		lBtnShuffle = (LinearLayout) view.findViewById(R.id.layout_bar_btn_shuffle);
		lBtnShuffle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setShuffle();
			}
		});
		btnShuffle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setShuffle();
			}
		});

		// Title, album art and the now-playing views exist only in the portrait layout, so in
		// landscape these fields are not looked up here.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			txtTitle = (TextView) view.findViewById(R.id.txt_bar_title);

			imgAlbum = (ImageView) view.findViewById(R.id.iv_albumart_land);

			imgArrowLinearLayout = (LinearLayout) view.findViewById(R.id.iv_more_arrow_layout);
			imgAlbum.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the album of the current song. If no playlist is prepared it shows a
					// toast instead, but skips it when the activity is finishing.
					if (MusicUtils.isPlaylistPrepared()) {
						MelonPlayInfo info = MusicUtils.getSongInfo();
						if (info != null) {
							showAlbumDialog(info.getAlbumid());
						}
					} else if (!getActivity().isFinishing()) {
						HerbToastManager.getInstance(mContext).Show(
								R.string.no_playsong, Toast.LENGTH_LONG);
					}
				}
			});

			// The arrow layout may be missing from the layout, hence the null check;
			// nowPlayingLayout is used without one, so the portrait layout must contain it.
			if (imgArrowLinearLayout != null) {
				imgArrowLinearLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MusicUtils.isPlaylistPrepared()) {
							// Kept in nowPlayListDlg so initView can call updateList on the open
							// dialog.
							nowPlayListDlg = NowPlayingDialogFragment
									.newInstance(2);
							nowPlayListDlg.show(getFragmentManager(),
									"PlayListDialog");
						} else if (!getActivity().isFinishing()) {
							HerbToastManager.getInstance(mContext).Show(
									R.string.no_playsong, Toast.LENGTH_LONG);
						}

					}
				});
			}

			LinearLayout nowPlayingLayout = (LinearLayout) view
					.findViewById(R.id.layout_albumnowplay_land);
			nowPlayingLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (MusicUtils.isPlaylistPrepared()) {
						nowPlayListDlg = NowPlayingDialogFragment
								.newInstance(2);
						nowPlayListDlg.show(getFragmentManager(),
								"PlayListDialog");
					} else if (!getActivity().isFinishing()) {
						HerbToastManager.getInstance(mContext).Show(
								R.string.no_playsong, Toast.LENGTH_LONG);
					}
				}
			});

		}

	}

	/**
	 * Streaming tracks open the album page through a broadcast carrying web_mode 1 and a URL built
	 * from the album id. Local tracks look up the album's FIRST_YEAR in MediaStore and open
	 * AlbumDialogFragment with it.
	 */
	private void showAlbumDialog(String albumid) {
		String[] mAlbumCursorCols = new String[] { MediaStore.Audio.Albums._ID,
				MediaStore.Audio.Albums.FIRST_YEAR };
		// Stays null when the query returns no cursor or no matching row, and is passed to the
		// dialog as null.
		String albumfirstDate = null;
		if (MusicUtils.isStreaming()) {
			Intent intent = new Intent();
			intent.setAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED");
			intent.putExtra("web_mode", 1);
			String url = "http://app.example/cds/album/androidtab/albumdetail_list.htm?albumId="
					+ albumid;
			intent.putExtra("url", url);
			mContext.sendBroadcast(intent);
		} else {
			String where = "_id = ?";
			String[] keywords = new String[] { albumid };
			Cursor mCurser = MusicUtils.query(getActivity()
					.getApplicationContext(),
					MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
					mAlbumCursorCols, where, keywords,
					MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
			if (mCurser != null) {
				if (mCurser.getCount() > 0) {
					mCurser.moveToFirst();
					albumfirstDate = mCurser.getString(mCurser
							.getColumnIndex(MediaStore.Audio.Albums.FIRST_YEAR));
				}
				// Closed whether or not a row matched.
				mCurser.close();
			}

			AlbumDialogFragment Albumdlg = new AlbumDialogFragment();
			Bundle args = new Bundle();
			args.putInt("fragmentDialogType", 2);
			args.putString("albumid", albumid);
			args.putString("albumfirstdate", albumfirstDate);
			Albumdlg.setArguments(args);
			Albumdlg.setCurFragment(null);
			Albumdlg.show(getFragmentManager(), "AlbumDialog");
		}

	}

	/**
	 * Redraws the whole bar from MusicUtils. It runs from onCreateView, onResume, configuration
	 * changes and several broadcasts, so it only sets state and must stay repeatable. When the
	 * service is not bound, it only resets the play icon.
	 */
	private void initView() {

		if (MusicUtils.isPlayServiceBinded()) {
			mTotalTime = MusicUtils.getTotalDuration();
			if (MusicUtils.isPlaying()) {
				btnPlay.setBackgroundResource(R.drawable.selector_btn_pause);
			} else {
				btnPlay.setBackgroundResource(R.drawable.selector_btn_play);
			}

			mRepeatMode = MusicUtils.getRepeatMode();
			// Same mapping as updateRepeatAndShuffleButton; both must change together if a mode is
			// added.
			switch (mRepeatMode) {
			case 0:
				btnRepeatMode.setBackgroundResource(R.drawable.btn_reply_nor);
				break;
			case 1:
				btnRepeatMode.setBackgroundResource(R.drawable.btn_reply_on);
				break;
			case 2:
				btnRepeatMode.setBackgroundResource(R.drawable.btn_reply1_on);
				break;
			default:
				btnRepeatMode.setBackgroundResource(R.drawable.btn_reply_nor);
				break;
			}

			mShuffleMode = MusicUtils.getShuffleMode();
			if (mShuffleMode) {
				btnShuffle.setBackgroundResource(R.drawable.btn_suff_on);
			} else {
				btnShuffle.setBackgroundResource(R.drawable.btn_suff_nor);
			}

			txtTotTime.setText(MusicUtils.makeTimeString(mContext, MusicUtils
					.getTotalDuration() / 1000));
			// Duration is in ms and cast to int, which holds up to 2,147,483,647 ms, about 24.8
			// days.
			playSeekBar.setMax((int) MusicUtils.getTotalDuration());
			playSeekBar.setProgress((int) MusicUtils.getCurrentDuration());
			// Starts the 500 ms refresh loop; queueNextRefresh does nothing unless the fragment is
			// visible and a track is playing.
			refreshNow();
			queueNextRefresh();

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
					&& MusicUtils.isPlayServiceBinded()) {

				MelonPlayInfo info = MusicUtils.getSongInfo();
				if (info != null) {

					if (txtTitle != null) {

						// A null or empty title falls back to the no_playsong_short text.
						if (info.getTitle() != null && !info.getTitle().equals("")) {
							txtTitle.setText(info.getTitle());
						} else {
							txtTitle.setText(R.string.no_playsong_short);
						}
					}

					Uri uri = ImageLoader.getAlbumSmallUri(info);

					// The default 50 bitmap is passed with the URI for the current song's small
					// album art.
					ImageLoader.getInstance().loadThumbnail(
							uri,
							imgAlbum,
							MelonApp
									.getBitmap(MelonApp.DEFAULT_THUMBNAIL_50));

					// Keeps an open now-playing dialog in step with the new track.
					if (nowPlayListDlg != null) {
						nowPlayListDlg.updateList();
					}

				} else {// 데이터가 없고 플레이 중이 없는 경우 상태 바뀜.
					imgAlbum.setImageDrawable(MelonApp
							.getBitmapDrawable(MelonApp.DEFAULT_THUMBNAIL_50));
					txtTitle.setText(R.string.no_playsong_short);
				}
			}
		} else {
			btnPlay.setBackgroundResource(R.drawable.selector_btn_play);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the volume because it may have changed while the fragment was paused, and
		// curVol is otherwise updated only by this fragment's own paths.
		curVol = MusicUtils.getVolume(mContext);

		if (curVol == 0) {
			btnVol.setImageResource(R.drawable.selector_btn_mute);
		} else {
			btnVol.setImageResource(R.drawable.selector_btn_vol);
		}

		// initView already refreshes when bound; the extra calls here also redraw progress when
		// the service is not bound.
		initView();
		refreshNow();
		queueNextRefresh();

	}

	/**
	 * Runs only when the activity handles configuration changes itself. The outer FrameLayout from
	 * onCreateView is kept, its child is replaced with a new f_playingbar inflated for the new
	 * orientation, and then buildView and initView rewire and redraw it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FrameLayout fl = (FrameLayout) getView();
		fl.removeAllViews();
		LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View inner = vi.inflate(R.layout.f_playingbar, null);
		fl.addView(inner);

		buildView(fl);
		initView();

		LogU.d(TAG, "config changed");
	}

	public void setLandView() {
		LogU.d(TAG, "Landscape");
	}

	public void setPortView() {
		LogU.d(TAG, "Portrait");
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate.
		getActivity().unregisterReceiver(mPlayStateReceiver);

		super.onDestroy();
	}

	/**
	 * Only asks, by broadcast, for the repeat mode to change; the button image updates when a
	 * playserviceplaymode broadcast returns the new mode to the receiver. setShuffle works the
	 * same way.
	 */
	private void setRepeat() {
		Intent i = new Intent("com.brametro.melon.save_repeat_mode");
		getActivity().sendBroadcast(i);
	}

	private void setShuffle() {
		Intent i = new Intent("com.brametro.melon.save_shuffle_mode");
		getActivity().sendBroadcast(i);
	}

	/**
	 * Toggles playback. With no prepared playlist it only shows a toast. Pausing flips the icon at
	 * once. Playing first passes NetUtils' network check, which can stop the call, and shows the
	 * pause icon only if MusicUtils already reports playing; otherwise a later broadcast sets the
	 * icon.
	 */
	private void runPlay() {

		if (!MusicUtils.isPlaylistPrepared()) {
			HerbToastManager.getInstance(getActivity()).Show(
					R.string.playlist_empty, Toast.LENGTH_SHORT);
		} else {

			if (MusicUtils.isPlaying()) {
				MusicUtils.pause(false, false);
				btnPlay.setBackgroundResource(R.drawable.selector_btn_play);
			} else if (!MusicUtils.isPlaying()) {
				boolean isOk = NetUtils.showNetworkPopupOrToast(getActivity(),
						false);
				if (!isOk) {
					return;
				}

				MusicUtils.play();
				if (MusicUtils.isPlaying()) {
					btnPlay.setBackgroundResource(R.drawable.selector_btn_pause);
				}
			}

			// Restarts the progress loop; after a pause queueNextRefresh finds nothing playing, so
			// the loop stops.
			if (MusicUtils.isPlayServiceBinded()) {
				refreshNow();
				queueNextRefresh();
			}
		}

	}

	/**
	 * Needs a bound service and a passing network check. The total-time label is updated at once,
	 * without waiting for a broadcast; playBack follows the same steps with prev.
	 */
	private void playNext() {
		if (!MusicUtils.isPlayServiceBinded())
			return;

		boolean isOk = NetUtils.showNetworkPopupOrToast(getActivity(), false);
		if (isOk) {

			MusicUtils.next(true);
			mTotalTime = MusicUtils.getTotalDuration();
			txtTotTime.setText(MusicUtils.makeTimeString(mContext, MusicUtils
					.getTotalDuration() / 1000));
			refreshNow();
			queueNextRefresh();
		}
	}

	private void playBack() {
		if (!MusicUtils.isPlayServiceBinded())
			return;
		boolean isOk = NetUtils.showNetworkPopupOrToast(getActivity(), false);
		if (isOk) {
			MusicUtils.prev(true);
			mTotalTime = MusicUtils.getTotalDuration();
			txtTotTime.setText(MusicUtils.makeTimeString(mContext, MusicUtils
					.getTotalDuration() / 1000));
			refreshNow();
			queueNextRefresh();
		}
	}

	/**
	 * Passes the repeat count and hold time to MusicUtils.doFastForward and returns its result to
	 * RepeatingImageButton; mRewindListener does the same with doRewind.
	 */
	private RepeatingImageButton.RepeatListener mFFwardListener = new RepeatingImageButton.RepeatListener() {
		@Override
		public boolean onRepeat(View v, long howlong, int repcnt) {
			LogU.d(TAG, "fast forward (" + repcnt + "," + howlong + ")");
			return MusicUtils.doFastForward(repcnt, howlong);
		}
	};
	private RepeatingImageButton.RepeatListener mRewindListener = new RepeatingImageButton.RepeatListener() {
		@Override
		public boolean onRepeat(View v, long howlong, int repcnt) {
			LogU.d(TAG, "rewind (" + repcnt + "," + howlong + ")");
			return MusicUtils.doRewind(repcnt, howlong);
		}
	};

	/**
	 * Order matters: setProgress fires onProgressChanged, which writes the volume and calls
	 * endTimer, so startTimer must come after it or no countdown would be left running.
	 */
	public void initVolumeBar(int mVol) {

		curVol = mVol;

		LogU.d(TAG, "initVolumeBar mVol : " + mVol + " curVol : " + curVol);
		barVol.setProgress(mVol);

		startTimer();

	}

	/**
	 * Resets the countdown and cancels the shared Timer under the class lock that the timer
	 * thread's task also takes.
	 */
	public void endTimer() {
		synchronized (PlayingBarFragment.class) {
			mTime = volTime;
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
		}
	}

	// Hides the volume bar once volTime seconds have passed without input.
	public void startTimer() {
		// endTimer is called while the lock is already held; Java locks are reentrant, so this
		// does not block. Each task captures its own timer and returns early once mTimer points
		// elsewhere, so a replaced timer's pending tick cannot count down or hide the bar.
		synchronized (PlayingBarFragment.class) {
			endTimer();
			mTime = volTime;
			final Timer timer = new Timer();
			mTimer = timer;
			// First tick after 1000 ms, then every 1000 ms.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized (PlayingBarFragment.class) {
						if (mTimer != timer) {
							return;
						}
						mTime--;

						if (mTime < 0) {
							timer.cancel();
							mTimer = null;
							// The task runs on the Timer thread, so hiding is posted to mHandler
							// instead of touching views here.
							mHandler.sendEmptyMessage(STOP_SERVICE);
						}
					}
				}
			}, 1000, 1000);
		}

	}

	/**
	 * Created by a field initializer with the no-argument Handler constructor, so it runs on the
	 * main looper and may touch views. Exceptions are logged rather than thrown, so a message
	 * handled after the fragment detaches, where getResources throws IllegalStateException, does
	 * not crash.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			try {

				if (what == PLAY_SERVICE) {
					barVol.setVisibility(View.VISIBLE);
					btnRepeatMode.setVisibility(View.GONE);
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						btnPre.setVisibility(View.GONE);
					LogU.d(TAG, "control show");
				} else if(what == STOP_SERVICE) {
					barVol.setVisibility(View.GONE);
					btnRepeatMode.setVisibility(View.VISIBLE);
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						btnPre.setVisibility(View.VISIBLE);
				} else if(what == REFRESH){
					int mVol = MusicUtils.getVolume(mContext);
					
					LogU.d(TAG, "" + "mHandler handleMessage " + what + " -> mVol : "
							+ mVol);
					// Passes the live volume level, not a step.
					SetCurVolumeUpdate(mVol);
				}
			} catch (IllegalStateException ex) {
				LogU.e(TAG, ex.toString());
				ex.printStackTrace();
			} catch (Exception ex) {
				LogU.e(TAG, ex.toString());
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Returns true regardless of any state.
	 */
	public boolean isSeekMode() {
		return true;
	}

	/**
	 * removeMessages runs after obtainMessage but before the send, so the new message is not
	 * removed, and at most one REFRESH is pending however many paths call this in a row.
	 */
	private void queueNextRefresh() {

		boolean isPlaying = MusicUtils.isPlaying();
		if (isVisible() && isPlaying) {

			Message msg = mRefreshHandler.obtainMessage(REFRESH);
			mRefreshHandler.removeMessages(REFRESH);
			mRefreshHandler.sendMessageDelayed(msg, 500);
		}
	}

	// 진행바 리플레쉬
	public void refreshNow() {
		// Position is in ms; the label divides by 1000 with integer division, so 83500 ms is shown
		// as 83 s.
		long currentduration = MusicUtils.getCurrentDuration();
		playSeekBar.setMax((int) MusicUtils.getTotalDuration());
		playSeekBar.setProgress( (int)currentduration);

		String str_CurrentDuration = MusicUtils.makeTimeString(mContext,
				currentduration / 1000);

		txtTitme.setText(str_CurrentDuration);

	}

	/**
	 * Draws the mode fields that the receiver filled from the playserviceplaymode extras.
	 */
	private void updateRepeatAndShuffleButton() {
		LogU.d(TAG, "-updateRepeatAndShuffleButton()");
		LogU.d(TAG, "-shuffleMode : " + mShuffleMode);
		LogU.d(TAG, "-repeatMode : " + mRepeatMode);
		if (mShuffleMode) {
			btnShuffle.setBackgroundResource(R.drawable.btn_suff_on);
		} else {
			btnShuffle.setBackgroundResource(R.drawable.btn_suff_nor);
		}
		switch (mRepeatMode) {
		case 0:
			btnRepeatMode.setBackgroundResource(R.drawable.btn_reply_nor);
			break;
		case 1:
			btnRepeatMode.setBackgroundResource(R.drawable.btn_reply_on);
			break;
		case 2:
			btnRepeatMode.setBackgroundResource(R.drawable.btn_reply1_on);
			break;
		default:
			btnRepeatMode.setBackgroundResource(R.drawable.btn_reply_nor);
			break;
		}
	}

	/**
	 * Adds mStep only while the volume bar is shown, clamping the result: with maxVol 15, curVol
	 * 14 and step +3 the sum 17 becomes 15. When the bar is hidden, the step is not applied; the
	 * bar is shown at the current volume instead.
	 */
	public void updateCurVolume(int mStep) {

		if (barVol.getVisibility() == View.VISIBLE) {

			curVol = curVol + mStep;
			if (curVol > maxVol) {
				curVol = maxVol;
			} else if (curVol < 0) {
				curVol = 0;
			}
			LogU.d(TAG, "updateCurVolume setStreamVolume curVol " + curVol
					+ " mStep : " + mStep);
			barVol.setProgress(curVol);
			// setProgress has already written the volume through onProgressChanged; this writes
			// the clamped value again and then restarts the countdown.
			MusicUtils.setVolume(mContext, curVol);

			endTimer();
			startTimer();
		} else {
			pressVolBt(curVol);
		}

	}

	/**
	 * The argument is stored as curVol as it is, not added. When the bar is visible, the bar moves
	 * and the countdown restarts; otherwise pressVolBt toggles the bar into view.
	 */
	public void SetCurVolumeUpdate(int mStep) {
		curVol = mStep;
		if (barVol.getVisibility() == View.VISIBLE) {
			LogU.d(TAG, "SetCurVolumeUpdate" + " curVol " + curVol
					+ " mStep : " + mStep);
			barVol.setProgress(curVol);
			endTimer();
			startTimer();
		} else {
			pressVolBt(curVol);
		}
	}

	/**
	 * Hiding also calls endTimer, so no STOP_SERVICE can arrive for a bar that is already hidden.
	 */
	protected void pressVolBt(int mVol) {
		if (barVol.getVisibility() == View.GONE) {

			barVol.setVisibility(View.VISIBLE);
			btnRepeatMode.setVisibility(View.GONE);

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				btnPre.setVisibility(View.GONE);
			initVolumeBar(mVol);

		} else {
			barVol.setVisibility(View.GONE);
			btnRepeatMode.setVisibility(View.VISIBLE);

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				btnPre.setVisibility(View.VISIBLE);
			endTimer();
		}
	}

	/**
	 * Each REFRESH redraws progress and queues the next one. The loop ends when queueNextRefresh
	 * finds the fragment hidden or nothing playing.
	 */
	private final Handler mRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case REFRESH:
				refreshNow();
				queueNextRefresh();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * On PLAY_SERVICE it redraws progress and resumes the refresh loop; any other code is ignored.
	 */
	Handler mCurrentStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_SERVICE:
				refreshNow();
				queueNextRefresh();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Registered without a handler, so onReceive runs on the main thread and may touch views
	 * directly.
	 */
	BroadcastReceiver mPlayStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Start, track change and service binding all need a full redraw.
			if (action.equals("com.brametro.melon.intent.action.playstatechangedstart")
					|| action
							.equals("com.brametro.melon.intent.action.playstatechangedchange")
					|| action.equals("com.brametro.melon.intent.action.playservicebinded")) {

				initView();

			} else if (action
					.equals("com.brametro.melon.intent.action.playstatechangedpause")) {

				// Pause, finish and stop read the live playing state instead of assuming one, so
				// the icon matches the service even if the broadcast was stale.
				if (MusicUtils.isPlaying()) {
					btnPlay.setBackgroundResource(R.drawable.selector_btn_pause);
				} else {
					btnPlay.setBackgroundResource(R.drawable.selector_btn_play);
				}

			} else if (action.equals("com.brametro.melon.intent.action.playservicecreated")) {
				// nothing to update when the service is created

			} else if (action
					.equals("com.brametro.melon.intent.action.playstatechangedplaylistupdatenowplaying")) {
				initView();
				if (MusicUtils.isPlaying()) {
					btnPlay.setBackgroundResource(R.drawable.selector_btn_pause);
				} else {
					btnPlay.setBackgroundResource(R.drawable.selector_btn_play);
				}
			} else if (action
					.equals("com.brametro.melon.intent.action.playstatechangedfinish")) {
				if (MusicUtils.isPlaying()) {
					btnPlay.setBackgroundResource(R.drawable.selector_btn_pause);
				} else {
					btnPlay.setBackgroundResource(R.drawable.selector_btn_play);
				}
			} else if (action.equals("com.brametro.melon.intent.action.playserviceplaymode")) {
				// Missing extras default to false and 0, which draws shuffle off and repeat mode
				// 0.
				mShuffleMode = intent.getBooleanExtra(
						"com.brametro.melon.intent.action.playserviceshuffle", false);
				mRepeatMode = intent.getIntExtra(
						"com.brametro.melon.intent.action.playservicerepeat", 0);
				updateRepeatAndShuffleButton();
			} else if( action.equals("android.intent.action.HEADSET_PLUG")) {
				// state defaults to -1 when absent and is only logged.
				int state =  intent.getIntExtra("state", -1);
				LogU.d(TAG, "ACTION_HEADSET_PLUG state : " + state);
				// barVol is null until buildView runs, and the receiver is registered in onCreate
				// before that.
				if(barVol!=null) {
					mHandler.sendEmptyMessageDelayed(REFRESH, 100);
				}
			} else if (action.equals("melonloginresult")) {
				
				// After a login result the track length is re-read and only the total-time label
				// is redrawn.
				mTotalTime = MusicUtils.getTotalDuration();
				LogU.d("hjw", "mTotalTime = " + mTotalTime);
				txtTotTime.setText(MusicUtils.makeTimeString(mContext,
						MusicUtils.getTotalDuration() / 1000));

			} else if (action.equals("com.brametro.melon.intent.action.playstatechangedstop")) {

				if (MusicUtils.isPlaying()) {
					btnPlay.setBackgroundResource(R.drawable.selector_btn_pause);
				} else {
					btnPlay.setBackgroundResource(R.drawable.selector_btn_play);
				}

			} else if (action
					.equals("com.brametro.melon.intent.action.playstatechangedplaylist")
					|| action.equals("com.brametro.melon.get_async_path_complete")) {
				// Playlist changes and async path completion redraw only the times and seek bar,
				// without a full initView.
				long currentduration = MusicUtils.getCurrentDuration();
				String str_CurrentDuration = MusicUtils.makeTimeString(
						mContext, currentduration / 1000);
				txtTitme.setText(str_CurrentDuration);
				txtTotTime.setText(MusicUtils.makeTimeString(mContext,
						MusicUtils.getTotalDuration() / 1000));
				playSeekBar.setMax((int) MusicUtils.getTotalDuration());
				playSeekBar.setProgress((int) MusicUtils.getCurrentDuration());

			}

		}
	};
}
