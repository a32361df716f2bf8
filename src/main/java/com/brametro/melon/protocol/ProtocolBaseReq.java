/*
 * Base for HTTP requests: subclasses supply an API path, a response type and request parameters.
 * The base joins the path to the server URL and caches the parameters and an optional upload file
 * on first use. It also keeps headers, a cancel flag and the Android context for the code that
 * sends the request.
 */
package com.brametro.melon.protocol;

import android.content.Context;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public abstract class ProtocolBaseReq extends ProtocolBaseItem
{
	/**
	 * Built lazily by getNameValuePairs; setNameValuePairs replaces it and bypasses
	 * makeNameValuePairs.
	 */
	private List<NameValuePair> mPairs = null;

	protected String mObjectName = ""; 
	protected Pair<String, File> mFilePair = null;
	
	boolean bCanceled = false;
	
	ArrayList<Header> mHeaderList = null;
	
	private Context mContext;

	public ProtocolBaseReq(Context context, MelonHTTPAsyncCallback callback)
	{
		mContext = context;
		mResponseCallback = callback;
	}
	
	public void setHeader(String name, String value) {
		// The list is created with the first header, so its absence means no header was ever
		// added.
		if(mHeaderList == null) mHeaderList = new ArrayList<Header>();
		
		mHeaderList.add(new BasicHeader(name, value));
	}
	
	public Header[] getHeaders() {
		// Returns null, not an empty array, when no header was added; otherwise returns the
		// headers in the order they were added.
		Header[] headers = null;
		
		if(mHeaderList != null && mHeaderList.size() != 0) {
			headers = new BasicHeader[mHeaderList.size()];
			mHeaderList.toArray(headers);
		}
			
		return headers;
	}
	
	protected String getBaseUrl(){
		// The melon.server system property overrides the default base URL. getURL appends
		// getApiPath to it as is, so paths need their own leading slash.
		return System.getProperty("melon.server", "http://m.music.example");
	}
	
	public String getURL() {
		return getBaseUrl() + getApiPath(); 
	}
	
	public void setObjectName(String _name)
	{
		mObjectName = _name;
	}

	public String getObjectName()
	{
		return mObjectName;
	}
	
	protected abstract String getApiPath();

	protected final Pair<String, File> getFilePairs(){
		// makeFilePair returns null by default, so without an upload file it is called again on
		// every access.
		if(mFilePair == null)
			mFilePair = makeFilePair();
	    return mFilePair;
	}
	
	public void setFilePair(Pair<String, File> pair) {
		mFilePair = pair;
	}
	
	protected Pair<String, File> makeFilePair(){
		return null;
	}

	public void cancel() {
		 // Only sets the flag read by isCanceled; nothing here interrupts a request.
		 bCanceled = true;
	}
	
	public boolean isCanceled() {
		return bCanceled;
	}
	
	public void setNameValuePairs(List<NameValuePair> pair) {
		mPairs = pair;
	}
	
	protected final List<NameValuePair> getNameValuePairs()
	{
		if(mPairs == null)
			mPairs = makeNameValuePairs();
	    return mPairs;
	}
	
	protected abstract List<NameValuePair> makeNameValuePairs();

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public Context getContext() {
		return mContext;
	}
	
	public abstract Class<?> getResponseType();
}
