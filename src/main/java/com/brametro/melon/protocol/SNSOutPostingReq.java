/*
 * Request to a caller-given posting path: the URL passed in becomes the API path appended to the
 * base server URL. The session cookie is sent as a "cookie" header when one exists, and the
 * parameter list is empty.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class SNSOutPostingReq extends ProtocolBaseReq {

	private String mPostingUrl;
	
	public SNSOutPostingReq(Context context, String url, MelonHTTPAsyncCallback callback) {
		super(context, callback);
		mPostingUrl = url;
		if(AppUtils.getSessionCookie() != null) 
			setHeader("cookie", AppUtils.getSessionCookie());
	}

	@Override
	public Class<?> getResponseType(){
		return SNSOutPostingRes.class;
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return new ArrayList<NameValuePair>();
	}
	
	@Override 
	protected String getApiPath() {
		return mPostingUrl;
	}

}
