/*
 * Holds a song's like information: status, content name, like count and whether this user has
 * liked it, plus an error code and message, alongside result and message from ProtocolBaseRes.
 * toString prints result, message and the four like fields, but not the two error fields.
 */
package com.brametro.melon.protocol;

public class LikeSongInfoRes extends ProtocolBaseRes {

    /**
     * These four fields start as empty strings, so the getters and toString give "" rather than
     * null until the parser sets them. errorcode and errormsg start as null.
     */
    protected String status = "";
    protected String contentsname = "";
    /**
     * likecount is a String, so callers must convert it before doing arithmetic.
     */
    protected String likecount = "";
    protected String existuserlike = ""; // 개인의 좋아요 존재 여부
    protected String errorcode;
    protected String errormsg;

    @Override
    public String toString() {

        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("result:" + this.result).append("\n");
        strBuffer.append("message:" + this.message).append("\n");
        strBuffer.append("status:" + this.status).append("\n");
        strBuffer.append("contentsname:" + this.contentsname).append("\n");
        strBuffer.append("likecount:" + this.likecount).append("\n");
        strBuffer.append("existuserlike:" + this.existuserlike);

        return strBuffer.toString();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getContentsname() {
        return contentsname;
    }

    public void setContentsname(final String contentsname) {
        this.contentsname = contentsname;
    }

    public String getLikecount() {
        return likecount;
    }

    public void setLikecount(final String likecount) {
        this.likecount = likecount;
    }

    public String getExistuserlike() {
        return existuserlike;
    }

    public void setExistuserlike(final String existuserlike) {
        this.existuserlike = existuserlike;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(final String errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(final String errormsg) {
        this.errormsg = errormsg;
    }

}
