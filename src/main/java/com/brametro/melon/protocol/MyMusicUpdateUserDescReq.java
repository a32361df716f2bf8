/*
 * Builds the request that updates a user's description, sending cpid, cpkey, ukey and userDesc to
 * a fixed JSON endpoint and naming MyMusicUpdateUserDescRes as the reply class. Both public
 * constructors chain through a private one that only calls super, then set the four fields. The
 * user key and description stay readable through getters after the request is built.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMusicUpdateUserDescReq extends MyAlbumBaseReq {
    protected String cpid;
    protected String cpkey;
    protected String ukey;
    protected String userdesc;
    
    /**
     * Private, so it cannot be used on its own. It leaves all four fields null and serves only as
     * the shared super call for the public constructors.
     */
    private MyMusicUpdateUserDescReq(Context context, MelonHTTPAsyncCallback responseHandler) {
    	super(context, responseHandler);
    }
    
    public MyMusicUpdateUserDescReq(Context context, MelonHTTPAsyncCallback responseHandler, String _cpid, String _cpkey, String _ukey, String _userdesc) {
    	this(context, responseHandler);
    	this.cpid = _cpid;
    	this.cpkey = _cpkey;
    	this.ukey = _ukey;
    	this.userdesc = _userdesc;
    }

    /**
     * Fills cpid and cpkey from Constants, so callers pass only the user key and the description.
     */
    public MyMusicUpdateUserDescReq(Context context, MelonHTTPAsyncCallback responseHandler, String _ukey, String _userdesc) {
    	this(context, responseHandler);
    	this.cpid = Constants.MELON_CPID;
    	this.cpkey = Constants.MELON_CPKEY;
    	this.ukey = _ukey;
    	this.userdesc = _userdesc;
    }
    
    @Override
    protected List<NameValuePair> makeNameValuePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
		nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
		nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
		// The field userdesc goes out under the key userDesc with a capital D. As with the other
		// pairs, null values are not filtered.
		nameValuePairs.add(new BasicNameValuePair("userDesc", userdesc));
		return nameValuePairs;
    }
    
    public String getUserDesc() {
    	return this.userdesc;
    }
    
    public String getUkey() {
    	return this.ukey;
    }
    
    public Class<?> getResponseType() {
        return MyMusicUpdateUserDescRes.class;
    }

    @Override
    protected String getApiPath() {
        return "/cds/personal/smartapp/mymusic_updateUserDesc.json";
    }

}
