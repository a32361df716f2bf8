/*
 * Contract a host screen implements so web view code can show progress and the toolbar, load URLs,
 * raise login or network popups, and go home or back.
 */
package com.brametro.melon.utils;

public interface MelonWebViewInterface {
	
	public void showProgress(boolean isShow);
	public void showToolbar(boolean isShow, int kind, boolean isAnimation);
	public void showNetworkDisabledPopup();
	public void showBlockedProgress(boolean isShow);
	public void loadUrl(String url);
	public void doLoginNeedDlg();
	public boolean isToolbarVisible();
	public void goHome();
	public void pushBackPressed();
	public MelonWebView getWebView();
}
