/*
 * Device registration request: the constructor fills the form parameters from the app's cpid and
 * cpkey and the caller's ukey, vendor, model and hwkey. They are posted to the device registration
 * path, and the reply is read as SPDeviceRegRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SPDeviceRegReq extends ProtocolBaseReq {
	/**
	 * Filled once in the constructor; makeNameValuePairs returns this same list, and
	 * getNameValuePairs then caches it.
	 */
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	public SPDeviceRegReq(Context context,
			MelonHTTPAsyncCallback callback, String ukey,
			String vendor, String model, String hwkey) {
		super(context, callback);
		
		nameValuePairs.add(new BasicNameValuePair("cpid", Constants.MELON_CPID));
		nameValuePairs.add(new BasicNameValuePair("cpkey", Constants.MELON_CPKEY));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("vendor", vendor));
		nameValuePairs.add(new BasicNameValuePair("model", model));
		nameValuePairs.add(new BasicNameValuePair("hwkey", hwkey));
	}
	
	@Override
	public Class<?> getResponseType() {
		return SPDeviceRegRes.class;
	}


	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return nameValuePairs;
	}

	@Override
	protected String getApiPath() {
		return "/cds/device/smartapp/spdevice_reg.json";
	}

}
