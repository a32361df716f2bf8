/*
 * Builds a request that registers a MAC address for a user key, together with the device vendor
 * and model, with command fixed to mac_addr and act fixed to reg. The constructors store these
 * values and take cpid and cpkey from the caller or from Constants. makeNameValuePairs emits eight
 * pairs in a fixed order, and getResponseType selects MacAddressRegRes for the reply.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MacAddressRegReq extends ProtocolBaseReq {
	protected String cpid;
	protected String cpkey;
	protected String command = "mac_addr";
	protected String act = "reg";
	protected String ukey;
	protected String vendor;
	protected String model;
	protected String mac;
	
	private MacAddressRegReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
	}
	
	public MacAddressRegReq(Context context, MelonHTTPAsyncCallback callback, final String _cpid, final String _cpkey, final String _ukey, final String _vendor, final String _model, final String _mac) {
		this(context, callback);
		
		this.cpid = _cpid;
		this.cpkey = _cpkey;
		this.ukey = _ukey;
		this.vendor = _vendor;
		this.model = _model;
		this.mac = _mac;
	}

    /**
     * Variant for callers without their own client id and key; it fills both from Constants and
     * otherwise matches the six-value constructor.
     */
    public MacAddressRegReq(Context context, MelonHTTPAsyncCallback callback,  final String _ukey, final String _vendor, final String _model, final String _mac) {

        this(context, callback);
        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;

        this.ukey = _ukey;
        this.vendor = _vendor;
        this.model = _model;
        this.mac = _mac;
    }

	@Override
	public Class<?> getResponseType() {
		return MacAddressRegRes.class;
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		
		nameValuePairs.add(new BasicNameValuePair("command", this.command));
		nameValuePairs.add(new BasicNameValuePair("act", this.act));
		nameValuePairs.add(new BasicNameValuePair("cpid", this.cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", this.cpkey));
		// Vendor and model go ahead of ukey and mac; the check and min-info requests send no
		// device fields, so only this request has them.
		nameValuePairs.add(new BasicNameValuePair("vendor", this.vendor));
		nameValuePairs.add(new BasicNameValuePair("model", this.model));
		nameValuePairs.add(new BasicNameValuePair("ukey", this.ukey));
		nameValuePairs.add(new BasicNameValuePair("mac", this.mac));

		return nameValuePairs;
	}
	
	@Override
	protected String getApiPath() {
		return null;
	}

}
