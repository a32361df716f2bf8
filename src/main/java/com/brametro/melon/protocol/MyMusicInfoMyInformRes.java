/*
 * Carries the profile data returned for a member: key, description, image, nickname, genre and
 * artist interests, and three open flags. All of it is kept as raw strings with plain getters and
 * setters. Nothing here parses the flag values or splits the pipe-separated interest lists, so
 * callers get them exactly as received. toString lists status first and then every field as
 * "name:value" lines in declaration order.
 */
package com.brametro.melon.protocol;

public class MyMusicInfoMyInformRes extends ProtocolBaseMyMusicInfoRes { 

	// 회원키
	protected String memberkey;
	// 마이컨셉 설명
	protected String mypagedesc;
	// 회원 프로파일 사진 정보
	protected String mypageimg;
	// 현재 재생 회원 닉네임
	protected String membernickname;
	// 앨범오픈여부
	protected String myalbumopenflag;
	// 현재 재생 회원 관심장르 (장르 A|장르B…)
	protected String gnrname;
	// 회원관심가수(가수 A|가수B…)
	protected String contentsname;
	// 최근 들은 곡 오픈여부
	protected String recntsongopenflag;
	// 많이 들은 곡 오픈 여부
	protected String manylistensongopenflag;

	/**
	 * One line per field, with status taken from the base response. String concatenation renders
	 * any field never set as the text "null".
	 */
	@Override
	public String toString(){
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("status:" + status).append("\n");
		strBuffer.append("memberkey:" + memberkey).append("\n");
		strBuffer.append("mypagedesc:" + mypagedesc).append("\n");
		strBuffer.append("mypageimg:" + mypageimg).append("\n");
		strBuffer.append("membernickname:" + membernickname).append("\n");
		strBuffer.append("myalbumopenflag:" + myalbumopenflag).append("\n");
		strBuffer.append("gnrname:" + gnrname).append("\n");
		strBuffer.append("contentsname:" + contentsname).append("\n");
		strBuffer.append("recntsongopenflag:" + recntsongopenflag).append("\n");
		strBuffer.append("manylistensongopenflag:" + manylistensongopenflag).append("\n");

		return strBuffer.toString();
	}
	
	/**
	 * Overrides the base setter with a direct assignment to the inherited status field.
	 */
	@Override
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getMemberkey() {
		return memberkey;
	}
	
	public void setMemberkey(String memberkey) {
		this.memberkey = memberkey;
	}
	
	public String getMypagedesc() {
		return mypagedesc;
	}
	
	public void setMypagedesc(String mypagedesc) {
		this.mypagedesc = mypagedesc;
	}
	
	public String getMypageimg() {
		return mypageimg;
	}
	
	public void setMypageimg(String mypageimg) {
		this.mypageimg = mypageimg;
	}
	
	public String getMembernickname() {
		return membernickname;
	}
	
	public void setMembernickname(String membernickname) {
		this.membernickname = membernickname;
	}
	
	public String getMyalbumopenflag() {
		return myalbumopenflag;
	}
	
	public void setMyalbumopenflag(String myalbumopenflag) {
		this.myalbumopenflag = myalbumopenflag;
	}
	
	/**
	 * Returned unsplit, e.g. "A|B" stays one string; splitting on the pipe is up to the caller.
	 */
	public String getGnrname() {
		return gnrname;
	}
	
	public void setGnrname(String gnrname) {
		this.gnrname = gnrname;
	}
	
	/**
	 * Same pipe-joined form as gnrname, returned as one string.
	 */
	public String getContentsname() {
		return contentsname;
	}
	
	public void setContentsname(String contentsname) {
		this.contentsname = contentsname;
	}
	
	public String getRecntsongopenflag() {
		return recntsongopenflag;
	}
	
	public void setRecntsongopenflag(String recntsongopenflag) {
		this.recntsongopenflag = recntsongopenflag;
	}
	
	public String getManylistensongopenflag() {
		return manylistensongopenflag;
	}
	
	public void setManylistensongopenflag(String manylistensongopenflag) {
		this.manylistensongopenflag = manylistensongopenflag;
	}
}
