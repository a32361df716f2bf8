/*
 * Shows a web page in a dialog through one shared fragment instance. getInstance stores the URL
 * and size in static fields, and onCreateView reads them to size the MelonWebView and load the
 * page, using a bundled local page when there is no connection. The fragment serves as the web
 * view's MelonWebViewInterface, so progress, login and error callbacks from the page come back
 * here. A broadcast receiver registered in onCreateView runs a script in the page, and onDestroy
 * destroys the web view and unregisters the receiver.
 */
package com.brametro.melon.tablet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonProtocolUtils;
import com.brametro.melon.utils.MelonWebView;
import com.brametro.melon.utils.MelonWebViewInterface;
import com.brametro.melon.utils.NetUtils;

public class MelonWebViewDialogFragment extends MelonBasicDialogFragment implements MelonWebViewInterface{

	/**
	 * Static, so it is shared by every instance and set to null in onDestroy; the receiver and the
	 * interface callbacks reach the view only through this field.
	 */
	private static MelonWebView mWebView = null;
    private String TAG = this.getClass().getSimpleName();    
    
    private static MelonWebViewDialogFragment instance = null;
    /**
     * Written by getInstance(url, ...) and read by onCreateView, so getInstance must run before
     * the view is created for the new URL and size to take effect.
     */
    private static String mCurrentURL = null;
    private static int mCurrentWidth = 0;
    private static int mCurrentHeight = 0;
    
    private ProgressBar mProgressBar;
    private boolean bUseHistory = true;
    private boolean bWebviewReceiverSet = false;
    
