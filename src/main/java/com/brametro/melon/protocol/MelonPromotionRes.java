/*
 * Holds a promotion response as one list of PROMOLIST entries, each a bean of seven strings. The
 * action, message and result setters only pass their values to ProtocolBaseRes. toString yields an
 * empty string. The list is null until setPromoList runs.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class MelonPromotionRes extends ProtocolBaseRes {

	/**
	 * Not created by the constructor, so it stays null unless setPromoList is called.
	 */
	private ArrayList<PROMOLIST> promoList;

	public MelonPromotionRes() {
	}
	
	/**
	 * Always returns "" since the buffer is never written to.
	 */
	public String toString()
	{
		StringBuffer strBuffer = new StringBuffer();
		
		return strBuffer.toString();
	}

	/**
	 * Passes the value unchanged to ProtocolBaseRes; setMessage and setResult do the same.
	 */
	public void setAction(String action)
	{
		super.setAction(action);
	}
	
	public void setMessage(String message)
	{
		super.setMessage(message);
	}
	
	public void setResult(String result)
	{
		super.setResult(result);
	}

	public void setPromoList(ArrayList<PROMOLIST> promoList) {
		this.promoList = promoList;
	}

	public ArrayList<PROMOLIST> getPromoList() {
		return promoList;
	}
	
	/**
	 * Start and end days are kept as raw strings, with no date parsing or range check.
	 */
	public static class PROMOLIST {
		
		private String manageid;
		private String message;
		private String linkurl;
		private String linktype;
		private String dpusertype;
		private String startday;
		private String endday;
		
		public PROMOLIST() {
		}

		public String getManageid() {
			return manageid;
		}

		public void setManageid(String manageid) {
			this.manageid = manageid;
		}

		public String getMessage() {
			return message;
		}

		/**
		 * This is the entry's own message, separate from the response-level message that the outer
		 * setMessage sends to ProtocolBaseRes.
		 */
		public void setMessage(String message) {
			this.message = message;
		}

		public String getLinkurl() {
			return linkurl;
		}

		public void setLinkurl(String linkurl) {
			this.linkurl = linkurl;
		}

		public String getLinktype() {
			return linktype;
		}

		public void setLinktype(String linktype) {
			this.linktype = linktype;
		}

		public String getDpusertype() {
			return dpusertype;
		}

		public void setDpusertype(String dpusertype) {
			this.dpusertype = dpusertype;
		}

		public String getStartday() {
			return startday;
		}

		public void setStartday(String startday) {
			this.startday = startday;
		}

		public String getEndday() {
			return endday;
		}

		public void setEndday(String endday) {
			this.endday = endday;
		}
	}
}
