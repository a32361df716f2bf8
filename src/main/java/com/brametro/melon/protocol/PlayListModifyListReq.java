/*
 * Builds a request to the personalmyalbum_modifyAlbum endpoint with the user key and an albumIds
 * string, plus cpid and cpkey from Constants. The reply maps to PlayListModifyListRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayListModifyListReq extends ProtocolBaseReq {
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	public PlayListModifyListReq(Context context, MelonHTTPAsyncCallback responseHandler, String ukey, String albumIds) {
		super(context, responseHandler);
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));		
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));		
		// albumIds is passed through as one string. The list is fixed after construction, and
		// makeNameValuePairs hands back this same instance.
		nameValuePairs.add(new BasicNameValuePair("albumIds", albumIds));		

		
	}

	@Override
	public Class<?> getResponseType() {

		return PlayListModifyListRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}

	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/personalmyalbum_modifyAlbum.json";
	}
}
