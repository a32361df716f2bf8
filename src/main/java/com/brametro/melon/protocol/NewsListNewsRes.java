package com.brametro.melon.protocol;

import java.util.ArrayList;

/**
 * Response of the feed request. Unlike the MyAlbum responses shown, it declares its own status,
 * errorcode and errormsg fields, each with a getter and a setter.
 */
public class NewsListNewsRes extends ProtocolBaseRes {

	private String status;
	private String errorcode;
	private String errormsg;
	private String contentsname;
	/**
	 * Primitive int, so it reads 0 when never set. Nothing here checks size against the number of
	 * entries in contents.
	 */
	private int size;
	/**
	 * Primitive boolean, so it reads false when never set. The accessor is getHasmore, not
	 * isHasmore, so code that expects bean naming for booleans will not find it.
	 */
	private boolean hasmore;
	/**
	 * Stays null until setContents is called, so callers must check before iterating. The setter
	 * stores the given list and the getter hands back that same list without copying it, so
	 * changes made through either side are seen by the other.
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

	public String getContentsname() {
		return contentsname;
	}

	public void setContentsname(String contentsname) {
		this.contentsname = contentsname;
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

	public ArrayList<CONTENTS> getContents() {
		return contents;
	}

	public void setContents(ArrayList<CONTENTS> contents) {
		this.contents = contents;
	}

	/**
	 * One feed entry. Every field is a String, including ids, counts and regdate, so any numeric
	 * or date handling is left to the code reading the entry. No field is checked or given a
	 * default here, so any of them may be null.
	 */
	public static class CONTENTS {
		private String memberkey;
		private String membernickname;
		private String mypageimg;
		/**
		 * actSeq is the only camel-cased field. Its accessors are getActSeq and setActSeq, the
		 * same name the NewsListNewsRequest constructor takes as a parameter.
		 */
		private String actSeq;
		private String acttype;
		private String acttargtid;
		private String acttargtname;
		private String acttargtimg;
		private String actsndtargtid;
		private String actsndtargtname;
		private String actsndtargtimg;
		/**
		 * Held as text, so it must be parsed before comparing or adding counts. Comparing two
		 * values as strings orders "9" after "10".
		 */
		private String min30likecnt;
		private String artistid;
		private String artistname;
		private String repntsongid;
		private String repntsongname;
		private String pkageid;
		private String pkagename;
		/**
		 * Kept as the raw string; no format is parsed or enforced here.
		 */
		private String regdate;
		private String recmseq;
		private String menuid;
		
		/**
		 * @return the menuid
		 */
		public String getMenuid() {
			return menuid;
		}

		/**
		 * @param menuid the menuid to set
		 */
		public void setMenuid(String menuid) {
			this.menuid = menuid;
		}
		
		/**
		 * @return the actSeq
		 */
		public String getActSeq() {
			return actSeq;
		}

		/**
		 * @param actseq the actSeq to set
		 */
		public void setActSeq(String actseq) {
			// The parameter is spelled actseq but it sets the actSeq field.
			this.actSeq = actseq;
		}
		/**
		 * @return the memberkey
		 */
		public String getMemberkey() {
			return memberkey;
		}

		/**
		 * @param memberkey the memberkey to set
		 */
		public void setMemberkey(String memberkey) {
			this.memberkey = memberkey;
		}

		/**
		 * @return the membernickname
		 */
		public String getMembernickname() {
			return membernickname;
		}

		/**
		 * @param membernickname the membernickname to set
		 */
		public void setMembernickname(String membernickname) {
			this.membernickname = membernickname;
		}

		/**
		 * @return the mypageimg
		 */
		public String getMypageimg() {
			return mypageimg;
		}

		/**
		 * @param mypageimg the mypageimg to set
		 */
		public void setMypageimg(String mypageimg) {
			this.mypageimg = mypageimg;
		}		
		/**
		 * @return the acttype
		 */
		public String getActtype() {
			return acttype;
		}

		/**
		 * @param acttype the acttype to set
		 */
		public void setActtype(String acttype) {
			this.acttype = acttype;
		}
		/**
		 * @return the acttargtid
		 */
		public String getActtargtid() {
			return acttargtid;
		}

