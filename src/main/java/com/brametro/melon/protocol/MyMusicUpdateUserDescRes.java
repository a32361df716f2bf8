/*
 * Holds the reply to the description update: status and contentsname, set through setters and
 * shown by toString as two lines.
 */
package com.brametro.melon.protocol;

public class MyMusicUpdateUserDescRes extends ProtocolBaseMyAlbumRes {
    protected String contentsname;

    public String toString() {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("status:" + status).append("\n");
        strBuffer.append("contentsname:" + contentsname).append("\n");
        return strBuffer.toString();
    }

    public void setContentsname(String contentsname) {
        this.contentsname = contentsname;
    }

    @Override
    public void setStatus(String status) {
        this.status= status;
    }
    
    public String getContentsname() {
        return contentsname;
    }
}
