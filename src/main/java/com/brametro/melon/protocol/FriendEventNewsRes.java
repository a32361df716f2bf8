/*
 * Holds the reply for the friend event banner: status, errorcode and errormsg strings and an int
 * size, each with a plain getter and setter. None of the fields gets a default, so the strings
 * start null and size starts at 0, which the class comment reads as no banner.
 */
package com.brametro.melon.protocol;

/********************************************************************
 * 친구 이벤트 정보
 * 		친구 소식 리스트의 이벤트 배너; size 0 means no banner.
 ********************************************************************/
public class FriendEventNewsRes extends ProtocolBaseRes {
	private String status;
	private String errorcode;		//상태코드
	private String errormsg;	//에러 메세지
	private int size;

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

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
