/*
 * Sends the request that accepts a received friend-add invitation and reads the reply as
 * FriendAddInvitedFriendRes. All six parameters are fixed in the constructor, and
 * makeNameValuePairs returns them unchanged.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/********************************************************************
 * [v]친구 추가 읽음 처리
 *		친구추가 이벤트 받은 사람이 읽어서 친구 추가 하기
 ********************************************************************/
public class FriendAddInvitedFriendReq extends ProtocolBaseReq {
	
	/**
	 * The same list instance is handed out on each makeNameValuePairs call, so edits made to it
	 * after construction reach every later call.
	 */
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	public FriendAddInvitedFriendReq(Context context, MelonHTTPAsyncCallback callback, String ukey, String oUkey, String inviteUserId, String friendOrigin) {
		super(context, callback);
		
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("oUkey", oUkey));
		// inviteUserId and friendOrigin are sent as given, null included. They follow the two
		// constant keys and the two user keys.
		nameValuePairs.add(new BasicNameValuePair("inviteUserId", inviteUserId));
		nameValuePairs.add(new BasicNameValuePair("friendOrigin", friendOrigin));
	}

	@Override
	public Class<?> getResponseType() {
		return FriendAddInvitedFriendRes.class; 
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}
	
	@Override
	protected String getApiPath() {
		return "/cds/friend/smartapp/friend_updateAddInviteFriend.json";  
	}
}
