/*
 * Builds the request that reports play counts for a DCF extend. Eight form parameters are fixed at
 * construction and posted to the dcfUpdatePlayLogging path, with the reply parsed as
 * DcfExtend_RequestCalculatePlayingRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * DCF Extend 이전 구간 반복/Error에 대한 구간 재생 횟수 계산<br>
 * 
 * 
 */
public class DcfExtend_RequestCalculatePlayingReq extends ProtocolBaseReq {
	/**
	 * Filled once in the constructor and returned unchanged by makeNameValuePairs.
	 */
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
	public DcfExtend_RequestCalculatePlayingReq(Context context, MelonHTTPAsyncCallback callback, String ukey, String ctype, String cid, String lcode, String pstime) {
		super(context, callback);
		
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("ctype", ctype));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));
		nameValuePairs.add(new BasicNameValuePair("lcode", lcode));
		nameValuePairs.add(new BasicNameValuePair("pstime", pstime));
		// hwkey is read through AppUtils with the given context when the request is constructed,
		// not when it is sent.
		nameValuePairs.add(new BasicNameValuePair("hwkey", AppUtils.getUniqueDeviceId(context)));
	}

	@Override
	public Class<?> getResponseType() {
		return DcfExtend_RequestCalculatePlayingRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}

	@Override
	protected String getApiPath() {
		return "/cds/support/smartapp/dcfupdate_dcfUpdatePlayLogging.json";
	}
}
