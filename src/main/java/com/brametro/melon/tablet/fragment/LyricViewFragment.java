/*
 * Shows the current song's lyrics in a dialog and highlights the line being played.
 * runLyricService sets the album-art backdrop, then loads the lyrics on a worker thread: streamed
 * songs are decoded first and fall back to a web download, while local files are decoded from the
 * play path. Results reach the UI through lyricHandler as title, adapter and dismiss messages. For
 * decoded (non-web) lyrics, a LyricService polling thread posts the index of the current line, and
 * lyricControl scrolls to it and recolours the rows. A play-state broadcast receiver reloads on
 * song start or change and stops polling on finish, and a user touch-scroll pauses auto-scrolling
 * for about 2 seconds after scrolling stops.
 */
package com.brametro.melon.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.melon.service.MelonPlayInfo;
import com.brametro.melon.tablet.MelonApp;
import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.LyricsInfo;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.image.ImageLoader;
import com.brametro.melon.utils.image.ImageWorker;

import java.util.ArrayList;

public class LyricViewFragment extends DialogFragment {

    private static String TAG = LyricViewFragment.class.getSimpleName();

    /**
     * Message codes handled by lyricHandler, except IMAGE_MAPPING, which goes to mImageHandler;
     * they are kept apart from the 0 and 1 codes used by mStopLyricControlHandler.
     */
    private static final int ALL_DISSIMSS = 150;
    private static final int SET_ADAPTOR = 140;
    private static final int LYRIC_SERVICE = 110;
    private static final int IMAGE_MAPPING = 130;

    private static final int SETTITLE = 160;

    private LinearLayout mBackLayout;

    private Bitmap mBitmap;

    /**
     * Shared instance returned by getInstance; the close button, the ALL_DISSIMSS handler and the
     * receiver check and dismiss this instance rather than this.
     */
    private static LyricViewFragment lyric;

    /**
     * Set by the loader thread, then read by SET_ADAPTOR on the UI thread and by the polling
     * thread. After loading it holds only lines with a nonzero time and ends with the 1000000
     * sentinel.
     */
    private ArrayList<LyricsInfo> lyricArray;

    private View mContentView;
    private ListView mLyricList;

    private ArrayAdapter<String> mLyricAdapter;
    /**
     * Polling-loop switch. runLyricService sets it to true; stopLyric and onDismiss set it to
     * false, which ends the LyricService loop on its next check.
     */
    private boolean IS_LYRIC_SERVICE = true;

    /**
     * True while the user is touch-scrolling, and for 2 seconds after scrolling stops; while true,
     * lyricControl still updates the highlight but does not move the list.
     */
    private boolean isStopLyricControl;
    /**
     * True when a streamed song's lyrics came from the web download. Such lyrics are shown without
     * polling or highlighting.
     */
    private boolean mWebLyric = false;

    /**
     * Index of the highlighted row, written by lyricControl and compared in LyricAdapter.getView.
     */
    private int mCurrentPositon;

    private Context mCtx;

    private TextView mTitle;

    private ProgressDialog progress;

    /**
     * Most recently started polling thread. An older LyricService thread sees that it no longer
     * matches this field and exits.
     */
    private Thread mScrollThread;

    /**
     * Creates the instance lazily on first call and returns the same object afterwards.
     */
    public static LyricViewFragment getInstance() {
        if (lyric == null)
            lyric = new LyricViewFragment();
        return lyric;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog diag = super.onCreateDialog(savedInstanceState);
        // Outside touches do not close the lyrics dialog; the close button, back handling or the
        // failure path do.
        diag.setCanceledOnTouchOutside(false);
        return diag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.f_lyric_view, null);

        IS_LYRIC_SERVICE = true;
        mContentView = contentView;
        mCtx = mContentView.getContext();

        mTitle = (TextView)contentView.findViewById(R.id.lyric_title);
        mLyricList = (ListView)contentView.findViewById(R.id.lyric_list);

        mLyricList.setDivider(null);

        progress = new ProgressDialog(contentView.getContext(), ProgressDialog.THEME_HOLO_DARK);

