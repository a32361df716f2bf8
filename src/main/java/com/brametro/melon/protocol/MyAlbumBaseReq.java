/*
 * Shared base for the personal album requests. Its constructor adds the session cookie from
 * AppUtils as a "cookie" header when one exists. Its hooks return defaults, no path and an empty
 * parameter list, which the request classes replace with their own.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MyAlbumBaseReq extends ProtocolBaseReq {
    public MyAlbumBaseReq(Context context, MelonHTTPAsyncCallback callback) {
        super(context, callback);
        // With no session cookie the header is not set at all.
        if(AppUtils.getSessionCookie() != null) {
            setHeader("cookie", AppUtils.getSessionCookie());
        }
    }
    @Override
    protected String getApiPath() {
        return null;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        return new ArrayList<NameValuePair>();
    }

    @Override
    public Class<?> getResponseType() {        
        return MyAlbumBaseReq.class;
    }
}
//end of file
