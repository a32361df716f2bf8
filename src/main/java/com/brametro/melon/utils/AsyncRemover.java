/*
 * Deletes media on a background thread and reports the outcome to an AsyncRemoveListener. The
 * caller builds it with a context and a listener, optionally picks a type with setDeleteType, then
 * calls doWorker with ids. doInBackground branches on mType and hands the id strings to MusicUtils
 * delete helpers. onPostExecute returns mResult and the caller's clientData to the listener.
 */
package com.brametro.melon.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * 
 * 곡 삭제를 비동기로 처리합니다.
 *
 */
public class AsyncRemover extends AsyncTask<String,Integer,Long> {
	
	/**
	 * Type codes for setDeleteType that pick the branch in doInBackground; the constructor
	 * defaults to TRACK.
	 */
	public static final int TRACK			= 0;
	public static final int PLAYLIST	 	= 1;
	public static final int MUSICVIDEO 		= 2;
	public static final int ALBUM			= 3;
	public static final int ARTIST			= 4;
	public static final int GENRE			= 5;
	public static final int PLAYLIST_TRACK	= 6;
	
    private static String TAG = AsyncRemover.class.getSimpleName();
    private Object clientData;
    AsyncRemoveListener mListener = null;
    protected static Context mContext = null;
    protected int mType;

    /**
     * Status passed to the listener. It starts at 0, and the PLAYLIST, PLAYLIST_TRACK and
     * MUSICVIDEO branches leave it unchanged.
     */
    protected int mResult = 0;
    
    protected Cursor cursor = null;
    protected ArrayList<Integer> selectedIndex = null;
    

    public AsyncRemover(Context context, AsyncRemoveListener listener){
        mContext = context;
        mListener = listener;
        mType = TRACK;
    }
    
    public void setDeleteType(int type) {
    	mType = type;
    }
    
    /**
     * Use this overload for PLAYLIST_TRACK, because that branch reads cursor and selectedIndex
     * instead of the strings.
     */
    public void setDeleteType(int type, Cursor _cursor, ArrayList<Integer> _selectedIndex) {
    	mType = type;
    	
    	cursor = _cursor;
    	selectedIndex = _selectedIndex;
    }

    /**
     * 비동기 시작
     * @param data
     */
    public void doWorker(String[] data, Object clientData){
    	// AsyncTask runs an instance only once, and a second doWorker call throws
    	// IllegalStateException, so each delete needs a new AsyncRemover.
    	execute(data);
    	this.clientData = clientData;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    @Override
    protected Long doInBackground(String... strData) {
       Long result = null;
       LogU.d(TAG, "mType=" + mType);
	   if(strData != null) {
		   if(mType == PLAYLIST) {
			   MusicUtils.removePlayList(mContext, strData[0]);
		   } else if(mType == PLAYLIST_TRACK) {
			   // A non-numeric first string throws NumberFormatException here. An id of -1 routes
			   // to the streaming-playlist delete instead of the id-based one.
			   long playlistid = Long.parseLong(strData[0]);
			   if(playlistid == -1) {
				   MusicUtils.deleteStreamingPlaylistTracks(mContext, cursor, selectedIndex);
			   } else {
				   MusicUtils.deletePlaylistTracks(mContext, cursor, selectedIndex, playlistid);
			   }
		   } else if(mType == MUSICVIDEO) {
			   MusicUtils.deleteMV(mContext, strData);
		   } else if(mType == ALBUM) {
			   // Each string is one album id: the album's track list is looked up, then those
			   // tracks are deleted, and albums with a null list are skipped.
			   int numberOfParams = strData.length;
			   for(int i=0; i < numberOfParams; i++) {
				   final String mAlbumId = strData[i];
				   final String[] DelTracklist = MusicUtils.deleteForAlbumTrackListString(mContext, mAlbumId);
				   if(DelTracklist != null) {
					   int mTmpResult = MusicUtils.deleteTracks(mContext, DelTracklist);
					   // Keeps the last nonzero result only. For example, if the first album
					   // returns 3 and the second returns 0, mResult stays 3.
					   if(mTmpResult != 0) {
						   mResult = mTmpResult;
					   }
				   }
			   }
		   } else if(mType == ARTIST) {
			   int numberOfParams = strData.length;
			   for(int i=0; i < numberOfParams; i++) {
				   final String mArtistId = strData[i];
				   final String[] DelTracklist = MusicUtils.deleteForArtistTrackListString(mContext, mArtistId);
				   if(DelTracklist != null) {
					   int mTmpResult = MusicUtils.deleteTracks(mContext, DelTracklist);
					   if(mTmpResult != 0) {
						   mResult = mTmpResult;
					   }
				   }
			   }
		   } else if(mType == GENRE) {
			   int numberOfParams = strData.length;
			   for(int i=0; i < numberOfParams; i++) {
				   final String mGenreId = strData[i];
				   final String[] DelTracklist = MusicUtils.deleteForGenreTrackListString(mContext, mGenreId);
				   if(DelTracklist != null) {
					   int mTmpResult = MusicUtils.deleteTracks(mContext, DelTracklist);
					   if(mTmpResult != 0) {
						   mResult = mTmpResult;
					   }
				   }
			   }
		   } else {
			   // TRACK, and any code not matched above, passes every string straight to
			   // deleteTracks.
			   if(strData != null) {
				   mResult = MusicUtils.deleteTracks(mContext, strData);
			   }
		   }
	   }
       
       // The returned value stays null, so onPostExecute ignores it and reports mResult.
       return result;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }
    
    @Override
    protected void onPostExecute(Long result) {
    	// Runs on the main thread after doInBackground finishes, so the listener can touch the UI.
    	mListener.RemoveComplete(mResult, clientData);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }   
}
