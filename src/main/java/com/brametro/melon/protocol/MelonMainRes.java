/*
 * Holds the main response as two lists, NOTICE entries and NEWALBUM entries, each a plain bean of
 * string fields. The action, message and result setters only pass their values to ProtocolBaseRes.
 * toString yields an empty string. The lists are not created here and stay null until their
 * setters run.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class MelonMainRes extends ProtocolBaseRes {
    /**
     * Null until setNotice is called, so callers must check before iterating.
     */
    private ArrayList<NOTICE> notice;
    private ArrayList<NEWALBUM> newalbumList;

    public MelonMainRes() {

    }

    /**
     * Always returns "" because nothing is appended to the buffer.
     */
    public String toString() {
        StringBuffer strBuffer = new StringBuffer();
        return strBuffer.toString();
    }

    /**
     * Passes the value unchanged to ProtocolBaseRes; the other two setters below do the same.
     */
    public void setAction(String action) {
        super.setAction(action);
    }

    public void setMessage(String message) {
        super.setMessage(message);
    }

    public void setResult(String result) {
        super.setResult(result);
    }

    public ArrayList<NOTICE> getNotice() {
        return notice;
    }

    public void setNotice(ArrayList<NOTICE> notice) {
        this.notice = notice;
    }

    public void setNewalbumList(ArrayList<NEWALBUM> newalbumList) {
        this.newalbumList = newalbumList;
    }

    public ArrayList<NEWALBUM> getNewalbumList() {
        return newalbumList;
    }

    /**
     * Each notice holds only its registration date, kept as a raw string with no parsing.
     */
    public static class NOTICE {
        private String regdate;

        public String getRegdate() {
            return regdate;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

    }

    /**
     * Five unvalidated strings describe one album entry; any of them may be null if never set.
     */
    public static class NEWALBUM {
        private String albumid;
        private String albumimgpath;
        private String albumname;
        private String artistname;
        private String urlpath;

        public void setAlbumid(String albumid) {
            this.albumid = albumid;
        }

        public String getAlbumid() {
            return albumid;
        }

        public void setAlbumimgpath(String albumimgpath) {
            this.albumimgpath = albumimgpath;
        }

        public String getAlbumimgpath() {
            return albumimgpath;
        }

        public void setAlbumname(String albumname) {
            this.albumname = albumname;
        }

        public String getAlbumname() {
            return albumname;
        }

        public void setArtistname(String artistname) {
            this.artistname = artistname;
        }

        public String getArtistname() {
            return artistname;
        }

        /**
         * The parameter is named url, but it is stored in urlpath and returned by getUrlpath.
         */
        public void setUrlpath(String url) {
            this.urlpath = url;
        }

        public String getUrlpath() {
            return urlpath;
        }
    }
}
