/*
 * Describes the request that lists the personal albums of the user identified by ukey, using only
 * cpid, cpkey and ukey as form parameters. Its private constructor runs MyAlbumBaseReq setup and
 * calls setObjectName. The public constructors then store the parameters, and replies map to
 * MyAlbumListAlbumRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyAlbumListAlbumReq extends MyAlbumBaseReq {
    
    protected String cpid;
    protected String cpkey;
    protected String ukey;

    private MyAlbumListAlbumReq(Context context, MelonHTTPAsyncCallback callback) {
        super(context, callback);
        // getSimpleName of the nested class is "CONTENTS", the same type that MyAlbumListAlbumRes
        // keeps in its contents list.
        setObjectName(MyAlbumListAlbumRes.CONTENTS.class.getSimpleName());
    }

    public MyAlbumListAlbumReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey, String _ukey) {
        this(context, callback);
        this.cpid = _cpid;
        this.cpkey = _cpkey;
        this.ukey = _ukey;
    }

    /**
     * Convenience form with cpid and cpkey taken from Constants.
     */
    public MyAlbumListAlbumReq(Context context, MelonHTTPAsyncCallback callback, String _ukey) {
        this(context, callback);
        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.ukey = _ukey;
    }    
    
    @Override
    protected String getApiPath() {
        return "/cds/personal/smartapp/personalmyalbum_listAlbum.json";
    }
    

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        // Three pairs in the order cpid, cpkey, ukey; no album id is sent when listing albums.
        nameValuePairs.add(new BasicNameValuePair("cpid", this.cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", this.cpkey));
        nameValuePairs.add(new BasicNameValuePair("ukey", this.ukey));

        return nameValuePairs;
    }

    public String getUkey(){
        return ukey;
    }

    @Override
    public Class<?> getResponseType() {
        return MyAlbumListAlbumRes.class;
    }    
}
