/*
 * Holds the reply to a list-songs request for one personal album: the inherited status, a
 * contentsname, the album's likecount and existuserlike, a size, and a list of CONTENTS items, one
 * per song. Each field is filled through its own setter and read back through a getter. Apart from
 * ismv, values are stored as given. toString renders the album-level fields, then one block per
 * song, then the size.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class MyAlbumListSongRes extends ProtocolBaseMyAlbumRes {
    /**
     * Kept as set and not derived from contents, so it can differ from the list length.
     */
    protected int size;
    protected String contentsname;
    /**
     * Album-level like data, held as strings exactly as set and separate from the per-song fields.
     */
    protected String likecount;
    protected String existuserlike;

    @Override
    public String toString() {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("status:" + this.status).append("\n");
        strBuffer.append("contentsname:" + this.contentsname).append("\n");
        strBuffer.append("likecount:" + this.likecount).append("\n");
        strBuffer.append("existuserlike:" + this.existuserlike).append("\n");
        
        // A null contents list becomes an empty one here, so no item blocks are printed and no
        // exception is thrown.
        for(CONTENTS c : this.contents != null ? this.contents : new ArrayList<CONTENTS>()){
            // Each song block lists its string fields between start and end lines; ismv is not
            // included.
            strBuffer.append("ContentList start ").append("\n");
            strBuffer.append("songid=").append(c.getSongid()).append("\n");
            strBuffer.append("albumid=").append(c.getAlbumid()).append("\n");
            strBuffer.append("albumname=").append(c.getAlbumname()).append("\n");
            strBuffer.append("artistid=").append(c.getArtistid()).append("\n");
            strBuffer.append("artistname=").append(c.getArtistname()).append("\n");
            strBuffer.append("isadult=").append(c.getIsadult()).append("\n");
            strBuffer.append("isservice=").append(c.getIsservice()).append("\n");
            strBuffer.append("isfree=").append(c.getIsfree()).append("\n");
            strBuffer.append("isholdback=").append(c.getIsholdback()).append("\n");
            strBuffer.append("songtitle=").append(c.getSongtitle()).append("\n");
            strBuffer.append("ctype=").append(c.getCtype()).append("\n");
            strBuffer.append("playtime=").append(c.getPlaytime()).append("\n");
            strBuffer.append("meunid=").append(c.getMenuid()).append("\n");            
            strBuffer.append("ContentList end ").append("\n");
        }
        // Printed once after all song blocks; with two songs the output ends with their two blocks
        // and then this line.
        strBuffer.append("size:" + this.size).append("\n");

        return strBuffer.toString();
    }

    public int getSize(){
        return size;
    }
    
    public void setSize(int size) {
        this.size = size;
    }
    
    public MyAlbumListSongRes() {
    }
    
    public void setContentsname(String contentsname) {
        this.contentsname = contentsname;
    }
    
    public String getContentsname() {
        return this.contentsname;
    }

    public void setLikecount(String likecount) {
        this.likecount = likecount;
    }
    
    public String getLikecount() {
        return this.likecount;
    }

    /**
     * existuserlike is kept as the raw string; nothing here turns it into a boolean.
     */
    public void setExistuserlike(String existuserlike) {
        this.existuserlike = existuserlike;
    }
    
    public String getExistuserlike() {
        return this.existuserlike;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Null until setContents runs; getContents hands back this list itself, so edits made by a
     * caller change the response.
     */
    private ArrayList<CONTENTS> contents;

    public ArrayList<CONTENTS> getContents() {
        return contents;
    }

    public void setContents(ArrayList<CONTENTS> contents) {
        this.contents = contents;
    }

    /**
     * One song entry; every field except ismv is a string stored exactly as received by its
     * setter.
     */
    public static class CONTENTS {

        private String songid;
        private String albumid;
        private String albumname;
        private String isadult;
        private String isservice;
        private String isfree;
        private String isholdback;
        private String songtitle;
        private String artistid;
        private String artistname;
        private String menuid;
        private String ctype;
        /**
         * Stored as 1 or 0 by setIsmv rather than as the string it receives.
         */
        protected int ismv;
        private String playtime;

        public CONTENTS() {
        }

        public String getSongid() {
            return songid;
        }

        public void setSongid(String songid) {
            this.songid = songid;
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

        public String getIsadult() {
            return isadult;
        }

        public void setIsadult(String isadult) {
            this.isadult = isadult;
        }

        public String getIsservice() {
            return isservice;
        }

        public void setIsservice(String isservice) {
            this.isservice = isservice;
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

        public String getSongtitle() {
            return songtitle;
        }

        public void setSongtitle(String songtitle) {
            this.songtitle = songtitle;
        }

        public void setArtistid(String artistid){
            this.artistid = artistid;
        }

        public String getArtistid(){
            return artistid;
        }

        public void setArtistname(String artistname){
            this.artistname = artistname;
        }

        public String getArtistname(){
            return artistname;
        }

        public void setMenuid(String menuid){
            this.menuid = menuid;
        }

        public String getMenuid(){
            return menuid;
        }

        public void setCtype(String cppluginfo){
            this.ctype = cppluginfo;
        }

        public String getCtype(){
            return ctype;
        }

        public void setPlaytime(String playtime){
            this.playtime = playtime;
        }

        public String getPlaytime(){
            return playtime;
        }

        public int getIsmv() {
            return ismv;
        }

        public void setIsmv(String ismv) {
            // Only the exact, case-sensitive string "true" gives 1; null, "TRUE", "1" or any other
            // text gives 0. The null check comes first, so a null argument does not throw.
            if(ismv != null && ismv.equals("true"))
                this.ismv = 1;
            else
                this.ismv = 0;
        }
    }
}
