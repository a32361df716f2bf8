/*
 * Builds the request that sends a profile image file for the member along with three form
 * parameters: cpid, cpkey and ukey. makeFilePair supplies the file under the name "imgFile". The
 * constructor taking only ukey and the file fills the credential pair from Constants. Replies are
 * parsed as MyMusicUpdateImgRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;
import android.util.Pair;

import com.brametro.melon.constants.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMusicUpdateImgReq extends ProtocolBaseReq {

	// 파라미터
	protected String cpid;
	protected String cpkey;
	protected String ukey;
	// 업로드 대상 이미지 파일
	protected File imgfile;

	/**
	 * Protected rather than private, so subclasses can chain here too. The public constructors
	 * also pass through it before setting fields.
	 */
	protected MyMusicUpdateImgReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
	}

	public MyMusicUpdateImgReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _ukey, File _imgfile) {
		this(context, callback);
		cpid = _cpid;
		cpkey = _cpkey;
		ukey = _ukey;
		imgfile = _imgfile;
	}

	public MyMusicUpdateImgReq(Context context, MelonHTTPAsyncCallback callback, String _ukey, File _imgfile) {
		this(context, callback);
		cpid = Constants.MELON_CPID;
		cpkey = Constants.MELON_CPKEY;
		ukey = _ukey;
		imgfile = _imgfile;
	}

	@Override
	public Class<?> getResponseType() {
		return MyMusicUpdateImgRes.class;
	}

	/**
	 * Request parameter
	 */
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// Only text parameters go here; the image travels separately through makeFilePair.
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));

		return nameValuePairs;
	}

	@Override
	protected Pair<String, File> makeFilePair() {
		// A new Pair per call. imgfile goes into it as given, including null if the constructor
		// received null.
		return new Pair<String, File>("imgFile", imgfile);
	}

	@Override
	protected String getApiPath() {
		return "/cds/personal/smartapp/mymusic_updateUserImg.json";
	}
}
