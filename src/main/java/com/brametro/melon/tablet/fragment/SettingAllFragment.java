/*
 * Builds a tablet settings screen with three parts: the app account login row, playback and
 * download options kept in MelonSettingInfo, and three social account logins. onCreateView
 * inflates the layout, fills each part from stored state, and registers two broadcast receivers,
 * which onDestroyView unregisters. Option buttons open a PopupMenu, and the chosen item updates
 * both the button text and the stored value. Twitter and Zalvetia logins run on worker threads
 * started from the dialog callback. Facebook logins run through SDK callbacks. Both report results
 * as message codes to mProgressDialogHandler, and the isXxxLoginOk flags shared between listeners,
 * threads and handler decide whether a tap logs in or out.
 */
package com.brametro.melon.tablet.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.brametro.melon.login.MelOnLoginManager;
import com.brametro.melon.login.TaskMelOnLogin;
import com.brametro.melon.sns.facebook.FacebookManager;
import com.brametro.melon.sns.facebook.FacebookSessionStore;
import com.brametro.melon.sns.zalvetia.ZalvetiaSharedHelper;
import com.brametro.melon.sns.twitter.TwitterSharedHelper;
import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonProtocolUtils;
import com.brametro.melon.utils.MelonSettingInfo;
import com.brametro.melon.utils.NetUtils;
import com.brametro.melon.utils.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen for the app login, playback and download options, and the Facebook, Twitter and
 * Zalvetia accounts. Every value is read from and written back to MelonSettingInfo, and the buttons
 * always show the stored value.
 */
public class SettingAllFragment extends MelonFragement {

	private String TAG = getClass().getSimpleName();

//	Melon 아이디 
	private TextView mMelonIdTextView;
	/**
	 * Hidden while an app login started from the dialog is running; the "melonloginresult"
	 * receiver makes it visible again.
	 */
	private ImageButton mMelonLoginButton;

//	회원가입 
	private LinearLayout mRegisterLinearLayout;

//	기본설정(Base)
//	3G사용
	private Button mBtn_Use3g = null;
//	담긴위치
	private Button mBtn_PlaylistAddPosition = null;
//	music video 비트레이트(Wifi)
	private Button mBtn_MusicvideoBitrateWifi = null;
//	music video 비트레이트(3g)
	private Button mBtn_MusicvideoBitrate3g = null;
//	다운로드 비트레이트
	private Button mBtn_DownloadBitrate = null;
//	스트리밍
	private Button mBtn_Streaming = null;

	/**
	 * At most one options menu is kept; the shared click listener dismisses the previous one
	 * before creating the next.
	 */
	private PopupMenu mPopup = null;

//	SNS 아이디 
	private TextView mFaceBookNameTextView;
	private ImageButton mFaceBookLoginButton;
	private TextView mTwitterIDTextView;
	private ImageButton mTwitterLoginButton;
	private TextView mZalvetiaIDTextView;
	private ImageButton mZalvetiaLoginButton;

	/**
	 * Each flag drives both the row's look and whether a tap logs out or opens a login dialog.
	 * initSNSLayout sets them from stored session state, and the click listener and
	 * mProgressDialogHandler change them later.
	 */
	private boolean isTwitterLoginOk;
	private boolean isZalvetiaLoginOk;
	private boolean isFaceBookLoginOk;

	//	Login 결과
	private static final int TWITTER_LOGIN_SUCCEED = 0;
	private static final int TWITTER_LOGIN_FAILED = 1;
	private static final int ZALVETIA_LOGIN_SUCCEED = 3;
	private static final int ZALVETIA_LOGIN_FAILED = 4;
	private static final int FACEBOOK_LOGIN_SUCCEED = 6;
	private static final int FACEBOOK_LOGIN_FAILED = 7;
	/**
	 * Sent by either login thread when no connection is found; the handler only shows a toast for
	 * it.
	 */
	private static final int NETWORK_ERROR = 10;

	/**
	 * Zalvetia credentials from the last dialog, kept in fields so the worker thread can log in
	 * with them and the success branch of the handler can store them.
	 */
	private String me2_id;
	private String me2_pw;
	/**
	 * Set false when a Zalvetia login is submitted and true on logout; the logout branch runs only
	 * while it is false.
	 */
	private boolean zalvetia_status;
	/**
	 * Remembered so the TWITTER_LOGIN_SUCCEED branch can display the id that was just used.
	 */
	private String tweet_id;
	private String tweet_pw;
	/**
	 * Same rule as zalvetia_status: false after a submitted login, true after a logout.
	 */
	private boolean tweet_status;


