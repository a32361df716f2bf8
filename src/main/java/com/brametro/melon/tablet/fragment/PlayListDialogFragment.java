/*
 * Shows the playlists from the MelonMediaStore playlists table in a dialog list and lets the user
 * create, rename, delete all, or open a playlist. One state field, nDlgState, records which popup
 * is open, so the shared confirm handler onClickMelonDialogBt1 can tell create, rename, delete-all
 * and error-retry apart. nBackupDlgState and mBackupPlaylistName remember the interrupted popup
 * and its text so an error popup can reopen it. Create and rename run in PlaylistModifyTask off
 * the main thread, while delete-all runs inline. onCursorChanged builds or rebinds the
 * PlayListAdapter over the base class's mCursor, and tapping a row swaps TrackFragment into the
 * content area for that playlist.
 */
package com.brametro.melon.tablet.fragment;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brametro.melon.mediastore.MelonMediaStore;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.adapter.PlayListAdapter;
import com.brametro.melon.tablet.utils.FragmentStackManager;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;

public class PlayListDialogFragment extends MelonListDialogFragement
{
    private static String TAG = PlayListDialogFragment.class.getSimpleName(); 
    
    /**
     * Popup states that tell onClickMelonDialogBt1 what its confirm button means; DLG_ERROR marks
     * the empty-name or duplicate-name warning, whose confirm returns to the popup saved in
     * nBackupDlgState.
     */
    private static final int DLG_NONE 		= 0;    
    private static final int DLG_ADD 		= 1;
    private static final int DLG_DEL 		= 2;
    private static final int DLG_EDIT 		= 3;
    private static final int DLG_ERROR 		= 4;  
    
    /**
     * Set just before a popup opens; the cancel button and the end of a handled confirm put it
     * back to DLG_NONE.
     */
    int nDlgState 		= DLG_NONE;
    /**
     * The add or edit state that was active when a name error was raised, so the error popup's
     * confirm can reopen the same popup.
     */
    int nBackupDlgState = nDlgState;
    /**
     * Text refilled when the add or rename popup reopens: "" for a fresh add, the current name for
     * a rename, or the rejected name after a duplicate error.
     */
    String mBackupPlaylistName = null;    
    
    public static final long STREAM_PLAYLIST = -1;
    /**
     * Id of the playlist being renamed; showDialog sets it and PlaylistModifyTask passes it to the
     * update as params[2].
     */
    private long mPlaylistId 	= STREAM_PLAYLIST;
    /**
     * Projection for getCursor, filled in onCreate; getCursor returns null while this is still
     * null.
     */
    protected String[] mCursorCols;
	protected PlayListAdapter mAdapter;
    
    /**
     * Two title bars; the Edit and Done buttons swap which one is visible.
     */
    LinearLayout ll_Title_Edit;
    LinearLayout ll_Title_Normal;
    
	/**
	 * create fragment
	 */
    public static PlayListDialogFragment newInstance(int num) 
    {
    	// Keeps num in the arguments bundle, which the framework restores when it re-creates the
    	// fragment.
    	PlayListDialogFragment f = new PlayListDialogFragment();
    	Bundle args = new Bundle();
        args.putInt("fragmentDialogType", num);
        f.setArguments(args);
        
        return f;
    }
    
