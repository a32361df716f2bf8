/*
 * Builds the request that changes an album's like state, at personallike_updateLikeAlbum.json. The
 * constructor fixes all five parameters into one list, which makeNameValuePairs returns unchanged.
 * The reply type is LikeAlbumCancelRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LikeAlbumCancelReq extends ProtocolBaseReq {

	/**
	 * Not referenced elsewhere in this class.
	 */
	public static final int UKEY_ANONYMOUS = 0;
	
	/**
	 * Created and filled once in the constructor and returned on every call.
	 */
	private List<NameValuePair> nameValuePairs;

	
	
	public LikeAlbumCancelReq(Context mContext, MelonHTTPAsyncCallback listener, String _existUserLike, String _ukey, String _albumId) {
		super(mContext, listener);
		
		
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		// Unlike the friend requests, caller values are added without null checks. A null ukey,
		// albumId or existUserLike is still put in the list.
		nameValuePairs.add(new BasicNameValuePair("ukey", _ukey));
		nameValuePairs.add(new BasicNameValuePair("albumId", _albumId));
		nameValuePairs.add(new BasicNameValuePair("existUserLike", _existUserLike));
	}
	
	@Override
	public Class<?> getResponseType() {
		return LikeAlbumCancelRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}

	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/personallike_updateLikeAlbum.json";
	}
}
