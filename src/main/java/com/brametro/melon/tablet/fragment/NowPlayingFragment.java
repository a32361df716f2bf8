/*
 * Shows the current song's title, artist and album art, and wires the panel's buttons to the
 * now-playing list, album details, lyrics, sharing and purchase download. A broadcast receiver
 * registered in onCreate and removed in onDestroy calls initService on track changes, service
 * binding and playlist updates, so labels, art and button states follow playback. For streamed
 * tracks the lyric button opens the lyric dialog directly. For local files it decodes embedded
 * lyrics, or offers a download popup whose OK leads to requestLyricsDownloadPath; the HTTP
 * response starts a background download that reports back through mToastHandler. While that
 * request runs, bDownLoadLyric blocks the lyric button.
 */
package com.brametro.melon.tablet.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.protocol.GetSongLyricReq;
import com.brametro.melon.protocol.GetSongLyricRes;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonHTTPAsyncCallback;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.service.MelonPlayInfo;
import com.brametro.melon.tablet.MelonApp;
import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.LyricsInfo;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.image.ImageLoader;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;


public class NowPlayingFragment extends Fragment implements MelonPopupDialogInterface,MelonHTTPAsyncCallback{
	private static final String TAG = NowPlayingFragment.class.getSimpleName();
	private Context mContext;
	private TextView tvSongTitle;
	private TextView tvArtistName;
	private ImageView ivAlbumArt;
	private ImageView ivAlbumArtQue;
	
	private ImageButton mSongInfoBt;
	private ImageButton mDownloadBt;
	
	private LyricViewFragment lyricFragment;
	private NowPlayingDialogFragment mNowPlayingDialogFragment;

	/**
	 * Gates the song-info, lyric and share actions. It is set true in initService only when song
	 * info exists, and set back to false only in onDestroy.
	 */
	private boolean bNowPlaying = false;
	/**
	 * Static, so it is shared by every instance of this fragment. A song-info tap sets it, and a
	 * helper thread clears it 500 ms later.
	 */
	public static boolean bProcessingNow = false;
	
	protected GetSongLyricReq mSongLyricReq;
	protected GetSongLyricRes mSongLyricRes;

	private String lpath = null;
	private static String slcode = null;
	protected boolean bDownLoadLyric;
	/**
	 * Target file name and server URI for the lyric download thread. receiveHttpResponse assigns
	 * both just before it starts the thread, and the thread reads them from these fields.
	 */
	private String downloadLyricName, downloadLyricUri;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Start, prepare, pause and stop are registered, but the receiver acts only on change,
		// service bind, the two playlist actions and the download refresh; the other actions fall
		// through with no effect.
		IntentFilter f = new IntentFilter();
		f.addAction("com.brametro.melon.intent.action.playstatechangedstart");
		f.addAction("com.brametro.melon.intent.action.playstatechangedchange");
		f.addAction("com.brametro.melon.intent.action.playstatechangedprepare");
		f.addAction("com.brametro.melon.intent.action.playstatechangedpause");
		f.addAction("com.brametro.melon.intent.action.playstatechangedstop");
		f.addAction("com.brametro.melon.intent.action.playservicebinded");
		f.addAction("com.brametro.melon.intent.action.playstatechangedplaylistupdatenowplaying");
		f.addAction("com.brametro.melon.intent.action.playstatechangedplaylist");
		f.addAction("com.brametro.melon.donwload_complete_list_refresh");