        progress.setTitle("가사다운 대기");

        // Play-state actions that drive reloading and stopping in mPlayStateReceiver; the
        // registration is undone in onDestroy.
        IntentFilter f = new IntentFilter();
        f.addAction("com.brametro.melon.intent.action.playstatechangedstart");
        f.addAction("com.brametro.melon.intent.action.playstatechangedchange");
        f.addAction("com.brametro.melon.intent.action.playstatechangedfinish");

        getActivity().registerReceiver(mPlayStateReceiver, f);

        ImageButton btn = (ImageButton)contentView.findViewById(R.id.btn_close_lyric);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing also clears the polling flag, so the LyricService thread exits within
                // one 500 ms sleep.
                DialogFragment df = LyricViewFragment.getInstance();
                if (df.isVisible()) {
                    df.dismiss();
                    stopLyric();
                }

            }
        });

        LogU.d(TAG, "LyricDialog Lunched");
        runLyricService(contentView);

        // Turns scroll states into messages for mStopLyricControlHandler, so that auto-follow
        // pauses while the user browses the lyrics.
        mLyricList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Resumes auto-follow 2 seconds after the list comes to rest, unless
                        // another touch-scroll removes this pending message first.
                        mStopLyricControlHandler.sendEmptyMessageDelayed(0, 2000);
                        break;

                    case SCROLL_STATE_TOUCH_SCROLL:
                        mStopLyricControlHandler.removeMessages(0);
                        // SCROLL_STATE_TOUCH_SCROLL is 1, so this sends message 1 and sets
                        // isStopLyricControl, after cancelling any pending resume.
                        mStopLyricControlHandler.sendEmptyMessage(scrollState);
                        break;

                    case SCROLL_STATE_FLING:
                        // A fling cancels the pending resume; the idle state that follows
                        // schedules a new one.
                        mStopLyricControlHandler.removeMessages(0);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return contentView;
    }

    /**
     * Must be called after progress is created. It shows the wait dialog before loading; the
     * SET_ADAPTOR message closes it and installs the adapter.
     */
    private void runLyricService(View contentView) {
        mBackLayout = (LinearLayout)contentView.findViewById(R.id.layout_lylic_back);

        MelonPlayInfo info = MusicUtils.getSongInfo();

        Uri uri = ImageLoader.getAlbumLargeUri(info);

        // If the listener fires later, it stores the loaded bitmap or the default thumbnail and
        // asks mImageHandler to apply it on the UI thread.
        Bitmap cachedBitmap = ImageLoader.getInstance().loadScreennail(uri, new ImageWorker.BitmapUpdateListener() {

            @Override
            public void onBitmapUpdate(Object key, Bitmap bitmap) {
                if (bitmap != null) {
                    mBitmap = bitmap;
                } else {
                    mBitmap = MelonApp.getBitmap(MelonApp.DEFAULT_THUMBNAIL_223);
                }
                mImageHandler.sendEmptyMessage(IMAGE_MAPPING);
            }
        });

        // A bitmap already in the cache is applied at once, without waiting for the listener.
        if (cachedBitmap != null) {
            mBitmap = cachedBitmap;
            mImageHandler.sendEmptyMessage(IMAGE_MAPPING);
        }
        IS_LYRIC_SERVICE = true;
        progress.show();
        // Decoding and downloading run off the UI thread, and every view update goes back through
        // lyricHandler.
        new Thread(new Runnable() {

            public void run() {

                // Resets the per-load state, so a reload for a new song starts as decoded lyrics
                // with no previous line time.
                mWebLyric = false;
                mCurrentLyricTime = 0;
                mPreLyricTime = 0;

                ArrayList<LyricsInfo> oriLyricArray = null;

                if (MusicUtils.isStreaming()) {

                    LogU.d(TAG, "start stream lyric loading");

                    String songid = MusicUtils.getSongInfo().getSongid();

                    // Decoding of streamed lyrics is tried only when the login status is 1;
                    // otherwise the web download below is used directly.
                    if (AppUtils.getLoginStatus() == 1) {

                        // 복호화 로직.
                        oriLyricArray = MusicUtils.decodingStreamLyrics(mCtx, songid);
                    }
                    // 복호화 실패시 웹 다운로드
                    if ((oriLyricArray == null) || (oriLyricArray.size() == 0)) {
                        // 웹에서 받아오는 로직.
                        oriLyricArray = MusicUtils.getWebLyrics(getActivity(), songid);
                        // Marks web lyrics, which turns off the polling thread and the row
                        // highlight.
                        mWebLyric = true;
                    }
                    LogU.d(TAG, "end stream lyric loading");

                } else {
                    // 복호화 로직.
                    oriLyricArray = MusicUtils.decodingMp3Lyrics(MusicUtils.getCurrentPlayPath());

                }

                // Element 0 of a loaded list holds the title, not a lyric line.
                if (oriLyricArray != null && oriLyricArray.size() > 0) {

                    String title = oriLyricArray.get(0).getText();

                    Message msg = lyricHandler.obtainMessage(SETTITLE);
                    msg.obj = title;
                    lyricHandler.sendMessage(msg);

                    // The title entry is removed, and a sentinel at time 1000000 is appended so
                    // the last real line has an upper bound for the window test in LyricService.
                    oriLyricArray.remove(0);
                    oriLyricArray.add(new LyricsInfo(1000000L, ""));

                    ArrayList<LyricsInfo> newArray = new ArrayList<LyricsInfo>();

                    LogU.d(TAG, "Lyric download end size =" + oriLyricArray.size());

                    // Drops every entry whose time is 0. For example [A@1000, B@0, C@5000,
                    // sentinel] becomes [A@1000, C@5000, sentinel].
                    for (LyricsInfo info : oriLyricArray) {
                        if (info.getTime() != 0)
                            newArray.add(info);
                    }
                    lyricArray = newArray;
                    LogU.d(TAG, "Lyric regen end size =" + lyricArray.size());

                    lyricHandler.sendEmptyMessage(SET_ADAPTOR);

                } else {
                    LogU.w(TAG, "Lyric download fail");
                    // The toast is posted to the handler's thread because this code runs on the
                    // worker thread.
                    lyricHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            HerbToastManager.getInstance(mCtx).Show(R.string.melon_download_lyrics_ready,
                                    Toast.LENGTH_LONG);
                        }

                    });
                    // The dialog closes 500 ms after the failure toast.
                    lyricHandler.sendEmptyMessageDelayed(ALL_DISSIMSS, 500);

                }

                // Starting a new thread and storing it in mScrollThread makes any earlier polling
                // thread exit at its next loop check.
                if (!mWebLyric) {
                    mScrollThread = new Thread(new LyricService());
                    mScrollThread.start();
                }
            }
        }).start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogU.d(TAG, "onDismiss");
        // Dismissing by any route stops polling as well.
        IS_LYRIC_SERVICE = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            // Volume keys are forwarded to the playing-bar fragment, so the volume can still be
            // changed while this dialog has focus.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    boolean ret = false;

                    Fragment findFragment = getFragmentManager().findFragmentById(R.id.playing);

                    // Only ACTION_DOWN volume events are consumed, and they return true even when
                    // no PlayingBarFragment is found. Key-up events and all other keys return
                    // false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            if (findFragment instanceof PlayingBarFragment) {
                                ((PlayingBarFragment)findFragment).updateCurVolume(1);
                            }
                            ret = true;
                        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                            if (findFragment instanceof PlayingBarFragment) {
                                ((PlayingBarFragment)findFragment).updateCurVolume(-1);
                            }
                            ret = true;
                        }
                    }
                    return ret;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        try {
            // If the receiver is not registered, unregisterReceiver throws
            // IllegalArgumentException; it is logged here so that destruction can continue.
            getActivity().unregisterReceiver(mPlayStateReceiver);
            LogU.d(TAG, "receiver unregist");
        } catch (IllegalArgumentException e) {
            LogU.e(TAG, "receiver not registered ", e);
        }

        super.onDestroy();
    }

    public void stopLyric() {
        LogU.d(TAG, "stop lyric");
        // Only clears the flag; the polling thread notices within one 500 ms sleep.
        IS_LYRIC_SERVICE = false;
    }

    /**
     * Polls the play position every 500 ms until IS_LYRIC_SERVICE turns false (stopLyric or
     * onDismiss) or a newer polling thread takes its place. It posts the index of the line whose
     * time window holds the position. With times 1000, 5000, 9000 and position 6000, i is 2 and
     * index 1 is posted.
     */
    class LyricService implements Runnable {

        @Override
        public void run() {

            int i = 1;

            mCurrentLyricTime = 0;
            mPreLyricTime = 0;

            // Exits when polling is switched off or when a newer thread has replaced this one in
            // mScrollThread.
            while (IS_LYRIC_SERVICE && Thread.currentThread() == mScrollThread) {
                /**************** 가사 컨트롤 서비스 ***********************/
                if (lyricArray != null) {

                    long curPlayTime = MusicUtils.getCurrentDuration();

                    mPreLyricTime = lyricArray.get(0).getTime();

                    for (i = 1; i < lyricArray.size(); i++) {

                        LyricsInfo currentInfo = lyricArray.get(i);
                        mCurrentLyricTime = currentInfo.getTime();

                        // Both bounds are strict, so a position exactly equal to a line's time
                        // matches no window on that poll, and nothing is posted until the next
                        // one.
                        if ((curPlayTime > mPreLyricTime) && (curPlayTime < mCurrentLyricTime)) {

                            Message smsg = new Message();
                            Bundle data = new Bundle();
                            data.putInt("lyricIndex", i - 1);
                            smsg.setData(data);

                            smsg.what = LYRIC_SERVICE;
                            // Each match is delivered to lyricControl 600 ms later. Because
                            // polling runs every 500 ms, the same index is usually posted again on
                            // later polls while the position stays in that window.
                            lyricHandler.sendMessageDelayed(smsg, 600);
                            mPreLyricTime = mCurrentLyricTime;
                            break;
                        }
                    }
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    private void lyricControl(final int lyricIndex) {

        // Places the current line near the middle of the visible rows. For example, with rows 10
        // to 18 visible, the count is 8 and the offset is 4, so index 20 selects row 16 as the
        // top; for index 2 the result would be -2, which is clamped to 0.
        int currentItmesCount = mLyricList.getLastVisiblePosition() - mLyricList.getFirstVisiblePosition();
        int centerIdx = lyricIndex - Math.round(currentItmesCount / 2f);
        if (centerIdx < 0) {
            centerIdx = 0;
        }
        mCurrentPositon = lyricIndex;
        // The highlight index is stored even while the user scrolls, so the colour stays correct
        // and only the list movement is skipped.
        if (!isStopLyricControl) {
            mLyricList.setSelection(centerIdx);
        }

        /* 리스트 갱신 */
        if (mLyricAdapter != null) {
            // Invalidating makes the list rebind its rows, so getView recolours them against the
            // new mCurrentPositon.
            mLyricAdapter.notifyDataSetInvalidated();
        }
    }

    /*
     * 노래 이미지를 설정하는 핸들러.
     */
    private Handler mImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case IMAGE_MAPPING:
                    // An alpha of 50 out of 255 draws the album art as a faint backdrop behind the
                    // lyrics; if mBitmap is null, the default thumbnail drawable is used instead.
                    Drawable drawable = new BitmapDrawable(mBitmap);
                    drawable.setAlpha(50);
                    if (mBitmap != null) {
                        LogU.d(TAG, "Image map message image change");
                        mBackLayout.setBackgroundDrawable(drawable);
                    } else {
                        LogU.d(TAG, "Image map message image change failure default");
                        mBackLayout.setBackgroundDrawable(MelonApp.getBitmapDrawable(MelonApp.DEFAULT_THUMBNAIL_223));
                    }
                    break;
            }
        }
    };

    /*
     * 가사 핸들러.
     */
    Handler lyricHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LYRIC_SERVICE) {

                int index = msg.getData().getInt("lyricIndex");

                lyricControl(index);

            } else if (msg.what == SET_ADAPTOR) {
                // The wait dialog is closed if still up, and the adapter is installed either way.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                // The adapter reads lyricArray as the worker thread left it when SET_ADAPTOR was
                // sent.
                mLyricAdapter = new LyricAdapter(mContentView.getContext(), R.layout.f_lyric_list_row, lyricArray);

                mLyricList.setAdapter(mLyricAdapter);
            } else if (msg.what == ALL_DISSIMSS) {
                if (progress.isShowing()) {
                    progress.dismiss();

                }
                // The failure path closes the wait dialog and the lyrics dialog, and stops
                // polling.
                DialogFragment df = LyricViewFragment.getInstance();
                if (df.isVisible()) {
                    df.dismiss();
                    stopLyric();
                }
            } else if (msg.what == SETTITLE) {

                // The title is the text of the first entry the loader removed from the list.
                String title = (String)msg.obj;
                mTitle.setText(title);

            } else {
                LogU.w(TAG, "MSG NOT FIND");
            }
        }
    };

    // 0: scrolling stopped, 1: user is touch-scrolling
    @SuppressLint("HandlerLeak")
    private Handler mStopLyricControlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isStopLyricControl = false;
                    break;
                case 1:
                    isStopLyricControl = true;
                default:
                    break;
            }
        }
    };

    /**
     * Reacts only to the three actions registered in onCreateView.
     */
    BroadcastReceiver mPlayStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A finished song stops polling but leaves the dialog and its lyrics on screen.
            if (intent.getAction().equals("com.brametro.melon.intent.action.playstatechangedfinish")) {
                stopLyric();
                LogU.d(TAG, "SONG STOP " + MusicUtils.getSongInfo().getTitle());
            }

            if (intent.getAction().equals("com.brametro.melon.intent.action.playstatechangedstart")
                    || intent.getAction().equals("com.brametro.melon.intent.action.playstatechangedchange")) {
                // Reloads only when music is playing and the dialog is visible; otherwise a start
                // or change broadcast is ignored.
                if (MusicUtils.isPlaying() && getInstance().isVisible()) {
                    runLyricService(mContentView);
                    LogU.d(TAG, "SONG START " + MusicUtils.getSongInfo().getTitle());
                }
            }

        }

    };

    /**
     * Rows come from mArray rather than the superclass's item list, so getCount and getView are
     * what the ListView uses. Lyric times are kept but not shown.
     */
    class LyricAdapter extends ArrayAdapter<String> {

        ArrayList<LyricsInfo> mArray;
        LayoutInflater inf;
        int layout;

        public LyricAdapter(Context context, int textViewResourceId, ArrayList<LyricsInfo> lyricArray) {
            super(context, textViewResourceId);
            inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = textViewResourceId;
            // mArray is set only for a non-empty list.
            if (lyricArray != null && lyricArray.size() > 0) {
                mArray = lyricArray;
                LogU.d(TAG, "LyricAdapter set array size =" + lyricArray.size());
            }
        }

        @Override
        public int getCount() {
            // One row per stored lyric line, including the empty sentinel at the end.
            return mArray.size();
        }

        @Override
        public String getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public int getPosition(String item) {
            return super.getPosition(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inf.inflate(layout, null);
            }

            TextView txtLyric = (TextView)convertView.findViewById(R.id.lyricrow);

            // The highlight colour applies only to decoded lyrics, so web lyrics are all drawn in
            // the default colour.
            if (position == mCurrentPositon && mWebLyric == false) {
                txtLyric.setTextColor(getResources().getColor(R.color.lyrics_selected_text_color));
            } else {
                txtLyric.setTextColor(getResources().getColor(R.color.lyrics_default_text_color));
            }

            txtLyric.setText(mArray.get(position).getText());

            return convertView;

        }

    }

    /**
     * Lets other code check whether lyric polling is still active.
     */
    public boolean is_LYRIC_SERVICE() {
        return IS_LYRIC_SERVICE;
    }

    /**
     * Bounds of the time window being tested; they are written by the loader thread when it resets
     * and by the polling thread as it scans.
     */
    long mCurrentLyricTime = 0;
    long mPreLyricTime = 0;
}