	/**
	 * On "melonloginresult", re-shows the login button and redraws the row, using the stored id on
	 * success. On failure it resets the row, and if the message extra is non-empty it opens a
	 * failure popup titled by the "titlekey" extra, which defaults to melon_notice_title.
	 */
	private BroadcastReceiver mLoginStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("melonloginresult")){
				mMelonLoginButton.setVisibility(View.VISIBLE);
				boolean result = intent.getBooleanExtra("result", false);
				if(result){
					String melon_id = MelonSettingInfo.getMelonId();
					melonLoginUIChange(melon_id);
				}else{
					melonLoginUIChange(null);
                    String message = intent.getStringExtra("com.brametro.melon.intent.extra.message");
                    if(message != null && !message.equals("")){
                        int title = intent.getIntExtra("titlekey", R.string.melon_notice_title); //title
                        int mType = 5; //멜론 로그인 실패 팝업
                        createPopUp("LoginFailPopup", 2, mType, title, 0, R.drawable.text_ok_nor, R.drawable.text_cancel_nor, false, message);
                    }
				}
			} 
		}

	};

	/**
	 * Redraws the base options from stored values by calling initBaseSettingLayout again, which
	 * also re-finds the buttons and re-attaches the listener. The null check covers a broadcast
	 * that arrives before any view was created.
	 */
	private BroadcastReceiver mUseNetworkChangeStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.brametro.melon.setting.changed.3g.usage")){
				if(mSettingRootView != null) initBaseSettingLayout(mSettingRootView);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		// Pairs with the two registrations in onCreateView, so each created view registers and
		// removes both receivers once.
		getActivity().unregisterReceiver(mLoginStatusReceiver);
		getActivity().unregisterReceiver(mUseNetworkChangeStateReceiver);
		super.onDestroyView();
	}

	/**
	 * Kept so the 3G usage receiver can rebuild the base options section later.
	 */
	private View mSettingRootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 

		LogU.d(TAG, "Fragment onCreateView()");
		View mLayout = inflater.inflate(R.layout.f_setting_all, null);

		mSettingRootView = mLayout;

		// The views are bound before the receivers are registered, because both receivers'
		// callbacks write to fields these init methods set.
		initLoginLayout(mLayout);
		initBaseSettingLayout(mLayout);
		initSNSLayout(mLayout);

		/**
		 * Login intent receiver register
		 */
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("melonloginresult");
		AppUtils.registerAppReceiver(getActivity(), mLoginStatusReceiver, mFilter);

		IntentFilter uiUpdateIntentFilter = new IntentFilter();
		uiUpdateIntentFilter.addAction("com.brametro.melon.setting.changed.3g.usage");
		AppUtils.registerAppReceiver(getActivity(), mUseNetworkChangeStateReceiver, uiUpdateIntentFilter);

		return mLayout;
	}

	//	Melon 아이디/패스워드 , 회원가입
	private void initLoginLayout(View mLayout){
		// Binds the app login row and draws it from the stored id before any click listener is
		// attached.
		LogU.d(TAG, "initLoginLayout()");
		mMelonIdTextView = (TextView)mLayout.findViewById(R.id.setting_melon_id_tv);
		mMelonLoginButton = (ImageButton)mLayout.findViewById(R.id.setting_melon_loginButton);
		ImageButton loginView = (ImageButton)mLayout.findViewById(R.id.setting_registerMemberShipButton);
		mRegisterLinearLayout = (LinearLayout)mLayout.findViewById(R.id.setting_registerLinearLayout);

		String melon_id = MelonSettingInfo.getMelonId();

		LogU.d(TAG, "Melon id : " + melon_id);

		melonLoginUIChange(melon_id);

		/**
		 * 멜론 loginButton이 눌리면, 로그인 상태에 따라 로그아웃하거나 로그인 팝업을 띄움
		 */
		mMelonLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogU.d(TAG, "SettingFragment Melon login Button");
				// Branches on the status AppUtils reports. 1 logs out and clears the stored id and
				// password. 0 checks the network and then opens the login dialog. 2 ignores the
				// tap.
				if (AppUtils.getLoginStatus() == 1) {
					/**
					 * 멜론 로그아웃
					 */
					MelOnLoginManager.getInstace().logout(false);
					melonLoginUIChange(null);
					MelonSettingInfo.setMelonId(null);
					MelonSettingInfo.setMelonPwd(null);
				} else if (AppUtils.getLoginStatus() == 0) {
					// The login dialog opens only when this returns true.
					boolean isOk = NetUtils.showNetworkPopupOrToast(getActivity(), false);
					if(isOk){
						// The dialog's first button is handled in onClickMelonDialogBt1, which
						// tells the three login dialogs apart by this title resource.
						createPopUp("MelonLoginPopup", 
								2, 3, R.string.dialog_title_melon_login, 0,
								R.drawable.text_login_nor, R.drawable.text_cancel_nor, false, null);
					}
				} else if (AppUtils.getLoginStatus() == 2) {
					return;
				}
			}
		});


		/**
		 * 멜론 가입Button이 눌리면, 멜론 웹 바로가기
		 */
		loginView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Opens the signup page in whatever app handles ACTION_VIEW for the URI.
				Uri myBlogUri = Uri.parse("http://signup.example/members/join/tablet/membertypechoice_inform.htm");
				Intent intent = new Intent(Intent.ACTION_VIEW, myBlogUri);
				getActivity().startActivity(intent);
			}
		});

	}


	/** 
	 * 로그인 상태에 따른 UI 변경
	 * @param id
	 */
	private void melonLoginUIChange(String id){

		// The look is chosen from the status AppUtils reports, not from the argument. The id is
		// only displayed when the status is 1, so passing null is harmless in the other cases. Any
		// status other than 0, 1 or 2 leaves the views unchanged.
		int loginStatus = AppUtils.getLoginStatus();

		if(loginStatus == 1){
			mMelonIdTextView.setText(StringUtils.getDisplayId(id));
			mMelonLoginButton.setBackgroundResource(R.drawable.selector_btn_logout);
			mRegisterLinearLayout.setVisibility(View.INVISIBLE);

		} else if(loginStatus == 0){
			mMelonIdTextView.setText(R.string.setting_need_to_login_string);
			mMelonLoginButton.setBackgroundResource(R.drawable.selector_btn_login);
			mRegisterLinearLayout.setVisibility(View.VISIBLE);

		} else if (loginStatus == 2){
			mMelonIdTextView.setText("로그인 중입니다.");
			mMelonLoginButton.setBackgroundResource(R.drawable.selector_btn_login);
			mRegisterLinearLayout.setVisibility(View.VISIBLE);
		}
	}

