/*
 * Holds the reply to DownloadGetPathReq: the inherited result, message and action, a count kept as
 * raw text, and a list of CONTENT entries. Each entry describes one file by its id, name, download
 * path, sizes, and lyrics and ldb paths. getCount converts the stored text to an int on each call,
 * while the list and all CONTENT fields stay as strings for callers to interpret. toString dumps
 * all of it for debugging.
 */
package com.brametro.melon.protocol;

import java.util.ArrayList;

/**
 * DownloadGetPathRes<br>
 * <pre>
	{  
	   result:"0",
	   count:"1",
	   contentlist:[  
	      {  
	         contentId:"1",
	         fileName:"돈때문에.mp3",
	         path:"/...ogg",
	         fileSize:"9999999",
	         maxFileSize:"9999999",
	         lyricsPath:"/...lrc",
	         ldbPath:"/...ldb"
	      }
	   ]
	}
 * </pre>
 */
public class DownloadGetPathRes extends ProtocolBaseRes {
    /**
     * Raw count text from setCount. getCount does the conversion, so this field itself may hold
     * null, empty or non-numeric text.
     */
    protected String mCount;
    private ArrayList<CONTENT> contentlist;

    @Override
    public String toString() {
        StringBuilder rtnStr = new StringBuilder();
        // result is read straight from the inherited field, and mCount is printed raw, so a
        // non-numeric count shows as text rather than as 0.
        rtnStr.append("result:" + result).append("\n");
        rtnStr.append("mCount=").append(mCount).append("\n");
        if (contentlist != null) {
            for (CONTENT c : contentlist) {
                rtnStr.append("ContentList start \n");
                rtnStr.append("contentId=").append(c.getContentId()).append("\n");
                rtnStr.append("fileName=").append(c.getFileName()).append("\n");
                rtnStr.append("fileSize=").append(c.getFileSize()).append("\n");
                rtnStr.append("ldbPath=").append(c.getLdbPath()).append("\n");
                rtnStr.append("lyricsPath=").append(c.getLyricsPath()).append("\n");
                rtnStr.append("maxFileSize=").append(c.getMaxFileSize()).append("\n");
                rtnStr.append("path=").append(c.getPath()).append("\n");
                rtnStr.append("class=").append(c.getClass()).append("\n");
                rtnStr.append("ContentList end \n");
            }
        }

        return rtnStr.toString();
    }

    /**
     * Parses mCount on each call. Null or empty yields 0 without a parse, and any parse failure,
     * such as "abc" or a value beyond int range, is caught and also yields 0. So 0 cannot tell a
     * real zero from bad input; for example, "3" gives 3.
     */
    public int getCount() {
        int i = 0;
        if (mCount != null && !mCount.equals("")) {
            try {
                i = Integer.parseInt(mCount);
            } catch (Exception e) {
            }
        }
        return i;
    }

    /**
     * Stores the raw text as given; no validation happens until getCount.
     */
    public void setCount(String count) {
        mCount = count;
    }

    /**
     * Returns the stored list itself, which is null until setContentList runs. Nothing here
     * compares its size with getCount.
     */
    public ArrayList<CONTENT> getContentList() {
        return contentlist;
    }

    public void setContentList(ArrayList<CONTENT> contentlist) {
        this.contentlist = contentlist;
    }

    /**
     * One downloadable file entry. Every field is a String with no initialiser, so any value that
     * is never set stays null, and fileSize and maxFileSize must be parsed by the caller.
     */
    public static class CONTENT {
        private String contentId;
        private String fileName;
        private String fileSize;
        private String ldbPath;
        private String lyricsPath;
        private String maxFileSize;
        private String path;

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getMaxFileSize() {
            return maxFileSize;
        }

        public void setMaxFileSize(String maxFileSize) {
            this.maxFileSize = maxFileSize;
        }

        public String getLyricsPath() {
            return lyricsPath;
        }

        public void setLyricsPath(String lyricsPath) {
            this.lyricsPath = lyricsPath;
        }

        public String getLdbPath() {
            return ldbPath;
        }

        public void setLdbPath(String ldbPath) {
            this.ldbPath = ldbPath;
        }
    }

    public void setAction(String action) {
        super.setAction(action);
    }

    public void setMessage(String message) {
        super.setMessage(message);
    }

    public void setResult(String result) {
        super.setResult(result);
    }
}
