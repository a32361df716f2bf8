package com.brametro.melon.service;

/**
 * One track of the play service's list: a local file (data is its path) or a streamed song
 * (songid, ctype "1" song / "21" music video / "4" language lesson, menuid; data is the stream
 * URL once known). Its fields are the columns of the now-playing list (api.NowPlaying.Columns).
 */
public class MelonPlayInfo {

    private long id = -1;
    private String title;
    private String artist;
    private String artistid;
    private String album;
    private String albumid;
    private long duration;
    private String data;
    private String ctype;
    private String hasmv;
    private String menuid;
    private String songid;
    private String imagepath;

    public MelonPlayInfo() {
    }

    /**
     * A local file has a path; a streamed song has no data yet or a network URL.
     */
    public boolean isLocalFile() {
        if (data == null || data.length() == 0)
            return false;
        String lower = data.toLowerCase();
        return !(lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtsp://"));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtistid() {
        return artistid;
    }

    public void setArtistid(String artistid) {
        this.artistid = artistid;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    /** Milliseconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getHasmv() {
        return hasmv;
    }

    public void setHasmv(String hasmv) {
        this.hasmv = hasmv;
    }

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public String getSongid() {
        return songid;
    }

    public void setSongid(String songid) {
        this.songid = songid;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }
}
