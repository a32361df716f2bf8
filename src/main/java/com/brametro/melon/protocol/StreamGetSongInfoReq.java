/*
 * Builds the form parameters for a stream "getSongInfo" request and names StreamGetSongInfoRes as
 * its response type. Both public constructors chain to the private one; the shorter one fills cpid
 * and cpkey from Constants. makeNameValuePairs emits nine pairs in a fixed order, and getApiPath
 * returns the same delivery path that StreamGetPathReq uses.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StreamGetSongInfoReq extends ProtocolBaseReq {
	protected String command = "stream";
	protected String act = "getSongInfo";
	protected String cpid;
	protected String cpkey;
	protected String mdn;
	protected String ukey;
	protected String ctype;
	protected String cid;
	protected String uid;
	
	/**
	 * Private, so every instance is built through a public constructor. It registers "CONTENT",
	 * the simple name of the response's nested item class.
	 */
	private StreamGetSongInfoReq(Context context, MelonHTTPAsyncCallback callback) {
		super(context, callback);
		this.setObjectName(StreamGetSongInfoRes.CONTENT.class.getSimpleName());
	}
	
	/**
	 * The argument order is mdn, ukey, ctype, cid, uid, and each value is stored unchanged.
	 */
	public StreamGetSongInfoReq(Context context, MelonHTTPAsyncCallback callback,  String _cpid, String _cpkey, String _mdn,
			String _ukey, String _ctype, String _cid, String _uid) {
		this(context, callback);
		
		this.cpid = _cpid;
		this.cpkey = _cpkey;
		this.mdn = _mdn;
		this.ukey = _ukey;
		this.ctype = _ctype;
	    this.cid = _cid;
	    this.uid = _uid;
	    this.setObjectName(StreamGetSongInfoRes.CONTENT.class.getSimpleName());
	}

    /**
     * Default-credential form: cpid and cpkey come from Constants instead of arguments.
     */
    public StreamGetSongInfoReq(Context context, MelonHTTPAsyncCallback callback, String _mdn, String _ukey,
                                String _ctype, String _cid, String _uid) {
        this(context, callback);

        this.cpid = Constants.MELON_CPID;
        this.cpkey = Constants.MELON_CPKEY;
        this.mdn = _mdn;
        this.ukey = _ukey;
        this.ctype = _ctype;
        this.cid = _cid;
        this.uid = _uid;
        this.setObjectName(StreamGetSongInfoRes.CONTENT.class.getSimpleName());
    }


	@Override
	public Class<?> getResponseType() {
		return StreamGetSongInfoRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
        // Null fields are still added as pairs. Unlike getPath, this request has no menuid, no
        // hwkey and no optional pair.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("command", command));
        nameValuePairs.add(new BasicNameValuePair("act", act));
        nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
        nameValuePairs.add(new BasicNameValuePair("mdn", mdn));
        nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
        nameValuePairs.add(new BasicNameValuePair("ctype", ctype));
        nameValuePairs.add(new BasicNameValuePair("cid", cid));
        nameValuePairs.add(new BasicNameValuePair("uid", uid));
		return nameValuePairs;
	}

    @Override
    protected String getApiPath() {
        return "/cds/delivery/smartapp/mediadelivery_androidDelivery.json";
    }

}
