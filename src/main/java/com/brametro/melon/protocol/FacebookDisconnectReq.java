/*
 * Sends the Facebook disconnect call with three values from the caller, cpid, cpkey and ukey, and
 * reads the reply as FacebookDisconnectRes. The values are stored at construction and become pairs
 * only when makeNameValuePairs runs.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FacebookDisconnectReq extends ProtocolBaseReq {
	protected String cpid;
	protected String cpkey;
	protected String ukey;
	/**
	 * Private, so every instance is built through the five-argument constructor below.
	 */
	private FacebookDisconnectReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
	}

	public FacebookDisconnectReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _ukey) {
		this(context, callback);
		
		cpid = _cpid;
		cpkey = _cpkey;
		ukey = _ukey;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		// All three pairs are added in the order cpid, cpkey, ukey, even when a value is null.
		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		return nameValuePairs;
	}
	
	@Override
	public Class<?> getResponseType() {
		return FacebookDisconnectRes.class;
	}
	
	@Override
	protected String getApiPath() {
		return "/members/login/android2/facebook_disconnect.json";
	}

	
}