		/**
		 * @param acttargtid the acttargtid to set
		 */
		public void setActtargtid(String acttargtid) {
			this.acttargtid = acttargtid;
		}

		/**
		 * @return the acttargtname
		 */
		public String getActtargtname() {
			return acttargtname;
		}

		/**
		 * @param acttargtname the acttargtname to set
		 */
		public void setActtargtname(String acttargtname) {
			this.acttargtname = acttargtname;
		}

		/**
		 * @return the acttargtimg
		 */
		public String getActtargtimg() {
			return acttargtimg;
		}

		/**
		 * @param acttargtimg the acttargtimg to set
		 */
		public void setActtargtimg(String acttargtimg) {
			this.acttargtimg = acttargtimg;
		}

		
		/**
		 * @return the actsndtargtid
		 */
		public String getActsndtargtid() {
			return actsndtargtid;
		}

		/**
		 * @param actsndtargtid the actsndtargtid to set
		 */
		public void setActsndtargtid(String actsndtargtid) {
			this.actsndtargtid = actsndtargtid;
		}

		/**
		 * @return the actsndtargtname
		 */
		public String getActsndtargtname() {
			return actsndtargtname;
		}

		/**
		 * @param actsndtargtname the actsndtargtname to set
		 */
		public void setActsndtargtname(String actsndtargtname) {
			this.actsndtargtname = actsndtargtname;
		}

		/**
		 * @return the actsndtargtimg
		 */
		public String getActsndtargtimg() {
			return actsndtargtimg;
		}

		/**
		 * @param actsndtargtimg the actsndtargtimg to set
		 */
		public void setActsndtargtimg(String actsndtargtimg) {
			this.actsndtargtimg = actsndtargtimg;
		}

		/**
		 * @return the min30likecnt
		 */
		public String getMin30likecnt() {
			return min30likecnt;
		}

		/**
		 * @param min30likecnt the min30likecnt to set
		 */
		public void setMin30likecnt(String min30likecnt) {
			this.min30likecnt = min30likecnt;
		}

		/**
		 * @return the artistid
		 */
		public String getArtistid() {
			return artistid;
		}

		/**
		 * @param artistid the artistid to set
		 */
		public void setArtistid(String artistid) {
			this.artistid = artistid;
		}

		/**
		 * @return the artistname
		 */
		public String getArtistname() {
			return artistname;
		}

		/**
		 * @param artistname the artistname to set
		 */
		public void setArtistname(String artistname) {
			this.artistname = artistname;
		}

		/**
		 * @return the repntsongid
		 */
		public String getRepntsongid() {
			return repntsongid;
		}

		/**
		 * @param repntsongid the repntsongid to set
		 */
		public void setRepntsongid(String repntsongid) {
			this.repntsongid = repntsongid;
		}

		/**
		 * @return the repntsongname
		 */
		public String getRepntsongname() {
			return repntsongname;
		}

		/**
		 * @param repntsongname the repntsongname to set
		 */
		public void setRepntsongname(String repntsongname) {
			this.repntsongname = repntsongname;
		}

		/**
		 * @return the pkageid
		 */
		public String getPkageid() {
			return pkageid;
		}

		/**
		 * @param pkageid the pkageid to set
		 */
		public void setPkageid(String pkageid) {
			this.pkageid = pkageid;
		}

		/**
		 * @return the pkagename
		 */
		public String getPkagename() {
			return pkagename;
		}

		/**
		 * @param pkagename the pkagename to set
		 */
		public void setPkagename(String pkagename) {
			this.pkagename = pkagename;
		}

		/**
		 * @return the regdate
		 */
		public String getRegdate() {
			return regdate;
		}

		/**
		 * @param regdate the regdate to set
		 */
		public void setRegdate(String regdate) {
			this.regdate = regdate;
		}

		/**
		 * @return the recmseq
		 */
		public String getRecmseq() {
			return recmseq;
		}

		/**
		 * @param recmseq the recmseq to set
		 */
		public void setRecmseq(String recmseq) {
			this.recmseq = recmseq;
		}
	
	}
}
