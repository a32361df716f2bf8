/*
 * Lists the device's video files in a grid, opens one in a viewer when tapped, and deletes the
 * chosen or all videos while edit mode is on. getCursor supplies a MediaStore video query built
 * from the projection made in onCreate, and onCursorChanged either builds the adapter or hands it
 * the new cursor. The edit button turns the adapter's edit mode on and off, and the bottom buttons
 * set mDelType before they open a confirm popup. Confirming calls Remove, which passes the file
 * paths from checkedListString to AsyncRemover. RemoveComplete then clears mDelType and reloads
 * the cursor in the background.
 */
package com.brametro.melon.tablet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.adapter.MusicVideoAdapter;
import com.brametro.melon.utils.AsyncRemover;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonSongInfo;
import com.brametro.melon.utils.MusicUtils;

import java.util.ArrayList;

public class MusicVideoFragment extends MyMusicGridFragment {
	private static String TAG = MusicVideoFragment.class.getSimpleName();
	/**
	 * Projection for getCursor, built in onCreate and cleared in onDestroy; getCursor returns null
	 * while it is null.
	 */
	protected String [] mCursorCols;
	protected MusicVideoAdapter mAdapter;
	/**
	 * Reused on every tap; it is cleared and then holds the single video passed to the viewer.
	 */
	protected ArrayList<MelonSongInfo> songInfoList;
	protected String []strList=null;
	protected String mvCheckValue = null;
	// 0: none, 1: selected music videos, 2: all music videos
	protected int mDelType = 0;
	
	public MusicVideoFragment() {
		super(R.layout.f_mymusic_grid_mv_content, true, true);
	}
	
