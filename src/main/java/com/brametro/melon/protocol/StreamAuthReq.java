/*
 * Stream authorization request: the fixed command "stream" and action "auth" go with cpid, cpkey,
 * version, mdn, ukey and uid to the media delivery path, and the reply is StreamAuthRes. Both
 * public constructors call the private one for the base setup. One takes cpid and cpkey from the
 * caller, the other uses the app's constants.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StreamAuthReq extends ProtocolBaseReq
{
	protected String command = "stream";
	protected String act = "auth";
	protected String cpid ;
	protected String cpkey ;
	protected String version ;
	protected String mdn ;
	protected String ukey ;
	protected String uid ;

	/**
	 * Private, so every instance also gets its fields from one of the public constructors.
	 */
	private StreamAuthReq(Context context, MelonHTTPAsyncCallback callback)
	{
		super(context, callback);
	}
	
	public StreamAuthReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _version, String _mdn, String _ukey, String _uid)
	{
		this(context, callback);
		
		cpid = _cpid;
		cpkey = _cpkey;
		version = _version;
		mdn = _mdn;
		ukey = _ukey;
		uid = _uid;
	}	
	
	public StreamAuthReq(Context context, MelonHTTPAsyncCallback callback, String _version, String _mdn, String _ukey, String _uid)
	{
		this(context, callback);
		
		cpid = Constants.MELON_CPID;
		cpkey = Constants.MELON_CPKEY;
		version = _version;
		mdn = _mdn;
		ukey = _ukey;
		uid = _uid;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() 
	{
		// Builds a new list on each call, but getNameValuePairs keeps the first one, so changing
		// the fields after the parameters are first read has no effect. The initial capacity of 2
		// only sizes the list; it grows to hold the eight entries.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("command", this.command));
		nameValuePairs.add(new BasicNameValuePair("act", this.act));
		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("version", version));
		nameValuePairs.add(new BasicNameValuePair("mdn", mdn));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		return nameValuePairs;
	}

	@Override
	protected String getApiPath() 
	{
		return "/cds/delivery/smartapp/mediadelivery_androidDelivery.json";
	}
	
	/**
	 * These getters return the values given at construction.
	 */
	public String getMdn()
	{
		return mdn;
	}
	
	public String getUkey()
	{
		return ukey;
	}
	
	public String getUid()
	{
		return uid;
	}
	
	@Override
	public Class<?> getResponseType()
	{
		return StreamAuthRes.class;
	}
}
