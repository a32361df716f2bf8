/*
 * Sends the request that removes one friend, oUkey, from the friend list of ukey, and reads the
 * reply as FriendDeleteFriendRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/********************************************************************
 * [v]친구추가/해지하기
 ********************************************************************/
public class FriendDeleteFriendReq extends ProtocolBaseReq {
	
	/**
	 * Built once in the constructor, with cpid and cpkey from Constants first and the two caller
	 * keys after them. makeNameValuePairs returns this same list on every call.
	 */
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	public FriendDeleteFriendReq(Context context, MelonHTTPAsyncCallback callback, String ukey, String oUkey) {
		super(context, callback);
		
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		// Both keys are sent exactly as given, even when null.
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("oUkey", oUkey));
	}

	@Override
	public Class<?> getResponseType() {
		return FriendDeleteFriendRes.class; 
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}
	
	@Override
	protected String getApiPath() {
		return "/cds/friend/smartapp/friend_deleteFriend.json"; 
	}
}
