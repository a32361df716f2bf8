/*
 * Describes the request that modifies the songs of the personal album myalbumid for the user
 * identified by ukey, passing songids as one string. Construction goes through the private
 * constructor and MyAlbumBaseReq first, and then the public one stores the parameters.
 * makeNameValuePairs emits five form pairs, and getResponseType names MyAlbumModifySongRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyAlbumModifySongReq extends MyAlbumBaseReq {
    
    protected String cpid;
    protected String cpkey;
    protected String ukey;
    protected String myalbumid;
    protected String songids; 

    /**
     * Private, so that every instance is built with its parameters; it runs the base setup that
     * adds the session cookie header.
     */
    private MyAlbumModifySongReq(Context context, MelonHTTPAsyncCallback callback) {
        super(context, callback);
    }

    public MyAlbumModifySongReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _ukey, String _myalbumid, String _songids) {
        this(context, callback);
        this.cpid = _cpid;
        this.cpkey = _cpkey;
        this.ukey = _ukey;
        this.myalbumid = _myalbumid;
        this.songids = _songids;
    }

    /**
     * Fills cpid and cpkey from Constants; ukey, myalbumid and songids come from the caller.
     */
    public MyAlbumModifySongReq(Context context, MelonHTTPAsyncCallback callback, String _ukey, String _myalbumid, String _songids) {
        this(context, callback);
        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.ukey = _ukey;
        this.myalbumid = _myalbumid;
        this.songids = _songids;
    }    
    
    @Override
    protected String getApiPath() {
        return "/cds/personal/smartapp/personalmyalbum_modifySong.json";
    }
    

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        // Order is cpid, cpkey, ukey, myalbumid, songids: the same parameters and order as the
        // add-song request, but sent to the modify-song path.
        nameValuePairs.add(new BasicNameValuePair("cpid", this.cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", this.cpkey));
        nameValuePairs.add(new BasicNameValuePair("ukey", this.ukey));
        nameValuePairs.add(new BasicNameValuePair("myalbumid", this.myalbumid));
        nameValuePairs.add(new BasicNameValuePair("songids", this.songids));

        return nameValuePairs;
    }

    public String getSongids(){
        return songids;
    }

    public String getMyalbumid(){
        return myalbumid;
    }

    public String getUkey(){
        return ukey;
    }
    @Override
    public Class<?> getResponseType() {
        return MyAlbumModifySongRes.class;
    }    
}
