/*
 * Holds the response listing the users who liked a song: status, contents name, size and a list of
 * CONTENTS rows. Each row describes one user with a member key, nickname, image and registration
 * date, all stored as strings. The setters fill the object. The top-level toString prints only the
 * class name, status and size; each row has its own toString.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

/**
 * 사용자가 좋아하는 곡을 좋아요한 유저수 및 정보 응답
 * 
 */


public class ListUsersLikeSongRes  extends ProtocolBaseRes {

    /**
     * A private field of this class. getStatus and setStatus read and write this field, not any
     * status held by ProtocolBaseRes.
     */
    private String status;        	//정상일때 응답값
    private String contentsname ;	//정상일때 응답값
    /**
     * Set through setSize only and never compared with the length of contents.
     */
    private int size;			//정상일때 응답값
    /**
     * Null until setContents runs. The only getter returns this reference directly.
     */
    private ArrayList<CONTENTS> contents;
    
    public static class CONTENTS {
		/**
		 * 회원키
		 */
		private String memberkey;		
		/**
		 * 회원 닉네임
		 */
		private String membernicname;  

		/**
		 * 이미지
		 */
		private String mypageimg;
		
		/**
		 * 좋아요 등록 날짜 
		 */
		private String regdate; 
		
		public String getMemberkey() {
            return memberkey;
        }
        public void setMemberkey(String memberkey) {
            this.memberkey = memberkey;
        }
        public String getMembernicname() {
            return membernicname;
        }
        public void setMembernicname(String membernicname) {
            this.membernicname = membernicname;
        }
        public String getMypageimg() {
            return mypageimg;
        }
        public void setMypageimg(String mypageimg) {
            this.mypageimg = mypageimg;
        }
        public String getRegdate() {
            return regdate;
        }
        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }
        
        @Override
        public String toString() {
            // Labels the nickname and image fields as "nickname" and "image", not by their field
            // names.
            return  "CONTENT: {memberkey:" + memberkey 
                    + ",nickname:" + membernicname
                    + ",image:" + mypageimg
                    + ",regdate:" + regdate + "}";
        }
	}
	@Override
    public String toString() {
        // Uses the runtime class's simple name and leaves out contentsname and the rows.
        String strBuf = this.getClass().getSimpleName()
                + " {status=" + status
                + ",size:" + size
                + "}";
        
    
        return strBuf;
    }
    public String getStatus() {
		return status;
	}
    public void setStatus(String status) {
		this.status = status;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public ArrayList<CONTENTS> getContents() {
		return contents;
	}
	public void setContentsname(String contentsname) {
		this.contentsname = contentsname;
	}
	public String getContentsname() {
		return contentsname;
	}
	
	public void setContents(ArrayList<CONTENTS> contents) {
		this.contents = contents;
	}

}
