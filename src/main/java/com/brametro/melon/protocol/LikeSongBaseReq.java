/*
 * Base request for the like endpoints. It adds the session cookie as a cookie header when AppUtils
 * has one, and gives empty defaults for the parameters and path, which subclasses override.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class LikeSongBaseReq extends ProtocolBaseReq{

    public LikeSongBaseReq(final Context context, final MelonHTTPAsyncCallback mCallback) {
        super(context, mCallback);

        // 세션 쿠키가 있으면 요청 헤더에 실어 보냄
        if( AppUtils.getSessionCookie() != null )
        {
            setHeader("cookie", AppUtils.getSessionCookie());
        }
    }

    @Override
    public Class<?> getResponseType() {
        return LikeSongBaseReq.class;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        // Returns an empty list, so a subclass that does not override this sends no form
        // parameters.
        return new ArrayList<>();
    }

    @Override
    protected String getApiPath() {
        return null;
    }
}