    // 1 shows the progress bar, anything else hides it
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {            
            if(msg.what == 1){
            	mProgressBar.setVisibility(View.VISIBLE);
            } else {
            	mProgressBar.setVisibility(View.GONE);
            }
        }        
    };

    public MelonWebViewDialogFragment() {
		super(R.layout.f_melon_webview_dialog, true);
	}
    
    public MelonWebViewDialogFragment(int resourceID,  boolean isBackGroundTouchable){
		super(resourceID, isBackGroundTouchable);
	}
    
    /**
     * Updates the shared URL and size on every call. The instance is created only once, with
     * argument fragmentDialogType 2, and later calls only change background touchability.
     */
    public static MelonWebViewDialogFragment getInstance(String url, int width, int height, boolean isBackGroundTouchable){    	
    	mCurrentURL = url;
    	mCurrentWidth = width;
    	mCurrentHeight = height;
    	
    	if(instance == null){
    		instance = new MelonWebViewDialogFragment(R.layout.f_melon_webview_dialog, isBackGroundTouchable);
    		Bundle bundle = new Bundle();
    		bundle.putInt("fragmentDialogType", 2);
    		instance.setArguments(bundle);    		
    	} else{
    		instance.setBackGroundTouchable(isBackGroundTouchable);    		
    	}    	
    	    	
        return instance;
    }
    
    /**
     * Leaves the stored URL and size untouched, so the page shown is whatever the last
     * four-argument getInstance, or the offline fallback, left behind. A new instance gets a
     * touchable background.
     */
    public static MelonWebViewDialogFragment getInstance(){
    	if(instance == null){
    		instance = new MelonWebViewDialogFragment(R.layout.f_melon_webview_dialog, true);    		
    		Bundle bundle = new Bundle();
    		bundle.putInt("fragmentDialogType", 2);
    		instance.setArguments(bundle);
    	}    	
    	    	
        return instance;
    }
    
    /**
     * Read by onCreateView when it initializes the web view, so it must be set before the view is
     * created.
     */
    public void setUseHistory(boolean useHistory){
    	bUseHistory = useHistory;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogU.d(TAG, "onCreateView()");
		
		final View contentView = super.onCreateView(inflater, container, savedInstanceState);
		
		mWebView = (MelonWebView) contentView.findViewById(R.id.webView);		
		mWebView.initialize(this, bUseHistory);
		
		
		// Width and height come from the static fields, whose default is 0 each, so the web view
		// is sized 0 by 0 unless getInstance(url, ...) ran first.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(mCurrentWidth, mCurrentHeight, Gravity.CENTER);  
		mWebView.setLayoutParams(param);		
		
		mProgressBar = (ProgressBar) contentView.findViewById(R.id.progress);
		mProgressBar.setVisibility(View.GONE);		
				
		// Offline, the local asset page replaces the URL. Because the field is static, it stays
		// replaced until getInstance(url, ...) sets it again.
		if(NetUtils.isConnected(getActivity().getApplicationContext()) == false){
			mCurrentURL = "file:///android_asset/main_local.html";			
		}

		LogU.d(TAG, "-mCurrentURL : " + mCurrentURL);		
		mWebView.loadUrl(mCurrentURL);
		
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("com.brametro.melon.melonweb.uncheckall");
		getActivity().registerReceiver(mWebviewReceiver, ifilter);
		// The flag lets onDestroy unregister only a receiver that was actually registered.
		bWebviewReceiverSet = true;
		
		return contentView;
	}    
        
    @Override
    public MelonWebView getWebView() {
    	return mWebView;
	}
    
	@Override
	public void showToolbar(boolean bShow, int position, boolean bEditMode){ /* Do nothing */ }
	
	@Override
	public boolean isToolbarVisible(){ return false; }
    
    @Override
	public void onClickMelonDialogBt1(MelonPopupDialogFragment dialogFragment) { /* Do nothing for this dlg */ }        
	
    @Override
	public void onClickMelonDialogBt2(MelonPopupDialogFragment dialogFragment) { /* Do nothing for this dlg */ }     
    
	@Override
	public void showBlockedProgress(boolean show) { 		
		try{			
			// Passes 0 to show and 1 to hide the blocking popup; any exception is logged and
			// swallowed.
			if(show){			
				MelonProtocolUtils.requestHttpProgressPopup(getActivity().getApplicationContext(), 0);				
			} else{				
				MelonProtocolUtils.requestHttpProgressPopup(getActivity().getApplicationContext(), 1);
			}
		}catch(Exception e){
			LogU.e(TAG, e.toString());
			e.printStackTrace();
		}		
	}
	
	@Override
	public void showProgress(boolean show) { 
		LogU.d(TAG, "showProgress show : " + show);
		
		// Showing cancels any pending delayed hide and posts a show at once, while hiding waits
		// 500 ms. For example, a hide at 0 ms followed by a show at 200 ms removes the queued
		// hide, so the bar stays visible without flicker.
		if(show){
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessage(1);
		}else{
			mHandler.sendEmptyMessageDelayed(0, 500);
		}		
	}
	
	@Override
	public void doLoginNeedDlg() { 
		// Shows the retry-after-login toast only when the login status is not 1 and the activity
		// is not finishing.
		if(AppUtils.getLoginStatus() != 1) {
			if (getActivity().isFinishing()) {
				return;
			}
			HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.retry_after_login, 1);
		}

	}

	@Override
	public void pushBackPressed() { /* Do nothing for this dlg */ }
	
	@Override
	public void goHome() { pushBackPressed(); }

	@Override
	public void loadUrl(String url) { /* Do nothing for this dlg */ }
	
	@Override
	public void onDestroy() {
		super.onDestroy();		
		LogU.d(TAG, "WebView Object : " + mWebView + ", bWebviewReceiverSet : " + bWebviewReceiverSet);
		
		// Stops and frees the web view before destroy(), then nulls the shared field so later
		// calls to getWebView or showNetworkDisabledPopup see null.
		if(mWebView != null){
			mWebView.clearHistory();
			mWebView.stopLoading();
			mWebView.freeMemory();						
			mWebView.destroy();
			mWebView = null;
		}
		
		if(bWebviewReceiverSet){
			getActivity().unregisterReceiver(mWebviewReceiver);
			bWebviewReceiverSet = false;
		}
	}
	
	private BroadcastReceiver mWebviewReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
    		    				
			// Runs unSelectAll() in the loaded page when the uncheck-all broadcast arrives.
			if(intent.getAction().equals("com.brametro.melon.melonweb.uncheckall")){
				mWebView.loadUrl("javascript:unSelectAll();");				
			}
    	}
		
    };
    
    @Override
	public void showNetworkDisabledPopup(){
		if(mWebView != null){
			mWebView.loadUrlForErrorPage();
		}
	}

}
