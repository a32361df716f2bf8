/*
 * Asks the server for the account status linked to the current Facebook user id and reads the
 * reply as FacebookInformStatusWithFidRes. Unlike the other Facebook requests here, it takes no
 * values from the caller.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.sns.facebook.FacebookSessionStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FacebookInformStatusWithFidReq extends ProtocolBaseReq {
	
	public FacebookInformStatusWithFidReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		// The id is read from the static FacebookSessionStore.id each time this method runs, not
		// when the request is constructed, so it reflects the session at that moment.
		nameValuePairs.add(new BasicNameValuePair("fbuserid", FacebookSessionStore.id));
		
		return nameValuePairs;
	}
	
	@Override
	public Class<?> getResponseType() {
		return FacebookInformStatusWithFidRes.class;
	}
	
	@Override
	protected String getApiPath() {
		return "/members/login/android2/facebook_informStatusWithFId.json";
	}

	
}
