/*
 * Sends the request that adds one friend, oUkey, for the user ukey, and reads the reply as
 * FriendAddFriendRes.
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
public class FriendAddFriendReq extends ProtocolBaseReq {
	
	/**
	 * Filled once in the constructor in the order cpid, cpkey, ukey, oUkey. makeNameValuePairs
	 * returns this same list each time, so any change made to it later shows up in every later
	 * call.
	 */
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	public FriendAddFriendReq(Context context, MelonHTTPAsyncCallback callback, String ukey, String oUkey) {
		super(context, callback);
		
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("oUkey", oUkey));
	}

	@Override
	public Class<?> getResponseType() {
		return FriendAddFriendRes.class; 
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}
	
	@Override
	protected String getApiPath() {
		return "/cds/friend/smartapp/friend_updateAddFriend.json";  
	}
}
