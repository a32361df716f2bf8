/*
 * Mutable holder for an HTTP error's code, action, message and type, set and read through plain
 * accessors that do no checks.
 */
package com.brametro.melon.utils;

public class HttpErrManager {
	private String mErrCode = "";
	private String mAction = "";
	private String mMessage = "";
	/**
	 * Stays -1 until a type is set, and the three strings start empty rather than null.
	 */
	private int mErrType = -1;
	
	public void setmErrCode(String errCode) {
		mErrCode = errCode;
	}
	public String getmErrCode() {
		return mErrCode;
	}
	public void setmAction(String action) {
		mAction = action;
	}
	public String getmAction() {
		return mAction;
	}
	public void setmMessage(String message) {
		mMessage = message;
	}
	public String getmMessage() {
		return mMessage;
	}
	public void setmErrType(int errType) {
		mErrType = errType;
	}
	public int getmErrType() {
		return mErrType;
	}
}
