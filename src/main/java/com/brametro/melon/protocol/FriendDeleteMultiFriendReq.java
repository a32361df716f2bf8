/*
 * Removes several friends of ukey in one call and reads the reply as FriendDeleteMultiFriendRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/********************************************************************
 * 여러 친구 한꺼번에 해지하기
 ********************************************************************/
public class FriendDeleteMultiFriendReq extends ProtocolBaseReq {
	
	/**
	 * Filled once in the constructor and returned unchanged on every makeNameValuePairs call.
	 */
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	public FriendDeleteMultiFriendReq(Context context, MelonHTTPAsyncCallback callback, String ukey, String oUkeys) {
		super(context, callback);
		
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		// oUkeys is one string sent as given. The endpoint differs from the single-friend delete
		// only by its plural path, friend_deleteFriends instead of friend_deleteFriend.
		nameValuePairs.add(new BasicNameValuePair("oUkeys", oUkeys));
	}

	@Override
	public Class<?> getResponseType() {
		return FriendDeleteMultiFriendRes.class; 
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}
	
	@Override
	protected String getApiPath() {
		return "/cds/friend/smartapp/friend_deleteFriends.json"; 
	}
}
