/*
 * Describes a request to Constants.MAIN_PROMOTION_PROTOCOL_URL, sending osType only when it is
 * set. It maps the response to MelonPromotionRes. Both constructors set the base object name to
 * "PROMOLIST".
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MelonPromotionReq extends ProtocolBaseReq {

	private String mOsType;
	
	/**
	 * This constructor leaves osType null.
	 */
	public MelonPromotionReq(Context context, MelonHTTPAsyncCallback callback)
	{
		super(context, callback);
		// The nested class's simple name yields "PROMOLIST".
		this.setObjectName(MelonPromotionRes.PROMOLIST.class.getSimpleName());
	}
	
	public MelonPromotionReq(Context context, MelonHTTPAsyncCallback callback, String _osType)
	{
		// Chaining runs the object-name setup before osType is stored.
		this(context, callback);
		mOsType = _osType;
	}

	@Override
	public Class<?> getResponseType()
	{
		return MelonPromotionRes.class;
	}
	
	@Override
	protected List<NameValuePair> makeNameValuePairs()
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		// With a null osType the request carries no parameters at all.
		if (mOsType != null)
		{
			nameValuePairs.add(new BasicNameValuePair("osType", mOsType));
		}

		return nameValuePairs;
	}

	@Override
    protected String getApiPath() {
        return Constants.MAIN_PROMOTION_PROTOCOL_URL;
    }
}
