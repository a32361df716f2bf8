/*
 * Holds a parsed song-list response: a status inherited from ProtocolBaseLikeSongRes, a list name,
 * a reported size and a list of per-song CONTENTS records, all filled through plain setters. The
 * size field is set on its own and is not derived from the list, so the two can disagree. toString
 * walks the list, if there is one, and prints a labelled block per song. It turns the stored
 * numeric music-video flag back into true or false text.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class ListenToSongListRes extends ProtocolBaseLikeSongRes {

    /**
     * Count as given to setSize; nothing here keeps it equal to contents.size().
     */
    protected int size;
    protected String contentsname;
    /**
     * Null until setContents is called; getContents hands back whatever was set, null included,
     * while toString copes with null.
     */
    private ArrayList<CONTENTS> contents;


    /**
     * Prints status, name, one block per entry and then size. A null or empty list prints only the
     * two header lines and size.
     */
    public String toString() {
        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append("status:" + this.status).append("\n");
        strBuffer.append("contentsname:" + this.contentsname).append("\n");


        // A null list is swapped for an empty one, so the loop runs zero times instead of
        // throwing; an empty list behaves the same way.
        for (CONTENTS c : this.contents != null ? this.contents : new ArrayList<CONTENTS>()) {
            strBuffer.append("ContentList start \n");
            strBuffer.append("songid=").append(c.getSongid()).append("\n");
            strBuffer.append("songtitle=").append(c.getSongtitle()).append("\n");

            strBuffer.append("albumid=").append(c.getAlbumid()).append("\n");
            strBuffer.append("albumname=").append(c.getAlbumname()).append("\n");
            strBuffer.append("artistid=").append(c.getArtistid()).append("\n");
            strBuffer.append("ctype=").append(c.getCtype()).append("\n");
            strBuffer.append("playtime=").append(c.getPlaytime()).append("\n");
            strBuffer.append("isservice=").append(c.getIsservice()).append("\n");
            strBuffer.append("isadult=").append(c.getIsadult()).append("\n");
            // setIsmv stores only 1 or 0, so only 1 prints as true and every other stored value
            // prints as false.
            strBuffer.append("ismv=").append((c.getIsmv() == 1) ? "true" : "false").append("\n");
            strBuffer.append("isfree=").append(c.getIsfree()).append("\n");
            strBuffer.append("isholdback=").append(c.getIsholdback()).append("\n");
            strBuffer.append("artistname=").append(c.getArtistname()).append("\n");
            strBuffer.append("albumimg=").append(c.getAlbumimg()).append("\n");
            strBuffer.append("ContentList end \n");
        }

        // Printed after all song blocks; the value comes from setSize, not from counting the
        // entries above.
        strBuffer.append("size:" + this.size).append("\n");


        return strBuffer.toString();
    }

    public int getSize() {

        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setContentsname(String contentsname) {
        this.contentsname = contentsname;
    }

    public String getContentsname() {
        return this.contentsname;
    }

    /**
     * Writes the status field inherited from the base class, which is the first value toString
     * prints.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<CONTENTS> getContents() {
        return contents;
    }

    public void setContents(ArrayList<CONTENTS> contents) {
        this.contents = contents;
    }

    /**
     * One song entry; every field is kept as a String except ismv. menuid has accessors, but the
     * outer toString does not print it.
     */
    public static class CONTENTS {

        private String songid, songtitle, albumid, albumname, artistid, artistname, ctype, playtime, isservice, isadult, isfree, isholdback, albumimg, menuid;
        private int ismv;


        public String getSongid() {
            return songid;
        }

        public void setSongid(String songid) {
            this.songid = songid;
        }

        public String getSongtitle() {
            return songtitle;
        }

        public void setSongtitle(String songtitle) {
            this.songtitle = songtitle;
        }

        public String getAlbumid() {
            return albumid;
        }

        public void setAlbumid(String albumid) {
            this.albumid = albumid;
        }

        public String getAlbumname() {
            return albumname;
        }

        public void setAlbumname(String albumname) {
            this.albumname = albumname;
        }

        public String getArtistid() {
            return artistid;
        }

        public void setArtistid(String artistid) {
            this.artistid = artistid;
        }

        public String getArtistname() {
            return artistname;
        }

        public void setArtistname(String artistname) {
            this.artistname = artistname;
        }

        public String getCtype() {
            return ctype;
        }

        public void setCtype(String ctype) {
            this.ctype = ctype;
        }

        public String getPlaytime() {
            return playtime;
        }

        public void setPlaytime(String playtime) {
            this.playtime = playtime;
        }

        public String getIsservice() {
            return isservice;
        }

        public void setIsservice(String isservice) {
            this.isservice = isservice;
        }

        public String getIsadult() {
            return isadult;
        }

        public void setIsadult(String isadult) {
            this.isadult = isadult;
        }

        public int getIsmv() {
            return ismv;
        }

        /**
         * Only the exact, case-sensitive text true sets 1; null, "TRUE", "1" or anything else sets
         * 0, so setIsmv("True") followed by getIsmv() gives 0.
         */
        public void setIsmv(String isMv) {
            if (isMv != null && isMv.equals("true"))
                ismv = 1;
            else
                ismv = 0;
        }

        public String getIsfree() {
            return isfree;
        }

        public void setIsfree(String isfree) {
            this.isfree = isfree;
        }

        public String getIsholdback() {
            return isholdback;
        }

        public void setIsholdback(String isholdback) {
            this.isholdback = isholdback;
        }

        public String getAlbumimg() {
            return albumimg;
        }

        public void setAlbumimg(String albumimg) {
            this.albumimg = albumimg;
        }

        public String getMenuid() {
            return menuid;
        }

        public void setMenuid(String menuid) {
            this.menuid = menuid;
        }
    }


}
