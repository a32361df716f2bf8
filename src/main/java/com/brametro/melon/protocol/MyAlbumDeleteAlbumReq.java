/*
 * Describes the request that deletes the personal album myalbumid belonging to the user identified
 * by ukey. Construction runs MyAlbumBaseReq setup through the private constructor, and then the
 * public one stores the parameters. makeNameValuePairs sends them as four form pairs, and
 * getApiPath and getResponseType name the endpoint and MyAlbumDeleteAlbumRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyAlbumDeleteAlbumReq extends MyAlbumBaseReq {
    protected String cpid;
    protected String cpkey;
    protected String ukey;
    protected String myalbumid;

    /**
     * Private, so that no instance exists without its parameters; it runs the base constructor,
     * which attaches the session cookie.
     */
    private MyAlbumDeleteAlbumReq(Context context, MelonHTTPAsyncCallback callback) {
        super(context, callback);
    }

    public MyAlbumDeleteAlbumReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _ukey, String myalbumid) {
        this(context, callback);
        this.cpid = _cpid;
        this.cpkey = _cpkey;
        this.ukey = _ukey;
        this.myalbumid = myalbumid;
    }

    /**
     * Uses the cpid and cpkey from Constants; only the user key and album id vary per call.
     */
    public MyAlbumDeleteAlbumReq(Context context, MelonHTTPAsyncCallback callback, String _ukey, String myalbumid) {
        this(context, callback);
        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.ukey = _ukey;
        this.myalbumid = myalbumid;
    }  

    @Override
    protected String getApiPath() {
        return "/cds/personal/smartapp/personalmyalbum_deleteAlbum.json";
    }
    
    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        // Sent in the order cpid, cpkey, ukey, myalbumid.
        nameValuePairs.add(new BasicNameValuePair("cpid", this.cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", this.cpkey));
        nameValuePairs.add(new BasicNameValuePair("ukey", this.ukey));
        nameValuePairs.add(new BasicNameValuePair("myalbumid", this.myalbumid));

        return nameValuePairs;
    }

    public String getMyalbumid(){
        return myalbumid;
    }

    public String getUkey(){
        return ukey;
    }

    @Override
    public Class<?> getResponseType() {
        return MyAlbumDeleteAlbumRes.class;
    }        
}
