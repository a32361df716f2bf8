/*
 * Describes a request to Constants.MAIN_PROMOTION_POPUP_PROTOCOL_URL that sends osType, popupid
 * and popUpType. It maps the response to MelonPromotionPopupRes. The constructor also gives the
 * base class an object name taken from the nested ICONPOPUP class.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import com.brametro.melon.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MelonPromotionPopupReq extends ProtocolBaseReq {

	private String mOsType;
	private String mPopupId;
	private String mPopupType;
	
	public MelonPromotionPopupReq(Context context, MelonHTTPAsyncCallback callback, String osType, String popupId, String popupType) {
		super(context, callback);
		// getSimpleName() of the nested class yields "ICONPOPUP", without the outer class name.
		this.setObjectName(MelonPromotionPopupRes.ICONPOPUP.class.getSimpleName());
		this.mOsType =  osType;
		this.mPopupId = popupId;
		this.mPopupType = popupType;
	}

	@Override
	public Class<?> getResponseType() {
		return MelonPromotionPopupRes.class;
	}

	@Override
	protected List<NameValuePair> makeNameValuePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		// All three pairs are added even when a value is null, and the keys keep their exact
		// casing, popupid next to popUpType.
		nameValuePairs.add(new BasicNameValuePair("osType", this.mOsType));
		nameValuePairs.add(new BasicNameValuePair("popupid", this.mPopupId));
		nameValuePairs.add(new BasicNameValuePair("popUpType", this.mPopupType));
		
		return nameValuePairs;
	}

	@Override
	protected String getApiPath() {
		return Constants.MAIN_PROMOTION_POPUP_PROTOCOL_URL;
	}
}
