/*
 * Carries the reply of the Facebook connect call: status, contents name and error message strings,
 * plus an optional nested PROMOTION object. FacebookConnectReq passes PROMOTION's simple name as
 * its object name, which ties the request to this nested type.
 */
package com.brametro.melon.protocol;

public class FacebookConnectRes extends ProtocolBaseItem {
	protected String status;
	protected String contentsname;
	protected String errormsg;
	protected PROMOTION promotion;
	
	public void setContentsname(String contentsname){
		this.contentsname = contentsname;
	}
	
	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}
	
	public String getContentsname(){
		return contentsname;
	}
	
	public String getErrormsg() {
		return errormsg;
	}
	
	public void setErrormsg(String errormsg){
		this.errormsg = errormsg;
	}
	
	public PROMOTION getPromotion() {
		return promotion;
	}

	public void setPromotion(PROMOTION promotion) {
		this.promotion = promotion;
	}


	/**
	 * Nested reply item holding a promotion status and a message. The outer promotion field stays
	 * null until setPromotion is called.
	 */
	public static class PROMOTION extends ProtocolBaseItem {
		protected String promoStatus;
		protected String msg;
		
		public String getPromoStatus() {
			return promoStatus;
		}
		
		public void setPromoStatus(String promoStatus){
			this.promoStatus = promoStatus;
		}
		
		public String getMsg() {
			return msg;
		}
		
		public void setMsg(String msg){
			this.msg = msg;
		}
	}
		
}
