/*
 * Describes the media delivery request that asks for download paths. Each public constructor
 * stores sixteen request values from its arguments, takes cpid and cpkey either from its arguments
 * or from Constants, and reads hwkey from AppUtils.getUniqueDeviceId. makeNameValuePairs turns the
 * fields into twenty-one pairs on each call, sent to mediadelivery_androidDelivery.json, and the
 * reply is read as DownloadGetPathRes. The object name given to the base class is the simple name
 * of DownloadGetPathRes.CONTENT.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * DownloadGetPathReq<br>
 */
public class DownloadGetPathReq extends ProtocolBaseReq {
    /**
     * command download and act getPath are fixed and are always sent as the first two pairs.
     */
    protected String command = "download"; // mandatory
    protected String act = "getPath"; // mandatory

    protected String cpkey;
    protected String product;
    protected String version;
    protected String mdn;
    protected String cpid;
    protected String ukey;
    protected String uid;
    protected String phonetype;
    protected String menuid;
    protected String ctype;
    protected String prodCd;
    protected String cid;
    protected String drm;
    protected String bitrate;
    protected String giftid;
    protected String drmInst;
    protected String skt_flag;
    protected String mac;
    /**
     * Never taken from the caller: both public constructors read it from
     * AppUtils.getUniqueDeviceId at construction time.
     */
    protected String hwkey;

    /**
     * Common first step that runs the superclass setup and sets the object name; both public
     * constructors start here.
     */
    private DownloadGetPathReq(Context context, MelonHTTPAsyncCallback callback) {
        super(context, callback);
        setObjectName(DownloadGetPathRes.CONTENT.class.getSimpleName());
    }

    /**
     * Full form, in which the caller also supplies cpid and cpkey. The arguments follow the same
     * order as the pairs sent, so two swapped strings go out under the wrong names without any
     * error.
     */
    public DownloadGetPathReq(Context context, MelonHTTPAsyncCallback callback, String _cpid, String _cpkey,
            String _version, String _mdn, String _ukey, String _uid, String _phonetype, String _menuid, String _ctype,
            String _product, String _prodCd, String _cid, String _drm, String _bitrate, String _giftid,
            String _drmInst, String _skt_flag, String _mac) {
        this(context, callback);

        cpid = _cpid;
        cpkey = _cpkey;
        version = _version;
        mdn = _mdn;
        ukey = _ukey;
        uid = _uid;
        phonetype = _phonetype;
        menuid = _menuid;
        ctype = _ctype;
        product = _product;
        prodCd = _prodCd;
        cid = _cid;
        drm = _drm;
        bitrate = _bitrate;
        giftid = _giftid;
        drmInst = _drmInst;
        skt_flag = _skt_flag;
        mac = _mac;
        hwkey = AppUtils.getUniqueDeviceId(context);
        
        setObjectName(DownloadGetPathRes.CONTENT.class.getSimpleName());
    }

	/**
	 * Form that uses the app's own cpid and cpkey from Constants. Here the context comes first and
	 * the callback third, which differs from the other constructor's layout.
	 */
	public DownloadGetPathReq(Context context, String _url,
			MelonHTTPAsyncCallback callback, String _version,
			String _mdn, String _ukey, String _uid, String _phonetype,
			String _menuid, String _ctype, String _product,
			String _prodCd, String _cid, String _drm, String _bitrate,
			String _giftid, String _drmInst, String _skt_flag, String _mac) {
		this(context, callback);

		cpid = Constants.MELON_CPID;
		cpkey = Constants.MELON_CPKEY;
		version = _version;
		mdn = _mdn;
		ukey = _ukey;
		uid = _uid;
		phonetype = _phonetype;
		menuid = _menuid;
		ctype = _ctype;
		product = _product;
		prodCd = _prodCd;
		cid = _cid;
		drm = _drm;
		bitrate = _bitrate;
		giftid = _giftid;
		drmInst = _drmInst;
		skt_flag = _skt_flag;
		mac = _mac;
		hwkey = AppUtils.getUniqueDeviceId(context);
		
		setObjectName(DownloadGetPathRes.CONTENT.class.getSimpleName());
	}

    @Override
    public Class<?> getResponseType() {
        return DownloadGetPathRes.class;
    }

    @Override
    protected List<NameValuePair> makeNameValuePairs() {
        // Built fresh on every call, in the same order the fields are assigned in the
        // constructors, with hwkey last.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

        nameValuePairs.add(new BasicNameValuePair("command", command));
        nameValuePairs.add(new BasicNameValuePair("act", act));
        nameValuePairs.add(new BasicNameValuePair("cpid", cpid));
        nameValuePairs.add(new BasicNameValuePair("cpkey", cpkey));
        nameValuePairs.add(new BasicNameValuePair("version", version));
        nameValuePairs.add(new BasicNameValuePair("mdn", mdn));
        nameValuePairs.add(new BasicNameValuePair("ukey", ukey));
        nameValuePairs.add(new BasicNameValuePair("uid", uid));
        nameValuePairs.add(new BasicNameValuePair("phonetype", phonetype));
        nameValuePairs.add(new BasicNameValuePair("menuid", menuid));
        nameValuePairs.add(new BasicNameValuePair("ctype", ctype));
        nameValuePairs.add(new BasicNameValuePair("product", product));
        nameValuePairs.add(new BasicNameValuePair("prodCd", prodCd));
        nameValuePairs.add(new BasicNameValuePair("cid", cid));
        nameValuePairs.add(new BasicNameValuePair("drm", drm));
        nameValuePairs.add(new BasicNameValuePair("bitrate", bitrate));
        nameValuePairs.add(new BasicNameValuePair("giftid", giftid));
        nameValuePairs.add(new BasicNameValuePair("drmInst", drmInst));
        nameValuePairs.add(new BasicNameValuePair("skt_flag", skt_flag));
        nameValuePairs.add(new BasicNameValuePair("mac", mac));
        nameValuePairs.add(new BasicNameValuePair("hwkey", hwkey));


        return nameValuePairs;
    }

    @Override
    protected String getApiPath() {
        // A different path from the device requests, and the command and act pairs are still sent
        // along with it.
        return "/cds/delivery/smartapp/mediadelivery_androidDelivery.json";
    }
}
