/*
 * Builds the form parameters for the Facebook connect call, names its endpoint and says how to
 * read the reply. The public constructor stores ten strings. makeNameValuePairs later turns them
 * into name/value pairs in a fixed order. getApiPath supplies the path, and getResponseType marks
 * the reply as a FacebookConnectRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FacebookConnectReq extends ProtocolBaseReq {
	protected String cpid;
	protected String cpkey;
	protected String ukey;
	protected String userId;
	protected String fbid;
	protected String fbname;
	protected String fbemail;
	protected String fbuserurl;
	protected String accesstoken;
	protected String expiretime;
	
	/**
	 * This constructor is reached only through this(...) in the public constructor, so every
	 * instance also gets the simple name of the nested PROMOTION type as its object name.
	 */
	private FacebookConnectReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
		
		setObjectName(FacebookConnectRes.PROMOTION.class.getSimpleName());
		
	}

	public FacebookConnectReq(Context context, MelonHTTPAsyncCallback callback,  	String _cpid,
																					String _cpkey,
																					String _ukey,
																					String _userId,
																					String _fbid,
																					String _fbname,
																					String _fbemail,
																					String _fbuserurl,
																					String _accesstoken,
																					String _expiretime) {
		this(context, callback);
		cpid = _cpid;
		cpkey = _cpkey;
		ukey = _ukey;
		userId = _userId;
		fbid = _fbid;
		fbname = _fbname;
		fbemail = _fbemail;
		fbuserurl = _fbuserurl;
		accesstoken = _accesstoken;
		expiretime = _expiretime;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// The capacity of 2 is only a starting size; the list grows as the eight to ten pairs are
		// added.
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("userId", userId));
		nameValuePairs.add(new BasicNameValuePair("fbid", fbid));
		nameValuePairs.add(new BasicNameValuePair("fbname", fbname));
		nameValuePairs.add(new BasicNameValuePair("fbemail", fbemail));
		// fbuserurl and expiretime are the only fields left out when null; every other field is
		// sent even when its value is null. With both of them null the list holds 8 pairs, and
		// with both set it holds 10.
		if (fbuserurl!=null) nameValuePairs.add(new BasicNameValuePair("fbuserurl", fbuserurl));
		nameValuePairs.add(new BasicNameValuePair("accesstoken", accesstoken));
		if (expiretime!=null) nameValuePairs.add(new BasicNameValuePair("expiretime", expiretime));
		return nameValuePairs;
	}
	
	@Override
	public Class<?> getResponseType() {
		return FacebookConnectRes.class;
	}
	
	@Override
	protected String getApiPath() {
		return "/members/login/android2/facebook_connect.json";
	}

	
}
