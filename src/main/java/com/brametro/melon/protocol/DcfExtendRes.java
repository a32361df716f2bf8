package com.brametro.melon.protocol;

import java.util.ArrayList;

/**
 * docf_app updateexpiredate api 결과<br>
 * 
 * 
 */
public class DcfExtendRes extends ProtocolBaseDcfRes {
	protected String methodname;   // "예) updateexpiredate" , DCF extend에 대한 결과를 나타내는 메소드 명
	protected int    totalcount;   // "예) 5"  , total은 요청받은 total 값을 그대로 표현
	protected int    acceptcount;  // "예) 5"  , accept은 요청받은 파일 리스트 중에서 성공적으로 기간 연장된 파일 개수
	protected String expiredate;   // "예) 20121710133159"  , expiredate는 성공적으로 연장된 기간을 나타낸다. 형식은 yyyyMMddHHmmss로 14자리로 이루어진다.	
	protected int    rejectcount;  // "예) 9" , 기간 연장에 실패한 건수, total은 accept , reject 값을 더 한 수와 같아야 한다.  	
	/**
	 * The three lists have no default and stay null until their setters are called.
	 */
	private ArrayList<ACCEPT> acceptList;
	private ArrayList<HEADERS> headers;
	private ArrayList<FAIL> failList; // reject data 가 들어간다
	
	/**
	 * Prints result, methodname, acceptcount, expiredate and rejectcount only. totalcount and the
	 * three lists are left out.
	 */
	@Override
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("result:" + this.result).append("\n");
		strBuffer.append("methodname:" + methodname).append("\n");
		strBuffer.append("acceptcount:" + acceptcount).append("\n");
		strBuffer.append("expiredate:" + expiredate).append("\n");
		strBuffer.append("rejectcount:" + rejectcount).append("\n");
		return strBuffer.toString();
	}

	public String getMethodname() {
		return methodname;
	}

	public void setMethodname(String methodname) {
		this.methodname = methodname;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public int getAcceptcount() {
		return acceptcount;
	}

	public void setAcceptcount(int acceptcount) {
		this.acceptcount = acceptcount;
	}
	
	public String getExpiredate() {
		return expiredate;
	}

	public void setExpiredate(String expiredate) {
		this.expiredate = expiredate;
	}

	public int getRejectcount() {
		return rejectcount;
	}

	public void setRejectcount(int rejectcount) {
		this.rejectcount = rejectcount;
	}


	public ArrayList<ACCEPT> getAcceptList() {
		return acceptList;
	}

	public void setAcceptList(ArrayList<ACCEPT> acceptList) {
		this.acceptList = acceptList;
	}

	public ArrayList<FAIL> getFailList() {
		return failList;
	}

	public void setFailList(ArrayList<FAIL> failList) {
		this.failList = failList;
	}

	public ArrayList<HEADERS> getHeaders() {
		return headers;
	}

	public void setHeaders(ArrayList<HEADERS> headers) {
		this.headers = headers;
	}
	

	
	/**
	 * These overrides only assign the inherited fields.
	 */
	@Override
	public void setErrormsg(String errormsg){
		this.errormsg = errormsg;	
	}

	@Override
	public void setErrorcode(String errorcode){
		this.errorcode = errorcode;		
	}
	
	@Override
	public void setResult(String result){
		this.result = result;		
	}
	
	/**
	 * Fields default to "", so a value that is never set reads as an empty string rather than
	 * null.
	 */
	public static class HEADERS {
		protected String usage      = "";
		public String getUsage() {
			return usage;
		}
		public void setUsage(String usage) {
			this.usage = usage;
		}

	}

	
	/**
	 * One rejected file. Its fields default to "" when never set.
	 */
	public static class FAIL {
		protected String musiccode  ="";  // DCF 곡의 코드
		protected String rejectmsg  ="";  // 해당 곡의 DCF extend 결과를 공백을 포함한 메시지로 서술
		protected String rejectcd   ="";  // Response는 0, Error Sound는 1, 구간반복은 2 - BasInfo에서는 없는 사용자 : 100, 음원이 존재하지 않음 : 101, 같은 MDN으로 지속적으로 invalid access 발생 : 801, 잘못된 날자 형식 : 802, Server error : 999
		protected String lcode      ="";

		public String getLcode() {
			return lcode;
		}
		public void setLcode(String lcode) {
			this.lcode = lcode;
		}
		public String getMusiccode() {
			return musiccode;
		}
		public void setMusiccode(String musiccode) {
			this.musiccode = musiccode;
		}
		public String getRejectmsg() {
			return rejectmsg;
		}
		public void setRejectmsg(String rejectmsg) {
			this.rejectmsg = rejectmsg;
		}
		public String getRejectcd() {
			return rejectcd;
		}
		public void setRejectcd(String rejectcd) {
			this.rejectcd = rejectcd;
		}
		
		@Override
		public String toString() {
			return "FAIL {mcode:" + musiccode + ", lcode:" + lcode + ", rejectmsg:" + rejectmsg+", rejectcd:"+rejectcd+"}";
		}
	}
	
	/**
	 * One file whose extension was accepted. Its fields default to "" when never set.
	 */
	public static class ACCEPT {	
		protected String musiccode  ="";  // DCF 곡의 코드
		protected String lcode      ="";  // local code
		
		public String getMusiccode() {
			return musiccode;
		}
		public void setMusiccode(String musiccode) {
			this.musiccode = musiccode;
		}
		public String getLcode() {
			return lcode;
		}
		public void setLcode(String code) {
			this.lcode = code;
		}
		@Override
		public String toString() {
			return "ACCEPT {mcode:" + musiccode + ", lcode:" + lcode + "}";
		}	
	}
	
}
