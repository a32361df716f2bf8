/*
 * Holds a parsed friend-list reply: a status, a contents name, a size, a hasmore flag, a current
 * date and a list of CONTENTS rows, one per friend. toString prints the scalar fields one per line
 * but leaves out the contents list. Each row reports through isDeleted whether its delete flag is
 * exactly "Y".
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class FriendListRes extends ProtocolBaseItem {
	protected String status;
	protected String contentsName;
	protected int size;
	/**
	 * A primitive boolean, so it reads false until setHasmore runs.
	 */
	protected boolean hasmore;
	protected String currDate;
	private ArrayList<CONTENTS> contents;
	
	@Override
	public String toString() {
		// Gives one "name:value" line per field. A null field prints as "null", for example
		// "currDate:null", because string concatenation converts it.
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("status:" + status).append("\n");
		strBuffer.append("contentsName:" + contentsName).append("\n");
		strBuffer.append("size:" + size).append("\n");
		strBuffer.append("hasMore:" + hasmore).append("\n");
		strBuffer.append("currDate:" + currDate).append("\n");
		
		return strBuffer.toString();
	}
	
	public String getStatus() {
		return status;
	}
	
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * The field is contentsName, but both accessors use the lower-case form setContentsname and
	 * getContentsname.
	 */
	public void setContentsname(String contentsname) {
		this.contentsName = contentsname;
	}
	
	
	public String getContentsname() {
		return contentsName;
	}
	
	
	public int getSize() {
		return size;
	}
	
	
	public void setSize(int size) {
		this.size = size;
	}
	
	
	public boolean getHasmore() {
		return hasmore;
	}
	
	public void setHasmore(boolean hasmore) {
		this.hasmore = hasmore;
	}
	
	
	public String getCurrDate() {
		return currDate;
	}
	
	
	public void setCurrDate(String currDate) {
		this.currDate = currDate;
	}
	
	
	public ArrayList<CONTENTS> getContents() {
		return contents;
	}
	
	
	public void setContents(ArrayList<CONTENTS> contents) {
		this.contents = contents;
	}
	
	
	/**
	 * One friend row. Its fields have no initializers, so unset values are null, and playlistcnt
	 * stays a string that needs parsing before any arithmetic.
	 */
	public static class CONTENTS {
		private String memberkey;
		private String membernickname;
		private String fbnickname;
		private String mypageimg;
		private String fbimageurl;
		private String frendaddorigin;
		private String playlistcnt;
		private String deleteyn;
		
		public String getMemberkey() {
			return memberkey;
		}
		
		
		public void setMemberkey(String memberkey) {
			this.memberkey = memberkey;
		}
		
		
		public String getMembernickname() {
			return membernickname;
		}
		
		
		public void setMembernickname(String membernickname) {
			this.membernickname = membernickname;
		}
		
		
		public String getFbnickname() {
			return fbnickname;
		}
		
		
		public void setFbnickname(String fbnickname) {
			this.fbnickname = fbnickname;
		}
		
		
		public String getMypageimg() {
			return mypageimg;
		}
		
		
		public void setMypageimg(String mypageimg) {
			this.mypageimg = mypageimg;
		}
		
		
		public String getFbimageurl() {
			return fbimageurl;
		}
		
		
		public void setFbimageurl(String fbimageurl) {
			this.fbimageurl = fbimageurl;
		}
		
		
		public String getFrendaddorigin() {
			return frendaddorigin;
		}
		
		
		public void setFrendaddorigin(String frendaddorigin) {
			this.frendaddorigin = frendaddorigin;
		}
		
		public String getPlaylistcnt() {
			return playlistcnt;
		}


		public void setPlaylistcnt(String playlistcnt) {
			this.playlistcnt = playlistcnt;
		}


		public String getDeleteyn() {
			return deleteyn;
		}


		public void setDeleteyn(String deleteyn) {
			this.deleteyn = deleteyn;
		}
		
		/**
		 * Compares against the literal first, so a null deleteyn gives false instead of throwing.
		 * Only an exact "Y" counts, so "y" and "N" both give false.
		 */
		public boolean isDeleted() {
			return "Y".equals(deleteyn);
		}
	}
}
