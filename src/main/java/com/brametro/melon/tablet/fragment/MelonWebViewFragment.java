/*
 * Hosts a MelonWebView page in a fragment with a bottom toolbar of three buttons that send
 * numbered actions back through MelonWebView.processAction. The URL and history setting come from
 * fragment arguments, with a fixed default address and a bundled local page when offline. The page
 * drives the fragment through the MelonWebViewInterface callbacks: showProgress and showToolbar
 * post messages to mHandler, which toggles the progress bar or animates the toolbar using the edit
 * mode last passed to showToolbar. Login prompts go through a popup whose first button replaces
 * the current fragment, and onDestroy destroys the web view and unregisters the uncheck-all
 * receiver.
 */
package com.brametro.melon.tablet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.utils.ReplaceFragmentManager;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonProtocolUtils;
import com.brametro.melon.utils.MelonWebView;
import com.brametro.melon.utils.MelonWebViewInterface;
import com.brametro.melon.utils.NetUtils;

 public class MelonWebViewFragment extends MelonFragement implements MelonWebViewInterface{
	
	 private static final String TAG = MelonWebViewFragment.class.getSimpleName();
	 private MelonWebView mWebView = null;
	 protected View mBottomView = null;    
	 private View mBottomBar = null; 
	 private ProgressBar mProgressBar;
	 private ReplaceFragmentManager mReplaceFragmentManager;	 
     /**
      * Keeps login popups from stacking. It is set when the popup is created and cleared by either
      * popup button.
      */
     private boolean mLoginDialogShown = false;
	 /**
	  * Last edit mode passed to showToolbar. It chooses the button actions and the button images
	  * that setEditMode applies.
	  */
	 private boolean bEditMode = false;
	 /**
	  * Kind of popup last opened. 0 is the login popup from doLoginNeedDlg, and
	  * onClickMelonDialogBt1 acts only on that value.
	  */
	 private int mDialogType = 0;
	 private boolean bWebviewReceiverSet = false;
	 
     protected Button bt1, bt2, bt3;	
	 protected LinearLayout line;
	 	
	 // 1/0: show/hide progress bar, 2/3: show/hide toolbar
	 Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mProgressBar.setVisibility(View.VISIBLE);
			} else if(msg.what == 0) {
				mProgressBar.setVisibility(View.GONE);
				
			} else if (msg.what == 2) {
				showToolbarHandler(true);
			} else if(msg.what == 3) {
				showToolbarHandler(false);
			}
		}        
	 };
	 
	 private BroadcastReceiver mWebviewReceiver = new BroadcastReceiver() {
		 @Override 
		 public void onReceive(Context context, Intent intent) {

			 // Clears every selection in the loaded page by calling its unSelectAll() script.
			 if(intent.getAction().equals("com.brametro.melon.melonweb.uncheckall")){
				 mWebView.loadUrl("javascript:unSelectAll();");
			 }
		 }		
	 }; 
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 LogU.d(TAG, "onCreateView()"); 

		 View contentView = inflater.inflate(R.layout.f_webview, null);	 
		 // Reset on each view creation so a popup flag left from an earlier view does not block
		 // the login prompt.
		 mLoginDialogShown = false;
		 String url = null;
		 boolean bUseHistory = true;
		 
		 try{			 
			 // Reads "url" and "usehistory", with history defaulting to true. A missing bundle
			 // keeps url null and history on, and any exception is only logged.
			 Bundle argument = this.getArguments();
			 
			 if(argument != null){
				 url = argument.getString("url");
				 bUseHistory = argument.getBoolean("usehistory", true);				 
			 }
		 }catch(Exception e){
			 LogU.e(TAG, "Exception : " + e.toString());
		 }
	
		 mWebView = (MelonWebView) contentView.findViewById(R.id.webView);
		 mWebView.initialize(this, bUseHistory);

		 mBottomBar = contentView.findViewById(R.id.layout_bottom_bar);
		 mBottomView = contentView.findViewById(R.id.listbottombar);
		 // Tapping the bottom view shows the toolbar again with the current edit mode.
		 mBottomView.setOnClickListener(new View.OnClickListener(){
			 @Override
			 public void onClick(View v) {
				 showToolbar(true, 0, bEditMode);
			 }
		 });		 
		
		 mProgressBar = (ProgressBar) contentView.findViewById(R.id.progress);
		 mProgressBar.setVisibility(View.GONE);
		 
		 LogU.d(TAG, "-url : " + url);
		 
		 // A null URL falls back to the default page, and being offline overrides either one with
		 // the bundled local page, so url is never null when it is loaded.
		 if(url == null){
			 url = "http://t.webapp.example/cds/main/androidtab/main_list.htm";
		 }		
		if (NetUtils.isConnected(getActivity().getApplicationContext()) == false) {
			url = "file:///android_asset/main_local.html";			
		}
		 
		 if (url != null) {
			 mWebView.loadUrl(url);
		 }
		 bt1 = (Button) contentView.findViewById(R.id.mymusic_bottom_bt1);			 
		 bt1.setOnClickListener(new View.OnClickListener(){
			 @Override
			public void onClick(View v) {
				// Each button first checks the network through showNetworkPopupOrToast and does
				// nothing when that returns false. This one sends action 3 in edit mode, 6 when
				// the web view reports an MV toolbar, and 1 otherwise.
				boolean isUseMelOnOk = NetUtils.showNetworkPopupOrToast(getActivity(), false);
				if (isUseMelOnOk) {
					if (bEditMode) MelonWebView.processAction(MelonWebViewFragment.this, 3, true); 
					else				
					{
						if (mWebView.isMVToolbar()) {
							MelonWebView.processAction(MelonWebViewFragment.this, 6, true);
						} else {
							MelonWebView.processAction(MelonWebViewFragment.this, 1, true);
						}
					}
				}
			 }		 				
		 });
										 
		 bt2 = (Button) contentView.findViewById(R.id.mymusic_bottom_bt2);
		 bt2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				boolean isUseMelOnOk = NetUtils.showNetworkPopupOrToast(getActivity(), false);
				if (isUseMelOnOk) {
					// Login status 0 shows a toast and 2 opens the login popup. Any other status
					// sends action 4 in edit mode, 5 for an MV toolbar, or 0 otherwise.
					if (AppUtils.getLoginStatus() == 0) {
						HerbToastManager.getInstance(getActivity())
										.Show(R.string.retry_after_login, 1);
					} else if (AppUtils.getLoginStatus() == 2) {
						doLoginNeedDlg();
					} else {
						if (bEditMode) MelonWebView.processAction(MelonWebViewFragment.this, 4, true);
						else {			
							if (mWebView.isMVToolbar()) {
								MelonWebView.processAction(MelonWebViewFragment.this, 5, true);
							} else {
								MelonWebView.processAction(MelonWebViewFragment.this, 0, true);
							}
						}
					}
				}
			}		
		 });
		
		 bt3 = (Button) contentView.findViewById(R.id.mymusic_bottom_bt3);
		 line = (LinearLayout) contentView.findViewById(R.id.mymusic_bottom_line3);
		 	
		 // The third button and its divider start visible; setEditMode hides both in edit mode.
		 bt3.setVisibility(View.VISIBLE);
		 line.setVisibility(View.VISIBLE);
		
		 bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isUseMelOnOk = NetUtils.showNetworkPopupOrToast(getActivity(), false);
				if (isUseMelOnOk) {
					MelonWebView.processAction(MelonWebViewFragment.this, 2, true);
				}
			}
		 });  
			
		 // The starting images match non-edit mode and are the same ones setEditMode applies when
		 // edit mode is off.
		 if (bt1 != null) {
			 bt1.setBackgroundResource(R.drawable.selector_mymusic_bottom_listen);
		 }
		 if (bt2 != null) {
			 bt2.setBackgroundResource(R.drawable.selector_mymusic_bottom_download);
		 }
		 if (bt3 != null) {
			 bt3.setBackgroundResource(R.drawable.selector_mymusic_bottom_add);			 	
		 }	
				
		 // Sets the bottom bar margin for the starting orientation; onConfigurationChanged does
		 // the same on rotation.
		 int display_mode = getResources().getConfiguration().orientation;
		
		if(display_mode == Configuration.ORIENTATION_PORTRAIT){
			LogU.d(TAG, "Display screen mode : ORIENTATION_PORTRAIT");
			initVariable_PORTRAIT();
		}else if(display_mode == Configuration.ORIENTATION_LANDSCAPE){
			LogU.d(TAG, "Display screen mode : ORIENTATION_LANDSCAPE");
			initVariable_LANDSCAPE();
		}

		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("com.brametro.melon.melonweb.uncheckall");
		getActivity().registerReceiver(mWebviewReceiver, ifilter);
		// The flag lets onDestroy unregister only a receiver that was actually registered.
		bWebviewReceiverSet = true;
		
		return contentView;	 
	 }

	 /**
	  * Returns true only when the web view had history to go back through. A false result lets the
	  * caller fall back to its own back handling.
	  */
	 public boolean goBackWebView(){
		LogU.d(TAG, "goBackWebView()");
		boolean bResult = false;
		
		if(mWebView.canGoBack()){
			LogU.d(TAG, "WebView goBack call");		
			mWebView.goBack();
			bResult = true;
		}		
		
		return bResult;		
	 }
	 
	 @Override
	 public MelonWebView getWebView() {
		 return mWebView;
	 }
	 
	 @Override
	 public boolean isToolbarVisible() { return false; }
	 
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);
		 
		 // Orientations other than portrait and landscape keep the current margin.
		 switch (newConfig.orientation) {
		 case Configuration.ORIENTATION_PORTRAIT:
			 LogU.d(TAG, "onConfigurationChanged ORIENTATION_PORTRAIT");			 				 
			initVariable_PORTRAIT();
			 break;

		 case Configuration.ORIENTATION_LANDSCAPE:
			 LogU.d(TAG, "onConfigurationChanged ORIENTATION_LANDSCAPE");
				initVariable_LANDSCAPE();
			 break;
		 }
	 }
	
	/**
	 * Replaces the bottom bar's layout params with full width, wrapped height and a bottom margin
	 * from the landscape dimension. The portrait version differs only in the dimension it reads.
	 */
	private void initVariable_LANDSCAPE() {
		LinearLayout.LayoutParams mBottomBarParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
																				 LinearLayout.LayoutParams.WRAP_CONTENT);		 
		mBottomBarParam.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.webview_bar_land_margin_height));		 
		mBottomBar.setLayoutParams(mBottomBarParam);			
	}
	
	 private void initVariable_PORTRAIT() {
		 LinearLayout.LayoutParams mBottomBarParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
																					LinearLayout.LayoutParams.WRAP_CONTENT);		 
		 mBottomBarParam.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.webview_bar_port_margin_height));		 
		 mBottomBar.setLayoutParams(mBottomBarParam);		 				
	 }
		
	 @Override
	 public void showBlockedProgress(boolean show) { 		
		 if(getActivity() != null){ 		 
			 if(show){		
				 MelonProtocolUtils.requestHttpProgressPopup(getActivity(), 0);			
			 } else{				
				 MelonProtocolUtils.requestHttpProgressPopup(getActivity(), 1);
			 }
		 }
	 }
	
	@Override
	public void showProgress(boolean show) { 
		LogU.d(TAG, "showProgress show : " + show);
		
		// A show within 500 ms of a hide removes the queued hide message, so a quick
		// hide-then-show keeps the bar up.
		if(show){
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessage(1);
		}else{
			mHandler.sendEmptyMessageDelayed(0, 500);
		}		
	}
	
	@Override
	public void showToolbar(boolean bShow, int position, boolean bEditMode){
		// The edit mode is stored even when the fragment is not resumed, but the toolbar only
		// animates while it is resumed. showToolbarHandler applies the stored mode when it runs.
		this.bEditMode = bEditMode;
		
		if(isResumed()){
			if(bShow){
				mHandler.sendEmptyMessage(2);
            }else{
            	mHandler.sendEmptyMessage(3);
            }
		}		
	}

	protected void setEditMode(boolean bEditMode) {
		
		// Edit mode swaps the first two buttons to the delete images and hides the third button
		// with its divider; leaving edit mode restores the defaults. bt3 and line must already be
		// set by onCreateView.
		if (bEditMode){
			if (bt1 != null) {
				bt1.setBackgroundResource(R.drawable.selector_mymusic_bottom_selectdel);
			}
			if (bt2 != null) {
				bt2.setBackgroundResource(R.drawable.selector_mymusic_bottom_alldel);
			}
			bt3.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}else{
			if (bt1 != null) {
				bt1.setBackgroundResource(R.drawable.selector_mymusic_bottom_listen);
			}
			if (bt2 != null) {
				bt2.setBackgroundResource(R.drawable.selector_mymusic_bottom_download);
			}
			bt3.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
	    }
}	
	

	
	public void showToolbarHandler(boolean bShow){
		try{
			LogU.d(TAG, "fragment"+bShow);
		
			// Applies the stored edit mode first so the buttons are right before the toolbar
			// slides in or out.
			setEditMode(bEditMode);
			
			if(bShow){
				LogU.d(TAG, "toolbar visible");
				Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.push_bottom_in);    					    					
				mBottomView.setAnimation(animation);
				mBottomView.startAnimation(animation);
				// Made visible at once so the slide-in can be seen; the listener in this branch
				// does nothing.
				mBottomView.setVisibility(View.VISIBLE);
				
				animation.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationStart(Animation animation) {					
					}				
				});
			}else{
				LogU.d(TAG, "toolbar gone");
				Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.push_bottom_out);
				mBottomView.setAnimation(animation);		
				mBottomView.startAnimation(animation);
					
				// The view stays visible during the slide-out and becomes GONE only when the
				// animation ends.
				animation.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
						mBottomView.setVisibility(View.GONE);					
					}
		
					@Override
					public void onAnimationRepeat(Animation animation) {							
					}
		
					@Override
					public void onAnimationStart(Animation animation) {														
					}				
				});
			}
		}catch(Exception e){
			// Any failure is logged and swallowed so the handler message does not propagate an
			// exception.
			LogU.e(TAG, "showToolbar() : " + bShow);
			LogU.e(TAG, e.toString());
			e.printStackTrace();
		}
	}
	
	@Override
	public void doLoginNeedDlg() { 
		// Opens the login popup only once until one of its buttons is pressed. mDialogType 0 tells
		// onClickMelonDialogBt1 which popup answered.
		if(!mLoginDialogShown){
			LogU.d(TAG, "dologin fragment");
				
			createPopUp("changeSettingFragment", 2, 0, R.string.dialog_title_melon_login, R.string.setting_need_to_login_string, R.drawable.text_ok_nor, R.drawable.text_cancel_nor, false, null);	
	
			mDialogType = 0;
			mLoginDialogShown = true;
		}
	}
	
	@Override
	public void onClickMelonDialogBt1(MelonPopupDialogFragment dialogFragment) { 
		// Clears the guard, then for the login popup swaps in another fragment through
		// ReplaceFragmentManager with arguments 4 and 0.
		mLoginDialogShown = false;
		if(mDialogType == 0){
			mReplaceFragmentManager = new ReplaceFragmentManager(getFragmentManager());
			mReplaceFragmentManager.replace(getActivity(), 4, 0);
		}
	}
	
	@Override
	public void onClickMelonDialogBt2(MelonPopupDialogFragment dialogFragment) { mLoginDialogShown = false; }        
    
	@Override
	public void onDestroy() {
		LogU.d(TAG, "onDestroy()");
		super.onDestroy();		
		
		// Stops and frees the web view before destroying it, then nulls the field so the null
		// check in showNetworkDisabledPopup skips it.
		if(mWebView != null){
			mWebView.clearHistory();
			mWebView.stopLoading();
			mWebView.freeMemory();						
			mWebView.destroy();
			mWebView = null;
		}
		
		// Unregisters only if onCreateView registered the receiver, then clears the flag so it is
		// not unregistered twice.
		if(bWebviewReceiverSet){
			getActivity().unregisterReceiver(mWebviewReceiver);
			bWebviewReceiverSet = false;
		}
	}
	
    @Override
	public void pushBackPressed() { /* Do nothing */ }
    
    @Override
	public void showNetworkDisabledPopup(){
		if(mWebView != null){
			mWebView.loadUrlForErrorPage();
		}
	}
	
	/**
	 * Delegates to pushBackPressed, which does nothing in this fragment.
	 */
	@Override
	public void goHome() { pushBackPressed(); }

	@Override
	public void loadUrl(String url) { /* Do nothing */ }
}
