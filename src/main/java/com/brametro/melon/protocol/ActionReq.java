/*
 * Declares ActionRes as the reply type of a request that supplies neither parameters nor an API
 * path of its own, since both of those hooks return null.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

public class ActionReq extends ProtocolBaseReq {

	public ActionReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
	}

	/* (non-Javadoc)
	 * @see com.brametro.melon.protocol.ProtocolBaseReq#getResponseType()
	 */
	@Override
    public Class<?> getResponseType() {
		// ActionRes splits the "name=value&name=value" postdata string it receives into a map, so
		// single values can then be looked up by key.
		return ActionRes.class;
	}

	/* (non-Javadoc)
	 * @see com.brametro.melon.protocol.ProtocolBaseReq#makeNameValuePairs()
	 */
	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		return null;
	}

    /* (non-Javadoc)
	 * @see com.brametro.melon.protocol.ProtocolBaseReq#getApiPath()
	 */
	@Override
	protected String getApiPath() {
	    return null;
	}

}
