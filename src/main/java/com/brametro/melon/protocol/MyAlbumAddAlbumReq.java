/*
 * Describes the request that creates a personal album named by myalbumtitle for the user
 * identified by ukey. A public constructor stores the four parameters, and makeNameValuePairs
 * turns them into form pairs. getApiPath and getResponseType give the endpoint and
 * MyAlbumAddAlbumRes as the reply type.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyAlbumAddAlbumReq extends MyAlbumBaseReq {
    
    protected String cpid;
    protected String cpkey;
    protected String ukey;
    protected String myalbumtitle;

    /**
     * Private, so each instance is built by a public constructor that also sets the parameters;
     * chaining to MyAlbumBaseReq attaches the session cookie header first.
     */
    private MyAlbumAddAlbumReq(Context context, MelonHTTPAsyncCallback callback) {
        super(context, callback);
    }

    public MyAlbumAddAlbumReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _ukey, String _myalbumtitle) {
        this(context, callback);
        this.cpid = _cpid;
        this.cpkey = _cpkey;
        this.ukey = _ukey;
        this.myalbumtitle = _myalbumtitle;
    }

    /**
     * Fills cpid and cpkey from Constants, so callers supply only the user key and the album
     * title.
     */
    public MyAlbumAddAlbumReq(Context context, MelonHTTPAsyncCallback callback, String _ukey, String _myalbumtitle) {
        this(context, callback);
        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.ukey = _ukey;
        this.myalbumtitle = _myalbumtitle;
    }    
    
    @Override
    protected String getApiPath() {
        return "/cds/personal/smartapp/personalmyalbum_addAlbum.json";
    }
    

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        // Pairs go in a fixed order, cpid, cpkey, ukey, myalbumtitle, each holding its field
        // exactly as stored.
        nameValuePairs.add(new BasicNameValuePair("cpid", this.cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", this.cpkey));
        nameValuePairs.add(new BasicNameValuePair("ukey", this.ukey));
        nameValuePairs.add(new BasicNameValuePair("myalbumtitle", this.myalbumtitle));

        return nameValuePairs;
    }

    public String getMyalbumtitle(){
        return myalbumtitle;
    }

    public String getUkey(){
        return ukey;
    }
    @Override
    public Class<?> getResponseType() {
        return MyAlbumAddAlbumRes.class;
    }    
}
