/*
 * Holds the reply to a Facebook disconnect confirmation as three plain strings, status, contents
 * name and product message, each with its own getter and setter.
 */
package com.brametro.melon.protocol;

public class FacebookConfirmDisconnectRes extends ProtocolBaseItem {
	protected String status;
	protected String contentsname;
	protected String prodmsg;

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
	
	public String getProdmsg() {
		return prodmsg;
	}
	
	public void setProdmsg(String prodmsg){
		this.prodmsg = prodmsg;
	}
		
}
