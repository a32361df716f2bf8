/*
 * Builds the DCF extend base-info request: four form parameters fixed at construction, posted to
 * the dcfUpdateBasInfo path, with the reply parsed as DcfExtendInfoRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * DCF Extend 기간 갱신 API<br>
 * 
 * 
 */
public class DcfExtendInfoReq extends ProtocolBaseReq {
	/**
	 * Filled once in the constructor; makeNameValuePairs returns this same list on every call.
	 */
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	/**
	 * @param context
	 * @param callback
	 * @param ukey
	 * @param ctype
	 */
	public DcfExtendInfoReq(Context context, MelonHTTPAsyncCallback callback, String ukey, String ctype) {
		super(context, callback);

		// response mapping object
		setObjectName(FriendAddedMeRes.CONTENTS.class.getSimpleName());

		// cpid and cpkey come from Constants, and ukey and ctype are the caller's values, in this
		// order.
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("ctype", ctype));
	}

	@Override
	public Class<?> getResponseType() {
		return DcfExtendInfoRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}

	@Override
	protected String getApiPath() {
		return "/cds/support/smartapp/dcfupdate_dcfUpdateBasInfo.json";
	}
}
