/*
 * Builds a request that asks the server to check a MAC address against a user key, with command
 * fixed to mac_addr and act fixed to check. The constructors store cpid, cpkey, ukey and mac,
 * taking the client id and key from the caller or from Constants. makeNameValuePairs sends six
 * pairs in a fixed order, and getResponseType selects MacAddressCheckRes for the reply.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MacAddressCheckReq extends ProtocolBaseReq {
	protected String cpid;
	protected String cpkey;
	/**
	 * These fixed values select the operation; the min-info and registration requests use the same
	 * command and differ in act and in their extra fields.
	 */
	protected String command = "mac_addr";
	protected String act = "check";
	protected String ukey;
	protected String mac;
	
	private MacAddressCheckReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
	}
	
	public MacAddressCheckReq(Context context, MelonHTTPAsyncCallback callback, final String _cpid, final String _cpkey, final String _ukey, final String _mac) {
		this(context, callback);
		
		this.cpid = _cpid;
		this.cpkey = _cpkey;
		this.ukey = _ukey;
		this.mac = _mac;
	}

    public MacAddressCheckReq(Context context, MelonHTTPAsyncCallback callback, final String _ukey, final String _mac) {

        this(context, callback);
        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.ukey = _ukey;
        this.mac = _mac;
    }

	@Override
	public Class<?> getResponseType() {
		return MacAddressCheckRes.class;
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// The 2 is only a starting capacity; the list grows to hold all six pairs.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		
		nameValuePairs.add(new BasicNameValuePair("command", this.command));
		nameValuePairs.add(new BasicNameValuePair("act", this.act));
		nameValuePairs.add(new BasicNameValuePair("cpid", this.cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", this.cpkey));
		nameValuePairs.add(new BasicNameValuePair("ukey", this.ukey));
		nameValuePairs.add(new BasicNameValuePair("mac", this.mac));

		return nameValuePairs;
	}
	
	@Override
	protected String getApiPath() {
		return null;
	}
}
