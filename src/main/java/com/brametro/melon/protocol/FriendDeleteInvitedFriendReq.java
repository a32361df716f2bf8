/*
 * Deletes received friend-add invitations from the event list and reads the reply as
 * FriendDeleteInvitedFriendRes. Its parameters are fixed in the constructor and returned as the
 * same list on each makeNameValuePairs call.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/********************************************************************
 * [v]친구추가 삭제 (읽음 처리)
 *		친구 추가 이벤트 리스트 삭제 하기
 ********************************************************************/
public class FriendDeleteInvitedFriendReq extends ProtocolBaseReq {
	
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	public FriendDeleteInvitedFriendReq(Context context, MelonHTTPAsyncCallback callback, String inviteUserIds, String frendInvtOrigin, String ukey) {
		super(context, callback);
		
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		// inviteUserIds is sent as one string exactly as given; any list format inside it is left
		// to the caller, with no splitting or checks here.
		nameValuePairs.add(new BasicNameValuePair("inviteUserIds", inviteUserIds));
		nameValuePairs.add(new BasicNameValuePair("frendInvtOrigin", frendInvtOrigin));
		// Unlike the sibling friend requests, ukey comes last here, after the two invitation
		// fields.
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
	}

	@Override
	public Class<?> getResponseType() {
		return FriendDeleteInvitedFriendRes.class; 
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}
	
	@Override
	protected String getApiPath() {
		return "/cds/friend/smartapp/friend_deleteInviteUser.json";   
	}
}
