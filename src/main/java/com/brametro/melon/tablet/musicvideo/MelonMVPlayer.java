/*
 * Plays a list of music videos handed over in the launching intent, either from local file paths
 * or from streaming paths requested asynchronously per item. The intent's playlist becomes
 * mSongInfoList, mPlayList holds the play order as indices into it (natural or shuffled), and
 * mPlayPos indexes mPlayList. Play, pause, seek, next, previous and control show/hide are posted
 * as messages to mMelonHandler, so a pause or seek completes before its follow-up (next, previous
 * or play) is posted. A ProgressThread posts the current position every 500 ms; the handler uses
 * it to move the seek bar and to detect the end of a time-limited stream. Item, position and state
 * are written to shared preferences on pause and read back when reopened from the now-playing
 * screen or after a restart.
 */
package com.brametro.melon.tablet.musicvideo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.device.DeviceInfoData;
import com.brametro.melon.device.DeviceRegisterManager;
import com.brametro.melon.device.SPDeviceRegisterController;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonHTTPAsyncCallback;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.protocol.StreamGetPathRes;
import com.brametro.melon.protocol.StreamLoggingRes;
import com.brametro.melon.streaming.StreamingAccountManager;
import com.brametro.melon.streaming.StreamingPlayInfo;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.MelonPopupDialogFragment;
import com.brametro.melon.tablet.fragment.MelonPopupDialogInterface;
import com.brametro.melon.tablet.popup.SPDeviceRegister;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonProtocolUtils;
import com.brametro.melon.utils.MelonSettingInfo;
import com.brametro.melon.utils.MelonSongInfo;
import com.brametro.melon.utils.MelonVideoView;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.NetUtils;
import com.brametro.melon.utils.ViewUnbindHelper;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Random;

public class MelonMVPlayer extends Activity implements MelonHTTPAsyncCallback,SurfaceHolder.Callback, MelonPopupDialogInterface{
    private static String TAG = MelonMVPlayer.class.getSimpleName();
    private MelonVideoView mVideoView;
    private ProgressBar mProgress;
    private TextView mEndTime, mCurrentTime, tvMvTitle;
    private boolean mShowing;
    private boolean mDragging;
    private AudioManager mAudioManager;
    /**
     * Filled in onCreate by reflection from the matching KeyEvent constants; a constant that is
     * not found only logs, and its field keeps the default 0.
     */
    private static int KEYCODE_PLAY_PAUSE;
    private static int KEYCODE_PLAY;
    private static int KEYCODE_PAUSE;
    /**
     * Delay in milliseconds after which showControlMsg(true) posts MSG_CONTROL_HIDE, so the
     * controls hide themselves 3 seconds after the last interaction.
     */
    private static final int sDefaultTimeout = 3000;

    /**
     * path holds the current item's local path, replaced by the server-supplied path when
     * streaming; period is the item's limit string, parsed into mPeriod.
     */
    private String path = "", title = "", artist = "", album = "",period = "",menuid ="";
 
    /**
     * Read from the intent extra "streaming"; decides whether playMusicVideo(true) sets the local
     * path directly or requests a streaming path and waits for receiveHttpResponse.
     */
    private boolean mIsStreaming =false;
    /**
     * Read from the intent extra "fromnowplaying"; while true, saved preferences are restored and
     * the first start goes through doReStart(false) to seek first, after which it is cleared.
     */
    private boolean bFromPlaying = false;
    private static final long DLG_DELAY_TIME = 100;
    public static final int DIALOG_MV_STREAMING_HTTP_ERROR = 200;
	public static final int DIALOG_MV_MULTI_STREAMING = 201;
	/**
	 * Static id of the dialog most recently built by onCreateDialog; the dismiss listener reads it
	 * to decide whether to finish, then resets it to -1.
	 */
	public static int mMVDlgType = -1;
    
    boolean mMelonBut = false;
    
    // MV State
    private static final int NONE = 0;
    /**
     * mMVState goes NONE to PREPARE in playMusicVideo(true), PREPARE to PAUSE in onPrepared, to
     * PLAY when MSG_MEDIA_PLAY runs, to PAUSE when MSG_MEDIA_PAUSE runs, and to STOP on completion
     * or when playMusicVideo(false) ends the list.
     */
    private static final int PREPARE = 1;
    private static final int PLAY = 2;
    private static final int PAUSE = 3;
    private static final int STOP = 4;
    
    // MV Suffle & Repeate Mode
	private static final int SUFFLE_NONE = -1;    
	/**
	 * SUFFLE_NONE is no user mode: MakePlayList(SUFFLE_NONE) fills an empty mPlayList with 0..n-1,
	 * while SUFFLE_OFF and SUFFLE_ON reorder an existing list.
	 */
	private static final int SUFFLE_OFF = 0;
	private static final int SUFFLE_ON = 1;
	/**
	 * Repeat values are persisted through MelonSettingInfo.setMVRepeat and read back in
	 * playMusicVideo(Intent); go_next applies them only to automatic advances.
	 */
	private static final int REPEAT_OFF = 0;
	private static final int REPEAT_ONE = 1;
	private static final int REPEAT_ALL = 2;
  
	
	// Handler Message...
    private static final int MSG_POS = 0;
    /**
     * MSG_POS carries a MessageWrapper from ProgressThread; MSG_MEDIA_* drive the VideoView;
     * MSG_NEXT_START, MSG_PREV_START and MSG_SEEK_START are follow-ups that setVideoPlay posts
     * after a pause or seek, chosen by mMsgPush.
     */
    private static final int MSG_MEDIA_PLAY = 1;
    private static final int MSG_MEDIA_PAUSE = 2;    
    private static final int MSG_MEDIA_SEEK = 3;
    private static final int MSG_NEXT_START = 4;
    private static final int MSG_PREV_START = 5;
    private static final int MSG_SEEK_START = 6;
    
	/**
	 * Both run showControl on the handler; a delayed MSG_CONTROL_HIDE is what makes the controls
	 * auto-hide.
	 */
	private static final int MSG_CONTROL_SHOW = 10;
	private static final int MSG_CONTROL_HIDE = 11;
    
    protected int mMVState; // MV State
    /**
     * State restored from preferences; doReStart(false) resumes playback after the seek for any
     * value except PAUSE, then resets it to NONE, and makePlayPos sets PREPARE when the saved item
     * is missing.
     */
    protected int mMVLoadState; // Load Error
    /**
     * Index into mPlayList, not into mSongInfoList; the current item is always read as
     * mSongInfoList.get(mPlayList.get(mPlayPos)).
     */
    protected int mPlayPos = 0; // Play Position
    protected int mSuffle = SUFFLE_OFF; // Suffle
    protected int mPepeatMode = REPEAT_OFF; // Repeat
    
    /**
     * Follow-up to post once a pause (MSG_NEXT_START, MSG_PREV_START) or a seek (MSG_SEEK_START)
     * has run; -1 means none, and go_next, go_prev and go_seekStart reset it.
     */
    protected int mMsgPush      = -1; // next, prev..
    /**
     * True when next or previous came from a button press, which always moves one step; false for
     * automatic advances, where go_next applies the repeat mode and go_prev replays the same item.
     */
    protected boolean bPushBt     = false; // buttton or auto
    
    /**
     * mCurPos is the last position in milliseconds read by ProgressThread; mNewPos is the target
     * of the next seek.
     */
    protected long mCurPos;
    protected long mNewPos;
    
    protected LinearLayout mControlTop;
    protected LinearLayout mControlBot;
    protected LinearLayout mBufferingProgressBar;
    
    protected View mTopView         = null;
    protected View mBottomView       = null;
    protected View mMiddleView       = null;
    
    private ImageButton mPauseButton;
    
	private LinearLayout mBackMelon, mGoDownload;    
    
    /**
     * Set in onRestart so onResume reloads preferences and seeks back instead of only refreshing
     * the controls.
     */
    protected boolean bRestart = false; // for Destroy...
    /**
     * True from playMusicVideo(true) until onPrepared; while set, the time label and bar are held
     * at zero and isPlayingStop never reports an end.
     */
    private boolean bPrepared = false;
    /**
     * True from onCreate until onDestroy; while set, saveMVPref stores PAUSE as the state instead
     * of mMVState, so a restored player comes back paused.
     */
    protected boolean bSaveForce = false;
    /**
     * Text for the next dialog; assigned just before a message is posted to mDlgHandler.
     */
    protected String mAlertDlgMsg = ""; 
    
    protected ArrayList<MelonSongInfo> mSongInfoList;
    protected ArrayList<Integer> mPlayList;
    
    /**
     * Keeps at most one ProgressThread running; startProgressThread and stopProgressThread both
     * test and flip it.
     */
    protected boolean bProgressThreadStartFlag = false;
    /**
     * Id of the item whose streaming path was last requested; saved as "playPath" in streaming
     * mode and used by MakePlayList and makePlayPos to find the item again.
     */
    protected String mStreamingCid = "";
    /**
     * Set once MSG_POS has found the end of a limited stream and queued the next item, so the
     * detection fires only once; also makes saveMVPref store position 0 and the pause button
     * reload the item from the start. Cleared by playMusicVideo(true).
     */
    protected boolean bStreamingNextFlag = false;
    /**
     * Makes the next MSG_MEDIA_SEEK use seekTo instead of seek; setVideoPlay clears it after one
     * use.
     */
    protected boolean bDoRestartSeekForce = false;
    protected boolean bShowProgress = false;

    StringBuilder mFormatBuilder;
    Formatter mFormatter;

    ProgressThread mProgressThread = null;
    
    /**
     * Set by a response with action "112" and consumed in onPrepared, which pauses, starts the
     * registration flow with the message and clears both.
     */
    private boolean mIsSPDeviceRegister;
    private String mSPDeviceMessage;
    
