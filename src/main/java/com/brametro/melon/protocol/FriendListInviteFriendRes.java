/*
 * Holds a parsed reply for the invited-user list. It carries status and error fields, a paging
 * block of size, page number and page count, and a list of CONTENTS entries, one per invitation.
 * Every member is a plain accessor with no checks or defaults, so each field stays null, or zero
 * for size, until its setter runs.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class FriendListInviteFriendRes extends ProtocolBaseRes {

	private String status;
	private String errorcode;
	private String errormsg;
	private String response;
	private String menuid;
	private int    size;
	/**
	 * pageno and noofpages are strings while size is an int, so comparing pages against each other
	 * needs parsing first.
	 */
	private String pageno;
	private String noofpages;
	/**
	 * Has no initializer, so it is null until set, even when size holds a count.
	 */
	private ArrayList<CONTENTS> contents;
	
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
	
	
	public String getResponse() {
		return response;
	}
	
	
	public void setResponse(String response) {
		this.response = response;
	}
	
	
	public String getMenuid() {
		return menuid;
	}
	
	
	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}
	
	
	public int getSize() {
		return size;
	}
	
	
	public void setSize(int size) {
		this.size = size;
	}
	
	
	public String getPageno() {
		return pageno;
	}
	
	
	public void setPageno(String pageno) {
		this.pageno = pageno;
	}
	
	
	public String getNoofpages() {
		return noofpages;
	}
	
	
	public void setNoofpages(String noofpages) {
		this.noofpages = noofpages;
	}
	
	
	public ArrayList<CONTENTS> getContents() {
		return contents;
	}
	
	
	public void setContents(ArrayList<CONTENTS> contents) {
		this.contents = contents;
	}
	
	
	/**
	 * One invitation row. Unlike the friend-of-friend rows these fields have no initializers, so
	 * unset values read back as null rather than "".
	 */
	public static class CONTENTS {

		private String invtseq;
		private String memberkey;
		private String frendinvtorigin;
		
		private String inviteuserid;
		private String inviteusername;
		/**
		 * Kept as the raw string from the reply; no date parsing or format check happens here.
		 */
		private String regdate;
		private String fbimageurl;
		
		public String getInvtseq() {
			return invtseq;
		}
		
		
		public void setInvtseq(String invtseq) {
			this.invtseq = invtseq;
		}
		
		
		public String getMemberkey() {
			return memberkey;
		}
		
		
		public void setMemberkey(String memberkey) {
			this.memberkey = memberkey;
		}
		
		
		public String getFrendinvtorigin() {
			return frendinvtorigin;
		}
		
		
		public void setFrendinvtorigin(String frendinvtorigin) {
			this.frendinvtorigin = frendinvtorigin;
		}
		
		
		public String getInviteuserid() {
			return inviteuserid;
		}
		
		
		public void setInviteuserid(String inviteuserid) {
			this.inviteuserid = inviteuserid;
		}
		
		
		public String getInviteusername() {
			return inviteusername;
		}
		
		
		public void setInviteusername(String inviteusername) {
			this.inviteusername = inviteusername;
		}
		
		
		public String getRegdate() {
			return regdate;
		}
		
		
		public void setRegdate(String regdate) {
			this.regdate = regdate;
		}


		public String getFbimageurl() {
			return fbimageurl;
		}


		public void setFbimageurl(String fbimageurl) {
			this.fbimageurl = fbimageurl;
		}
	}
}
