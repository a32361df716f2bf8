/*
 * Requests in-app streaming details for a music video, identified by song id and menu id, from a
 * fixed JSON path and expects an MVStreamingRes in reply. There is no base URL override here, so
 * the URL inherited from ProtocolBaseReq applies.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MVStreamingReq extends ProtocolBaseReq {

    protected String songid;
	protected String menuid;

	private MVStreamingReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
		this.setObjectName(DownloadGetPathRes.CONTENT.class.getSimpleName());
	}


	public MVStreamingReq(Context context, MelonHTTPAsyncCallback callback,
						   final String _songid, final String _menuid) {
		this(context, callback);
        this.songid = _songid;
        this.menuid = _menuid;
	}

	@Override
	public Class<?> getResponseType() {
		return MVStreamingRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

        // The wire keys are camel case, songId and menuId, unlike the lower-case field names.
        nameValuePairs.add(new BasicNameValuePair("songId", this.songid));
        nameValuePairs.add(new BasicNameValuePair("menuId", this.menuid));

		return nameValuePairs;
	}


	@Override
	protected String getApiPath() {
		return "/cds/musicvideo/android2/musicvideofwd_streamInApp.json";
	}


}
