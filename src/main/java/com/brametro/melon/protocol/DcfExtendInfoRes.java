package com.brametro.melon.protocol;

import java.util.ArrayList;

/**
 * DCF 기간 연장 기본 정보<br>
 * <pre>
 * {
 *     result:"0",
 *     errormsg:"",
 *     notice:[{ORDER:"1", CONTENT:"..."}],
 *     contents:[{PRODID, PRODNAME, DLLIMITYN, STARTDT, ENDDT, DLLIMITCNT, DLCO, RMDCNT}]
 * }
 * </pre>
 * Dates are yyyyMMdd, counts are numeric strings.
 */
public class DcfExtendInfoRes extends ProtocolBaseDcfRes {
	private ArrayList<NOTICE> notice;
	private ArrayList<CONTENTS> contents;

	public ArrayList<NOTICE> getNotice() {
		return notice;
	}

	public void setNotice(ArrayList<NOTICE> notice) {
		this.notice = notice;
	}

	public ArrayList<CONTENTS> getContents() {
		return contents;
	}

	public void setContents(ArrayList<CONTENTS> contents) {
		this.contents = contents;
	}

	/**
	 * One line of the notice shown on the extend screen, placed by its order (1..n).
	 */
	public static class NOTICE {
		private String order;
		private String content;

		public String getOrder() {
			return order;
		}
		public void setOrder(String order) {
			this.order = order;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}

	/**
	 * The product that allows downloads: its period and download counts.
	 */
	public static class CONTENTS {
		private String prodid;
		private String prodname;
		private String dllimityn;	// Y or N
		private String startdt;
		private String enddt;
		private String dllimitcnt;
		private String dlco;
		private String rmdcnt;

		public String getProdid() {
			return prodid;
		}
		public void setProdid(String prodid) {
			this.prodid = prodid;
		}
		public String getProdname() {
			return prodname;
		}
		public void setProdname(String prodname) {
			this.prodname = prodname;
		}
		public String getDllimityn() {
			return dllimityn;
		}
		public void setDllimityn(String dllimityn) {
			this.dllimityn = dllimityn;
		}
		public String getStartdt() {
			return startdt;
		}
		public void setStartdt(String startdt) {
			this.startdt = startdt;
		}
		public String getEnddt() {
			return enddt;
		}
		public void setEnddt(String enddt) {
			this.enddt = enddt;
		}
		public String getDllimitcnt() {
			return dllimitcnt;
		}
		public void setDllimitcnt(String dllimitcnt) {
			this.dllimitcnt = dllimitcnt;
		}
		public String getDlco() {
			return dlco;
		}
		public void setDlco(String dlco) {
			this.dlco = dlco;
		}
		public String getRmdcnt() {
			return rmdcnt;
		}
		public void setRmdcnt(String rmdcnt) {
			this.rmdcnt = rmdcnt;
		}
	}
}
