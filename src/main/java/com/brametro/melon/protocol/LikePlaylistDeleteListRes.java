/*
 * Holds the reply to a liked-playlist delete: the status inherited from ProtocolBaseMyAlbumRes,
 * the content name and an int delete result. The parser fills these through the setters, and
 * toString prints them as three lines.
 */
package com.brametro.melon.protocol;

public class LikePlaylistDeleteListRes extends ProtocolBaseMyAlbumRes {
    protected String contentsname;
    /**
     * An int, so it reads 0 until setDeleteresult is called.
     */
    protected int deleteresult;

    @Override
    public String toString() {

        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("status:" + this.status).append("\n");
        strBuffer.append("contentsname:" + this.contentsname).append("\n");
        strBuffer.append("deleteresult:" + this.deleteresult).append("\n");

        return strBuffer.toString();
    }

    public void setContentsname(final String contentsname) {
        this.contentsname = contentsname;
    }

    @Override
    public void setStatus(final String status) {
        this.status = status;
    }

    public String getContentsname() {
        return contentsname;
    }

    public int getDeleteresult() {
        return deleteresult;
    }

    public void setDeleteresult(int deleteresult) {
        this.deleteresult = deleteresult;
    }
}
