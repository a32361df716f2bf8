/*
 * Builds a "stream" request that asks for a song's lyrics. The constructors fill the request
 * fields, makeNameValuePairs turns them into eight name/value parameters, getApiPath gives the
 * shared protocol URL constant, and getResponseType names StreamGetSongLyricRes as the type for
 * the reply.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StreamGetSongLyricReq extends ProtocolBaseReq{

	/**
	 * command and act are fixed for this request type. Field initializers run after the base
	 * constructor returns, so both are set before either constructor body assigns the other
	 * fields.
	 */
	protected String command = "stream";
	protected String act = "getSongLiric";
    protected String cpid;
    protected String cpkey;
    protected String mdn;
	protected String ukey;
    protected String cid;
    protected String uid;
	
	private StreamGetSongLyricReq(Context context, MelonHTTPAsyncCallback listener){
		super(context, listener);
	}

	public StreamGetSongLyricReq(Context context, MelonHTTPAsyncCallback listener, 
			        String _cpid, String _cpkey, String _mdn, String _ukey, String _cid, String _uid){
		this(context, listener);
		this.cpid = _cpid;
		this.cpkey = _cpkey;
		this.mdn = _mdn;
		this.ukey = _ukey;
		this.cid = _cid;
		this.uid = _uid;
	}
	
	/**
	 * Uses Constants.MELON_CPID and Constants.MELON_CPKEY for cpid and cpkey; the other four
	 * values come from the caller.
	 */
	public StreamGetSongLyricReq(Context context, MelonHTTPAsyncCallback listener, 
	        String _mdn, String _ukey, String _cid, String _uid){
	    this(context, listener);
	    this.cpid = Constants.MELON_CPID;
	    this.cpkey = Constants.MELON_CPKEY;
	    this.mdn = _mdn;
	    this.ukey = _ukey;
	    this.cid = _cid;
	    this.uid = _uid;
	}

	@Override
	public Class<?> getResponseType() {
		return StreamGetSongLyricRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		// Each field becomes one pair in a fixed order, and a null field is still sent as a pair
		// with a null value.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("command", command));
		nameValuePairs.add(new BasicNameValuePair("act", act));
		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("mdn", mdn));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		return nameValuePairs;
	}

	@Override
	protected String getApiPath() {
		return Constants.MELON_PROTOCOL_URL;
	}
}
