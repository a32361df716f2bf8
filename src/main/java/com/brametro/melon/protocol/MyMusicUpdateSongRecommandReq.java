/*
 * Builds a song-recommendation request from a user key, friend key, song id and message, and
 * always sends cpid and cpkey from Constants. Unlike the five-pair requests, the four caller
 * values are added only when they are non-null.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMusicUpdateSongRecommandReq extends ProtocolBaseReq {

	private String mUkey;
	private String mFriendKey;
	private String mRecmSongId;
	private String mRecmMessage;

	/**
	 * Stores all four arguments as given; songId later goes out as recmSongId and contents as
	 * recmCmt.
	 */
	public MyMusicUpdateSongRecommandReq(Context context, MelonHTTPAsyncCallback responseHandler, String ukey, String friendKey,
			String songId, String contents) {
		super(context, responseHandler);
		this.mUkey = ukey;
		this.mFriendKey = friendKey;
		this.mRecmSongId = songId;
		this.mRecmMessage = contents;
	}

	@Override
	public Class<?> getResponseType() {
		return MyMusicUpdateSongRecommandRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// Capacity 6 matches the most pairs this method can add: two constant pairs plus four
		// optional ones.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		// A null field drops its key entirely. For example, with friendKey null the list holds
		// cpid, cpkey, ukey, recmSongId and recmCmt.
		if (mUkey != null) {
			nameValuePairs.add(new BasicNameValuePair("ukey", mUkey));
		}
		if (mFriendKey != null) {
			nameValuePairs.add(new BasicNameValuePair("friendKey", mFriendKey));
		}
		if (mRecmSongId != null) {
			nameValuePairs.add(new BasicNameValuePair("recmSongId", mRecmSongId));
		}
		if (mRecmMessage != null) {
			nameValuePairs.add(new BasicNameValuePair("recmCmt", mRecmMessage));
		}
		return nameValuePairs;
	}

	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/mymusic_updateSongRecommend.json";
	}
}
