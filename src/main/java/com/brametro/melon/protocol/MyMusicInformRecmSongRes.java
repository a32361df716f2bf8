/*
 * Holds the parsed reply for one song recommendation: who recommended it, to whom, the song and
 * artist, the comment, the date and the recommender's profile data. Every value is a raw string
 * with a plain getter and setter, and none is validated or converted here. toString writes status
 * followed by each field as a "name:value" line in declaration order, so the whole object can be
 * logged at once.
 */
package com.brametro.melon.protocol;

public class MyMusicInformRecmSongRes extends ProtocolBaseMyAlbumRes {
	
	protected String contentsname;
	protected String recmseq;
	// 회원키
	protected String memberkey;
    // 곡 추천 회원키
    protected String targtmemberkey;
    // 노래id
    protected String songid;
    // 곡 추천 멘트
    protected String recmcmt;
    // 등록일자
    protected String regdate;
    // 회원닉네임
    protected String membernickname;
    // 회원멤버 id
    protected String memberid;
    // 프로파일 이미지 경로
    protected String mypageimg;
    // 노래이름
    protected String songname;
    // 노래 가수이름
    protected String artistname;
	
	/**
	 * Status is the inherited field. Fields never set appear as the text "null", because string
	 * concatenation converts null references that way.
	 */
	@Override
	public String toString(){
		StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("status:" + status).append("\n");
        strBuffer.append("contentsname:" + contentsname).append("\n");
        strBuffer.append("recmseq:" + recmseq).append("\n");
        strBuffer.append("memberkey:" + memberkey).append("\n");   
        strBuffer.append("targtmemberkey:" + targtmemberkey).append("\n");   
        strBuffer.append("songid:" + songid).append("\n");   
        strBuffer.append("recmcmt:" + recmcmt).append("\n");   
        strBuffer.append("regdate:" + regdate).append("\n");   
        strBuffer.append("membernickname:" + membernickname).append("\n");   
        strBuffer.append("memberid:" + memberid).append("\n");   
        strBuffer.append("mypageimg:" + mypageimg).append("\n");   
        strBuffer.append("songname:" + songname).append("\n");   
        strBuffer.append("artistname:" + artistname).append("\n");   
		
		return strBuffer.toString();
	}

	public String getContentsname() {
		return contentsname;
	}

	public void setContentsname(String contentsname) {
		this.contentsname = contentsname;
	}

	public String getRecmseq() {
		return recmseq;
	}

	public void setRecmseq(String recmseq) {
		this.recmseq = recmseq;
	}

	public String getMemberkey() {
		return memberkey;
	}

	public void setMemberkey(String memberkey) {
		this.memberkey = memberkey;
	}

	public String getTargtmemberkey() {
		return targtmemberkey;
	}

	public void setTargtmemberkey(String targtmemberkey) {
		this.targtmemberkey = targtmemberkey;
	}

	public String getSongid() {
		return songid;
	}

	public void setSongid(String songid) {
		this.songid = songid;
	}

	public String getRecmcmt() {
		return recmcmt;
	}

	public void setRecmcmt(String recmcmt) {
		this.recmcmt = recmcmt;
	}

	/**
	 * Kept as the raw string. No date parsing happens here, so any format check belongs to the
	 * caller.
	 */
	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getMembernickname() {
		return membernickname;
	}

	public void setMembernickname(String membernickname) {
		this.membernickname = membernickname;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	/**
	 * Stored exactly as received; nothing here builds a full address from the path.
	 */
	public String getMypageimg() {
		return mypageimg;
	}

	public void setMypageimg(String mypageimg) {
		this.mypageimg = mypageimg;
	}

	public String getSongname() {
		return songname;
	}

	public void setSongname(String songname) {
		this.songname = songname;
	}

	public String getArtistname() {
		return artistname;
	}

	public void setArtistname(String artistname) {
		this.artistname = artistname;
	}
}
