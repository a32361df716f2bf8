/*
 * Carries the reply to a delete-album request: the inherited status plus a contentsname, both set
 * through setters and shown by toString.
 */
package com.brametro.melon.protocol;

public class MyAlbumDeleteAlbumRes extends ProtocolBaseMyAlbumRes {

    protected String contentsname;

    @Override
    public String toString() {
        // Example: status "0" with no contentsname gives "status:0\ncontentsname:null\n", since
        // string concatenation prints a null field as null.
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("status:" + this.status).append("\n");
        strBuffer.append("contentsname:" + this.contentsname).append("\n");

        return strBuffer.toString();
    }

    public MyAlbumDeleteAlbumRes() {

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
