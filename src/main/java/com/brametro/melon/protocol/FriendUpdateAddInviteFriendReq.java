/*
 * Builds the request that adds an invited friend, at the friend_updateAddInviteFriend endpoint.
 * The constructor assembles every parameter once into a list. makeNameValuePairs hands back that
 * same list. getApiPath supplies the fixed endpoint path, and getResponseType names
 * FriendUpdateAddInviteFriendRes as the class for the reply.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FriendUpdateAddInviteFriendReq extends  ProtocolBaseReq {

	/**
	 * Built once in the constructor and returned by every makeNameValuePairs call, so each call
	 * sees the same list instance.
	 */
	private List<NameValuePair> nameValuePairs;
	
	
	public FriendUpdateAddInviteFriendReq(Context mContext, MelonHTTPAsyncCallback listener, String _ukey, String _oUkey, String _inviteUserId, String _friendOrigin) {
		super(mContext, listener);
		
		nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		
		// cpid and cpkey always come first. Each caller value is added only when non-null, so a
		// null argument leaves its key out instead of sending it empty. When all four are given,
		// the order is ukey, oUkey, inviteUserId, friendOrigin.
		if (_ukey != null) {
			nameValuePairs.add(new BasicNameValuePair("ukey", _ukey));
		}
		if (_oUkey != null) {
			nameValuePairs.add(new BasicNameValuePair("oUkey", _oUkey));
		}
		if (_inviteUserId != null) {
			nameValuePairs.add(new BasicNameValuePair("inviteUserId", _inviteUserId));
		}
		if (_friendOrigin != null) {
			nameValuePairs.add(new BasicNameValuePair("friendOrigin", _friendOrigin));
		}
	}

	@Override
	public Class<?> getResponseType() {
		return FriendUpdateAddInviteFriendRes.class;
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
