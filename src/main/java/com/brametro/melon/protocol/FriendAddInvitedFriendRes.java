package com.brametro.melon.protocol;

/********************************************************************
 * 초대 친구 추가 결과
 * 		status "0" is success; otherwise errormsg holds the server's message.
 ********************************************************************/
public class FriendAddInvitedFriendRes extends ProtocolBaseRes {
	private String status;
	private String errorcode;		//상태코드
	private String errormsg;	//에러 메세지

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
}
