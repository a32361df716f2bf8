/*
 * Holds the reply to a modify-songs request: the inherited status plus contentsname, each set
 * through a setter.
 */
package com.brametro.melon.protocol;

public class MyAlbumModifySongRes extends ProtocolBaseMyAlbumRes {

    protected String contentsname;

    @Override
    public String toString() {
        // Two newline-ended lines; for example, status "0" and contentsname "x" give
        // "status:0\ncontentsname:x\n".
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("status:" + this.status).append("\n");
        strBuffer.append("contentsname:" + this.contentsname).append("\n");

        return strBuffer.toString();
    }

    public MyAlbumModifySongRes() {

    }

    public void setContentsname(String contentsname) {
        this.contentsname = contentsname;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    public String getContentsname() {
        return this.contentsname;
    }

}