	/**
	 * Stops only the position polling on ringing or off-hook; playback itself is not paused here,
	 * and the IDLE case restarts nothing.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener(){
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// mVideoView is set to null in onDestroy, which ends all handling here.
			if(mVideoView== null)
				return;
			LogU.v(TAG, "onCallStateChanged state: "+state);
			if(state == TelephonyManager.CALL_STATE_RINGING){
				LogU.d(TAG, "CALL_STATE_RINGING......");
				stopProgressThread(); // Progress Thread Stop
			}else if(state == TelephonyManager.CALL_STATE_OFFHOOK){
				LogU.d(TAG, "CALL_STATE_OFFHOOK......");				
				stopProgressThread(); // Progress Thread Stop
			}else if(state == TelephonyManager.CALL_STATE_IDLE){
				LogU.d(TAG, "CALL_STATE_IDLE......");				
			}			
		}
	};
	
    /**
     * Runs once the VideoView has loaded its source. Only PREPARE is moved to PAUSE, so a
     * MSG_MEDIA_PLAY that already ran and set PLAY is kept; mPlayEndTime becomes the seek bar max,
     * so progress values are milliseconds.
     */
    private OnPreparedListener mVideoPreparedListener = new OnPreparedListener() {
           
        @Override
        public void onPrepared(MediaPlayer mp) {
            LogU.v(TAG,"setOnPreparedListener onPrepared : "+mMVState);
            // Clearing bPrepared lets the next MSG_POS show the real position instead of zero.
            bPrepared = false;
            showProgress(false);       
            if (mMVState == PREPARE)
            	mMVState = PAUSE;
            LogU.v(TAG,"setOnPreparedListener onPrepared : "+mMVState);
            setEndPlayTime(); 
            setUIEndTime(false);
            mProgress.setMax(mPlayEndTime);
            showControlMsg(true);
            
            // Pauses first, then runs the registration flow; SPDeviceMVRegister later resumes
            // playback or requests the path again.
            if (mIsSPDeviceRegister) {
                doPause();

                SPDeviceMVRegister register = new SPDeviceMVRegister(mSPDeviceMessage);
                register.addResultReceiver(new SPDeviceRegisterController.ResultReceiver() {
                    @Override
                    public void onResult(DeviceInfoData info) {
                        register.showTextPopup(MelonMVPlayer.this, info);
                    }
                });
                register.start(MelonMVPlayer.this);
                mSPDeviceMessage = null;
                mIsSPDeviceRegister = false;                            	
            }
    		
    		// When mPeriod equals the full-listen constant, the current item and menuid go to
    		// StreamingAccountManager; MSG_POS calls execute() once the position reaches its
    		// getTime().
    		if (mPeriod == Integer.valueOf(Constants.FULL_LISTEN_TIME).intValue()) {
    			MelonSongInfo info = mSongInfoList.get(mPlayList.get(mPlayPos));
    			StreamingAccountManager.getInstance().set(info, menuid);
    		}            
        }
    };

