/*
 * Callback letting a host decide, per URL, whether a WebView load is overridden.
 */
package com.brametro.melon.utils;

import android.webkit.WebView;

public interface MelonWebViewListener {
	
	public boolean shouldOverrideUrlLoading(WebView view, String url);
}
