/*
 * Builds the request that re-sends a friend invitation, at the friend_updateReinvite endpoint. All
 * parameters go into one list in the constructor, and makeNameValuePairs returns that list
 * unchanged. getApiPath gives the endpoint, and getResponseType names FriendUpdateReinviteRes for
 * the reply.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FriendUpdateReinviteReq extends ProtocolBaseReq {

	/**
	 * Filled only by the constructor and shared by every makeNameValuePairs call.
	 */
	private List<NameValuePair> nameValuePairs;
	
	
	public FriendUpdateReinviteReq(Context mContext, MelonHTTPAsyncCallback listener, String _ukey, String _inviteUserId, String _frendInvtOrigin, String _phoneNumber) {
		super(mContext, listener);
		
		nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		
		// Null arguments are skipped, so their keys are absent from the request. frendInvtOrigin
		// is added before inviteUserId, the reverse of the constructor's argument order. That
		// gives ukey, frendInvtOrigin, inviteUserId, phoneNumber after cpid and cpkey.
		if (_ukey != null) {
			nameValuePairs.add(new BasicNameValuePair("ukey", _ukey));
		}
		if (_frendInvtOrigin != null) {
			nameValuePairs.add(new BasicNameValuePair("frendInvtOrigin", _frendInvtOrigin));
		}
		if (_inviteUserId != null) {
			nameValuePairs.add(new BasicNameValuePair("inviteUserId", _inviteUserId));
		}
		if (_phoneNumber != null) {
			nameValuePairs.add(new BasicNameValuePair("phoneNumber", _phoneNumber));
		}
	}
	
	@Override
	public Class<?> getResponseType() {
		return FriendUpdateReinviteRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}

	@Override
	protected String getApiPath() {
		return "/cds/friend/smartapp/friend_updateReinvite.json";
	}
}