//	기본설정 layout
	private void initBaseSettingLayout(View mLayout){
		//	기본설정(Base)
		LogU.d(TAG, "initBaseSettingLayout()");
		// Each stored string is matched against fixed values, and anything unmatched falls into
		// the last branch without being written back. For example, a stored download bitrate of
		// "256K" shows "320K" on the button while MelonSettingInfo still holds "256K".
		String streamingFileValue = MelonSettingInfo.getStreamingFile();
		String downloadBitrateValue = MelonSettingInfo.getDownloadBitrate();
		String musicvideoBitrate3gValue = MelonSettingInfo.getMusicVideoBitrate3G();
		String musicvideoBitrateWifiValue = MelonSettingInfo.getMusicVideoBitrateWifi();
		String playlistAddPositionValue = MelonSettingInfo.getPlayListAddPosition();
		boolean use3gValue = MelonSettingInfo.isUse3g();

		LogU.d(TAG, "-streamingFileValue : " + streamingFileValue);
		LogU.d(TAG, "-downloadBitrateValue : " + downloadBitrateValue);
		LogU.d(TAG, "-musicvideoBitrate3gValue : " + musicvideoBitrate3gValue);
		LogU.d(TAG, "-musicvideoBitrateWifiValue : " + musicvideoBitrateWifiValue);
		LogU.d(TAG, "-playlistAddPositionValue : " + playlistAddPositionValue);
		LogU.d(TAG, "-use3gValue : " + use3gValue);

		// Runs before the buttons are bound, hiding the cellular-only rows on Wi-Fi-only devices.
		checkPhoneType(mLayout);

//		스트리밍
		mBtn_Streaming = (Button)mLayout.findViewById(R.id.streamming_button);
		if(streamingFileValue.equals("AAC+")){
			mBtn_Streaming.setText("AAC+");
		} else {
			mBtn_Streaming.setText("MP3");
		}
		mBtn_Streaming.setOnClickListener(mBaseSettingButtonClickListener);
//		다운로드 비트레이트
		mBtn_DownloadBitrate = (Button)mLayout.findViewById(R.id.download_bitrate_button);
		if(downloadBitrateValue.equals("128K")){
			mBtn_DownloadBitrate.setText("128K");
		} else if(downloadBitrateValue.equals("192K")){
			mBtn_DownloadBitrate.setText("192K");
		} else{
			mBtn_DownloadBitrate.setText("320K");
		}
		mBtn_DownloadBitrate.setOnClickListener(mBaseSettingButtonClickListener);
//		music video 비트레이트(3g)
		mBtn_MusicvideoBitrate3g = (Button)mLayout.findViewById(R.id.musicvideo_bitrate_3g_button);
		if(musicvideoBitrate3gValue.equals("500K")){
			mBtn_MusicvideoBitrate3g.setText("500K");
		} else if(musicvideoBitrate3gValue.equals("700K")){
			mBtn_MusicvideoBitrate3g.setText("700K");
		} else{
			mBtn_MusicvideoBitrate3g.setText("1M");
		}
		mBtn_MusicvideoBitrate3g.setOnClickListener(mBaseSettingButtonClickListener);
//		music video 비트레이트(Wifi)
		mBtn_MusicvideoBitrateWifi = (Button)mLayout.findViewById(R.id.musicvideo_bitrate_wifi_button);
		if(musicvideoBitrateWifiValue.equals("500K")){
			mBtn_MusicvideoBitrateWifi.setText("500K");
		} else if(musicvideoBitrateWifiValue.equals("700K")){
			mBtn_MusicvideoBitrateWifi.setText("700K");
		} else{
			mBtn_MusicvideoBitrateWifi.setText("1M");
		}
		mBtn_MusicvideoBitrateWifi.setOnClickListener(mBaseSettingButtonClickListener);
//		담긴위치
		mBtn_PlaylistAddPosition = (Button)mLayout.findViewById(R.id.playlist_add_position_button);
		// Only "add_first" and "add_last" are matched here; any other value, including the
		// "add_after" the menu writes, shows the "after" label.
		if(playlistAddPositionValue.equals("add_first")){
			mBtn_PlaylistAddPosition.setText(R.string.playlist_postion_front);
		} else if(playlistAddPositionValue.equals("add_last")){
			mBtn_PlaylistAddPosition.setText(R.string.playlist_postion_back);
		} else{
			mBtn_PlaylistAddPosition.setText(R.string.playlist_postion_after);
		}
		mBtn_PlaylistAddPosition.setOnClickListener(mBaseSettingButtonClickListener);
//		3G사용
		mBtn_Use3g = (Button)mLayout.findViewById(R.id.use_3g_button);
		// The button text comes from string resources, and the menu listener compares item titles
		// against the same resources.
		if(use3gValue) {
			mBtn_Use3g.setText(R.string.use_use);
		} else{
			mBtn_Use3g.setText(R.string.use_no_use);
		}
		mBtn_Use3g.setOnClickListener(mBaseSettingButtonClickListener);
	}



	/**
	 * Hides the four listed views on Wi-Fi-only devices; an id not found in this layout returns
	 * null and is skipped.
	 */
	private void checkPhoneType (View mLayout) {
		if(AppUtils.isOnlyWifiDevice(getActivity().getApplicationContext())) {
			int ids[] =  new int[] {
					R.id.mv_data_network_layout_set_bitrate,
					R.id.mv_data_network_line_set_bitrate,
					R.id.mobile_network_set_use_title,
					R.id.mobile_network_set_use_layout,
			};
			for(int i=0; i<ids.length; i++) {
				View view = mLayout.findViewById(ids[i]);
				if(view != null) view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shared by all six option buttons. The view id picks the menu resource, and both music video
	 * buttons use the same menu.
	 */
	private View.OnClickListener mBaseSettingButtonClickListener = new View.OnClickListener(){
		@Override
		public void onClick(final View button){
			// Dismissing first ensures two option menus are never open at once.
			if(mPopup != null){
				mPopup.dismiss();
			}
			mPopup = new PopupMenu(getActivity(), button);

			switch(button.getId()){
			case R.id.streamming_button:
				mPopup.getMenuInflater().inflate(R.menu.menu_streaming, mPopup.getMenu());
				break;
			case R.id.download_bitrate_button:
				mPopup.getMenuInflater().inflate(R.menu.menu_downloadbitrate, mPopup.getMenu());
				break;
			case R.id.musicvideo_bitrate_3g_button:
				mPopup.getMenuInflater().inflate(R.menu.menu_musicvideobitrate, mPopup.getMenu());
				break;
			case R.id.musicvideo_bitrate_wifi_button:
				mPopup.getMenuInflater().inflate(R.menu.menu_musicvideobitrate, mPopup.getMenu());
				break;
			case R.id.playlist_add_position_button:
				mPopup.getMenuInflater().inflate(R.menu.menu_add_list, mPopup.getMenu());
				break;
			case R.id.use_3g_button:
				mPopup.getMenuInflater().inflate(R.menu.menu_use3g, mPopup.getMenu());
				break;
			}

			// Items are told apart by title text, not by menu item id, so menu titles must match
			// these exact strings or resources. In every group an unmatched title takes the last
			// branch; for streaming, any title except "AAC+" stores "MP3".
			mPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// button is the final parameter of the outer onClick, so this switch knows
					// which option the menu belongs to.
					switch(button.getId()){
					case R.id.streamming_button:
						if(item.getTitle().equals("AAC+")){
							mBtn_Streaming.setText("AAC+");
							MelonSettingInfo.setStreamingFile("AAC+");
						} else {
							mBtn_Streaming.setText("MP3");
							MelonSettingInfo.setStreamingFile("MP3");
						}
						break;
					case R.id.download_bitrate_button:
						if(item.getTitle().equals("128K")){
							mBtn_DownloadBitrate.setText("128K");
							MelonSettingInfo.setDownloadBitrate("128K");
						} else if(item.getTitle().equals("192K")){
							mBtn_DownloadBitrate.setText("192K");
							MelonSettingInfo.setDownloadBitrate("192K");
						} else {
							mBtn_DownloadBitrate.setText("320K");
							MelonSettingInfo.setDownloadBitrate("320K");
						}
						break;
					case R.id.musicvideo_bitrate_3g_button:
						if(item.getTitle().equals("500K")){
							mBtn_MusicvideoBitrate3g.setText("500K");
							MelonSettingInfo.setMusicVideoBitrate3G("500K");
						} else if(item.getTitle().equals("700K")){
							mBtn_MusicvideoBitrate3g.setText("700K");
							MelonSettingInfo.setMusicVideoBitrate3G("700K");
						} else{
							mBtn_MusicvideoBitrate3g.setText("1M");
							MelonSettingInfo.setMusicVideoBitrate3G("1M");
						}
						break;
					case R.id.musicvideo_bitrate_wifi_button:
						if(item.getTitle().equals("500K")){
							mBtn_MusicvideoBitrateWifi.setText("500K");
							MelonSettingInfo.setMusicVideoBitrateWifi("500K");
						} else if(item.getTitle().equals("700K")){
							mBtn_MusicvideoBitrateWifi.setText("700K");
							MelonSettingInfo.setMusicVideoBitrateWifi("700K");
						} else{
							mBtn_MusicvideoBitrateWifi.setText("1M");
							MelonSettingInfo.setMusicVideoBitrateWifi("1M");
						}
						break;
					case R.id.playlist_add_position_button:
						// Compares against getString, so localized menu titles must use the same
						// string resources as these branches.
						if(item.getTitle().equals(getString(R.string.playlist_postion_front))){
							mBtn_PlaylistAddPosition.setText(R.string.playlist_postion_front);
							MelonSettingInfo.setPlayListAddPosition("add_first");
						} else if(item.getTitle().equals(getString(R.string.playlist_postion_back))){
							mBtn_PlaylistAddPosition.setText(R.string.playlist_postion_back);
							MelonSettingInfo.setPlayListAddPosition("add_last");
						} else{
							mBtn_PlaylistAddPosition.setText(R.string.playlist_postion_after);
							MelonSettingInfo.setPlayListAddPosition("add_after");
						}
						break;
					case R.id.use_3g_button:
						if(item.getTitle().equals(getString(R.string.use_use))){
							mBtn_Use3g.setText(R.string.use_use);
							MelonSettingInfo.setUse3g(true);
						} else{
							mBtn_Use3g.setText(R.string.use_no_use);
							MelonSettingInfo.setUse3g(false);
						}
						break;
					}

					// Returning true marks the click as handled.
					return true;
				}
			});

			mPopup.show();
		}
	};


	//	SNS layout
	private void initSNSLayout(View mLayout){
		// Binds the three social rows and draws them from stored ids and session state. The
		// Twitter and Zalvetia flags are only ever set to true here, so a true left by an earlier
		// view of the same fragment instance is kept. The Facebook flag is reassigned from the
		// session each time.
		LogU.d(TAG, "initSNSLayout()");
		//페이스북
		mFaceBookNameTextView = (TextView)mLayout.findViewById(R.id.setting_facebook_id_tv);
		mFaceBookLoginButton = (ImageButton)mLayout.findViewById(R.id.setting_facebook_loginButton);

		//트위터
		mTwitterIDTextView = (TextView)mLayout.findViewById(R.id.setting_twitter_id_tv);
		mTwitterLoginButton = (ImageButton)mLayout.findViewById(R.id.setting_twitter_loginButton);

		//미투데이
		mZalvetiaIDTextView = (TextView)mLayout.findViewById(R.id.setting_zalvetia_id_tv);
		mZalvetiaLoginButton = (ImageButton)mLayout.findViewById(R.id.setting_zalvetia_loginButton);

		String twitterId = MelonSettingInfo.getTwitterId();
		String zalvetiaId = MelonSettingInfo.getZalvetiaId();

		LogU.d(TAG, "twitterId : " + twitterId);
		LogU.d(TAG, "zalvetiaId : " + zalvetiaId);

		if(TwitterSharedHelper.getInstance().isLoginValid()) isTwitterLoginOk = true;
		if(ZalvetiaSharedHelper.getInstance().isLoginValid()) isZalvetiaLoginOk = true;
		isFaceBookLoginOk = FacebookManager.getInstance().isSessionValid();

		// Drawn before the listeners are attached, so the first tap already sees the current
		// flags.
		melonFaceBookLoginUIChange();
		melonTwitterLoginUIChange(twitterId);
		melonZalvetiaLoginUIChange(zalvetiaId);

		//페이스북 버튼 클릭이벤트
		mFaceBookLoginButton.setOnClickListener(mSNSButtonClickListener);

		//트위터 버튼 클릭이벤트
		mTwitterLoginButton.setOnClickListener(mSNSButtonClickListener);

		//미투데이 버튼 클릭이벤트
		mZalvetiaLoginButton.setOnClickListener(mSNSButtonClickListener);
	}


	/**
	 * 페이스북 로그인 성공에 따른 UI 변경
	 */
	private void melonFaceBookLoginUIChange(){
		// The label falls back from the session email to the session name to the stored Facebook
		// name. For example, a session with a name but no email shows the name.
		if (isFaceBookLoginOk){
			String fe_name = FacebookSessionStore.email;
            if (fe_name == null) {
                fe_name = FacebookSessionStore.name;
            }
            if (fe_name == null) {
                fe_name = MelonSettingInfo.getFaceBookName();
            }
			mFaceBookNameTextView.setText(fe_name);
			mFaceBookLoginButton.setBackgroundResource(R.drawable.selector_btn_logout);
		}else{
			mFaceBookNameTextView.setText(R.string.setting_need_to_login_string);
			mFaceBookLoginButton.setBackgroundResource(R.drawable.selector_btn_login);
		}
	}

	/**
	 * 트위터 로그인 성공에 따른 UI 변경
	 */
	private void melonTwitterLoginUIChange(String twitterId){
		// The id is shown as given; the logout path passes null, but the flag is already false at
		// that point, so the login prompt is shown instead.
		if(isTwitterLoginOk){
			mTwitterIDTextView.setText(twitterId);
			mTwitterLoginButton.setBackgroundResource(R.drawable.selector_btn_logout);
		}else{
			mTwitterIDTextView.setText(R.string.setting_need_to_login_string);
			mTwitterLoginButton.setBackgroundResource(R.drawable.selector_btn_login);
		}
	}

	/**
	 * 미투데이 로그인 성공에 따른 UI 변경
	 */
	private void melonZalvetiaLoginUIChange(String zalvetiaId){
		if(isZalvetiaLoginOk){
			mZalvetiaIDTextView.setText(zalvetiaId);
			mZalvetiaLoginButton.setBackgroundResource(R.drawable.selector_btn_logout);
		}else{
			mZalvetiaIDTextView.setText(R.string.setting_need_to_login_string);
			mZalvetiaLoginButton.setBackgroundResource(R.drawable.selector_btn_login);
		}
	}

	/**
	 * SNS버튼이 눌리면 로그인 또는 로그아웃 실행.
	 */
	private View.OnClickListener mSNSButtonClickListener = new View.OnClickListener() {
		// Dispatches by view identity: any view that is neither the Facebook nor the Twitter
		// button goes to the Zalvetia branch.
		@Override
		public void onClick(View v){
			/**
			 * 페이스북 버튼이 클릭되었을 때
			 */
			if (v==mFaceBookLoginButton){
				// The flag and UI are reset before FacebookManager.logout is called, and the
				// stored Facebook name is cleared as well.
				if(isFaceBookLoginOk){
					isFaceBookLoginOk = false;
					melonFaceBookLoginUIChange();

					//UI만 Login상태가 해제되므로, 멜론 설정값에서 Facebook 제외하는 코드 필요
					MelonSettingInfo.setFaceBookName(null);
					/**
					 * FaceBook Logout
					 */
					FacebookManager.getInstance().logout();
				}else{
					// When the fragment is detached no login is attempted; the failure is only
					// logged.
					final Activity activity = getActivity();
					if(activity == null) {
						LogU.e(TAG, "FaceBook can't login! Because Activity Object is NULL!");
					}
					else {
						FacebookManager.getInstance().login(activity, new Facebook.DialogListener(){
							public void onComplete(Bundle values){
								// Called with 0 when the login dialog completes; every handler
								// branch that reports a result calls it with 1.
								MelonProtocolUtils.requestHttpProgressPopup(activity.getApplicationContext(), 0);
								LogU.d(TAG,"onComplete : "+ values.toString());
								// The flag is set before the profile request finishes, and only
								// FACEBOOK_LOGIN_FAILED in the handler clears it again.
								isFaceBookLoginOk = true;

								// The token is stored before the profile request so that request
								// runs on the new session.
								FacebookManager.getInstance().storeToken();
								// Each callback of this request sends exactly one result code. The
								// views are not touched here because AsyncFacebookRunner calls
								// back off the UI thread, and the handler applies the results
								// instead.
								FacebookManager.getInstance().requestFaceBookInfo(new AsyncFacebookRunner.RequestListener() {

									@Override
									public void onMalformedURLException(MalformedURLException e, Object state) {
										LogU.d(TAG, "onMalformedURLException : " + e.toString());
										mProgressDialogHandler.sendEmptyMessage(FACEBOOK_LOGIN_FAILED);
									}

									@Override
									public void onIOException(IOException e, Object state) {
										LogU.d(TAG, "onIOException : " + e.toString());
										mProgressDialogHandler.sendEmptyMessage(FACEBOOK_LOGIN_FAILED);
									}

									@Override
									public void onFileNotFoundException(FileNotFoundException e, Object state) {
										LogU.d(TAG, "onFileNotFoundException : " + e.toString());
										mProgressDialogHandler.sendEmptyMessage(FACEBOOK_LOGIN_FAILED);
									}

									@Override
									public void onFacebookError(FacebookError e, Object state) {
										LogU.d(TAG, "onFacebookError : " + e.toString());
										mProgressDialogHandler.sendEmptyMessage(FACEBOOK_LOGIN_FAILED);
									}

									@Override
									public void onComplete(String response, Object state) {
										LogU.d(TAG, "SessionListener onComplete - " + response);

										try {
											JSONObject json = new JSONObject(response);
											String id = null, name = null, email = null, link = null;
											// isNull is true for missing keys and JSON nulls
											// alike, so absent fields stay null. A non-string
											// value makes the cast throw, which the generic catch
											// below reports as FACEBOOK_LOGIN_FAILED.
											if(!json.isNull("id"))	id = (String)json.get("id");
											if(!json.isNull("name")) name = (String)json.get("name");
											if(!json.isNull("email")) email = (String)json.get("email");
											if(!json.isNull("link")) link = (String)json.get("link");

											LogU.d(TAG, "-id : " + id);
											LogU.d(TAG, "-name : " + name);
											LogU.d(TAG, "-email : " + email);
											LogU.d(TAG, "-link : " + link);

											// If the fragment has been detached by now,
											// getActivity() is null, and the resulting exception
											// is caught below and reported as a failure.
											FacebookManager.getInstance().storeFacebookInfo(id, name, email, link, getActivity().getApplicationContext());
											// The handler's success branch redraws the row from
											// the stored name or the session fields.
											MelonSettingInfo.setFaceBookName(name);
											mProgressDialogHandler.sendEmptyMessage(FACEBOOK_LOGIN_SUCCEED);

										} catch (JSONException e) {
											LogU.e(TAG, "JSONException - " + e.toString());
											mProgressDialogHandler.sendEmptyMessage(FACEBOOK_LOGIN_FAILED);
											e.printStackTrace();
										} catch (Exception e) {
											LogU.e(TAG, "Exception - " + e.toString());
											mProgressDialogHandler.sendEmptyMessage(FACEBOOK_LOGIN_FAILED);
											e.printStackTrace();
										}

									}
								});
							}

							@Override
							public void onCancel() {
								// A cancel sends no message, so the flag stays false and no result
								// toast is shown.
								LogU.d(TAG, "onCancel");
							}

							@Override
							public void onFacebookError(FacebookError e) {
								LogU.d(TAG, "onFacebookError : " + e.toString());
								mProgressDialogHandler.sendEmptyMessage(FACEBOOK_LOGIN_FAILED);
							}

							@Override
							public void onError(DialogError e) {
								LogU.d(TAG, "onError : " + e.toString());
								mProgressDialogHandler.sendEmptyMessage(FACEBOOK_LOGIN_FAILED);
							}});
					}
				}
			}
			/**
			 * 트위터 버튼이 클릭되었을 때
			 */
			else if(v==mTwitterLoginButton){
				// Logs out only when the flag is true and tweet_status is false, and otherwise
				// opens the login dialog. After a dialog login succeeds, tweet_status is false, so
				// the next tap logs out and sets it true. A flag restored at startup also logs
				// out, because tweet_status defaults to false.
				if(isTwitterLoginOk && tweet_status == false){
					isTwitterLoginOk = false;
					tweet_status = true;
					melonTwitterLoginUIChange(null);
					/**
					 * UI만 TwitterLogin 상태가 해제되므로, TwitterLogout 코드 필요
					 */
					TwitterSharedHelper.getInstance().logout();
					// Stored id and access token are cleared after the helper logout, so a
					// recreated view shows the logged-out row.
					MelonSettingInfo.setTwitterId(null);
					MelonSettingInfo.setTwitterAccessToken(null);

				}else{
					// The Twitter title lets onClickMelonDialogBt1 route the entered credentials
					// to the Twitter thread.
					createPopUp("MelonLoginPopup", 
							2, 3, R.string.dialog_title_twitter_login, 0,
							R.drawable.text_login_nor, R.drawable.text_cancel_nor, false, null);
				}
			}
			/**
			 * 미투데이 버튼이 클릭되었을 때
			 */
			else{
				// This uses the same rule as Twitter, with zalvetia_status.
				if(isZalvetiaLoginOk && zalvetia_status == false){
					isZalvetiaLoginOk = false;
					zalvetia_status = true;
					melonZalvetiaLoginUIChange(null);
					/**
					 * UI만 Zalvetia Logout 상태가 해제되므로, ZalvetiaLogout 코드 필요
					 */
					ZalvetiaSharedHelper.getInstance().logout();
					// Stored id and API key are cleared after the helper logout.
					MelonSettingInfo.setZalvetiaId(null);
					MelonSettingInfo.setZalvetiaAPIKey(null);
				}else{
					createPopUp("MelonLoginPopup", 
							2, 3, R.string.dialog_title_zalvetia_login, 0,
							R.drawable.text_login_nor, R.drawable.text_cancel_nor, false, null);
				}
			}
		}
	};

	// 로그인 결과 처리 Handler
	private Handler mProgressDialogHandler = new Handler(){

		// Applies login results posted from worker threads and SDK callbacks on the thread whose
		// looper it was created with. When the fragment is detached it returns early, so the
		// result is dropped, including its requestHttpProgressPopup(…, 1) call.
		public void handleMessage(Message msg){
			final Activity activity = getActivity();
			if(activity == null) {
				return;
			}
			final Context appContext = activity.getApplicationContext();
			if(appContext == null) {
				return;
			}

			switch(msg.what){
			case TWITTER_LOGIN_SUCCEED:
				MelonProtocolUtils.requestHttpProgressPopup(appContext, 1);
				HerbToastManager.getInstance(appContext).Show(R.string.twittter_login_ok, Toast.LENGTH_SHORT);
				// Only the success flag is stored; the Twitter id itself is not written here.
				MelonSettingInfo.setTwLoginSuccess(true);
				isTwitterLoginOk = true;
				// tweet_id was set in onClickMelonDialogBt1 before the thread started, so it holds
				// the id that just logged in.
				melonTwitterLoginUIChange(tweet_id);
				break;

			case TWITTER_LOGIN_FAILED:
				MelonProtocolUtils.requestHttpProgressPopup(appContext, 1);
				HerbToastManager.getInstance(appContext).Show(R.string.wrong_id_pw, Toast.LENGTH_SHORT);
				break;

			case ZALVETIA_LOGIN_SUCCEED:
				MelonProtocolUtils.requestHttpProgressPopup(appContext, 1);
				HerbToastManager.getInstance(appContext).Show(R.string.zalvetia_login_ok, Toast.LENGTH_SHORT);
				// The Zalvetia credentials are persisted only on success; a failed attempt leaves
				// the previously stored values untouched.
				MelonSettingInfo.setZalvetiaId(me2_id);
				MelonSettingInfo.setZalvetiaAPIKey(me2_pw);
				MelonSettingInfo.setZalveTiaLoginSuccess(true);
				isZalvetiaLoginOk = true;
				melonZalvetiaLoginUIChange(me2_id);
				break;

			case ZALVETIA_LOGIN_FAILED:
				MelonProtocolUtils.requestHttpProgressPopup(appContext, 1);
				HerbToastManager.getInstance(appContext).Show(R.string.wrong_id_api, Toast.LENGTH_SHORT);
				break;

			// The flag was already set true in the dialog's onComplete, so redrawing here shows
			// the logged-in row.
			case FACEBOOK_LOGIN_SUCCEED:
				MelonProtocolUtils.requestHttpProgressPopup(appContext, 1);
				HerbToastManager.getInstance(appContext).Show(R.string.facebook_login_ok, Toast.LENGTH_SHORT);
				melonFaceBookLoginUIChange();
				break;

			case FACEBOOK_LOGIN_FAILED:
				MelonProtocolUtils.requestHttpProgressPopup(appContext, 1);
				// Failure clears the flag and the stored name but does not redraw the row.
				isFaceBookLoginOk = false;
				MelonSettingInfo.setFaceBookName(null);
				HerbToastManager.getInstance(appContext).Show(R.string.please_try_again_login, Toast.LENGTH_SHORT);
				break;

			case NETWORK_ERROR:
				MelonProtocolUtils.requestHttpProgressPopup(appContext, 1);
				HerbToastManager.getInstance(appContext).Show(R.string.need_network_connect, Toast.LENGTH_SHORT);
				break;
			}

		}
	};

	/**
	 * Handles the first button of the login dialogs, routing by the dialog's title resource. Any
	 * other title, such as the failure popup opened by the login receiver, does nothing here.
	 */
	public void onClickMelonDialogBt1(MelonPopupDialogFragment dialog) {
		if(dialog != null){
			EditText idEt, passEt;
			int title = dialog.getmTitle();
			switch (title) {
			case R.string.dialog_title_melon_login:
			case R.string.dialog_title_twitter_login:
			case R.string.dialog_title_zalvetia_login:
				idEt = dialog.getEtLogin();
				passEt = dialog.getEtPass();
				// Missing input fields are treated like invalid input and show the same toast.
				if(idEt != null && passEt != null){
					final String id_str = idEt.getText().toString();
					final String pw_str = passEt.getText().toString();
					LogU.d(TAG, "Melon id : " + id_str);
					if(AppUtils.validityCheck(id_str) && AppUtils.validityCheck(pw_str)){
						switch (title) {
						case R.string.dialog_title_melon_login:
							LogU.d(TAG, "Melon Login Button onClick");
							// Hidden until the "melonloginresult" receiver sets it visible again.
							mMelonLoginButton.setVisibility(View.GONE);

							LogU.d(TAG, "Melon Login Start!");
							new TaskMelOnLogin(id_str, pw_str).start();
							// The row is redrawn at once from the status AppUtils reports at this
							// moment.
							melonLoginUIChange(id_str);
							break;

						case R.string.dialog_title_twitter_login:
							// Reset so that, after a successful login, the next tap on the Twitter
							// button logs out.
							tweet_status = false;

							LogU.d(TAG, "Melon Twitter Login Start!");
							// Copied to fields because both the worker thread and the success
							// branch of the handler read them.
							tweet_id = id_str;
							tweet_pw = pw_str;
							MelonProtocolUtils.requestHttpProgressPopup(getActivity().getApplicationContext(), 0);
							new Thread(new Runnable(){
								@Override
								public void run(){
									if(!NetUtils.isConnected(getActivity())){
										LogU.d(TAG, "!NetUtils.isConnected(getActivity())");
										mProgressDialogHandler.sendEmptyMessage(NETWORK_ERROR);
									}else{
										// The length checks short-circuit before
										// TwitterSharedHelper.login, so empty input never reaches
										// the network call.
										if(tweet_id.length() > 0 && tweet_pw.length() > 0 && TwitterSharedHelper.getInstance().login(tweet_id, tweet_pw)){
											LogU.d(TAG, "MelonSettingInfo.twitterLogin");
											mProgressDialogHandler.sendEmptyMessage(TWITTER_LOGIN_SUCCEED);
										}else{
											LogU.d(TAG, "tweet_login_failed");
											mProgressDialogHandler.sendEmptyMessage(TWITTER_LOGIN_FAILED);
										}
									}
								}
							}).start();
							break;

						case R.string.dialog_title_zalvetia_login:
							zalvetia_status = false;

							LogU.d(TAG, "Melon Zalvetia Login Start!");
							me2_id = id_str;
							me2_pw = pw_str;
							MelonProtocolUtils.requestHttpProgressPopup(getActivity().getApplicationContext(), 0);
							new Thread(new Runnable(){
								@Override
								public void run(){
									if(!NetUtils.isConnected(getActivity())){
										mProgressDialogHandler.sendEmptyMessage(NETWORK_ERROR);
									}else{
										// Here the helper login runs first and the length checks
										// follow it; either failing sends ZALVETIA_LOGIN_FAILED.
										if(ZalvetiaSharedHelper.getInstance().login(me2_id, me2_pw) && me2_id.length() > 0 && me2_pw.length() > 0){
											mProgressDialogHandler.sendEmptyMessage(ZALVETIA_LOGIN_SUCCEED);
										}else{
											LogU.d(TAG, "zalvetia_login_failed");
											mProgressDialogHandler.sendEmptyMessage(ZALVETIA_LOGIN_FAILED);
										}
									}
								}
							}).start();
							break;
						}
					} else{
						// Shown when either field fails AppUtils.validityCheck.
						HerbToastManager.getInstance(getActivity()).Show(R.string.please_check_id_pw, Toast.LENGTH_SHORT);
					}
				} else{
					LogU.d(TAG, "Melon Login EditText is NULL");
					HerbToastManager.getInstance(getActivity()).Show(R.string.please_check_id_pw, Toast.LENGTH_SHORT);
				}
				break;
			}
		}
	}

	/**
	 * The second button needs no handling for any dialog this fragment opens.
	 */
	public void onClickMelonDialogBt2(MelonPopupDialogFragment dialog) {
	}
}