	@Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {    
		LogU.v(TAG,"onCreateView");
        
    	View nView = super.onCreateView(inflater, container, savedInstanceState);		
		
		//Edit button set 
		final ImageButton mEditBt = (ImageButton)nView.findViewById(R.id.ib_btnEdit);
		mEditBt.setBackgroundResource(R.drawable.selector_btn_edit_musiccontext_topbar);   
        mEditBt.setOnClickListener( new View.OnClickListener() {
        	public void onClick(View v) {
        		
        		// The adapter exists only after onCursorChanged has run with an attached activity,
        		// so taps before that do nothing.
        		if(mAdapter == null){
    	    		return;
    	    	}
        		
        		// On leaving edit mode the check cache and item checks are cleared before the mode
        		// is switched off, so the next edit session starts with nothing selected.
        		if(mAdapter.getEditMode()){
        			mEditBt.setBackgroundResource(R.drawable.selector_btn_edit_musiccontext_topbar);  
        			if(mBottomBt1 != null){
		        		mBottomBt1.setBackgroundResource(R.drawable.selector_mymusic_bottom_selectdel);
		        	}
		        	if(mBottomBt2 != null){
		        		mBottomBt2.setBackgroundResource(R.drawable.selector_mymusic_bottom_alldel);
		        	}
        			mAdapter.clearCheckIdCache();
        			setItemChecked(false);
        			mAdapter.setEditMode(false);
        			
        			// The grid is redrawn first, and the check icons are refreshed after that for
        			// the new mode.
        			mAdapter.notifyDataSetChanged();
        			mAdapter.setCachedCheckIcon();
        			
        		}else{
        			mEditBt.setBackgroundResource(R.drawable.selector_btn_editok_musiccontext_topbar); 
        			if(mBottomBt1 != null){
		        		mBottomBt1.setBackgroundResource(R.drawable.selector_mymusic_bottom_selectdel);
		        	}
		        	if(mBottomBt2 != null){
		        		mBottomBt2.setBackgroundResource(R.drawable.selector_mymusic_bottom_alldel);
		        	}
        			mAdapter.setEditMode(true);
        			
        			mAdapter.notifyDataSetChanged();
        			mAdapter.setCachedCheckIcon();
        		}
        	}
        });
        
        //top title text set
        LinearLayout ttLlayout = (LinearLayout) nView.findViewById(R.id.ll_mymusic_top_radioGroup);
		// Swaps the radio group header for a plain title bar.
		ttLlayout.setVisibility(View.GONE);
		
		LinearLayout rTtLlayout = (LinearLayout) nView.findViewById(R.id.ll_mymusic_top_title);
		rTtLlayout.setVisibility(View.VISIBLE);
		
		TextView tText = (TextView) nView.findViewById(R.id.tv_mymusic_top_title);
		tText.setText(R.string.musicvideo_string);
		
        if(mBottomBt1 != null){
        	mBottomBt1.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					
					// Delete buttons act only in edit mode, and only when the cursor has rows.
					if(mAdapter == null || !mAdapter.getEditMode()){						
						return;
					}
					
					if(mCursor == null || mCursor.getCount() == 0){	
						HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.musicvideo_empty, 1);
						return;
					}
					
					ArrayList<Integer> mCheckSongPosList  = mAdapter.getCheckIdCachePosValue();	

					// A null list and an empty list both open the same error popup with no body
					// text override.
					if(mCheckSongPosList == null){
						createPopUp("TrackDeleteErrPopup", 2, 
            					4, R.string.dialog_title_delete_mv_select_confirm, 
            					R.string.dialog_body_delete_mv_select_content, 
            					R.drawable.text_ok_nor, R.drawable.text_cancel_nor, 
            					false,null);
						return;
					}
					
					int nSongCount = mCheckSongPosList.size();
					
					if(nSongCount == 0){
						createPopUp("TrackDeleteErrPopup", 2, 
            					4, R.string.dialog_title_delete_mv_select_confirm, 
            					R.string.dialog_body_delete_mv_select_content, 
            					R.drawable.text_ok_nor, R.drawable.text_cancel_nor, 
            					false,null);
						return;
					}else{
						//> 선택한 1곡(3개)이 다운로드 뮤직비디오 목록에서 삭제됩니다. 계속하시겠습니까?
						String strBodyText = MusicVideoFragment.this.getResources().getString(R.string.dialog_body_delete_sel_download_content_1);
						strBodyText += " " + nSongCount;
						strBodyText += MusicVideoFragment.this.getResources().getString(R.string.dialog_body_delete_sel_download_musicvideo);
						// Recorded before the popup so that its OK button knows which set to
						// delete.
						mDelType = 1;
						
						createPopUp("MusicVideoDeletePopup", 2, 
        					1, R.string.dialog_title_delete_confirm, 
        					R.string.dialog_body_delete_sel_download_musicvideo, 
        					R.drawable.text_del_nor, R.drawable.text_cancel_nor, 
        					false,strBodyText);
					}
				}
			});
		}


		if(mBottomBt2 != null){
			mBottomBt2.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {						
					
					if(mAdapter == null || !mAdapter.getEditMode()){						
						return;
					}
					if(mCursor == null || mCursor.getCount() == 0){	
						HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.musicvideo_empty, 1);
						return;
					}
					
					// Deleting everything needs no selection, so only the type is recorded.
					mDelType = 2;
					createPopUp("MusicVideoDeletePopup", 2, 
        					1, R.string.dialog_title_delete_confirm, 
        					R.string.dialog_body_delete_download_musicvideo, 
        					R.drawable.text_del_nor, R.drawable.text_cancel_nor, 
        					false,null);
				}
			});
		}
		
        return nView;
    }
	
	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated(savedInstanceState);
		
		LogU.v(TAG,"onActivityCreated");
	}

	@Override
	public void onAttach( Activity activity ) {
		super.onAttach(activity);
		
		LogU.v(TAG,"onAttach");
	}

	@Override
	public boolean onContextItemSelected( MenuItem item ) {
		LogU.v(TAG,"onContextItemSelected");
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		LogU.v(TAG,"onCreate");
		super.onCreate(savedInstanceState);
		
		// The projection is built only once per instance; onListItemClick later reads its columns
		// through Video constants.
		if(mCursorCols == null){
			mCursorCols = new String [] {
					MediaStore.Audio.Media._ID,
	                MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.TITLE
	        };
		}
	}

	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		LogU.v(TAG,"onCreateContextMenu");
	}


	@Override
	public void onDestroy() {
		// With the projection gone, getCursor returns null from here on.
		if(mCursorCols != null){			
			mCursorCols = null;
		}
		
		if(songInfoList != null){
			songInfoList.clear();
			songInfoList = null;
		}

		if(mAdapter != null){
    		// The adapter's cursor is closed before the adapter is torn down, and the field is
    		// nulled so that a later onCursorChanged would build a new adapter.
    		if(mAdapter.getCursor() != null){
    			mAdapter.getCursor().close();
    		}
    		mAdapter.DestoryAdapter();
    		mAdapter = null;
    	}
		
		super.onDestroy();
		
		LogU.v(TAG,"onDestroy");
	}

	@Override
	public void onDestroyView() {
		if(mGridView != null){
			mGridView = null;
		}
		
		super.onDestroyView();

		LogU.v(TAG,"onDestroyView");
	}

	@Override
	public void onDetach() {	
		super.onDetach();
		
		LogU.v(TAG,"onDetach");
	}

	@Override
	public void onPause() {
		super.onPause();
		
		LogU.v(TAG,"onPause");
	}
			
	@Override
	public void onCursorChanged(){
		// The first cursor creates the adapter with empty from/to mappings and binds it to the
		// grid; every later cursor goes through changeCursor. If the activity is gone, mAdapter
		// stays null and the next call tries again.
		if(mAdapter == null){
			
			if(getActivity() != null){
				
				mAdapter = new MusicVideoAdapter(getActivity().getApplicationContext(), this, 
					R.layout.f_musicvideo_grid_list_row, 
					mCursor,
					new String[] { },
					new int[] { }, 
					false, MediaStore.Audio.Media.DATA, true);
				mGridView.setAdapter(mAdapter);
			}
		}
		else{
			mAdapter.changeCursor(mCursor);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		LogU.v(TAG,"onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		
		LogU.v(TAG,"onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		
		LogU.v(TAG,"onStop");
	}
	
	@Override
	public Cursor getCursor(){
		
		LogU.d(TAG,"getCursor()");

		Cursor mCurser = null;		
	
		// Null before onCreate or after onDestroy, and no query is run.
		if(mCursorCols == null){
			return mCurser;
		}
	
		StringBuilder where = new StringBuilder();
		String whereclause = null;
		String []  keywords = null;
	    
		where.append(MediaStore.Video.Media.DATA + " != ''");
		whereclause = where.toString();

		// A detached fragment has no context to query with, so null is returned.
		if(getActivity() != null){
			mCurser = MusicUtils.query(getActivity().getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mCursorCols, whereclause, keywords, MediaStore.Video.Media.TITLE);
		}
		
		return mCurser;
	}
	
	@Override
	public void onListItemClick(GridView l, View v, int position, long id) {

		try{
			// Grid positions match cursor rows because the adapter is bound to mCursor.
			mCursor.moveToPosition(position);
			
			if(mAdapter.getEditMode()){	//삭제모드
				// In edit mode a tap hands the row's file path to the adapter's check cache
				// instead of playing it.
				String mvCheckValue = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
				mAdapter.cachedCheckIdSet(mvCheckValue);
				mAdapter.notifyDataSetChanged();
				
				return;
			}
			
			String data = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));
	    	
	    	if(songInfoList != null){
	    		songInfoList.clear();
	    	}else{
	    		songInfoList = new ArrayList<MelonSongInfo>();
	    	}
	                        
	        // CLEAR_TOP is set so an existing viewer above this activity is reused rather than
	        // stacked.
	        Intent intent = new Intent("com.brametro.melon.MUSICVIDEO_VIEWER").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            
	        String title, artist, period;
            
            String mv_name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            
            int mv_name_pos = -1;
            
            // titles are expected as "title - artist - ..."
            mv_name_pos = mv_name.indexOf('-');

            if(mv_name_pos > 0){
            	
            	title = mv_name.substring(0,mv_name_pos);
            	
            	int dash = -1;
            	dash = mv_name.indexOf('-', mv_name_pos + 1);
            	
            	if(dash > 0){
            		artist = mv_name.substring(mv_name_pos + 1,dash).trim();
            		
            	}else{
            		artist = mv_name.substring(mv_name_pos + 1);
            	}
            	
            }else{
            	title = mv_name;
            	artist = "";
            }
            // Duration is read as a string straight from the cursor.
            period = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
				             
            MelonSongInfo mMvSong = new MelonSongInfo();
            String form = "file://";
            // The raw file path is turned into a file URI for the viewer.
            mMvSong.setPath(form + data);
            mMvSong.setTitle(title);
            mMvSong.setArtist(artist);
            mMvSong.setPeriod(period);
	               
            songInfoList.add(mMvSong);

            // The viewer gets a one-item playlist, marked as local rather than streamed.
            intent.putParcelableArrayListExtra("playlist", songInfoList);
            intent.putExtra("streaming", false);
            startActivity(intent);
                   
       } catch (Exception e) {
    	   // Any failure, such as a bad position or a missing column, is only logged and the tap
    	   // is dropped.
    	   LogU.d(TAG,"onListItemClick error: " + e);
		}
	
	}
	
	/**
	 * Returns file paths: with mDelType 2 every cursor row in order, otherwise the checked
	 * positions in list order. For type 1 the caller has already checked that the list is
	 * non-empty. The cursor is left at the last row read.
	 */
	public String[] checkedListString(){
		ArrayList<Integer> mCheckSongPosList  = mAdapter.getCheckIdCachePosValue();	
		int nSongCount = 0;
		if(mDelType == 2)
			nSongCount = mCursor.getCount();
		else
			nSongCount = mCheckSongPosList.size();		
		
		String value [] = new String[nSongCount];
		String songTitle = null;
		
		for(int i = 0; i < nSongCount; i++){	
				if(mDelType == 2)
					mCursor.moveToPosition(i);
				else
					mCursor.moveToPosition(mCheckSongPosList.get(i));
	
				songTitle = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
				value[i] = songTitle; 		
				LogU.d(TAG,"selList=" + value[i]);			
		}	
		return value;
	}
	
	/**
	 * Shows progress, then hands the path array, with delete type 2 and no client data, to the
	 * background remover.
	 */
	private void Remove(){	
		this.showProgress(true);
		strList = checkedListString();
		AsyncRemover remover = new AsyncRemover(getActivity().getApplicationContext(),this);
		remover.setDeleteType(2);
		remover.doWorker(strList,null);

	}
	
	@Override
	public void RemoveComplete( int nResult, Object clientData) {
		
		mDelType = 0;
		// mDelType is already cleared, but with no activity nothing is reloaded and no toast is
		// shown.
		if ( getActivity() == null ) {
            LogU.d(TAG,"getActivity() null return ..");
            return;
        }		
		
		// The cursor is reloaded off the UI thread so that the grid drops the deleted files.
		new GetCursorAsyncTask().execute((Void)null);

		// The toast is skipped while the activity is finishing.
		if(!getActivity().isFinishing()){		
    		HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.delete_selected_item_for_musicvideo, 1);
		}
	
	}
	
	@Override
	public void onClickMelonDialogBt1(MelonPopupDialogFragment d){
		// Only a pending delete in edit mode is run; error popups leave mDelType at 0, so their OK
		// button deletes nothing.
		if(mAdapter.getEditMode())
			if(mDelType != 0)
				Remove();
	}
	
	@Override
	public void onClickMelonDialogBt2(MelonPopupDialogFragment d){
		// Cancel drops the pending delete, so a later OK cannot act on a stale choice.
		mDelType = 0;
	}	
}
