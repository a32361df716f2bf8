/*
 * Builds a paged request for the member's list of recommended songs. The credential pair, member
 * key, starting row, row count and album image size are stored in fields and emitted as six form
 * parameters. The shorter public constructor takes cpid and cpkey from Constants. Both public
 * constructors chain to the private one, which passes the simple name of
 * MyMusicRecommandRes.CONTENTS to setObjectName before any field is assigned. Replies are parsed
 * as MyMusicRecommandRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMusicRecommandReq extends LikeSongBaseReq {

	protected String cpid;
	protected String cpkey;
	protected String ukey;
    // 시작 Row
    protected String startRow;
    // 노출 Row Count
    protected String rowCount;
    // 앨범이미지 사이즈
    protected String albumSize;

	private MyMusicRecommandReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
		// getSimpleName of the nested class yields "CONTENTS", so renaming that class changes the
		// value handed to setObjectName.
		setObjectName(MyMusicRecommandRes.CONTENTS.class.getSimpleName());
	}

	public MyMusicRecommandReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _ukey, String _startRow,
			String _rowCount, String _albumsize) {
		this(context, callback);
		cpid = _cpid;
		cpkey = _cpkey;
		ukey = _ukey;
		startRow = _startRow;
		rowCount = _rowCount;
		albumSize = _albumsize;
	}

	public MyMusicRecommandReq(Context context, MelonHTTPAsyncCallback callback, String _ukey, String _startRow, String _rowCount,
			String _albumsize) {
		this(context, callback);
		cpid = Constants.MELON_CPID;
		cpkey = Constants.MELON_CPKEY;
		ukey = _ukey;
		startRow = _startRow;
		rowCount = _rowCount;
		albumSize = _albumsize;
	}

	/**
	 * Request parameter
	 */
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// Rebuilt on each call. Paging values stay strings: a caller passing "1" and "20" sends
		// them unchanged, with no numeric check here.
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("startRow", startRow));
		nameValuePairs.add(new BasicNameValuePair("rowCount", rowCount));
		nameValuePairs.add(new BasicNameValuePair("albumSize", albumSize));

		return nameValuePairs;
	}

	public String getUkey() {
		return ukey;
	}

	@Override
	public Class<?> getResponseType() {
		return MyMusicRecommandRes.class;
	}

	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/mymusic_listSongRecommend.json";
	}
}
