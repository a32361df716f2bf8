/*
 * Holds the parameters of one download request, read from a URI query string. fromUri fills each
 * public field from the query parameter of the same name, so any parameter that is missing from
 * the URI leaves its field null.
 */
package com.brametro.melon.utils.downloader;

import android.net.Uri;

import java.io.Serializable;

public class DownloadInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps objects serialized earlier readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 7396791041732877842L;
	public String 	ukey;
	public String 	uid;
	public String 	menuid;
	public String 	product;
	public String 	prodCd;
	public String 	ctype;
	public String 	cid;
	public String 	drm;
	public String 	bitrate;
	public String 	giftid;
	public String 	returl;
	/**
     * {@link Uri}를 {@link DownloadInfo}으로 convert하여 return한다.
     * @param uri
     */
	public static DownloadInfo fromUri(Uri uri){
		DownloadInfo content = new DownloadInfo();
		// getQueryParameter returns the first decoded value for a name and throws
		// UnsupportedOperationException for a non-hierarchical URI.
		content.ukey =uri.getQueryParameter("ukey");
		content.uid =uri.getQueryParameter("uid");
		content.menuid =uri.getQueryParameter("menuid");
		content.product =uri.getQueryParameter("product");
		content.prodCd =uri.getQueryParameter("prodCd");
		content.ctype =uri.getQueryParameter("ctype");
		content.cid =uri.getQueryParameter("cid");
		content.drm =uri.getQueryParameter("drm");
		content.bitrate =uri.getQueryParameter("bitrate");
		content.giftid =uri.getQueryParameter("giftid");
		content.returl =uri.getQueryParameter("returl");
		return content;
	}
}
