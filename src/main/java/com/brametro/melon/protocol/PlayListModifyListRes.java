package com.brametro.melon.protocol;

/**
 * Reply to the playlist modify request. Beyond the base fields it carries only contentsname.
 */
public class PlayListModifyListRes extends ProtocolBaseMyAlbumRes {
    protected String contentsname;

    @Override
    public String toString() {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("status:" + this.status).append("\n");
        strBuffer.append("contentsname:" + this.contentsname).append("\n");
        return strBuffer.toString();
    }

    public void setContentsname(String contentsname) {
        this.contentsname = contentsname;
    }

    public String getContentsname() {
        return contentsname;
    }
}
