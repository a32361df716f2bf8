/*
 * Holds the decoded result of a getPath stream request: the stream and lyrics paths, plus lists of
 * OPTION and ALERT items. Both the list setters and the single-item setters copy the first (or
 * only) item onto the response-level action, message, popcd and popmsg through the base class
 * setters, so callers can read these values without walking the lists. pageurl is one field shared
 * by the OPTION and ALERT single-item setters, so whichever runs last decides its value. toString
 * dumps the scalar paths and every list entry for logging.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class StreamGetPathRes extends ProtocolBaseRes {

    /**
     * The String fields start as empty strings rather than null, so a field the response never
     * sets reads back as "".
     */
    protected String       period     = "";
    protected String       cid        = "";
    protected String       path       = "";
    protected String       lyricspath = "";
    protected String       ldbpath    = "";
    private ArrayList<OPTION> option;
    private ArrayList<ALERT> alert;
    protected String       pageurl    = "";
    protected String       linktype   = "";

    /**
     * Prints the inherited result, cid and the three paths, then one start/end block for each
     * OPTION and each ALERT; a null list is skipped. period, pageurl, linktype and the items'
     * pageurls are not printed.
     */
    public String toString(){
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("result:" + result).append("\n");
        strBuffer.append("period:" + period).append("\n");
        strBuffer.append("cid:" + cid).append("\n");
        strBuffer.append("path:" + path).append("\n");
        strBuffer.append("lyricspath:" + lyricspath).append("\n");
        strBuffer.append("ldbpath:" + ldbpath).append("\n");
		if (option != null) {
			for (OPTION c : option) {
				strBuffer.append("option start \n");
				strBuffer.append("action=").append(c.getAction()).append("\n");
				strBuffer.append("message=").append(c.getMessage()).append("\n");
				strBuffer.append("option end \n");
			}
		}
		if (alert != null) {
			for (ALERT c : alert) {
				strBuffer.append("alert start \n");
				strBuffer.append("popcd=").append(c.getPopcd()).append("\n");
				strBuffer.append("popmsg=").append(c.getPopmsg()).append("\n");
				strBuffer.append("alert end \n");
			}
		}
        return strBuffer.toString();
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLyricspath() {
        return lyricspath;
    }

    public void setLyricspath(String lyricspath) {
        this.lyricspath = lyricspath;
    }

    public String getLdbpath() {
        return ldbpath;
    }

    public void setLdbpath(String ldbpath) {
        this.ldbpath = ldbpath;
    }

    public ArrayList<OPTION> getOption() {
        return option;
    }

    /**
     * The list must be non-null because size() is called on it. Only action and message are copied
     * from index 0 onto the response; pageurl and linktype keep their earlier values. An empty
     * list replaces the stored list and leaves those values untouched.
     */
    public void setOption(ArrayList<OPTION> option) {
        this.option = option;
        if(option.size() > 0){
            OPTION o = option.get(0);
            this.setAction(o.getAction());
            this.setMessage(o.getMessage());
        }
    }

	/**
	 * Wraps the argument into a one-element list built from a fresh OPTION, so the stored entry
	 * holds the four values the argument had at this call. All four values are also copied onto
	 * the response, including pageurl and linktype.
	 */
	public void setOption(OPTION option) {

		this.option = new ArrayList<StreamGetPathRes.OPTION>();

		OPTION op1 = new OPTION();
		op1.setAction(option.getAction());
		op1.setMessage(option.getMessage());
		op1.setPageurl(option.getPageurl());
		op1.setLinktype(option.getLinktype());
		this.option.add(op1);

		this.setAction(option.getAction());
		this.setMessage(option.getMessage());
		this.setPageurl(option.getPageurl());	
		this.setLinktype(option.getLinktype());
	}

    /**
     * These overrides only pass the value to the base class setters and add no behaviour of their
     * own.
     */
    @Override
    public void setAction(String action) {
        super.setAction(action);
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
    }

    @Override
    public void setResult(String result) {
        super.setResult(result);
    }



    public String getPageurl() {
        return pageurl;
    }

    public void setPageurl(String pageurl) {
        this.pageurl = pageurl;
    }

    public ArrayList<ALERT> getAlert() {
        return alert;
    }

    /**
     * Follows the same pattern as the list form of setOption: the list must be non-null, popcd and
     * popmsg are copied from index 0, and pageurl is left alone.
     */
    public void setAlert(ArrayList<ALERT> alert) {
        this.alert = alert;
        if(alert.size() > 0){
            ALERT a = alert.get(0);
            this.setPopcd(a.getPopcd());
            this.setPopmsg(a.getPopmsg());
        }
    }
	
	/**
	 * Copies popcd, popmsg and pageurl into a fresh ALERT and onto the response. Calling this
	 * after setOption(OPTION) overwrites the pageurl set there.
	 */
	public void setAlert(ALERT alert) {

		this.alert = new ArrayList<ALERT>();

		ALERT al1 = new ALERT();
		al1.setPopcd(alert.getPopcd());
		al1.setPopmsg(alert.getPopmsg());
		al1.setPageurl(alert.getPageurl());
		this.alert.add(al1);

		this.setPopcd(alert.getPopcd());
		this.setPopmsg(alert.getPopmsg());
		this.setPageurl(alert.getPageurl());

	}

    @Override
    public void setPopcd(String popcd) {
        super.setPopcd(popcd);
    }

    @Override
    public void setPopmsg(String popmsg) {
        super.setPopmsg(popmsg);
    }

    public String getLinktype() {
        return linktype;
    }

    public void setLinktype(String linktype) {
        this.linktype = linktype;
    }

    /**
     * One entry of the option list. Its four fields are the ones setOption(OPTION) copies.
     */
    public static class OPTION extends ProtocolBaseItem{
        protected String action;
        protected String message;
        protected String pageurl;
        protected String  linktype;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getPageurl() {
            return pageurl;
        }

        public void setPageurl(String pageurl) {
            this.pageurl = pageurl;
        }

        public String getLinktype() {
            return linktype;
        }

        public void setLinktype(String linktype) {
            this.linktype = linktype;
        }
    }

    /**
     * One entry of the alert list. Unlike OPTION, it has no linktype.
     */
    public static class ALERT extends ProtocolBaseItem{
        protected String popcd;
        protected String popmsg;
        protected String pageurl;

        public String getPopcd() {
            return popcd;
        }

        public void setPopcd(String popcd) {
            this.popcd = popcd;
        }

        public String getPopmsg() {
            return popmsg;
        }

        public void setPopmsg(String popmsg) {
            this.popmsg = popmsg;
        }

        public String getPageurl() {
            return pageurl;
        }

        public void setPageurl(String pageurl) {
            this.pageurl = pageurl;
        }
    }

}
