/*
 * Builds a request to the mymusic_insertMyPlaylist endpoint carrying the user key, a friend key
 * and a myalbumId, with cpid and cpkey taken from Constants. The reply maps to
 * PlayListCopyPlayListRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayListCopyPlayListReq extends ProtocolBaseReq {

	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	public PlayListCopyPlayListReq(Context context, MelonHTTPAsyncCallback responseHandler, String ukey, String friendKey, String myalbumId) {
		super(context, responseHandler);
		// The pairs are built once here and returned unchanged by makeNameValuePairs. There are no
		// null checks, so a null friendKey or myalbumId still adds its key with a null value.
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));		
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));		
		nameValuePairs.add(new BasicNameValuePair("friendKey", friendKey));			
		nameValuePairs.add(new BasicNameValuePair("myalbumId", myalbumId));		
	}

	@Override
	public Class<?> getResponseType() {

		return PlayListCopyPlayListRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}

	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/mymusic_insertMyPlaylist.json";
	}	
}