		// Registered on the activity here and unregistered in onDestroy, so the two calls must
		// stay paired across the fragment's lifetime.
		getActivity().registerReceiver(mPlayStateReceiver, f);
	}

	@Override
	public void onPause() {
		// The lyric dialog is dismissed when the fragment pauses and its reference dropped, so
		// showLyric builds a fresh instance afterwards.
		if (lyricFragment != null && lyricFragment.isVisible()) {
			lyricFragment.dismiss();
			lyricFragment = null;
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		bNowPlaying = false;
		getActivity().unregisterReceiver(mPlayStateReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context is stored and used for toasts, broadcasts and the lyric
		// download.
		mContext = getActivity().getApplicationContext();
		View contentView = inflater.inflate(R.layout.f_nowplaying, container, false);

		ImageButton mNowPlayingBt = (ImageButton) contentView.findViewById(R.id.nowPlayingList);
		// Cleared for each new view, so a download flag left from an earlier view does not block
		// the lyric button.
		bDownLoadLyric = false;

		mNowPlayingBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list button and the whole now-playing region open the same dialog, but only
				// when the playlist has at least one entry. Otherwise a no-song toast is shown,
				// unless the activity is finishing.
				if (MusicUtils.getNowPlaylistCount() > 0) {
					mNowPlayingDialogFragment = NowPlayingDialogFragment.newInstance(2);
					mNowPlayingDialogFragment.show(getFragmentManager(), "NowPlayingDialog");
				} else {
					if(getActivity().isFinishing()){}else{HerbToastManager.getInstance(mContext).Show(R.string.no_playsong, 1); }
				}
			}
		});

		LinearLayout mNowPlayingRegion = (LinearLayout) contentView.findViewById(R.id.ll_nowPlaying);
		mNowPlayingRegion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MusicUtils.getNowPlaylistCount() > 0) {
					mNowPlayingDialogFragment = NowPlayingDialogFragment.newInstance(2);
					mNowPlayingDialogFragment.show(getFragmentManager(), "NowPlayingDialog");
				} else {
					if(getActivity().isFinishing()){}else{HerbToastManager.getInstance(mContext).Show(R.string.no_playsong, 1); }
				}
			}
		});

		mSongInfoBt = (ImageButton) contentView.findViewById(R.id.ib_view_songInfo);
		mSongInfoBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps act only while streaming. For local tracks initBtnStreamDownload also makes
				// this button unclickable.
				if (MusicUtils.isStreaming()) {
					if (bProcessingNow)
						return;
					// ignore repeated taps for half a second
					bProcessingNow = true;
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							bProcessingNow = false;
						}
					}.start();

					// A no-song toast is shown until initService has seen song info. A null info
					// after that is silently ignored.
					if (bNowPlaying) {
						MelonPlayInfo info = MusicUtils.getSongInfo();
						if (getActivity().isFinishing()) {
						} else {
							if (info != null) {
								showAlbumDialog(info.getAlbumid());
							}
						}
					} else {
						if(getActivity().isFinishing()){}else{HerbToastManager.getInstance(mContext).Show(R.string.no_playsong, 1); }
					}
				}
			}
		});

		ImageButton mLyricBt = (ImageButton) contentView.findViewById(R.id.np_view_lyric);
		mLyricBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(bDownLoadLyric){
	        		if(getActivity().isFinishing()){}else{HerbToastManager.getInstance(mContext).Show(R.string.melon_download_lyrics_downloading, 1); }
	        		return;
	        	}
				
				showLyric();
			}
		});

		ImageButton mSnsBt = (ImageButton) contentView.findViewById(R.id.sns_share_bt);
		mSnsBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (bNowPlaying) {
					// The share list needs a live activity, so both branches check for null and
					// finishing first.
					if (getActivity() != null && !getActivity().isFinishing()) SNSListDialogFragment.show(getActivity());
				} else {
					if (getActivity() != null && !getActivity().isFinishing()) HerbToastManager.getInstance(mContext).Show(R.string.no_playsong, 1); 
				}
			}
		});

		mDownloadBt = (ImageButton) contentView.findViewById(R.id.ib_view_streamingdown);
		mDownloadBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (MusicUtils.isStreaming()) {
					// Login status 0 and 2 each get their own toast; any other value goes on to
					// the purchase page.
					if (AppUtils.getLoginStatus() == 0) {
						HerbToastManager.getInstance(mContext).Show(R.string.retry_after_login, 1);
					} else if (AppUtils.getLoginStatus() == 2) {
						HerbToastManager.getInstance(mContext).Show(R.string.dologin, 1);
					} else {
						MelonPlayInfo info = MusicUtils.getSongInfo();

						if (info != null) {
							String	url;
							Intent intent = new Intent();
							intent.setAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED");
							intent.putExtra("web_mode", 1);
							// The page address is built from the current song id and menu id, then
							// broadcast with web_mode 1 for a web view to display.
							url = "http://tablet.example/commerce/download/song/androidtab/songdown_listView.htm" + "?formName=songList" + "&byContsId=&contsType=3C0001" + "&paramsName=songid&songid=" + info.getSongid()
									+ "&buyType=-1" + "&menuId=" + info.getMenuid();
							intent.putExtra("url", url);
							mContext.sendBroadcast(intent);
						}
					}
				}
			}
		});

		// Runs after both buttons are found, because initBtnStreamDownload returns early if either
		// is still null.
		initBtnStreamDownload();

		tvSongTitle = (TextView) contentView.findViewById(R.id.nowSongTitle);
		tvArtistName = (TextView) contentView.findViewById(R.id.nowArtistName);
		ivAlbumArt = (ImageView) contentView.findViewById(R.id.nowAlbumImage);
		ivAlbumArtQue = (ImageView) contentView.findViewById(R.id.nowAlbumImageQue);
		
		// initService writes to the four views above without null checks, so they must be assigned
		// first.
		initService();

		return contentView;
	}

	/**
	 * For a local track, this swaps the download and album buttons to their "off" images and makes
	 * them unclickable; otherwise it restores the selectors and clickability. Null song info
	 * counts as not local, so the buttons stay enabled.
	 */
	private void initBtnStreamDownload() {
		if((mDownloadBt == null) 
				|| (mSongInfoBt == null)) {
			return;
		}
		
		MelonPlayInfo info = MusicUtils.getSongInfo();

		if(info != null && MusicUtils.isLocalContents(info.getData())) {
			mDownloadBt.setImageResource(R.drawable.btn_2dep_down_off);
			mDownloadBt.setClickable(false);
			mSongInfoBt.setImageResource(R.drawable.btn_2dep_album_off);
			mSongInfoBt.setClickable(false);
		} else {
			mDownloadBt.setImageResource(R.drawable.selector_btn_2dep_down);
			mDownloadBt.setClickable(true);
			mSongInfoBt.setImageResource(R.drawable.selector_btn_2dep_album);
			mSongInfoBt.setClickable(true);
		}
	}

	private BroadcastReceiver mPlayStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Track changes and service binding only refresh the panel. Playlist updates first
			// blank the artist and album art, so the old track's values are gone before
			// initService reloads.
			if (action.equals("com.brametro.melon.intent.action.playstatechangedchange") || action.equals("com.brametro.melon.intent.action.playservicebinded")) {
				initService();
			} else if (action.equals("com.brametro.melon.intent.action.playstatechangedplaylistupdatenowplaying")
					|| action.equals("com.brametro.melon.intent.action.playstatechangedplaylist")) {
				tvArtistName.setText("");
				ivAlbumArt.setImageDrawable(null);
				ivAlbumArt.setBackgroundDrawable(MelonApp.getBitmapDrawable(MelonApp.DEFAULT_THUMBNAIL_218_01));
				ivAlbumArtQue.setVisibility(View.GONE);
				initService();
				
			} else if (action.equals("com.brametro.melon.donwload_complete_list_refresh")) {
				
				// Download completion refreshes only the button states, not the labels or art.
				initBtnStreamDownload();
			}
		}
	};

	/**
	 * Rebuilds the panel from MusicUtils.getSongInfo, starting with the default thumbnail as
	 * background. With no info it shows the no-song text and default art. With info but an empty
	 * or null album id, it keeps the artist but replaces the title with the no-song text.
	 * Otherwise it loads the large album image. Exceptions are only logged, and the button states
	 * are still refreshed at the end.
	 */
	public void initService() {
		// Clears the lyric-download flag on every refresh, so a track change reopens the lyric
		// button even while a download is in flight.
		bDownLoadLyric=false;  
		BitmapDrawable defaultDrawable = MelonApp.getBitmapDrawable(MelonApp.DEFAULT_THUMBNAIL_218_01);
		ivAlbumArt.setBackgroundDrawable(defaultDrawable);
		try {
			MelonPlayInfo info = MusicUtils.getSongInfo();
			if (info != null) {
				tvSongTitle.setText(info.getTitle());
				tvArtistName.setText(info.getArtist());

				// Without an album id there is no image to load, so the default background set
				// above stays in place.
				if (info.getAlbumid() == null || "".equals(info.getAlbumid())) {
					tvSongTitle.setText(R.string.no_playsong);
					ivAlbumArt.setBackgroundDrawable(defaultDrawable);
					ivAlbumArtQue.setVisibility(View.GONE);
					
					
				} else {
					ivAlbumArtQue.setVisibility(View.GONE);
					
					Uri uri = ImageLoader.getAlbumLargeUri(info);
					ImageLoader.getInstance().loadScreennail(uri, ivAlbumArt, null);
					
				}
			} else {
				tvSongTitle.setText(R.string.no_playsong);
				tvArtistName.setText("");
				ivAlbumArt.setImageDrawable(null);
				ivAlbumArt.setBackgroundDrawable(defaultDrawable);
				ivAlbumArtQue.setVisibility(View.GONE);
			}

			if (info != null) {
				bNowPlaying = true;
			} else {
				ivAlbumArtQue.setVisibility(View.GONE);
			}

			// Keeps an open now-playing list dialog in step with the new track.
			if (mNowPlayingDialogFragment != null) {
				mNowPlayingDialogFragment.updateList();
			}

		} catch (Exception e) {
			LogU.e(TAG, "initService : " + e.toString());
			e.printStackTrace();
		}

		// Placed outside the try, so the download and album buttons are updated even when reading
		// song info fails.
		initBtnStreamDownload();
	}
	
	/**
	 * The default Handler constructor binds it to the looper of the thread that creates the
	 * fragment. The download thread hands its result here, and arg1 equal to 1 means success. The
	 * flag is cleared first, even when the activity is already gone.
	 */
	private Handler mToastHandler = new Handler() {
		public void handleMessage(Message msg) {
			bDownLoadLyric =false; 
			if (getActivity() == null) {
				return;
			}
			if (msg.arg1 == 1) {
				if(getActivity().isFinishing()){}else{HerbToastManager.getInstance(mContext).Show(R.string.melon_download_lyrics_success, 1); }
				// After a successful download the lyrics now exist on disk, so the dialog is
				// opened right away.
				showLyric();
			} else {
				if(getActivity().isFinishing()){}else{HerbToastManager.getInstance(mContext).Show(R.string.melon_download_lyrics_ready, 1); }
			}
		}
	};

	/**
	 * Picks one of three routes: a streamed track opens the lyric dialog directly; a local file
	 * with embedded lyrics opens it too; otherwise, with login status 1 and a non-empty lyric code
	 * read from the file, a download popup is offered.
	 */
	public void showLyric() {
		if (!bNowPlaying) {
			if(getActivity().isFinishing()){}else{HerbToastManager.getInstance(mContext).Show(R.string.no_playsong, 1); }
		} else {
			// If the existing dialog reports is_LYRIC_SERVICE, the method returns rather than
			// stacking a second dialog.
			if (lyricFragment != null && lyricFragment.is_LYRIC_SERVICE()) {
				LogU.d(TAG, "showLyric() ing.. return ");
				return;
			}
			
			if(MusicUtils.isStreaming())
			{
				lyricFragment = LyricViewFragment.getInstance();
				lyricFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
				lyricFragment.show(getFragmentManager(), "dialog");
				
				return;
			}	

			// lpath and the static slcode are stored here for later use. requestLyricsDownloadPath
			// and receiveHttpResponse read them after the user confirms the popup.
			lpath = MusicUtils.getCurrentPlayPath();
			ArrayList<LyricsInfo> lylicsArray = MusicUtils.decodingMp3Lyrics(lpath);
			if(lylicsArray != null && lylicsArray.size() > 0) {
	   			 lyricFragment = LyricViewFragment.getInstance();
	   			 lyricFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
	   			 lyricFragment.show(getFragmentManager(), "dialog");
	   		 } else {
			// Any login status other than 1 gets the retry-after-login toast.
			if (AppUtils.getLoginStatus() != 1) {
				if(getActivity().isFinishing()){}else{HerbToastManager.getInstance(mContext).Show(R.string.retry_after_login, 1); }
			} else {
				slcode = MusicUtils.getLyricLcode(lpath);
				LogU.d(TAG, "strlyrics= " + slcode);
				if (slcode == null || slcode.equals("")) {
					if(getActivity().isFinishing()){}else{HerbToastManager.getInstance(mContext).Show(R.string.melon_download_lyrics_nomelontrack, 1); }
				} else {
					showlyricsDialog();
				}
			}
			}
		}
	}

	/**
	 * While streaming, this broadcasts the album page for albumid to the web view. Otherwise it
	 * queries MediaStore albums with "_id = ?" on a background thread, then shows
	 * AlbumDialogFragment with type 2 and the album id on the main thread.
	 */
	private void showAlbumDialog(String albumid) {
		if (MusicUtils.isStreaming()) {
			String url;
			Intent intent = new Intent();
			intent.setAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED");
			intent.putExtra("web_mode", 1);
			url = "http://tablet.example/cds/album/androidtab/albumdetail_list.htm?albumId=" + albumid;
			intent.putExtra("url", url);
			mContext.sendBroadcast(intent);
		} else {
			new AsyncTask<String, Void, Cursor>() {
				String	albumid	= "";

				@Override
				protected Cursor doInBackground(String... params) {
					this.albumid = params[0];
					String[] mAlbumCursorCols = { MediaStore.Audio.Albums._ID,
							MediaStore.Audio.Albums.FIRST_YEAR
					};

					String[] keywords = { albumid };

					String str = "_id = ?";

					return MusicUtils.query(getActivity().getApplicationContext(), MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, mAlbumCursorCols, str, keywords, MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
				}

				@Override
				protected void onPostExecute(Cursor result) {
					super.onPostExecute(result);
					
					// The dialog is shown whether or not the query found a row.
					AlbumDialogFragment Albumdlg = new AlbumDialogFragment();

					String albumfirstDate;
					Bundle args;

					albumfirstDate = null;
					
					args = new Bundle();
					args.putInt("fragmentDialogType", 2);
					args.putString("albumid", albumid);
					args.putString("albumfirstdate", albumfirstDate);
					
					Albumdlg.setArguments(args);
					Albumdlg.setCurFragment(null);
					Albumdlg.show(getFragmentManager(), "AlbumDialog");

					if (result != null && result.getCount() > 0) {
						result.moveToFirst();
						result.getString(result.getColumnIndex(MediaStore.Audio.Albums.FIRST_YEAR));
					}
					// The cursor is closed here because nothing else holds it after onPostExecute.
					if (result != null) {
						result.close();
					}
				}
			}.execute(new String[] { albumid });
		}
	}
	
	/**
	 * In one transaction, removes any earlier popup tagged LyricsDownloadJob before showing the
	 * new one, so at most one is present. Because this fragment is passed as the listener, OK
	 * lands in onClickMelonDialogBt1.
	 */
	private void showlyricsDialog(){
		FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		Fragment prev = manager.findFragmentByTag("LyricsDownloadJob");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		MelonPopupDialogFragment.newInstance(this, 9, 0, R.string.download_lyrics_title, R.string.download_lyrics_string, R.drawable.text_ok_nor,
				R.drawable.text_cancel_nor, false).show(ft, "LyricsDownloadJob");
	}

	@Override
	public void onClickMelonDialogBt1(MelonPopupDialogFragment d) {
		// OK on the lyric popup sends the download request; cancel in onClickMelonDialogBt2 does
		// nothing.
		requestLyricsDownloadPath();		
	}

	@Override
	public void onClickMelonDialogBt2(MelonPopupDialogFragment d) {
		
	}
	
	/**
	 * Depends on lpath and slcode saved by showLyric, and returns without a request when the path
	 * is null or empty. The request goes out with the lyric code, member key, virtual MIN and
	 * path. The reply arrives in receiveHttpResponse, cancelHttpResponse or exceptionHttpResponse.
	 */
	public void requestLyricsDownloadPath() {
		if (lpath == null || lpath.equals("")) {     
			return; 
		}
		
		if(lpath.toLowerCase().endsWith(".mp3")) {
			
		}
		String mdn = AppUtils.getVirtualMin(mContext);
		LogU.d(TAG, "send_strlyrics= " + slcode);
		mSongLyricReq = new GetSongLyricReq(MelonAppBase.getContext(), this, slcode, null, AppUtils.getMemberKey(), mdn, lpath);
		MelonProtocol.request(mSongLyricReq);
		
		// The flag is raised only when the activity is not finishing, so a request sent during
		// teardown never blocks the lyric button.
		if(getActivity().isFinishing()){}else{ bDownLoadLyric = true; HerbToastManager.getInstance(mContext).Show(R.string.melon_download_lyrics_start, 1); }
	}
	
	@Override
	public void receiveHttpResponse(ProtocolBaseItem res) {
		if (res instanceof GetSongLyricRes) {
			GetSongLyricRes mRes = (GetSongLyricRes) res;
			if (mRes != null) {
				String uri = mRes.getObjectURI();
				if (uri == null || uri.equals("")) {
					if(getActivity() == null || getActivity().isFinishing()){}else{
						mToastHandler.post(new Runnable() {
							@Override public void run() {
								HerbToastManager.getInstance(mContext).Show(R.string.melon_download_lyrics_ready, 1);
								bDownLoadLyric=false;
							}});
						} 
					return; 
				}

				downloadLyricUri = uri;
				
				if(lpath != null && lpath.toLowerCase().endsWith(".mp3")) {
					File f = new File(lpath);
					String filename;
					filename = f.getName();
					int extindex = filename.toLowerCase().lastIndexOf(".mp3");
					filename = filename.substring(0, extindex);
					downloadLyricName = filename + ".slf";
				} else {
					downloadLyricName = lpath + ".slf";
				}
					// The download runs off the main thread on the URL-decoded URI, and its return
					// value travels as msg.arg1 to mToastHandler, which shows the result.
					new Thread() {
						public void run() {
							int retVal = MusicUtils.downloadLyrics(mContext, downloadLyricName, URLDecoder.decode(downloadLyricUri));
							Message msg = new Message();
							msg.arg1 = retVal;
							mToastHandler.sendMessage(msg);
						};
					}.start();
					
					
				}
			}

	}

	@Override
	public void cancelHttpResponse() {
		// A cancelled request only releases the lyric button; no toast is shown.
		bDownLoadLyric =false; 
	}

	@Override
	public void exceptionHttpResponse(MelonException e) {
		LogU.v(TAG, "exceptionHttpResponse Http Error send..");
		// The flag is cleared at once, and the failure toast is posted through the handler so it
		// runs on the handler's thread rather than the callback's.
		bDownLoadLyric =false; 
		
		if(getActivity() == null || getActivity().isFinishing()){}else{
			mToastHandler.post(new Runnable() {
				@Override public void run() {
			HerbToastManager.getInstance(mContext).Show(R.string.melon_download_lyrics_fail, 1);
		}});}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Only the superclass handles configuration changes; the views and listeners are not
		// rebuilt here.
		super.onConfigurationChanged(newConfig);

	}	
}
