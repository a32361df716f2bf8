/*
 * Holds the reply of the status lookup by Facebook id: status, contents name, error message and a
 * ukey string, each with a getter and setter.
 */
package com.brametro.melon.protocol;

public class FacebookInformStatusWithFidRes extends ProtocolBaseItem {
	protected String status;
	protected String contentsname;
	protected String errormsg;
	protected String ukey;
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status){
		this.status = status;
	}
	
	public String getContentsname() {
		return contentsname;
	}
	
	public void setContentsname(String contentsname){
		this.contentsname = contentsname;
	}


	public String getErrormsg() {
		return errormsg;
	}
	
	public void setErrormsg(String errormsg){
		this.errormsg = errormsg;
	}
	
	public String getUkey() {
		return ukey;
	}
	
	public void setUkey(String ukey){
		this.ukey = ukey;
	}
		
}
