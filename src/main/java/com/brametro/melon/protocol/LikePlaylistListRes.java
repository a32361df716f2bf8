/*
 * Holds the parsed list of liked playlists: a status, a content name, a size count and a list of
 * CONTENTS entries, each describing one playlist and its owner. The setters store whatever the
 * parser finds, and toString prints one block per entry between start and end markers. The size
 * field is set on its own and is never derived from the length of the list.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

public class LikePlaylistListRes extends ProtocolBaseLikeSongRes{

    /**
     * setContents stores the list reference and getContents returns it unchanged, so the caller
     * and this object share the same list.
     */
    private ArrayList<CONTENTS> contents;
    /**
     * Holds whatever count the reply carried; nothing compares it with contents.size(), so the two
     * can differ.
     */
    protected int size;
    protected String contentsname;

    @Override
    public String toString() {

        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("status:" + this.status).append("\n");
        strBuffer.append("contentsname:" + this.contentsname).append("\n");

        // A null list is dumped like an empty one: only the status, contentsname and size lines.
        for (CONTENTS c : this.contents != null ? this.contents : new ArrayList<CONTENTS>()) {
            // Each entry prints nine name=value lines between the markers, and a null field prints
            // as "null". For two entries the dump has the status and contentsname lines, then two
            // eleven-line blocks, then the size line.
            strBuffer.append("ContentList start \n");
            strBuffer.append("memberkey=").append(c.getMemberkey()).append("\n");
            strBuffer.append("membernickname=").append(c.getMembernickname()).append("\n");
            strBuffer.append("memberid=").append(c.getMemberid()).append("\n");
            strBuffer.append("myalbumtitle=").append(c.getMyalbumtitle()).append("\n");
            strBuffer.append("myalbumid=").append(c.getMyalbumid()).append("\n");
            strBuffer.append("myalbumimg=").append(c.getMyalbumimg()).append("\n");
            strBuffer.append("songcnt=").append(c.getSongcnt()).append("\n");
            strBuffer.append("totcnt=").append(c.getTotcnt()).append("\n");
            strBuffer.append("menuid=").append(c.getMenuid()).append("\n");
            strBuffer.append("ContentList end \n");
        }
        strBuffer.append("size:" + this.size).append("\n");

        return strBuffer.toString();
    }

    public int getSize() {
        return size;
    }

    /**
     * Stores the value as given, so a zero or negative count is accepted unchanged.
     */
    public void setSize(final int size) {
        this.size = size;
    }

    public void setContentsname(final String contentsname) {
        this.contentsname = contentsname;
    }

    public String getContentsname() {
        return contentsname;
    }

    @Override
    public void setStatus(final String status) {
        this.status = status;
    }

    public ArrayList<CONTENTS> getContents() {
        return contents;
    }

    /**
     * Accepts null; toString then prints no entry blocks, and getContents returns null.
     */
    public void setContents(final ArrayList<CONTENTS> contents) {
        this.contents = contents;
    }

    /**
     * One playlist row. Every field is a String, including the counts songcnt and totcnt, so
     * callers must parse them before doing arithmetic.
     */
    public static class CONTENTS {
        private String memberkey;       // 회원 키
        private String membernickname;  // 닉네임명
        private String memberid;        // 멤버아이디
        private String myalbumtitle;    // 마이 플레이리스트 앨범 이름
        private String myalbumid;       // 마이 플레이리스트 앨범 id
        private String myalbumimg;      // 마이 플레이리스트 앨범 이미지
        private String songcnt;         // 앨범 내 곡 갯수
        private String totcnt;          // 플레이리스트 총 수
        private String menuid;          // 멜론 메뉴 id

        public String getMemberkey() {
            return memberkey;
        }

        public void setMemberkey(final String memberkey) {
            this.memberkey = memberkey;
        }

        public String getMembernickname() {
            return membernickname;
        }

        public void setMembernickname(final String membernickname) {
            this.membernickname = membernickname;
        }

        public String getMemberid() {
            return memberid;
        }

        public void setMemberid(final String memberid) {
            this.memberid = memberid;
        }

        public String getMyalbumtitle() {
            return myalbumtitle;
        }

        public void setMyalbumtitle(final String myalbumtitle) {
            this.myalbumtitle = myalbumtitle;
        }

        public String getMyalbumid() {
            return myalbumid;
        }

        public void setMyalbumid(final String myalbumid) {
            this.myalbumid = myalbumid;
        }

        public String getMyalbumimg() {
            return myalbumimg;
        }

        public void setMyalbumimg(final String myalbumimg) {
            this.myalbumimg = myalbumimg;
        }

        public String getSongcnt() {
            return songcnt;
        }

        public void setSongcnt(final String songcnt) {
            this.songcnt = songcnt;
        }

        public String getTotcnt() {
            return totcnt;
        }

        public void setTotcnt(final String totcnt) {
            this.totcnt = totcnt;
        }

        public String getMenuid() {
            return menuid;
        }

        public void setMenuid(final String menuid) {
            this.menuid = menuid;
        }
    }
}
