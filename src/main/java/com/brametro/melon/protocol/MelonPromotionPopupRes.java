/*
 * Holds a promotion-popup response: a view type, a list of ICONPOPUP entries and four top-level
 * popup fields. The top-level fields repeat those of ICONPOPUP, but the image field is imgpath
 * here and imagepath in the entry. Every field is a plain string or list, and it stays null until
 * its setter runs.
 */
package com.brametro.melon.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MelonPromotionPopupRes extends ProtocolBaseRes {

	private String viewtype;
	/**
	 * Null until setIconpopup is called; the constructor creates no list.
	 */
	private ArrayList<ICONPOPUP> iconpopup;
	
	private String popupid;
	private String linktype;
	private String imgpath;
	private String linkurl;
	
	public MelonPromotionPopupRes() {
	}

	public String getPopupid() {
		return popupid;
	}

	public void setPopupid(String popupid) {
		this.popupid = popupid;
	}

	public String getLinktype() {
		return linktype;
	}

	public void setLinktype(String linktype) {
		this.linktype = linktype;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getViewtype() {
		return viewtype;
	}

	/**
	 * The parameter viewType is stored in the field viewtype.
	 */
	public void setViewtype(String viewType) {
		this.viewtype = viewType;
	}

	public ArrayList<ICONPOPUP> getIconpopup() {
		return iconpopup;
	}

	public void setIconpopup(ArrayList<ICONPOPUP> iconpopup) {
		this.iconpopup = iconpopup;
	}

	/**
	 * One popup entry with link type, image path, link URL and popup id, declared Parcelable.
	 */
	public static class ICONPOPUP implements Parcelable {
		private String linktype;
		private String imagepath;
		private String linkurl;
		private String popupid;

		public ICONPOPUP() {
		}

		public String getLinktype() {
			return linktype;
		}

		public void setLinktype(String linktype) {
			this.linktype = linktype;
		}

		public String getImagepath() {
			return imagepath;
		}

		public void setImagepath(String imagepath) {
			this.imagepath = imagepath;
		}

		public String getLinkurl() {
			return linkurl;
		}

		public void setLinkurl(String linkurl) {
			this.linkurl = linkurl;
		}

		public String getPopupid() {
			return popupid;
		}

		public void setPopupid(String popupid) {
			this.popupid = popupid;
		}

		/**
		 * Returning 0 tells Android that the parcel holds no special objects such as file
		 * descriptors.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
		}
	}
}
