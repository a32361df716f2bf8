/*
 * Sends an invitation to a phone contact when adding them as a friend, and reads the reply as
 * FriendInvitedFromContactRes. The four values are kept in fields and become pairs only when
 * makeNameValuePairs runs. No cpid or cpkey is sent.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/********************************************************************
 * [v]연락처 친구 - 친구추가할때 초대
 ********************************************************************/
public class FriendInvitedFromContactReq extends ProtocolBaseReq {
	private String mUkey;
	private String mFriendKey;
	private String mFriendName;
	private String mPhoneNumber;
	
	public FriendInvitedFromContactReq(Context context, MelonHTTPAsyncCallback callback, String ukey, String friendKey, String friendName, String phoneNumber) {
		super(context, callback);
		mUkey = ukey;
		mFriendKey = friendKey;
		mFriendName = friendName;
		mPhoneNumber = phoneNumber;
	}

	@Override
	public Class<?> getResponseType() {
		return FriendInvitedFromContactRes.class; 
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// A new list is built on every call, sized for at most four pairs.
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		
		// Each value is added only when it is not null, so the pair count follows what was given.
		// With phoneNumber null and the rest set, three pairs go out; with all four null, the list
		// is empty.
		if (mUkey != null) {
			nameValuePairs.add(new BasicNameValuePair("ukey", mUkey));
		}
		if (mFriendKey != null) {
			nameValuePairs.add(new BasicNameValuePair("friendKey", mFriendKey));
		}
		if (mFriendName != null) {
			nameValuePairs.add(new BasicNameValuePair("friendName", mFriendName));
		}
		if (mPhoneNumber != null) {
			nameValuePairs.add(new BasicNameValuePair("phoneNumber", mPhoneNumber));
		}
		
		return nameValuePairs;
	}
	
	@Override
	protected String getApiPath() {
		return "/cds/friend/smartapp/friend_updatePhoneAddrInvite.json";
	}
}
