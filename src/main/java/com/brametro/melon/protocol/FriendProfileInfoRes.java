/*
 * Holds a parsed user-profile reply on top of ProtocolBaseMyAlbumRes, which supplies the status
 * field. Profile values are strings, counts included, except ismyfriend, which is a boolean. Each
 * setter only stores its value, and setStatus overrides the base method with that same store.
 * toString lists the status and every profile field as one name:value pair per line.
 */
package com.brametro.melon.protocol;

public class FriendProfileInfoRes extends ProtocolBaseMyAlbumRes {

	protected String memberkey;
	protected String mypagedesc;
	protected String mypageimg; //프로필이미지
	protected String membernickname; // 멤버 닉네임
	protected String myalbumopenflag; // 마이플레이리스트 공개설정
	protected String memberid; // 멜론아이디
	protected String gnrname; // 장르
	/**
	 * Kept as a string like the other counts, so it needs parsing before any arithmetic.
	 */
	protected String regplaylistcnt; 
	protected String songlikecnt; // 좋아요 받은 횟수
	protected String friendcnt; // 친구수
	protected String mylikecnt; // 좋아요한 갯수
	/**
	 * A primitive boolean, so it reads false until set. FriendListFriendOfFriendRes keeps a field
	 * of the same name as a string.
	 */
	protected boolean ismyfriend; // 친구 여부
	protected String recntsongopenflag; //최근들은 공개설정	
	
	@Override
	public String toString() {
		// A null field appears as the text "null", for example "gnrname:null", because string
		// concatenation converts it. The boolean ismyfriend prints as true or false.
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("status:" + status).append("\n");
		strBuffer.append("memberkey:" + memberkey).append("\n");
		strBuffer.append("mypagedesc:" + mypagedesc).append("\n");
		strBuffer.append("mypageimg:" + mypageimg).append("\n");		
		strBuffer.append("membernickname:" + membernickname).append("\n");
		strBuffer.append("myalbumopenflag:" + myalbumopenflag).append("\n");
		strBuffer.append("memberid:" + memberid).append("\n");		
		strBuffer.append("gnrname:" + gnrname).append("\n");
		strBuffer.append("regplaylistcnt:" + regplaylistcnt).append("\n");
		strBuffer.append("songlikecnt:" + songlikecnt).append("\n");
		strBuffer.append("friendcnt:" + friendcnt).append("\n");
		strBuffer.append("mylikecnt:" + mylikecnt).append("\n");
		strBuffer.append("ismyfriend:" + ismyfriend).append("\n");
		strBuffer.append("recntsongopenflag:" + recntsongopenflag).append("\n");
		
		return strBuffer.toString();
	}
	
	public void setMemberkey(String value) {
		this.memberkey = value;
		return;
	}
	
	public String getMemberkey() {
		return memberkey;
	}
	
	public void setMypagedesc(String value) {
		this.mypagedesc = value;
		return;
	}
	
	public String getMypagedesc() {
		return mypagedesc;
	}
	
	public void setMypageimg(String value) {
		this.mypageimg = value;
		return;
	}
	
	public String getMypageimg() {
		return mypageimg;
	}
	
	public void setMembernickname(String value) {
		this.membernickname = value;
		return;
	}
	
	public String getMembernickname() {
		return membernickname;
	}
	
	public void setMyalbumopenflag(String value) {
		this.myalbumopenflag = value;
		return;
	}
	
	public String getMyalbumopenflag() {
		return myalbumopenflag;
	}
	
	public void setMemberid(String value) {
		this.memberid = value;
		return;
	}
	
	public String getMemberid() {
		return memberid;
	}

	public void setGnrname(String value) {
		this.gnrname = value;
		return;
	}
	
	public String getGnrname() {
		return gnrname;
	}

	public void setRegplaylistcnt(String value) {
		this.regplaylistcnt = value;
		return;
	}
	
	public String getRegplaylistcnt() {
		return regplaylistcnt;
	}

	public void setSonglikecnt(String value) {
		this.songlikecnt = value;
		return;
	}
	
	public String getSonglikecnt() {
		return songlikecnt;
	}

	public void setFriendcnt(String value) {
		this.friendcnt = value;
		return;
	}
	
	public String getFriendcnt() {
		return friendcnt;
	}

	public void setMylikecnt(String value) {
		this.mylikecnt = value;
		return;
	}
	
	public String getMylikecnt() {
		return mylikecnt;
	}

	public void setIsmyfriend(boolean value) {
		this.ismyfriend = value;
		return;
	}
	
	public boolean getIsmyfriend() {
		return ismyfriend;
	}

	/**
	 * Only stores the value. status is not declared in this class, so the field written here is
	 * the inherited one.
	 */
	@Override
	public void setStatus(String status) {
		this.status = status;
		return;
	}
	
	public String getRecntsongopenflag() {
		return recntsongopenflag;
	}

	/**
	 * Unlike the other setters here, this one has no bare return statement, and it behaves the
	 * same way.
	 */
	public void setRecntsongopenflag(String recntsongopenflag) {
		this.recntsongopenflag = recntsongopenflag;
	}
	
}
