/*
 * Holds the reply of the Facebook disconnect call as status, contents name and error message
 * strings, filled through setters and read back through getters.
 */
package com.brametro.melon.protocol;

public class FacebookDisconnectRes extends ProtocolBaseItem {
	protected String status;
	protected String contentsname;
	protected String errormsg;
	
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
		
}
