/*
 * Holds the reply to a list-albums request: the inherited status, a contentsname, a size, and a
 * list of CONTENTS items. Each item is one album with its title, id, song count, image and like
 * count. Every field is filled through its own setter and none is derived from another. toString
 * renders them all for inspection.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class MyAlbumListAlbumRes extends ProtocolBaseMyAlbumRes {
    /**
     * Stored exactly as set; it is not computed from contents, so it may differ from
     * contents.size().
     */
    protected int size;
    protected String contentsname;

    @Override
    public String toString() {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("status:" + this.status).append("\n");
        strBuffer.append("contentsname:" + this.contentsname).append("\n");
        // A null list is swapped for an empty one, so toString works before setContents is called
        // and then prints no item blocks.
        for(CONTENTS c : this.contents != null ? this.contents : new ArrayList<CONTENTS>()){
            strBuffer.append("ContentList start ").append("\n");
            strBuffer.append("myalbumtitle=").append(c.getMyalbumtitle()).append("\n");
            strBuffer.append("myalbumid=").append(c.getMyalbumid()).append("\n");
            strBuffer.append("songcnt=").append(c.getSongcnt()).append("\n");
            strBuffer.append("myalbumimg=").append(c.getMyalbumimg()).append("\n");
            strBuffer.append("likecount=").append(c.getLikecount()).append("\n");         
            strBuffer.append("ContentList end ").append("\n");
        }
        // Printed after the item blocks, so for two albums the output has two start/end blocks
        // followed by one size line.
        strBuffer.append("size:" + this.size).append("\n");

        return strBuffer.toString();
    }

    public int getSize(){
        return size;
    }
    
    public void setSize(int size) {
        this.size = size;
    }
    
    public MyAlbumListAlbumRes() {
    }
    
    public void setContentsname(String contentsname) {
        this.contentsname = contentsname;
    }
    
    public String getContentsname() {
        return this.contentsname;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Null until setContents is called; getContents returns this same list, not a copy, so changes
     * made by a caller show up here.
     */
    private ArrayList<CONTENTS> contents;

    public ArrayList<CONTENTS> getContents() {
        return contents;
    }

    public void setContents(ArrayList<CONTENTS> contents) {
        this.contents = contents;
    }

    /**
     * One album entry; all values, including songcnt and likecount, are kept as strings exactly as
     * set.
     */
    public static class CONTENTS {

        private String myalbumtitle;
        private String myalbumid;
        private String songcnt;
        private String myalbumimg;
        private String likecount; // 좋아요 카운트


        public CONTENTS() {
        }

        public String getMyalbumtitle() {
            return myalbumtitle;
        }

        public void setMyalbumtitle(String myalbumtitle) {
            this.myalbumtitle = myalbumtitle;
        }

        public String getMyalbumid() {
            return myalbumid;
        }

        public void setMyalbumid(String myalbumid) {
            this.myalbumid = myalbumid;
        }

        public String getSongcnt() {
            return songcnt;
        }

        public void setSongcnt(String songcnt) {
            this.songcnt = songcnt;
        }

        public String getMyalbumimg() {
            return myalbumimg;
        }

        public void setMyalbumimg(String myalbumimg) {
            this.myalbumimg = myalbumimg;
        }

        public String getLikecount() {
            return likecount;
        }

        public void setLikecount(String likecount) {
            this.likecount = likecount;
        }
    }
}