    private OnClickListener mMVTopViewListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LogU.v(TAG, "mMVTopViewListener onClick ");
            showControlMsg(true);
        }
    };
    
    private OnClickListener mMVBottomViewListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LogU.v(TAG, "mMVBottomViewListener onClick ");
            showControlMsg(true);
        }
    };        
    
    private OnClickListener mPauseListener = new OnClickListener() {
        public void onClick(View v) {
        	// Presses during PREPARE are ignored. After a limited stream has already ended, the
        	// state is forced to STOP so the press reloads the item from 0 instead of resuming the
        	// paused player.
        	if (mMVState == PREPARE ) {
        		LogU.v(TAG, "mPauseListener onClick bPrepared false");                		
        	}else{
        		LogU.v(TAG, "mPauseListener onClick bPrepared true");
        		if (mMVState != STOP && bStreamingNextFlag) {
            		mMVState = STOP;
            	}
        		
        		if(mMVState == STOP)
        			playMusicVideo();
        		else
        			doPauseResume(); 
        		
        		showControlMsg(true);
        	}
        }
    };

    private OnClickListener mBackMelonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LogU.v(TAG, "mBackMelonListener onClick ");
		           
            backMelon(true);     
            showControlMsg(true);
        }
    };

    private OnClickListener mGoDownloadListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LogU.v(TAG, "mGoDownloadListener onClick ");

		    // Acts only when streaming; login status 0 and 2 each show their own toast, and any
		    // other status goes on to goDownload.
		    if (isStreaming()) {
		    	if(AppUtils.getLoginStatus() == 0){
		    		HerbToastManager.getInstance(getApplicationContext())
	                    .Show(R.string.retry_after_login, Toast.LENGTH_LONG);	    		
		    	}else if(AppUtils.getLoginStatus() == 2){
		    		HerbToastManager.getInstance(getApplicationContext())
	                    .Show(R.string.dologin, Toast.LENGTH_LONG);	
		    	}else{
		    		goDownload();
		    	}
		    }
            
            showControlMsg(true);
        }
    };    

    private OnSeekBarChangeListener mSeekListener = new OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            LogU.v(TAG, "mSeekListener onStartTrackingTouch ");
            mDragging = true;
            // Clearing the seek flag at drag start makes the first progress change queue a
            // MSG_MEDIA_SEEK.
            mVideoView.setSeekMsg(false);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            long newposition;
            long duration;
            
            // Programmatic updates from MSG_POS also call this; ignoring them keeps polling from
            // seeking the video.
            if (!fromuser) {
                return;
            }
            duration = mPlayEndTime;
            // the progress bar's max is the play end time, so progress is already in ms
            newposition = progress;
            mNewPos = (int)newposition;

            // Once a seek message has been posted the flag is set, so later drag positions call
            // seek directly rather than queueing more messages.
            if (mVideoView.isSeekMsg()) {
            	LogU.d(TAG, "Seek Msg Ing... seek msg not add");
            	mVideoView.seek((int)mNewPos);
            } else {
                // Drops a seek still waiting in the queue so only the latest drag position is
                // applied.
                if (mMelonHandler.hasMessages(MSG_MEDIA_SEEK)) {
                	LogU.v(TAG, "onProgressChanged removeMessages MSG_MEDIA_SEEK");
                    mMelonHandler.removeMessages(MSG_MEDIA_SEEK);
                }      
                LogU.d(TAG, "3 MSG_MEDIA_SEEK ");
                mMelonHandler.sendEmptyMessage(MSG_MEDIA_SEEK);          
                mVideoView.setSeekMsg(true);
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            LogU.v(TAG, "mSeekListener onStopTrackingTouch ");
            mDragging = false;
            showControlMsg(true);
        }
    };
    
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        setContentView(R.layout.a_mv_videoview);                	
        MusicUtils.pause(false,false);
        
        final ActionBar actionBar = getActionBar();
        if (actionBar != null)
        	actionBar.hide();    
        
        Intent intent = getIntent();
        mVideoView = (MelonVideoView) findViewById(R.id.melonvideoview);  
		// The surface callbacks registered here only log.
		SurfaceHolder holder = mVideoView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
	    bSaveForce = true;
	      
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        
		// for Bluetooth
        try {
            // Each media key code is read separately, so one missing constant does not stop the
            // others from being read.
            try {
		        if (KeyEvent.class.getField("KEYCODE_MEDIA_PLAY_PAUSE") != null)
		            KEYCODE_PLAY_PAUSE = KeyEvent.class.getField("KEYCODE_MEDIA_PLAY_PAUSE").getInt(null);
            } catch (NoSuchFieldException noSuchFieldException) {
                LogU.e(TAG, "KEYCODE_MEDIA_PLAY_PAUSE NOT EXIST");
            }
            
            try {
		        if (KeyEvent.class.getField("KEYCODE_MEDIA_PLAY") != null)
		            KEYCODE_PLAY = KeyEvent.class.getField("KEYCODE_MEDIA_PLAY").getInt(null);
            } catch (NoSuchFieldException noSuchFieldException) {
                LogU.e(TAG, "KEYCODE_MEDIA_PLAY NOT EXIST");
            }
                                 
            try {
		        if (KeyEvent.class.getField("KEYCODE_MEDIA_PAUSE") != null)
		            KEYCODE_PAUSE = KeyEvent.class.getField("KEYCODE_MEDIA_PAUSE").getInt(null);
            } catch (NoSuchFieldException noSuchFieldException) {
                LogU.e(TAG, "KEYCODE_MEDIA_PAUSE NOT EXIST");
            }
        } catch (SecurityException e) {
			LogU.e(TAG, "SecurityException", e);
		} catch (IllegalArgumentException e) {
			LogU.e(TAG, "IllegalArgumentException", e);
		} catch (IllegalAccessException e) {
			LogU.e(TAG, "IllegalAccessException", e);
		}						

        LogU.d(TAG, "registerMediaButtonEventReceiver BluetoothReceiver");
        // Registered with the component name that RemoveVideoView later unregisters;
        // BluetoothReceiver itself only logs.
        mAudioManager.registerMediaButtonEventReceiver(new ComponentName(getPackageName(), BluetoothReceiver.class.getName()));
        
        TelephonyManager tmgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // finish() does not return from onCreate, so the listener registration and playback setup
        // below still run before the activity closes.
        int status = tmgr.getCallState();
        if(status != TelephonyManager.CALL_STATE_IDLE){            
        	HerbToastManager.getInstance(this).Show(R.string.not_play_on_busy, Toast.LENGTH_SHORT);
        	finish();
        }
        
        tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);        
        
        // The order matters: the playlist must exist before playback, and initControllerView must
        // bind mProgress, the title and the panels before playMusicVideo(true) writes to them.
        playMusicVideo(intent);

        initControllerView();
        mMVState = NONE;
        playMusicVideo(true);                 
    }

    @Override
    protected void onRestart() {
        LogU.v(TAG, "onRestart");
        bRestart = true;
    	super.onRestart();
    }

    // Play List Make...
	protected void MakePlayList(int mSuffle){
		// SUFFLE_ON puts the value mPlayPos in slot 0, shuffles slots 1..n-1 among themselves and
		// sets mPlayPos to 0; for [0,1,2,3] with mPlayPos 2 the list becomes [2,1,0,3] before the
		// shuffle, so item 2 plays first.
		LogU.v(TAG, "MakePlayList mSuffle : " + mSuffle);
		int temp,count;
		if(mSuffle == SUFFLE_ON){
			Random mRandom = new Random();
			temp = mPlayList.get(0);
			mPlayList.set(0, mPlayPos);
			mPlayList.set(mPlayPos, temp);
			mPlayPos = mPlayList.get(0);
			count = mPlayList.size();
			for(int i=1; i<count; i++){
				// rand stays in 1..count-1, so slot 0 never moves; with a single item the loop
				// does not run and nextInt is never called with 0.
				int rand = 1 + mRandom.nextInt(count - 1);
				temp = mPlayList.get(i);
				mPlayList.set(i, mPlayList.get(rand));
				mPlayList.set(rand, temp);
			}
			mPlayPos = 0;
		}else if(mSuffle == SUFFLE_OFF){
			// SUFFLE_OFF restores natural order, then sets mPlayPos to the item matching
			// mStreamingCid or path; with no match mPlayPos keeps its value.
			count = mPlayList.size();
			for(int i=0; i<count; i++){
				mPlayList.set(i, i);
			}
			count = mSongInfoList.size();
			LogU.v(TAG, "path : "+path);
			for(int i=0; i<count; i++){
				if(isStreaming()){
	  				String mCid = mSongInfoList.get(i).getId();
	  				LogU.v(TAG, "mCid : "+mCid);
	  				if(mCid.equals(mStreamingCid) == true){
	  					mPlayPos = i;
	  					break;
	  				}						
				}else{
	  				String mPath = mSongInfoList.get(i).getPath();
	  				LogU.v(TAG, "mPath : "+mPath);
	  				if(mPath.equals(path) == true){
	  					mPlayPos = i;
	  					break;
	  				}						
				}
			}			
		}else{
			// Only used on the fresh, empty list from playMusicVideo(Intent); an empty playlist
			// leaves mPlayList empty.
			mPlayPos = 0;
			count = mSongInfoList.size();
			for(int i=0; i<count; i++){
				mPlayList.add(i);
			}
		}
	}
	
	// 직전 플레이를 위해 Position Check
	protected void makePlayPos(){
		// Finds the item loaded from preferences while mPlayList is still in natural order, so the
		// song index found is also the list position. When it is missing, playback starts at item
		// 0 from 0 ms, and PREPARE makes doReStart(false) seek and then play.
		int count = mSongInfoList.size();
		boolean bCheck = false;
		if(isStreaming()){
			LogU.v(TAG, "mStreamingCid : "+mStreamingCid);
		}else{
			LogU.v(TAG, "path : "+path);
		}
		for(int i=0; i<count; i++){
			if(isStreaming()){
  				String mCid = mSongInfoList.get(i).getId();
  				LogU.v(TAG, "mCid : "+mCid);
  				if(mCid.equals(mStreamingCid) == true){
  					mPlayPos = i;
  					bCheck = true;
  					break;
  				}						
			}else{
  				String mPath = mSongInfoList.get(i).getPath();
  				LogU.v(TAG, "mPath : "+mPath);
  				if(mPath.equals(path) == true){
  					mPlayPos = i;
  					bCheck = true;
  					break;
  				}						
			}
		}
		LogU.v(TAG, "mPlayPos : "+mPlayPos+" bCheck : "+bCheck);
		if (!bCheck) {
			mPlayPos    = 0;
			mNewPos     = 0;
			mMVLoadState = PREPARE;
		}
	}
	
	// 새로 Play List Create...
	protected void playMusicVideo(Intent intent) {
	    // Melon 에서 시작된 플레이 체크
		bFromPlaying = intent.getBooleanExtra("fromnowplaying",false);
		
		LogU.v(TAG, "bFromPlaying : "+bFromPlaying);
		
		// Must be read before loadMVPref, which stores the saved value into mStreamingCid or path
		// depending on this flag.
		mIsStreaming = intent.getBooleanExtra("streaming",false);
				
		LogU.v(TAG, "mIsStreaming : "+mIsStreaming);
		
		// Clearing preferences when not coming from now-playing keeps a later reopen from resuming
		// an unrelated item.
		if(bFromPlaying){
			loadMVPref();
			mMVLoadState = mMVState;
		}else{
			clearMVPref();
		}
		
		if (mSongInfoList != null) {
			mSongInfoList = null;
		}
		// Replaces any previous list, so onNewIntent starts a new queue.
		mSongInfoList   = intent.getParcelableArrayListExtra("playlist");
		
		// Play List Create...
		if(mPlayList != null)
			mPlayList = null;
		mPlayList       = new ArrayList<Integer>();
		
		// Suffle
		if(MelonSettingInfo.isMVShuffle() == true)
			mSuffle = SUFFLE_ON;
		else
			mSuffle = SUFFLE_OFF;
		
		// Repeat
		mPepeatMode = MelonSettingInfo.getMVRepeat();
		
		// Builds the natural order first, lets makePlayPos find the saved item in it, then
		// shuffles around that item or re-finds it with MakePlayList(mSuffle).
		MakePlayList(SUFFLE_NONE);
		
		if(bFromPlaying)
			makePlayPos();
		
		MakePlayList(mSuffle);
		
		// menuid is used for path requests, StreamingAccountManager and the download URL, all of
		// which apply only when streaming.
		if(mIsStreaming == true){
			menuid = intent.getStringExtra("menuid");
			
			LogU.v(TAG, "menuid : "+menuid);					
		}		
	}	

    @Override
    protected void onNewIntent(Intent intent) {
        LogU.v(TAG, "onNewIntent");
        // Repeats the onCreate start sequence for the new intent, rebinding the controls as well.
        playMusicVideo(intent);
        initControllerView();
        mMVState = NONE;
        playMusicVideo(true);                 
    	super.onNewIntent(intent);
    }
    
    @Override
    protected void onDestroy() {
        LogU.v(TAG, "onDestroy");
        // Pending handler messages are removed before the handler is set to null; showControlMsg
        // then does nothing.
        DestoryMemory(); // Destory all messages
        RemoveVideoView(); // Destory all VideoViews
        TelephonyManager tmgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Stops the call-state listener registered in onCreate.
        tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        
		if (mSongInfoList != null) 
			mSongInfoList = null;
		if (mPlayList  != null) 
			mPlayList = null;
		
        mMVState = NONE;    
        bRestart = false;
        
        // Shows the action bar that onCreate hid.
        final ActionBar actionBar = getActionBar();
        if (actionBar != null)
        	actionBar.show();
        
        bSaveForce = false;
        
        ViewUnbindHelper.unbindReferences(this, R.id.melon_mv_main);
        System.gc();        
    	super.onDestroy();
    }
    
    // Destory all VideoViews
    protected void RemoveVideoView(){
    	LogU.v(TAG, "RemoveVideoView");	
    	
		// Clearing mVideoView ends the ProgressThread loop and makes updatePausePlay and the phone
		// listener return early.
		if(mVideoView != null)
			mVideoView = null;
				
    	// remove receiver
        try{
        	// Unregisters the same component registered in onCreate; any exception is only logged.
        	mAudioManager.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(), BluetoothReceiver.class.getName()));
        	LogU.d(TAG, "unregisterMediaButtonEventReceiver BluetoothReceiver");
        }catch(Exception e){
        	LogU.d(TAG, "can't remove BluetoothReceiver");
        }    	
    }
    
    @Override
    protected void onPause() {  
    	LogU.v(TAG, "onPause");
    	// Polling stops and state is saved before the pause is queued; with bSaveForce set the
    	// saved state is PAUSE whatever mMVState is.
    	stopProgressThread(); // Progress Thread Stop    	    	
    	saveMVPref();
        doPause();
        super.onPause();
    }

    @Override
    protected void onResume() {                
    	// On a plain resume, polling restarts unless paused and the controls are refreshed; after
    	// onRestart the branch below handles resuming.
    	if (mVideoView != null && bRestart == false) {
    		if(mMVState != PAUSE)
    			startProgressThread(); // Progress Thread Start
    		updatePausePlay();
    		showControlMsg(true);
    	}  
    	
		// Reloads item, position and state and seeks back; because the saved state is PAUSE,
		// doReStart(true) posts a forced seekTo with no play after it, so the video waits paused
		// at the saved position.
		if(bRestart == true){
			loadMVPref();
			doReStart(true);
			bRestart = false;
		}
		
        // After a limited stream has ended, the time label and bar go back to zero.
        if(bStreamingNextFlag == true)
        	setUICurTime(true, 0);
    	
        super.onResume();
        LogU.v(TAG, "onResume");
    }

    // For Audio Focus..
    @Override
    protected void onStart() {
    	// Focus is requested each time the activity becomes visible and released in onStop; losing
    	// it pauses through mAudioFocusChangelistener.
    	setmBackground(false);
    	mAudioManager.requestAudioFocus(mAudioFocusChangelistener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    	super.onStart();
    	LogU.v(TAG, "onStart");
    }

    @Override
    protected void onStop() {
    	mAudioManager.abandonAudioFocus(mAudioFocusChangelistener);
    	setmBackground(true);
        super.onStop();
        LogU.v(TAG, "onStop");
    }

    private boolean isStreaming() {
        return this.mIsStreaming;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
		LogU.d(TAG, "onSaveInstanceState ");
    }

    @Override
    public void cancelHttpResponse() {
        LogU.v(TAG, "cancelHttpResponse");
    }
    
    @Override
    public void exceptionHttpResponse(MelonException e) {
        // Network failures show the same error dialog as a failed response, through the delayed
        // mDlgHandler message.
        LogU.v(TAG, "exceptionHttpResponse Http Error send..");
        if (!isFinishing()) {
        	mAlertDlgMsg = getResources().getString(R.string.network_protocol_exception);
        	mDlgHandler.sendEmptyMessageDelayed(DIALOG_MV_STREAMING_HTTP_ERROR, DLG_DELAY_TIME);
        }
    }

    @Override
    public void receiveHttpResponse(ProtocolBaseItem res) {
        LogU.v(TAG, "receiveHttpResponse");    
        // logging responses are ignored
        if (res instanceof StreamLoggingRes) {
        	
		} else if (res instanceof StreamGetPathRes) {
			LogU.d(TAG, "protocol response = "+((StreamGetPathRes)res).getResult()+ " "+((StreamGetPathRes)res).getMessage());
			String resultCode = ((StreamGetPathRes)res).getResult();
			String action = ((StreamGetPathRes)res).getAction();
			String msg = ((StreamGetPathRes)res).getMessage();
			
			// A result of "0" means the path request succeeded; the action value then picks the
			// follow-up.
			if("0".equals(resultCode)){
				if (!isFinishing()) {
					// Action "107": playback stops, AppUtils login state and member key are reset,
					// cookies are removed, the server message is shown and the player closes.
					if ("107".equals(action)) {			
						mMVState = STOP;
						bPrepared = false;
	        	        // 상태별 Toast 메시지
						AppUtils.setLoginStatus(0);
						AppUtils.setMemberKey("0");
						AppUtils.setAuth(null);
						NetUtils.removeCookie(this);
						if(!TextUtils.isEmpty(msg))
							HerbToastManager.getInstance(this).Show(msg, Toast.LENGTH_LONG);
						finish();
					}else{
						// The response's period overrides the item's own, and the returned path is
						// loaded; the start then follows the same three cases as the local branch
						// of playMusicVideo(true).
						mPeriod = Integer.parseInt(((StreamGetPathRes)res).getPeriod());
						path = ((StreamGetPathRes)res).getPath();
						mVideoView.setVideoPath(path);
						if(mRepreparePlayMusicVideo){
							if(mCurPos != 0){
								mNewPos = mCurPos;
								doReStart(false);
							}else
								mMelonHandler.sendEmptyMessage(MSG_MEDIA_PLAY);
						}else if(bFromPlaying){
							doReStart(false);
							bFromPlaying = false;
						}else
							mMelonHandler.sendEmptyMessage(MSG_MEDIA_PLAY);	
	        	        // 상태별 Toast 메시지
				        if(AppUtils.getLoginStatus() == 0) {
				            HerbToastManager.getInstance(this).Show(R.string.melon_logout_streaming_music_video, Toast.LENGTH_LONG);
				        }else if("108".equals(action)) {
							if(!TextUtils.isEmpty(msg))
								HerbToastManager.getInstance(this).Show(msg, Toast.LENGTH_LONG);
				        }else if("101".equals(action)) {
							if(!TextUtils.isEmpty(msg))
								HerbToastManager.getInstance(this).Show(msg, Toast.LENGTH_LONG);
			            } else if("112".equals(action)) {
			        		// Action "112": the current item's id, type and menuid are stored in
			        		// DeviceRegisterManager, and the flags set here are consumed by
			        		// onPrepared.
			        		if (mSongInfoList != null && mSongInfoList.size() > 0) {
			        		    MelonSongInfo songInfo = mSongInfoList.get(mPlayList.get(mPlayPos));
			        		    StreamingPlayInfo info = new StreamingPlayInfo();
			        		    info.mContentID = songInfo.getId();
			        		    info.mCtype = songInfo.getCtype();
			        		    info.mMenuID = menuid;
			        		    
			        		    DeviceRegisterManager.getInstace().setPauseStreamingPlayInfo(info);
			        		    
			        		    mSPDeviceMessage = msg;
			        		    mIsSPDeviceRegister = true;
			        		}	        	        	
				        }else{
							// For other actions the server message is shown only when mPeriod is
							// 30 or 60.
							if(mPeriod != -1){
								if(mPeriod == 30 || mPeriod == 60){
									if(!TextUtils.isEmpty(msg))
										HerbToastManager.getInstance(this).Show(msg, Toast.LENGTH_LONG);
								}
							}        	        	
				        }			
					}
				}
			}else if("-1007".equals(resultCode) && "101".equals(action)){
				if(!TextUtils.isEmpty(msg))
					HerbToastManager.getInstance(this).Show(msg, Toast.LENGTH_LONG);
				finish();
			}else if("-2002".equals(resultCode) && "106".equals(action)){
				if (!isFinishing()) {
					mAlertDlgMsg = msg;
					mDlgHandler.sendEmptyMessageDelayed(DIALOG_MV_MULTI_STREAMING, DLG_DELAY_TIME);
				}
			}else{
				// Any other result shows the error dialog, which finishes on confirm or dismiss.
				if (!isFinishing()) {
					mAlertDlgMsg = msg;
					mDlgHandler.sendEmptyMessageDelayed(DIALOG_MV_STREAMING_HTTP_ERROR, DLG_DELAY_TIME);
				}
			}
		}
    }
    
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
        LogU.v(TAG, "surfaceChanged width : "+width+" height :"+height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogU.v(TAG, "surfaceCreated");

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogU.v(TAG, "surfaceDestroyed");    	
    }
    
    public void backMelon(boolean bMelonBut){
        LogU.v(TAG, "backMelon()");
    	
        // The Melon button passes true to open the main app before finishing; the back key passes
        // false.
        if(bMelonBut == true) {
        	Intent intent = new Intent("com.brametro.melon.MELON_START");
        	startActivity(intent);
        }
        finish();
    }
    
    public void goDownload(){    	
        // Does nothing unless streaming, and returns silently when the item id or menuid is null
        // or empty; otherwise the player closes and a broadcast asks for a web view with the
        // purchase URL.
        if(this.isStreaming()){
    		MelonSongInfo info = mSongInfoList.get(mPlayList.get(mPlayPos));
        	if(info == null || info.getId() == null || info.getId().equals("") || menuid == null || menuid.equals(""))
        		return;
        	finish();
    		Intent intent = new Intent();
    		intent.setAction("com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED_DELAY");
    		intent.putExtra("web_mode", 1);
			String url = Constants.PURCAHSE_MV_PREFIX_URL+"?formName=songList&byContsId=&contsType=3C0002&paramsName=mvId&mvId="                    
			                                              +info.getId()+"&buyType=-1&menuId="+menuid;
    		intent.putExtra("url", url);
    		sendBroadcast(intent);
            
            LogU.v(TAG, "goDownload()");
        }
    }
    
    public void goMusicVideoInfo(){    	
        if(this.isStreaming()){
            LogU.v(TAG, "goMusicVideoInfo()");
        }
    }

    /**
     * Set false in onStart and true in onStop; ismBackground reads it back.
     */
    public void setmBackground(boolean mBackground) {
        this.mBackground = mBackground;
    }

    public boolean ismBackground() {
        return mBackground;
    }
    
    private boolean mBackground;

    // Handler....    
    // pause, start and seek run on the handler thread
    private void setVideoPlay(int mPlay){
		// mPlay takes the MSG_MEDIA_* values. Pause and play only post their follow-up message after
		// the blocking player call returns, which is what orders next/prev and seek-then-play.
		if(mPlay == MSG_MEDIA_PAUSE){
			// After the pause, the queued next or previous step is posted; mMsgPush is left as is
			// here and reset by go_next or go_prev.
			if(mVideoView != null){
				mVideoView.pause();
				mMVState = PAUSE;
				// for next & prev button...
				if (mMsgPush == MSG_NEXT_START) {
					LogU.d(TAG, "8 MSG_NEXT_START ");			
					mMelonHandler.sendEmptyMessage(MSG_NEXT_START);
				}else if (mMsgPush == MSG_PREV_START) {
					LogU.d(TAG, "8 MSG_PREV_START ");			
					mMelonHandler.sendEmptyMessage(MSG_PREV_START);
				} 	
			}
		}else if(mPlay == MSG_MEDIA_PLAY){
			if (mVideoView != null) {
				LogU.d(TAG, "4 MSG_MEDIA_PLAY ");       	        
				mVideoView.start();
				mMVState = PLAY;
			}
		}else if(mPlay == MSG_MEDIA_SEEK){
			// seekTo is used for restore-then-play (MSG_SEEK_START) or a forced restart; drag
			// seeks use the VideoView's seek. For a restore, seekTo(mNewPos) runs, then
			// MSG_SEEK_START makes go_seekStart post MSG_MEDIA_PLAY.
			if(mVideoView != null){
				if(mMsgPush == MSG_SEEK_START)
					mVideoView.seekTo((int)mNewPos); 
				else{
					if(bDoRestartSeekForce){
						mVideoView.seekTo((int)mNewPos);
						bDoRestartSeekForce = false;
					}else
						mVideoView.seek((int)mNewPos);
				}
				// for next & prev button...
				if (mMsgPush == MSG_SEEK_START) {   
					LogU.d(TAG, "8 MSG_SEEK_START ");
					mMelonHandler.sendEmptyMessage(MSG_SEEK_START);
				}       				
			}
		}
    }

    Handler mMelonHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
        	// Any exception thrown while handling a message is caught and dropped, so the
        	// follow-up that step would have posted is not posted.
        	try {
        		// Runs on the main thread with the position ProgressThread wrote into the shared
        		// MessageWrapper.
        		if (msg.what == MSG_POS) {
        			MessageWrapper mw = (MessageWrapper) msg.obj;
        			mCurPos = mw.currentPosition;
					if (StreamingAccountManager.getInstance().getTime() <= mCurPos) {
						StreamingAccountManager.getInstance().execute();
					}

        			// Reaching the end of a limited stream queues a pause with MSG_NEXT_START as
        			// an automatic advance; bStreamingNextFlag keeps later polls from queueing it
        			// again.
        			if (isPlayingStop((int)mCurPos, mPlayEndTime)) { 
        				if(bStreamingNextFlag == false){
            				mMsgPush = MSG_NEXT_START;
            				bPushBt = false;
        	    			this.sendEmptyMessage(MSG_MEDIA_PAUSE);
        					bStreamingNextFlag = true;
        				}    			
        			}
					// The bar and label update only while the controls are shown, the end time is
					// known and the state is PLAY or PAUSE.
					if (mProgress != null && mPlayEndTime > 0  && mShowing
					        && (mMVState == PLAY || mMVState == PAUSE)) {
						updatePausePlay();
						if(bPrepared){
					        setUICurTime(false, 0);
						    mProgress.setProgress(0);            		
						}else{
							setUICurTime(false, (int)mCurPos);
						    mProgress.setProgress((int)mCurPos);            		
						}
					}        			
        		} else if (msg.what == MSG_MEDIA_PLAY) {
           	        setVideoPlay(MSG_MEDIA_PLAY);     
        		} else if (msg.what == MSG_MEDIA_PAUSE) {
           	        setVideoPlay(MSG_MEDIA_PAUSE);     
        		} else if (msg.what == MSG_MEDIA_SEEK) {
           	        setVideoPlay(MSG_MEDIA_SEEK);     
        		} else if (msg.what == MSG_NEXT_START) {
        			go_next();
        		} else if (msg.what == MSG_PREV_START) {
        			go_prev();
        		} else if (msg.what == MSG_SEEK_START) {
        			go_seekStart(); 
        	   	} else if (msg.what == MSG_CONTROL_SHOW) {
        	   		showControl(true);
        	   	} else if (msg.what == MSG_CONTROL_HIDE) {
        	   		showControl(false);			
        	   	}
        	} catch (Exception e) {
        	}
    	}
    };
    
    /**
     * ProgressThread reuses one instance for every MSG_POS, so the handler reads whatever position
     * was last written.
     */
    class MessageWrapper { int mState; long currentPosition; }    
    
    /**
     * mPlayEndTime is the end of playback in milliseconds and the seek bar max; mPeriod is the
     * limit in seconds, with -1 meaning the whole video.
     */
    int mPlayEndTime;
    int mPeriod;
    String mv_Title;

    /**
     * Set by the error listener on MEDIA_ERROR_UNKNOWN; the next completion reloads the current
     * item and resumes from mCurPos instead of advancing.
     */
    private boolean mReprepare = false;
    private int mRepreapreCount = 0;
    private boolean mRepreparePlayMusicVideo = false;    
    
    // 비디오 플레이 종료시
    private OnCompletionListener mVideoCompleteListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            LogU.i(TAG, "mVideoCompleteListener onCompletion" );
            
        	// Completion always marks STOP and shows the controls before choosing between a retry
        	// and the next item.
        	mMVState = STOP;
        	updatePausePlay();
        	LogU.d(TAG,"onCompletion mMVState = "+mMVState + " mReprepare : "+mReprepare);
        	showControlMsg(true);				        		
        	
        	mRepreparePlayMusicVideo = false;
        	
        	// Up to three reloads: with mRepreapreCount 0, 1 and 2 the item is reloaded and the
        	// count rises; at 3 the player moves on and resets both fields.
        	if (mReprepare && mRepreapreCount < 3) {
        		LogU.d(TAG,"mReprepare = "+mReprepare+" mRepreapreCount = "+mRepreapreCount);
        		mRepreapreCount++;
        		
        		mRepreparePlayMusicVideo = true;
        		playMusicVideo(true);
        	} else {
        		// Automatic advance: next(false) queues a pause, and go_next then applies the
        		// repeat mode.
        		StreamingAccountManager.getInstance().execute();

        		next(false);
        		
                mReprepare = false;
                mRepreapreCount = 0;
        	}
        }
    };
    
    private OnErrorListener mVideoErrorListener = new OnErrorListener() {
    	@Override
    	public boolean onError(MediaPlayer mp, int what, int extra) {
    		// processError returns false for server-died and unknown errors, so MediaPlayer goes
    		// on to call onCompletion, where the reload retry runs; returning true for -38 stops
    		// that.
    		boolean error_was_handled = processError(mp,what,extra);
    	  	LogU.i(TAG, "mVideoErrorListener onError error_was_handled : "
    				+ error_was_handled+" what : "+what);
    		return error_was_handled;
    	}

    	private boolean processError(MediaPlayer mp, int what, int extra) {
    		switch(what){
    		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
    			LogU.e(TAG, "MEDIA_ERROR_SERVER_DIED");
    			break;
    	    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
    	    	LogU.e(TAG, "MEDIA_ERROR_UNKNOWN~~~~~~~~~~~~~~~~~~~");
    	    	mReprepare = true;
    	    	
    	    	break;
    		case -38:
    			LogU.e(TAG,"-38");
    			return true;
    		}    		
    		return false;
    	}
    };
    
    // For AudioFocus...
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangelistener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
    		LogU.d(TAG, "focusChange = " + focusChange);
       	  	// Losing focus, whether for a moment or for good, pauses only while playing; regaining
       	  	// focus does not resume.
       	  	switch(focusChange) {
        	case AudioManager.AUDIOFOCUS_GAIN:
        		LogU.v(TAG, "AudioFocus: received AUDIOFOCUS_GAIN");
        		break;
        	case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        	case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        		LogU.v(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
        		if(mMVState == PLAY)
        			doPause();
        		break;
        	case AudioManager.AUDIOFOCUS_LOSS:
        		LogU.v(TAG, "AudioFocus: received AUDIOFOCUS_LOSS");
        		if(mMVState == PLAY)
        			doPause();
        		break;
        	default:
        		LogU.e(TAG, "Unknown audio focus change code");
       	  	}
        }
    };    
    
    /**
     * Only key-up events are handled. Back stops playback and closes without opening the main app;
     * the reflected media keys restart from STOP or toggle play and pause, and every other key
     * goes to the default handling.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogU.v(TAG, "dispatchKeyEvent");    
        int keyCode = event.getKeyCode();
        int action = event.getAction();        
        switch (action) {
        case KeyEvent.ACTION_UP:
	        switch (keyCode) {
	            case KeyEvent.KEYCODE_BACK:
	            	LogU.d(TAG, "onKeyDown keyCode : KeyEvent.KEYCODE_BACK");
	                if (mVideoView != null)
	                	mVideoView.stopPlayback();			
				    backMelon(false);
				    return true;
	            default:
	            	if ( keyCode == KEYCODE_PLAY|| keyCode == KEYCODE_PAUSE || keyCode == KEYCODE_PLAY_PAUSE) {
	            		showControlMsg(true);	  
	            		if(mMVState == STOP)
	            			playMusicVideo();
	            		else	            		
	            			doPauseResume(); 
	            		return true;
	            	}	            	            
	            	return super.dispatchKeyEvent(event);
	        }     	
        default:
        	return super.dispatchKeyEvent(event);
        }
    }

    
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
        // Each touch down toggles the controls: hide when shown, show (with the 3 second
        // auto-hide) when hidden.
        case MotionEvent.ACTION_DOWN:
        	if (mShowing) {
        		LogU.d(TAG, "onTouchEvent showControlMsg false");
        		showControlMsg(false);        		
        	} else {
        		LogU.d(TAG, "onTouchEvent showControlMsg true");
	            	showControlMsg(true);
        	}
        	break;
        }
        return super.onTouchEvent(event);
    }

    public boolean onTrackballEvent(MotionEvent ev) {
        showControlMsg(true);
        return super.onTrackballEvent(ev);
    }
    
    // 핸들러의 모든 메시지 remove.
    private void DestoryMemory() {
        
    	// Removes every message type this class posts; nulling the handler comes last, after which
    	// showControlMsg does nothing.
    	if (mMelonHandler.hasMessages(MSG_CONTROL_HIDE)) {
    		LogU.v(TAG, "MSG_CONTROL_HIDE");
    		mMelonHandler.removeMessages(MSG_CONTROL_HIDE);
    	}
    	
    	if (mMelonHandler.hasMessages(MSG_CONTROL_SHOW)) {
    		LogU.v(TAG, "MSG_CONTROL_SHOW");
    		mMelonHandler.removeMessages(MSG_CONTROL_SHOW);
    	}    	
    	
    	if (mMelonHandler.hasMessages(MSG_SEEK_START)) {
    		LogU.v(TAG, "MSG_SEEK_START");
    		mMelonHandler.removeMessages(MSG_SEEK_START);
    	}
    	
    	if (mMelonHandler.hasMessages(MSG_PREV_START)) {
    		LogU.v(TAG, "MSG_PREV_START");
    		mMelonHandler.removeMessages(MSG_PREV_START);
    	}
    	
    	if (mMelonHandler.hasMessages(MSG_NEXT_START)) {
    		LogU.v(TAG, "MSG_NEXT_START");
    		mMelonHandler.removeMessages(MSG_NEXT_START);
    	}
    	
    	if (mMelonHandler.hasMessages(MSG_MEDIA_SEEK)) {
    		LogU.v(TAG, "MSG_MEDIA_SEEK");
    		mMelonHandler.removeMessages(MSG_MEDIA_SEEK);
    	}  
    	
    	if (mMelonHandler.hasMessages(MSG_MEDIA_PAUSE)) {
    		LogU.v(TAG, "MSG_MEDIA_PAUSE");
    		mMelonHandler.removeMessages(MSG_MEDIA_PAUSE);
    	}
    	
    	
    	if (mMelonHandler.hasMessages(MSG_MEDIA_PLAY)) {
    		LogU.v(TAG, "MSG_MEDIA_PLAY");
    		mMelonHandler.removeMessages(MSG_MEDIA_PLAY);  
    	}  
    	
    	if (mMelonHandler.hasMessages(MSG_POS)) {
    		LogU.v(TAG, "MSG_POS");
    		mMelonHandler.removeMessages(MSG_POS);   
    	}    	
    	    	
    	if (mMelonHandler != null) {
    		mMelonHandler = null;  
    	}    	
    	
    }
    
    // 환경 정보 개별 저장 및 Load...
	private void clearMVPref() {
		// 저장할 값 : 현재 mv pref에 저장된 cid(path), 재생위치, 재생상태
		LogU.i(TAG, "clearMVPref()");
		// Resets the three keys in "melonmvpref" so a later loadMVPref finds no item and returns
		// without restoring.
		SharedPreferences pref = getSharedPreferences("melonmvpref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("playPath", ""); 
		editor.putLong("current", 0); 
		editor.putInt("playerState", NONE); 
		LogU.i(TAG, "clearMVPref path : "+path+" mCurPos : "+mCurPos+" mMVState : "+mMVState);
		editor.commit();		
	}
	
	// 환경 정보 개별 저장 및 Load...
	private void saveMVPref() {
		// 저장할 값 : 현재 mv pref에 저장된 cid(path), 재생위치, 재생상태
		LogU.i(TAG, "saveMVPref()" + "bSaveForce : "+bSaveForce);

		SharedPreferences pref = getSharedPreferences("melonmvpref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// Streaming saves the content id, local playback saves the file path; loadMVPref puts it
		// back into the matching field.
		if(this.isStreaming())
			editor.putString("playPath", mStreamingCid); 
		else
			editor.putString("playPath", path); 
		
		// After a limited stream has ended, position 0 is stored so a restore does not seek to the
		// old end.
		if(bStreamingNextFlag)
			editor.putLong("current", 0); 
		else
			editor.putLong("current", mCurPos); 
		
		if(bSaveForce)
			editor.putInt("playerState", PAUSE);	
		else
			editor.putInt("playerState", mMVState); 
			
		LogU.i(TAG, "saveMVPref path : "+path+" mCurPos : "+mCurPos+" mMVState : "+mMVState);
		editor.commit();		
	}

	private boolean loadMVPref() {
		SharedPreferences pref = getSharedPreferences("melonmvpref", MODE_PRIVATE);
		String mPath = pref.getString("playPath", "");

		// An empty saved item means nothing to restore; preferences are cleared and nothing else
		// changes.
		if (mPath == null || mPath.length() == 0) {
			clearMVPref();
			return false;
		}

		if (this.isStreaming()) {
			mStreamingCid = mPath;
		} else {
			path = mPath;
		}
		// A saved "current" of 42000 becomes mNewPos 42000, the target of the next restore seek;
		// preferences are then cleared so the state is used only once. Both paths return false.
		mNewPos = pref.getLong("current", 0);
		mMVState = pref.getInt("playerState", 0); 
		LogU.i(TAG, "loadMVPref path : "+path+" mNewPos : "+mNewPos+" mMVState : "+mMVState);		
		clearMVPref();
		
		return false;
	}
	
	/**
	 * bSet true comes from onResume after a restart, bSet false from a newly loaded source; either
	 * way one MSG_MEDIA_SEEK to mNewPos is posted at the end.
	 */
	public void doReStart(boolean bSet){
		
		// Unless paused, the seek is followed by play, and polling restarts.
		if(bSet){
			updatePausePlay();
			if(mMVState != PAUSE){
				mMsgPush = MSG_SEEK_START;
				startProgressThread(); // Progress Thread Start			
			}				
		}else{
			// A reload after an error always plays after the seek; otherwise the restored load
			// state decides, and PAUSE keeps the player paused.
			if(mRepreparePlayMusicVideo){
				mMsgPush = MSG_SEEK_START;
			}else{
				if(mMVLoadState != PAUSE)
					mMsgPush = MSG_SEEK_START;
				else
					mMVState = mMVLoadState;
				mMVLoadState = NONE;				
			}
		}
		
		LogU.v(TAG, "doReStart mMVState : "+mMVState+" mNewPos : "+mNewPos);
		// A reload forces seekTo; in PAUSE the label and bar show the target at once and seekTo is
		// forced, as no play message follows.
		if(mRepreparePlayMusicVideo){
			bDoRestartSeekForce = true;
			mRepreparePlayMusicVideo = false;
		}else if(mMVState == PAUSE){
			setUICurTime(false, (int)mNewPos);
		    mProgress.setProgress((int)mNewPos);            		        	
			bDoRestartSeekForce = true;
		}
		
		LogU.d(TAG, "4 MSG_MEDIA_SEEK ");			
        mMelonHandler.sendEmptyMessage(MSG_MEDIA_SEEK);        
	}
	
	// 시크만큼 이동된후 플레이 하기위한 보정
    public void go_seekStart(){
		// Runs after the restore seek and starts playback, ending the seek-then-play chain.
		LogU.v(TAG, "go_seekStart  ");
		mMelonHandler.sendEmptyMessage(MSG_MEDIA_PLAY);
		mMsgPush = -1;        	
    }
    
	// 다음곡, 일반적인 상황에서의 재생
	public void next(boolean bBtPress) {
		// Only queues the pause; the move happens in go_next once MSG_MEDIA_PAUSE has run.
		LogU.v(TAG, "next bBtPress : "+bBtPress);
		mMsgPush = MSG_NEXT_START;   	
		bPushBt = bBtPress;
		LogU.d(TAG, "1 MSG_MEDIA_PAUSE ");			
		mMelonHandler.sendEmptyMessage(MSG_MEDIA_PAUSE);
	}
	
    public void go_next(){
    	LogU.v(TAG, "next bBtPress : "+bPushBt);

    	// set time max
      	setUICurTime(false, mPlayEndTime);
    	
		// for next button & streaming next button...
		int nCount = mPlayList.size();
		if(bPushBt)
			mPlayPos++;
		
		if (mPepeatMode == REPEAT_OFF) { //loop stop
			if(!bPushBt){
				mPlayPos++;
				if (mPlayPos >= nCount) {
					LogU.v(TAG, "next REPEAT_OFF : play stop");   
					mPlayPos = 0;
					// Ends the list without loading anything: STOP state, bar at the end and
					// polling stopped.
					playMusicVideo(false);
					bPushBt = false;
					mMsgPush = -1;
					// for multistreming...					
					stopProgressThread(); // Progress Thread Stop								
					return;
				}							
			}
		} else if (mPepeatMode == REPEAT_ONE) { //1곡 반복    			
		} else if (mPepeatMode == REPEAT_ALL) { //전체 반복
			if(!bPushBt)
				mPlayPos++;
		}
		if (mPlayPos >= nCount) {
			mPlayPos = 0;
		}						
		playMusicVideo(true); 	    		
		bPushBt = false;
		mMsgPush = -1;     	
	}
	
	// 이전곡
	public void prev(boolean bBtPress) {
		LogU.v(TAG, "prev bBtPress : "+bBtPress);
    	// After 3 seconds of playback, previous restarts the current video by seeking to 0 instead
    	// of changing item.
    	if(mMVState == PLAY && mCurPos > 3000){
    		mNewPos = 0;
            if (mMelonHandler.hasMessages(MSG_MEDIA_SEEK)) {
            	LogU.v(TAG, "prev removeMessages MSG_MEDIA_SEEK");
                mMelonHandler.removeMessages(MSG_MEDIA_SEEK);
            }      
            LogU.d(TAG, "5 MSG_MEDIA_SEEK ");
            mMelonHandler.sendEmptyMessage(MSG_MEDIA_SEEK);          	    		
    	}else{
    		mMsgPush = MSG_PREV_START;
    		bPushBt = bBtPress;
    		LogU.d(TAG, "1 prev MSG_MEDIA_PAUSE ");			
    		mMelonHandler.sendEmptyMessage(MSG_MEDIA_PAUSE);    		
    	}
	}
	

	// 이전 버튼과 정지 버튼을 눌렀을 때, 처리
    public void go_prev(){
    	LogU.v(TAG, "prev bBtPress : "+bPushBt);
    	// Pauses directly, since go_prev can run without a preceding MSG_MEDIA_PAUSE handling the
    	// player; a press steps back and wraps from 0 to the last slot, while an automatic call
    	// replays the same item.
    	mVideoView.pause();
		int nCount = mPlayList.size();
		if (bPushBt) {
			mPlayPos--;
		}
		if (mPlayPos < 0) {
			mPlayPos = nCount - 1;
		}    		    		
		playMusicVideo(true);    		
		bPushBt = false;
		mMsgPush = -1;
    }
    
    public void setSuffleMode(){
    	LogU.v(TAG, "setSuffleMode before mSuffle : "+mSuffle);    
		// The choice is persisted, then the list is rebuilt: shuffle keeps the current item first,
		// natural order re-finds it.
		if (mSuffle == SUFFLE_OFF) {
			mSuffle = SUFFLE_ON;
			MelonSettingInfo.setMVShuffle(true);
			HerbToastManager.getInstance(getApplicationContext())
			          .Show(R.string.shuffle_use, Toast.LENGTH_LONG);		
		} else {
			mSuffle = SUFFLE_OFF;
			MelonSettingInfo.setMVShuffle(false);
			HerbToastManager.getInstance(getApplicationContext())
			          .Show(R.string.shuffle_not_use, Toast.LENGTH_LONG);		
		}		
		MakePlayList(mSuffle);
		LogU.v(TAG, "setSuffleMode after mSuffle : "+mSuffle);        	
    }
    
    public int getSuffleMode(){
    	LogU.v(TAG, "getSuffleMode after mSuffle : "+mSuffle);    
    	
    	return mSuffle;    	
    }  
    
	public void setRepeateMode() {
		LogU.v(TAG, "setRepeateMode before mPepeatMode : " + mPepeatMode);
		// Cycles OFF, ONE, ALL and back to OFF with a toast for each; an unknown value becomes OFF
		// without a toast.
		if (mPepeatMode == REPEAT_OFF) { //loop stop
			mPepeatMode = REPEAT_ONE;
			HerbToastManager.getInstance(getApplicationContext())
			            .Show(R.string.playmode_songs_current, Toast.LENGTH_LONG);
		} else if (mPepeatMode == REPEAT_ONE) { //1곡 반복
			mPepeatMode = REPEAT_ALL;
			HerbToastManager.getInstance(getApplicationContext())
			            .Show(R.string.playmode_songs_all, Toast.LENGTH_LONG);	
		} else if (mPepeatMode == REPEAT_ALL) { //전체 반복
			mPepeatMode = REPEAT_OFF;
			HerbToastManager.getInstance(getApplicationContext())
			            .Show(R.string.playmode_songs_not_use, Toast.LENGTH_LONG);
		} else {
			mPepeatMode = REPEAT_OFF;
		}
		
		MelonSettingInfo.setMVRepeat(mPepeatMode);
		LogU.v(TAG, "setRepeateMode after mPepeatMode : " + mPepeatMode);
	}
	
    public int getRepeateMode(){
    	LogU.v(TAG, "getRepeateMode after mSuffle : "+mPepeatMode);    
    	
    	return mPepeatMode;    	
	}


	/** From STOP: loads the item at mPlayPos again and plays it from the start. */
	protected void playMusicVideo() {
		// Zeroing both positions means a pending reload plays from the start rather than seeking
		// back.
		mCurPos = 0;
		mNewPos = 0;
		playMusicVideo(true);
	}

	protected void playMusicVideo(boolean bStart) {
		// False ends the list: nothing is loaded, the state becomes STOP and the bar is set to the
		// end.
		if (!bStart) {
			LogU.v(TAG, "playMusicVideo return.. bStart : " + bStart);
			mMVState = STOP; // Stop || Pause ok..
			bPrepared = false;
			updatePausePlay();
			mProgress.setProgress(mPlayEndTime);			
			showControlMsg(true);
		} else {
			// For streaming this path is replaced when the path response arrives.
			path = mSongInfoList.get(mPlayList.get(mPlayPos)).getPath();
			LogU.v(TAG, "playMusicVideo path : " + path);

			// A local item with an empty path only shows a toast; state and playback are left
			// unchanged.
			if (!mIsStreaming && "".equals(path)) {
				HerbToastManager.getInstance(this).Show("재생 할 수 없습니다. Path Error! ", Toast.LENGTH_LONG);            				
			} else {
			    title   = mSongInfoList.get(mPlayList.get(mPlayPos)).getTitle();
			    artist  = mSongInfoList.get(mPlayList.get(mPlayPos)).getArtist();
				period  = mSongInfoList.get(mPlayList.get(mPlayPos)).getPeriod();
				String mv_Title = title+"-"+artist;// 타이틀 이름 표시
				LogU.v(TAG, "mv_Title : "+mv_Title);
				LogU.v(TAG, "album : "+album);
				LogU.v(TAG, "period : "+period);				
				// PREPARE, bPrepared and a cleared next flag hold the time display at zero and
				// stop end detection until onPrepared.
				mMVState = PREPARE; 
				bPrepared = true;
				bStreamingNextFlag = false;
				
				showProgress(true);
				if(bProgressThreadStartFlag == false)
					startProgressThread(); // Progress Thread Start
				// 화면 상방 제목 설정
				setUITitle(mv_Title);
                setUIEndTime(true);				
                setUICurTime(true, 0);  
				// The item's period string must parse as an integer; mPeriod may be replaced later
				// by the streaming response.
				mPeriod = Integer.parseInt(period);         
				
				// Listeners are set again for each load so completion, error and prepare callbacks
				// reach this activity.
				mVideoView.setOnPreparedListener(mVideoPreparedListener);
				mVideoView.setOnCompletionListener(mVideoCompleteListener);
				mVideoView.setOnErrorListener(mVideoErrorListener);
				// Streaming starts playback only in receiveHttpResponse; local files load here and
				// are started by the branch below.
				if(mIsStreaming)
					getStreamingPath(mSongInfoList.get(mPlayList.get(mPlayPos)), false);
				else
					mVideoView.setVideoPath(path);

				if (!mIsStreaming && bStart) {
					LogU.d(TAG, "2 MSG_MEDIA_PLAY ");
					// A reload with a known position seeks there then plays; a reload at 0 plays
					// directly; a start from now-playing restores the saved position; otherwise it
					// plays.
					if(mRepreparePlayMusicVideo){
						if(mCurPos != 0){
							mNewPos = mCurPos;
							doReStart(false);
						}else
							mMelonHandler.sendEmptyMessage(MSG_MEDIA_PLAY);						
					}else{
						if (bFromPlaying) {
							doReStart(false);
							bFromPlaying = false;
						}else{
							mMelonHandler.sendEmptyMessage(MSG_MEDIA_PLAY);
						}						
					}
				}				
			}
		}
	}

	private void getStreamingPath(MelonSongInfo info, boolean changeST) {
		// changeST true sends "Y" as the purpose of change; only the multi-streaming confirm
		// buttons pass true. The id is stored before the request so saveMVPref and MakePlayList
		// see the item being loaded.
		String purposeOfChange = changeST ? "Y" : "";
		LogU.d(TAG, "getStreamingPath : cid = " + info.getId());

		mStreamingCid = info.getId();
		MelonProtocolUtils.getStreamPathAsync(this, mStreamingCid, menuid, info.getCtype(), purposeOfChange, this);
	}    

    // 플레이 컨트롤러 초기화.
    private void initControllerView() {    	
        // showControlTop, showControlBottom, showControlMiddle and setUITitle use mTopView,
        // mBottomView, mMiddleView and tvMvTitle without null checks, so the layout must supply
        // them.
        LogU.v(TAG, "initControllerView ");
        
        // TopView...
    	mTopView = findViewById(R.id.ll_mv_control_top);            
        if (mTopView != null)
        	mTopView.setOnClickListener(mMVTopViewListener);
    	
        // BottomView...
        mBottomView = findViewById(R.id.ll_mv_control_bottom);            
        if (mBottomView != null)
        	mBottomView.setOnClickListener(mMVBottomViewListener);
        
        // MiddleView...
         mMiddleView = findViewById(R.id.ll_mv_control_middle);            

    	// save title..
    	tvMvTitle = (TextView) findViewById(R.id.mv_title);            	

 		tvMvTitle.setText(mv_Title);
    	
        mBackMelon = (LinearLayout) findViewById(R.id.bt_backMelon);
        if (mBackMelon != null) {
        	mBackMelon.setOnClickListener(mBackMelonListener);
        }
        
		// for Connect
        mGoDownload = (LinearLayout) findViewById(R.id.bt_MVDownload);
        if (mGoDownload != null) {
        	mGoDownload.setOnClickListener(mGoDownloadListener);
        	// The download button only appears in streaming mode, the only mode in which
        	// goDownload acts.
        	if(mIsStreaming)
        		mGoDownload.setVisibility(View.VISIBLE);
        	else
        		mGoDownload.setVisibility(View.GONE);
        }

        mPauseButton = (ImageButton) findViewById(R.id.pause);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }
        updatePausePlay();

        // progress
        mProgress = (ProgressBar) findViewById(R.id.mediacontroller_progress);
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // 1000 is a placeholder max until onPrepared sets it to mPlayEndTime.
            mProgress.setMax(1000);
        }

        mEndTime = (TextView) findViewById(R.id.time);
        mCurrentTime = (TextView) findViewById(R.id.time_current);
        
        mFormatBuilder = new StringBuilder();
        // mFormatter writes into mFormatBuilder, which stringForTime empties before each use.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        
        if (mEndTime != null) {
        	mEndTime.setText("00:00");
        }
        if (mCurrentTime != null) {
        	mCurrentTime.setText("00:00");
        }
        
        mBufferingProgressBar = (LinearLayout) findViewById(R.id.bufferingprogress);
    }

    public void updatePausePlay() {
        LogU.v(TAG, "updatePausePlay mMVState : "+mMVState);
        // PLAY shows the pause icon; every other state, including PREPARE and STOP, shows the play
        // icon.
        if (mVideoView == null || mPauseButton == null)
            return;

        if (mMVState == PLAY)
        	mPauseButton.setBackgroundResource(R.drawable.selector_btn_mv_pause);
        else
        	mPauseButton.setBackgroundResource(R.drawable.selector_btn_mv_play);
    }

    private void doPauseResume() {
        LogU.v(TAG, "doPauseResume");
        // Ignored while loading; otherwise toggles through handler messages and sets the icon at
        // once instead of waiting for the message to run.
        if(mMVState == PREPARE)
            return;
        if (mMVState == PLAY) {
        	LogU.d(TAG, "7 MSG_MEDIA_PAUSE ");	        	        	
        	mMelonHandler.sendEmptyMessage(MSG_MEDIA_PAUSE);
        	// for progress...
        	stopProgressThread(); // Progress Thread Stop
        	mPauseButton.setBackgroundResource(R.drawable.selector_btn_mv_play);
        } else {
        	LogU.d(TAG, "3 MSG_MEDIA_PLAY ");	        	        	
        	mMelonHandler.sendEmptyMessage(MSG_MEDIA_PLAY);
        	// for progress...
        	startProgressThread(); // Progress Thread Start
        	mPauseButton.setBackgroundResource(R.drawable.selector_btn_mv_pause);
        }
    }
    
	private void doPause() {
		LogU.v(TAG, "doPause");
		// Queues a pause unless already paused; used by onPause, audio focus loss and the
		// device-registration flow.
		if (mMVState != PAUSE) {
			mMelonHandler.sendEmptyMessage(MSG_MEDIA_PAUSE);
		}
	}
    

    private String stringForTime(int timeMs) {
        // 3725000 ms gives 3725 s, so 1 hour, 2 minutes, 5 seconds, shown as 1:02:05; 65000 ms
        // gives 01:05.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        // Formatter appends to the builder, so it is emptied before each format.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }    
        
	private void setEndPlayTime() {
		// mPeriod 60 with a 240000 ms video ends at 60000; mPeriod 300 ends at the duration
		// 240000; -1 uses the duration; mPeriod 0 uses the duration; with duration 0 and mPeriod
		// 60 the end is 60000.
		int mDuration = mVideoView.getDuration();
		int period = mPeriod * 1000;
		LogU.v(TAG, "setEndPlayTime mDuration : "+mDuration+" mPeriod : "+mPeriod);		
		
		if (mPeriod == -1) { // 전곡
			mPlayEndTime = mDuration;
			LogU.v(TAG, "setEndPlayTime 1 mVideo mPlayEndTime : "+mPlayEndTime);
		} else {
			if (period >= mDuration && mDuration != 0) { // 전곡
				mPlayEndTime = mDuration;
				LogU.v(TAG,"setEndPlayTime 2 mVideo mPlayEndTime : "+mPlayEndTime);
			} else { // 부분
				if (period != 0)
					mPlayEndTime = period; // 부분
				else
					mPlayEndTime = mDuration; // 전곡(duration == 0)
				LogU.v(TAG,"setEndPlayTime 3-1 mVideo mPlayEndTime : "+mPlayEndTime);
				// Keeps a limit from going past a known duration.
				if (mPlayEndTime > mDuration && mDuration != 0) {
					mPlayEndTime = mDuration; // 전곡
				}
				LogU.v(TAG,"setEndPlayTime 3-2 mVideo mPlayEndTime : "+mPlayEndTime);				
			}
		}
	}
	
    public void startProgressThread() {
		// A new thread is created on each start, as the stopped one ends its loop.
		if (bProgressThreadStartFlag == false) {
			bProgressThreadStartFlag = true;
			mProgressThread = new ProgressThread();
			mProgressThread.setName("MV-ProgressThread");
			mProgressThread.start();		    	
		}
	}

	public void stopProgressThread() {
		// setStop only marks the thread; it exits after its current 500 ms sleep, and may post one
		// more MSG_POS first.
		if (bProgressThreadStartFlag == true) {
			if(mProgressThread != null)
				mProgressThread.setStop();
			bProgressThreadStartFlag = false;
		}
	}

    private void setUIEndTime(boolean bInit){
    	// bInit shows 00:00 before the duration is known; otherwise the formatted mPlayEndTime.
    	if (mEndTime != null) {
    	    if (bInit)
    	        mEndTime.setText("00:00");
    	    else
    	        mEndTime.setText(stringForTime(mPlayEndTime));    		    	    
    	}
    }
    
    private void setUITitle(String mTitle){
		tvMvTitle.setText(mTitle);
    }
    
    private void setUICurTime(boolean bInit, int mcurpos){
    	if (mCurrentTime != null) {
    		// Reset for a new item: the bar max becomes 1000 for "-1" or the item's period number
    		// as given, until onPrepared sets the millisecond end time.
    		if(bInit){
    			mCurrentTime.setText("00:00");
    			mProgress.setProgress(0);
    			if(period.equals("-1"))
    				mProgress.setMax(1000);
    			else
    				mProgress.setMax(Integer.parseInt(period));
    			showControlMsg(true);
    		}else{
    			// While loading only zero is shown; otherwise only the label changes and the
    			// caller updates the bar.
    			if(bPrepared){
   		    		mCurrentTime.setText("00:00");
   		  	        mProgress.setProgress(0); 	    			
    			}else{
    				mCurrentTime.setText(stringForTime(mcurpos));
    			}   		  	        	    			
    		}
    	}

    }
                
	private boolean isPlayingStop(int mcurpos, int mduration) {
		boolean isStop = false;
		// Only streaming items with a limit, after preparing, can stop here. With an end of 60000
		// ms and a position of 59600, whole seconds give 59 < 60, but 59600 + 500 >= 60000 reports
		// the end.
		int curPos = mcurpos / 1000;
		int duration = mduration / 1000;

		if (mMVState != PREPARE && mIsStreaming) {
			if (mPeriod != -1 && !bPrepared) {
				if (mPeriod >= duration && duration != 0) {	
					if (curPos >= duration) {
						LogU.e(TAG, "PlayingStop OK play End... ");
						isStop = true;
					}else if((mcurpos+500) >= mduration){
						LogU.e(TAG, "isPlayingStop mPeriod < Duration 이며 stop 2 ( (mcurpos+500) >= mduration)");
						isStop = true;
					}
				}else if(mPeriod == -1){
					if (curPos >= duration && duration != 0) {
						LogU.e(TAG, "PlayingStop OK mPeriod -1 play End... ");
						isStop = true;
					}
				}else{
					if (curPos >= duration && duration != 0) {
						LogU.e(TAG, "isPlayingStop mPeriod < Duration 이며 stop");
						isStop = true;
					}else if((mcurpos+500) >= mduration && mduration != 0){
						LogU.e(TAG, "isPlayingStop mPeriod < Duration 이며 stop 2 ( (mcurpos+500) >= mduration)");
						isStop = true;
					}						
				}
			}
		}
		return isStop;
	}	
    	
    // 미디어 플레이어 Show/Hide
    private void showControl(boolean bShow) {
		// A hide request during a drag becomes a new show, so the controls stay up while seeking.
		if(mDragging && bShow == false)
			showControlMsg(true);
		else{
			mShowing = bShow;
			LogU.d(TAG, "showControl mShowing : " + mShowing);
			showControlTop(bShow);
			showControlMiddle(bShow);
			showControlBottom(bShow);
		}
	}

	private void showControlTop(boolean Show) {
		// Any running slide is cancelled first; panels hide only while playing, so paused or
		// stopped video keeps its controls, and GONE is set when the slide-out finishes.
		mTopView.clearAnimation();
		if (Show) {
			Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.push_top_in);

			if(mTopView.getVisibility() != View.VISIBLE){
				mTopView.setVisibility(View.VISIBLE);                    
				mTopView.startAnimation(anim);
			} 

			anim.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
				}
			});
		} else {
			if (mMVState == PLAY) {
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.push_top_out);
				if (mTopView.getVisibility() != View.GONE) {
					mTopView.startAnimation(anim);

					anim.setAnimationListener(new AnimationListener() {
						public void onAnimationStart(Animation animation) {
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							mTopView.setVisibility(View.GONE);
						}
					});
				}
			}
		}		
	}
    
	private void showControlBottom(boolean Show) {
		// Same show and hide rules as showControlTop for the bottom panel.
		mBottomView.clearAnimation();
		if (Show) {
			Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.push_bottom_in);

			if(mBottomView.getVisibility() != View.VISIBLE){
				mBottomView.setVisibility(View.VISIBLE);                    
				mBottomView.startAnimation(anim);
			} 

			anim.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
				}
			});
		} else {
			if (mMVState == PLAY) {
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.push_bottom_out);
				if (mBottomView.getVisibility() != View.GONE) {
					mBottomView.startAnimation(anim);

					anim.setAnimationListener(new AnimationListener() {
						public void onAnimationStart(Animation animation) {
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							mBottomView.setVisibility(View.GONE);
						}
					});
				}
			}
		}		
	}    
   
	private void showControlMiddle(boolean Show) {
		// The middle panel changes visibility without animation, and hides only while playing.
		if (Show) {
			if(mMiddleView.getVisibility() != View.VISIBLE){
				mMiddleView.setVisibility(View.VISIBLE);                    
			} 
		} else {
			if (mMVState == PLAY) {
				if (mMiddleView.getVisibility() != View.GONE) {
					mMiddleView.setVisibility(View.GONE);
				}
			}
		}
	}
    
	public void showControlMsg(boolean bShow){
		// Each show replaces a pending show and restarts the 3 second hide countdown; a hide
		// cancels both and hides at once.
		if(mMelonHandler != null){
			int timeout = sDefaultTimeout;
			if(bShow){
				if (mMelonHandler.hasMessages(MSG_CONTROL_SHOW)) {
					LogU.v(TAG, "showControl 1  removeMessages MSG_CONTROL_SHOW");
					mMelonHandler.removeMessages(MSG_CONTROL_SHOW);
				}
				LogU.d(TAG, "1 showControlMsg MSG_CONTROL_SHOW");	
				mMelonHandler.sendEmptyMessage(MSG_CONTROL_SHOW);	
				// Timeout 3초 적용..
				if (timeout != 0) {
	                if (mMelonHandler.hasMessages(MSG_CONTROL_HIDE)) {
	    				LogU.v(TAG, "showControl removeMessages MSG_CONTROL_HIDE");
	                    mMelonHandler.removeMessages(MSG_CONTROL_HIDE);
	                }
	    			LogU.d(TAG, "2 showControlMsg MSG_CONTROL_HIDE");	
	                mMelonHandler.sendEmptyMessageDelayed(MSG_CONTROL_HIDE, timeout);
				}				
			}else{	
				if (mMelonHandler.hasMessages(MSG_CONTROL_SHOW)) {
					LogU.v(TAG, "showControl 3 removeMessages MSG_CONTROL_SHOW");
					mMelonHandler.removeMessages(MSG_CONTROL_SHOW);
				}
				if (mMelonHandler.hasMessages(MSG_CONTROL_HIDE)) {
					LogU.v(TAG, "showControl 4 removeMessages MSG_CONTROL_HIDE");
					mMelonHandler.removeMessages(MSG_CONTROL_HIDE);
				}
				LogU.d(TAG, "5 showControlMsg MSG_CONTROL_HIDE");	
				mMelonHandler.sendEmptyMessage(MSG_CONTROL_HIDE);								
			}
		}
	}
	
    public void showProgress(boolean show){
    	// The flag follows the buffering view only when the layout provides it.
    	if(this.mBufferingProgressBar != null){
    		LogU.d(TAG, "showProgress_"+show);
   			this.bShowProgress = show;
    		if(show)
    			this.mBufferingProgressBar.setVisibility(View.VISIBLE);
    		else
    			this.mBufferingProgressBar.setVisibility(View.GONE);
    	}
    }  
    
	/**
	 * Polls the player every 500 ms off the main thread and posts each position as MSG_POS; it
	 * ends when setStop is called or mVideoView becomes null.
	 */
	class ProgressThread extends Thread {
		boolean bStop = false;

		public ProgressThread() {
		}

		void setStop() {
			bStop = true;
		}

		public void run() {
			LogU.i(TAG, "startProgress");
			LogU.d("test", "thread 1 " + bStop);
			MessageWrapper mw = new MessageWrapper();		
			
			while (!bStop && mVideoView != null) {
				try {
					// Current Position
					mw.currentPosition = mVideoView.getCurrentPosition();
					// Also writes mCurPos from this thread, ahead of the handler.
					mCurPos = mw.currentPosition;	
				} catch (Exception e) {
				}    	        
				Message msg = mMelonHandler.obtainMessage();
				msg.what = MSG_POS;
				msg.obj  = mw;
				mMelonHandler.sendMessage(msg);
				SystemClock.sleep(500);
			}
		}
		
	}    
		
    static public void showPopupDialog(MelonPopupDialogInterface mifc,FragmentManager fMgr,String dialogName, int num, int nType,int dialogTitle,int dialogBody,int dialogTwoBt1, int dialogTwoBt2, boolean isBackGroundTouchable, String strEditText){
		// A button count of 2 is passed to the fragment as 9; other values go through unchanged,
		// and the text is set only when given.
		int num_bt = num;
    	if(num == 2)
    		num_bt = 9;
    	MelonPopupDialogFragment mMelonPopupDialogFragment = MelonPopupDialogFragment.newInstance(mifc, num_bt, nType, dialogTitle, dialogBody, dialogTwoBt1, dialogTwoBt2,isBackGroundTouchable);
        if(strEditText != null)
        	mMelonPopupDialogFragment.setStrEtText(strEditText);
         
        mMelonPopupDialogFragment.show(fMgr, dialogName);	
	}    

    protected Dialog onCreateDialog(int id) {
        // The id is kept so the dismiss listener knows which dialog closed.
        mMVDlgType = id;
    	Dialog dialog;
    	switch (id) {
    	case DIALOG_MV_STREAMING_HTTP_ERROR:
			dialog = new AlertDialog.Builder(MelonMVPlayer.this, AlertDialog.THEME_HOLO_LIGHT)
			                        .setIconAttribute(android.R.attr.alertDialogIcon)
					                .setTitle(R.string.alert_http_error)
					                .setMessage(mAlertDlgMsg)
					                .setPositiveButton(
					                        R.string.dialog_two_bt_confirm,
					                        new DialogInterface.OnClickListener() {
					                            @Override
					                            public void onClick(
					                                    DialogInterface dialog,
					                                    int whichButton) {
					                                removeDialog(DIALOG_MV_STREAMING_HTTP_ERROR);
					                                finish();
					                            }
					                        }
					                ).create();
			break;
		case DIALOG_MV_MULTI_STREAMING:
			dialog = new AlertDialog.Builder(MelonMVPlayer.this, AlertDialog.THEME_HOLO_LIGHT)
			                        .setIconAttribute(android.R.attr.alertDialogIcon)
					                .setTitle(R.string.multistreamingcontrol)
					                .setMessage(mAlertDlgMsg)
					                .setPositiveButton(
					                        R.string.dialog_two_bt_confirm,
					                        new DialogInterface.OnClickListener() {
					                            @Override
					                            public void onClick(
					                                    DialogInterface dialog,
					                                    int whichButton) {
					                                removeDialog(DIALOG_MV_MULTI_STREAMING);
					                                getStreamingPath(mSongInfoList.get(mPlayList.get(mPlayPos)), true);					                            
					                            }
					                        }
					            ).setNegativeButton(
					                        R.string.dialog_two_bt_cancel,
					                        new DialogInterface.OnClickListener() {
					                            @Override
					                            public void onClick(
					                                    DialogInterface dialog,
					                                    int whichButton) {
					                                removeDialog(DIALOG_MV_MULTI_STREAMING);
					                                finish();
					                            }
					                        }
					                ).create();
			break;			
		default:
			mMVDlgType = -1;
			dialog = null;
			break;
		}
    	
       // Dismissing the HTTP error dialog by any means also closes the player.
       dialog.setOnDismissListener(new OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogU.d(TAG,"setOnDismissListener");
                removeDialog(mMVDlgType);                
                if(mMVDlgType == DIALOG_MV_STREAMING_HTTP_ERROR)
               	 finish();
                
                mMVDlgType = -1;    
            }
        });
        
    	return dialog;
    }    
    
    Handler mDlgHandler = new Handler() {
    	// Both dialogs wait DLG_DELAY_TIME and check isFinishing again; the HTTP error uses
    	// showDialog and onCreateDialog, the multi-streaming case the popup fragment, whose
    	// buttons call onClickMelonDialogBt1 and Bt2.
    	public void handleMessage(Message msg) {
    		if (msg.what == DIALOG_MV_STREAMING_HTTP_ERROR) {
                if (!isFinishing())
                	showDialog(DIALOG_MV_STREAMING_HTTP_ERROR);
        	} else if (msg.what == DIALOG_MV_MULTI_STREAMING) {
                if (!isFinishing())
                	showPopupDialog(MelonMVPlayer.this, getFragmentManager(),
                			        "MelonWebViewAlert",2,1,
                			        R.string.multistreamingcontrol,0,
                			        R.drawable.text_ok_nor,R.drawable.text_cancel_nor, false, mAlertDlgMsg);
			}
    	}
    };
    
	@Override
	public void onClickMelonDialogBt1(MelonPopupDialogFragment d) {		
        // Confirm on the multi-streaming popup requests the current item's path again with
        // changeST true.
        getStreamingPath(mSongInfoList.get(mPlayList.get(mPlayPos)), true);
	}    
	@Override
	public void onClickMelonDialogBt2(MelonPopupDialogFragment d) {		
		finish();
	}    
    
    /**
     * Connects the registration flow to the player: resume toggles playback, which onPrepared
     * paused, and requestStreaming requests the current item's path again.
     */
    private class SPDeviceMVRegister extends SPDeviceRegister {

        public SPDeviceMVRegister(String message) {
            super(message);
        }
        
        @Override
        protected void resume() {
            super.resume();
            
            doPauseResume();
        }
        
        @Override
        protected void requestStreaming() {
            super.requestStreaming();
            
            getStreamingPath(mSongInfoList.get(mPlayList.get(mPlayPos)), false);
        }
    }
	
	/**
	 * Only logs the received action; media keys take effect through dispatchKeyEvent.
	 */
	class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			LogU.d(TAG, "intentAction " + intentAction);
		}
	}    
}