    public PlayListDialogFragment() 
    {
    	super(R.layout.f_playlist_dialog, true);
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // After base setup, fixes the projection to playlist id and name, the two columns that
        // onListItemClick and the duplicate-name check read from mCursor.
        super.onCreate(savedInstanceState);
        
		/** The columns we want to display for the current item */
        mCursorCols = new String[] {
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
               };
		
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {    
    	// The base class inflates the layout, and the title bars and buttons are looked up in the
    	// view it returns.
    	View contentView = super.onCreateView(inflater, container, savedInstanceState);

    	ll_Title_Normal  = (LinearLayout)contentView.findViewById(R.id.ll_PlayList_Title_Normal);  
    	ll_Title_Edit    = (LinearLayout)contentView.findViewById(R.id.ll_PlayList_Title_Edit);
    	
        LinearLayout mPlayListAddBt = (LinearLayout)contentView.findViewById(R.id.bt_PlayList_Add);
        mPlayListAddBt.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Every button here does nothing until mAdapter exists, that is, until
				// onCursorChanged has run while attached to an activity.
				if(mAdapter != null)
				{
			    	// DLG_ADD routes the confirm to the create branch, and resetting the saved
			    	// name to "" clears any text left over from an earlier error.
			    	nDlgState = DLG_ADD;
			        mBackupPlaylistName = "";
					showPopupDialog("PlaylistModifyPopup", 
							2, 
							2,
							R.string.dialog_title_playlist_create, 
							0, 
							R.drawable.text_ok_nor,
							R.drawable.text_cancel_nor,
							false,
							mBackupPlaylistName );
				}
				
			}
		});   
        
        LinearLayout mPlayListEditBt = (LinearLayout)contentView.findViewById(R.id.bt_PlayList_Edit);
        mPlayListEditBt.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				if(mAdapter != null)
				{
					// Entering edit mode hides the normal title bar, shows the edit one and puts
					// the adapter into edit mode; the Done button below reverses all three steps.
					ll_Title_Normal.setVisibility(View.GONE);
					ll_Title_Edit.setVisibility(View.VISIBLE);					
					mAdapter.setEditMode(true);	
				}
				
			}
		});    
        
        LinearLayout mPlayListCompBt = (LinearLayout)contentView.findViewById(R.id.bt_PlayList_Done);
        mPlayListCompBt.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				if(mAdapter != null)
				{
					ll_Title_Edit.setVisibility(View.GONE);
					ll_Title_Normal.setVisibility(View.VISIBLE);	
					
					mAdapter.setEditMode(false);					

				}
				
			}
		});           
        
        LinearLayout mPlayListAllDelBt = (LinearLayout)contentView.findViewById(R.id.bt_PlayList_Delete_All);
        mPlayListAllDelBt.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				if(mAdapter != null)
				{
					// The delete-all confirmation opens only when the list has rows; an empty or
					// missing cursor shows the playlist_list_empty toast instead.
					if(mCursor != null && mCursor.getCount() != 0)
					{
				    	nDlgState = DLG_DEL;
						showPopupDialog("playlistDeletePopup",
								2, 
								0,
								R.string.dialog_title_delete_confirm, 
								R.string.dialog_body_delete_all_contents, 
								R.drawable.text_ok_nor,
								R.drawable.text_cancel_nor,
								false,
								null );
					}				
					else
					{
	                	HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.playlist_list_empty, 1);
					}
				}
				
			}
		});    
            
        return contentView;
    }
    
    @Override
    public void onDestroy() 
    {
    	// Closes the adapter's cursor and drops the adapter, so any later onCursorChanged would
    	// have to build a new one.
    	if (mAdapter != null) 
        {
    		if (mAdapter.getCursor() != null) mAdapter.getCursor().close();
    		
    		mAdapter = null;
    	}
    	super.onDestroy();
    }    
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
    
	@Override
	public Cursor getCursor() 
	{
        if (mCursorCols == null) 
        {
            return null;
        }
        
        // An empty selection with null arguments and a null sort order asks for every playlist row
        // in the provider's default order.
        String mSortOrder = null;
        
        StringBuilder where = new StringBuilder();
        String[] keywords = null;

        Cursor res = null;
        if (getActivity() != null) 
        {
        	// With no attached activity the query is skipped and null is returned.
        	res = MusicUtils.query(getActivity().getApplicationContext(),
                    MelonMediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, mCursorCols,
                    where.toString(), keywords, mSortOrder);
            
		    if (res != null) 
		    {
			    Context context = null;
		
				try 
				{
				    // If the activity detached after the check above, the exception is logged and
				    // the cursor is returned without a notification URI.
				    context = getActivity().getApplicationContext();
				} catch (NullPointerException ex)
				{
					LogU.e(TAG, "PlayListDialogFragment getCursor() : " + ex.toString());
				}
		
				if (context != null) 
				{
				    ContentResolver cr = context.getContentResolver();
				
				    if (cr != null) 
				    {
				        // Registers the cursor on the URI that AppUtils.changeNotifyUrl derives
				        // from the playlists URI, so a change notified on that URI marks the
				        // cursor's content as changed.
				        Uri notifyuri = AppUtils.changeNotifyUrl(MelonMediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
				        res.setNotificationUri(cr, notifyuri);
				    }
				}
		    }
        }
            
		return res;
	}
    
	private void showPopupDialog( final String kind, final int num, final int nType, 
			final int dialogTitle, final int dialogBody, final int dialogTwoBt1, final int dialogTwoBt2, 
			final boolean isBackGroundTouchable, final String strEditText)
	{
    	String defaultname = null;
    	// Only the add and edit popups get default text; in any other state defaultname stays
    	// null.
    	if(nDlgState == DLG_EDIT)
    	{
			defaultname = strEditText;
    	}
    	else if(nDlgState == DLG_ADD)
    	{
    		defaultname = strEditText;
    	}
		
		createPopUp(kind, num, nType, dialogTitle, dialogBody, dialogTwoBt1, dialogTwoBt2, isBackGroundTouchable, defaultname);
	}
    
	@Override
	public void onClickMelonDialogBt1(MelonPopupDialogFragment v) 
	{
    	if(nDlgState == DLG_ADD)
    	{
    		// The name is used exactly as typed, untrimmed; only the checks below trim it.
    		String strEdit = v.getEtEdit().getText().toString();  
    		int length = strEdit.length();  
    		
    		// A name of three spaces has length 3 but trims to length 0, so it is rejected like an
    		// empty name.
    		if( strEdit == null || length == 0 || strEdit.trim().length() == 0)
    		{
    			// Remembers DLG_ADD before switching to DLG_ERROR, so the warning's confirm
    			// reopens the create popup with mBackupPlaylistName, which is still "".
    			nBackupDlgState = nDlgState;
    			nDlgState = DLG_ERROR;   
       			createPopUp("PlaylistEmptyNamePopup", 
       					2, 
       					4, 
       					R.string.dialog_title_delete_playlist_empty_name, 
       					R.string.dialog_body_delete_playlist_empty_name, 
       					R.drawable.text_ok_nor, 
       					R.drawable.text_cancel_nor, 
       					false, 
       					null);        	    		
       			return;
    		}
    		else
    		{
                // Compares the new name with every row by exact String.equals, so "Rock" and
                // "rock" or "Rock " count as different names.
                if(mCursor != null && mCursor.getCount() > 0)
                {
                	// Moves the shared mCursor; onListItemClick calls moveToPosition before it
                	// reads, so the loop may leave the cursor past the last row.
                	mCursor.moveToFirst();
                	
                	int index = mCursor.getColumnIndex(MediaStore.Audio.Playlists.NAME); 
                	if(index >= 0)
                	{
                		do
                		{
	                		String name = mCursor.getString(index);
	                		if(name != null && name.equals(strEdit))
	                		{	
	                			nBackupDlgState = nDlgState;
	                			nDlgState = DLG_ERROR;
	                			// Keeps the rejected name so the reopened create popup shows it
	                			// for editing.
	                			mBackupPlaylistName = strEdit;
		            			createPopUp("PlaylistDuplicateNamePopup", 
		            					2, 
		            					4,
		            					R.string.dialog_title_delete_playlist_empty_name, 
		            					R.string.dialog_body_delete_playlist_duplicate_name, 
		            					R.drawable.text_ok_nor, 
		            					R.drawable.text_cancel_nor, 
		            					false, 
		            					null);   
	                				
		            			return;		
	                		}
                		}while(mCursor.moveToNext());
                	}                	
                }    
                
                // Type 0 means insert; the task takes the raw name as its second parameter.
                new PlaylistModifyTask().execute(0, strEdit);		                
    		}
    	}    	

    	else if(nDlgState == DLG_DEL)
    	{   
    		// A null selection with null arguments deletes every playlist row; this runs on the
    		// calling thread, then updateFragment is forced so the content area refreshes.
    		ContentResolver resolver = getActivity().getContentResolver();
    		resolver.delete(MelonMediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null);  	
    		
    		updateFragment(null, true);
    	}

    	else if(nDlgState == DLG_EDIT)
    	{
    		// Rename checks only for an empty or blank name, then sends type 1 with mPlaylistId.
    		String strEdit = v.getEtEdit().getText().toString();    

    		if( strEdit == null || strEdit.length() == 0 || strEdit.trim().length() == 0)
    		{
    			nBackupDlgState = nDlgState;
    			nDlgState = DLG_ERROR;   
       			createPopUp("PlaylistEmptyNamePopup", 
       					2, 
       					4, 
       					R.string.dialog_title_delete_playlist_empty_name, 
       					R.string.dialog_body_delete_playlist_empty_name, 
       					R.drawable.text_ok_nor, 
       					R.drawable.text_cancel_nor, 
       					false, 
       					null);        	    		
       			return;
    		}
    		else
    		{
                new PlaylistModifyTask().execute(1, strEdit, mPlaylistId);    			  			
    		}
    	}
    	else if(nDlgState == DLG_ERROR)
    	{
    		// The error confirm returns to the popup that raised the error; after an empty rename,
    		// mBackupPlaylistName still holds the name that showDialog stored.
    		if(nBackupDlgState == DLG_ADD)
    		{
    			nDlgState = DLG_ADD;
        		showPopupDialog("PlaylistModifyPopup", 
        				2, 
        				2, 
        				R.string.dialog_title_playlist_create, 
        				0, 
        				R.drawable.text_ok_nor, 
        				R.drawable.text_cancel_nor, 
        				false, 
        				mBackupPlaylistName);
    		}
    		else if(nBackupDlgState == DLG_EDIT)
    		{
    			nDlgState = DLG_EDIT;
    			showPopupDialog("PlaylistModifyPopup", 
    					2, 
    					2, 
    					R.string.dialog_title_playlist_modify, 
    					0, 
    					R.drawable.text_ok_nor, 
    					R.drawable.text_cancel_nor, 
    					false, 
    					mBackupPlaylistName);
    		}
    		// Returning here keeps nDlgState at the restored add or edit state instead of clearing
    		// it below.
    		return;
    	}
    	
    	// After create, rename or delete-all is handled, the state clears even though a
    	// PlaylistModifyTask may still be running.
    	nDlgState = DLG_NONE;
        	
	}
	
	@Override
	public void onClickMelonDialogBt2(MelonPopupDialogFragment v) 
	{
    	// Cancel on any popup, the error warning included, clears the state; nBackupDlgState keeps
    	// its old value until the next error overwrites it.
    	nDlgState = DLG_NONE;
	}

    @Override
	public boolean getChangeFragment(long id, String _name) {
    	
		super.getChangeFragment(id, _name);
		
    	Bundle bundle = new Bundle();
    	// The id is passed as a decimal string under playlistid, with the name under playlistname.
    	String strPlayListId = "" + id;
        bundle.putString("playlistid", strPlayListId);
        bundle.putString("playlistname", _name);
        Fragment mCurFragment = getFragmentManager().findFragmentById(R.id.fragment_contents);
        // Clears the undo stack, then replaces the current content fragment with TrackFragment,
        // closes this dialog and returns changeFragment's result.
        FragmentStackManager.removeAllUndoStack ();
        boolean bRet = FragmentStackManager.changeFragment(mCurFragment, TrackFragment.class, R.id.fragment_contents, bundle);
        
        dismiss();
		return bRet;
	}

	@Override
	public void showDialog(long playlistid, String playlistname, boolean isBackGroundTouchable) {

    	// Records the playlist and its current name before opening the rename popup prefilled with
    	// that name.
    	nDlgState = DLG_EDIT;
    	mPlaylistId = playlistid;
    	mBackupPlaylistName = playlistname;
		showPopupDialog("PlaylistModifyPopup", 
				2, 
				2,
				R.string.dialog_title_playlist_modify, 
				0, 
				R.drawable.text_ok_nor,
				R.drawable.text_cancel_nor,
				false,
				playlistname);
	}
    
    
	/**
	 * Takes params as the type (0 create, 1 rename), the name, and for type 1 a Long id; it
	 * returns 1 or -1 for create success or failure and 2 or -2 for rename.
	 */
	class PlaylistModifyTask extends AsyncTask<Object, Void, Integer>
	{
		@Override
		protected Integer doInBackground(Object... params) 
		{
			Integer result = null;
			
			// The casts match because execute autoboxes the int literal to Integer and mPlaylistId
			// to Long.
			int type = (Integer)params[0];			
			String name = (String)params[1];
			
			ContentResolver resolver = getActivity().getContentResolver();
			ContentValues values = new ContentValues(1);
			if(type == 0)
			{
				values.put("name", name);
				// insert returns null when no row was created, which becomes result -1.
				Uri uri = resolver.insert(MelonMediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);	
				
				if(uri != null)
				{
					result = 1;
				}
				else
				{
					result = -1;
				}

			}
			else if(type == 1)
			{
				Long id = (Long)params[2];
				values.put("name", name);
				// The selection is built inline, for example "_id = 42"; only an update count of
				// exactly 1 counts as success, so 0 rows gives -2.
				String s = "_id = " + id;
				int nupdate = resolver.update(MelonMediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values, "" + s, null);
		
				if(nupdate == 1)
				{
					result = 2;
				}
				else
				{
					result = -2;
				}
			}			
			
			return result;
		}
		
		
		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);
			// Hides the progress indicator that onPreExecute showed, then shows a fixed literal
			// toast message for each result code.
			showProgress(false);
			
			if(result == 1)
			{
				HerbToastManager.getInstance(getActivity()).Show("플레이리스트를 만들었습니다.", 1);
			}
			else if(result == -1)
			{
				HerbToastManager.getInstance(getActivity()).Show("플레이리스트를 만들지 못하였습니다.", 1);
			}
			else if(result == 2)
			{
				HerbToastManager.getInstance(getActivity()).Show("플레이리스트 이름을 변경하였습니다.", 1);
			}
			else if(result == -2)
			{
				HerbToastManager.getInstance(getActivity()).Show("플레이리스트 이름을 변경하지 못하였습니다.", 1);	
			}
		}


		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			showProgress(true);
		}
		
		
	}
	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) 
	{
		try
		{
			LogU.d(TAG, "onListItemClick " + position);
			// A row whose id is -1 opens nothing, but the broadcast below is still sent.
			if(id != -1)
			{
				// Repositions the shared cursor at the clicked row before reading its _id and name
				// columns.
				mCursor.moveToPosition(position);
				long playlistid = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
				String playlistName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
				getChangeFragment(playlistid, playlistName);
			}
			// Sent on every click that reaches this point, whether or not a playlist was opened.
			Intent intent = new Intent("com.brametro.melon.title.browser.action");
			getActivity().sendBroadcast(intent);
		}
		catch(Exception ex)
		{
			// ignored: the fragment may already be detached
		}
		
	}
	
	@Override
	public void updateFragment(String playlistid, boolean bForce) 
	{
        Fragment findFragment = getFragmentManager().findFragmentById(R.id.fragment_contents);
        if (findFragment instanceof MyMusicBaseFragment)
        {
	    	boolean result = false;
	    	
	    	//강제 리플래쉬가 아닌 경우는 현재 음악앨범에서 리플래쉬대어 있는 경우에만 업데이트 한다.
	    	if( bForce == false )
	    	{
	    		result = ((MyMusicBaseFragment)findFragment).isChangeTrackFragment(playlistid);	    		
	    	}
	    	else
	    	{
	    		result = true;
	    	}
	    	
	    	if(result)
	    	{
	    		((MyMusicBaseFragment)findFragment).changeTrackFragment();

				// After the content fragment switches to its track view, broadcasts a tab change
				// with param1 "mymusic" and param2 "storemusic".
				Intent intent = new Intent("com.brametro.melon.movetab.action");
		        intent.putExtra("param1", "mymusic");
		        intent.putExtra("param2", "storemusic");
		        getActivity().getApplicationContext().sendBroadcast(intent);  
				
	    	}
        }

	}


	@Override
	public void onCursorChanged() 
	{
        // The first call creates the adapter over mCursor with empty from and to arrays; later
        // calls only swap in the new cursor with changeCursor.
        if (mAdapter == null) 
        {
        	// With no activity no adapter is built, so the title buttons stay inert until a later
        	// call.
        	if(getActivity() == null)
        		return;
        	
            mAdapter = new PlayListAdapter(getActivity().getApplicationContext(), this, R.layout.f_playlist_dialog_list_row,
                    mCursor, new String[0], new int[0],
                    false);
            
            mListView.setAdapter(mAdapter);
            
        } 
        else 
        {
            mAdapter.changeCursor(mCursor);
        }		
        
        if(mAdapter != null)
        {
	        // Hides the edit title bar unless the adapter is in edit mode; the normal title bar is
	        // left as it is.
	        if(mAdapter.getEditMode() == false)
	        {
				ll_Title_Edit.setVisibility(View.GONE);
	        }
        }	
        
	}
    
    
}
