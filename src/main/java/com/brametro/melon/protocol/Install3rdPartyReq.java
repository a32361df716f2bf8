/*
 * Sends the info_install3rdParty request with no body parameters. Its only input is the network
 * operator code, appended to the path as an "mnc" query value. The reply is parsed as
 * DeviceCheckRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class Install3rdPartyReq extends ProtocolBaseReq{

	public Install3rdPartyReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
	}
	
	@Override
	public Class<?> getResponseType() {
		// The reply type is DeviceCheckRes, not a class specific to this request.
		return DeviceCheckRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// Always returns an empty list; the only value sent travels in the path's query string.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		return nameValuePairs;
	}	
	
	@Override
	protected String getApiPath() {
		// Recomputed on every call from the current context, so the mnc value reflects the
		// operator at the time the path is built.
		return "/cds/info/smartapp/info_install3rdParty.json"+"?mnc=" + NetUtils.getNetworkOperator(getContext());
	}
	
}
