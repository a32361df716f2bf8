/*
 * Shows the albums of the device's external audio store in a grid and lets the user open an album
 * dialog or delete albums. getCursor queries MediaStore album rows with a non-empty name, sorted
 * by album key, and onCursorChanged hands each cursor to an AlbumAdapter: it creates the adapter
 * once, then swaps cursors. The edit button toggles the adapter's edit mode; while edit mode is
 * on, a grid tap records an album ID in the adapter's check cache instead of opening the dialog.
 * The bottom buttons set mDelType and open a confirm popup; its first button runs Remove, which
 * sends album IDs to AsyncRemover, and RemoveComplete resets the selection and shows a result
 * toast.
 */
package com.brametro.melon.tablet.fragment;

import android.app.Activity;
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
import android.widget.Toast;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.adapter.AlbumAdapter;
import com.brametro.melon.tablet.utils.FragmentStackInfo;
import com.brametro.melon.tablet.utils.FragmentStackManager;
import com.brametro.melon.utils.AsyncRemover;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;

import java.util.ArrayList;

public class AlbumFragment extends MyMusicGridFragment {
    
    /**
     * Tag for every LogU call in this fragment.
     */
    private static String TAG = AlbumFragment.class.getSimpleName();
    /**
     * Holds the dialog most recently created by showAlbumDialog.
     */
    AlbumDialogFragment Albumdlg;
    /**
     * Album IDs most recently passed to AsyncRemover by Remove.
     */
    protected String[] strList = null; 
    /**
     * ID of the album last tapped while edit mode was on.
     */
    protected String malbumid = null;
    /**
     * Projection for getCursor. It is built in onCreate and set to null in onDestroy.
     */
    protected String[] mAlbumCursorCols;
    /**
     * Pending delete: 0 none, 1 checked albums, 2 every album. The bottom buttons set it. The
     * confirm button and checkedListString read it. Cancel, completion or an empty ID list set it
     * back to 0.
     */
    protected int mDelType = 0;
    
    
    public AlbumFragment() {
        super();
        setmCheckId(R.id.album);

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        LogU.v(TAG,"onCreateView");
        View nView= super.onCreateView(inflater, container, savedInstanceState);
        setCurrentTopMenu(R.id.album);
        final ImageButton mEditBt = (ImageButton)nView.findViewById(R.id.ib_btnEdit);
        mEditBt.setBackgroundResource(R.drawable.selector_btn_edit_musiccontext_topbar);
        mEditBt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
             //   mAdapter null check 
                if (mAdapter != null)
                {
                    // Leaving edit mode: the check cache is cleared and items unchecked before
                    // edit mode is switched off, so old selections do not carry into the next edit
                    // session.
                    if(mAdapter.getEditMode() == true)
                    {
                        mEditBt.setBackgroundResource(R.drawable.selector_btn_edit_musiccontext_topbar);
                        if(mBottomBt1 != null )
                            mBottomBt1.setBackgroundResource(R.drawable.selector_mymusic_bottom_selectdel);
                        if(mBottomBt2!= null )
                            mBottomBt2.setBackgroundResource(R.drawable.selector_mymusic_bottom_alldel);
                        
                        mAdapter.clearCheckIdCache();
                        setItemChecked(false);
                        mAdapter.setEditMode(false);
                        mAdapter.setCachedCheckIcon();
                    }else{
                         
                        // Entering edit mode swaps in the "edit ok" icon. The bottom buttons get
                        // the same backgrounds in both branches.
                        mEditBt.setBackgroundResource(R.drawable.selector_btn_editok_musiccontext_topbar);
                        if(mBottomBt1 != null)
                            mBottomBt1.setBackgroundResource(R.drawable.selector_mymusic_bottom_selectdel);
                        if(mBottomBt2 != null)
                            mBottomBt2.setBackgroundResource(R.drawable.selector_mymusic_bottom_alldel);
                        
                        mAdapter.setEditMode(true);
                        mAdapter.setCachedCheckIcon();
                    }
                }
            }
        });
        
        // First bottom button deletes the checked albums. It does nothing unless edit mode is on.
        if ( mBottomBt1!= null)
            mBottomBt1.setOnClickListener(new View.OnClickListener() {
            
                @Override
                public void onClick(View v) {
                    if (mAdapter != null)
                    {
                        if(mAdapter.getEditMode() == true)
                        {
                            // With no albums it shows a toast and opens no popup.
                            if (mCursor == null || mCursor.getCount() == 0){
                                HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.album_empty, Toast.LENGTH_LONG);   
                                return;
                            }
                            String strBodyText = null;
                            // A null or empty position list shows the "select an album" popup
                            // without setting mDelType, so that popup's first button starts no
                            // removal while mDelType is 0.
                            ArrayList<Integer> mCheckSongPosList = mAdapter.getCheckIdCachePosValue();
                            if(mCheckSongPosList == null)
                                 createPopUp("TrackDeleteErrPopup", 2, 4, R.string.dialog_title_delete_album_select_confirm, R.string.dialog_body_delete_album_select_content,  R.drawable.text_ok_nor, R.drawable.text_cancel_nor, false, strBodyText);
                            else
                            {
                                int nSongCount = mCheckSongPosList.size();
                                if(nSongCount == 0)
                            {
                            
                                    createPopUp("TrackDeleteErrPopup", 2, 4, R.string.dialog_title_delete_album_select_confirm, R.string.dialog_body_delete_album_select_content,  R.drawable.text_ok_nor, R.drawable.text_cancel_nor, false, strBodyText);
                                    }
                                    else
                                    {
                        // Body text is prefix, space, count, suffix; three checked albums give
                        // prefix + " 3" + album suffix.
                        strBodyText = getResources().getString(R.string.dialog_body_delete_sel_download_content_1); 
                        strBodyText += " ";
                        strBodyText += nSongCount;
                        strBodyText += getResources().getString(R.string.dialog_body_delete_sel_download_album);
                                    // Set before the popup opens so onClickMelonDialogBt1 knows to
                                    // remove only the checked positions.
                                    mDelType = 1;
                                    createPopUp("AlbumSelectDeletePopup", 2, 1, R.string.dialog_title_delete_confirm, R.string.dialog_body_delete_sel_download_album,  R.drawable.text_del_nor, R.drawable.text_cancel_nor, false, strBodyText);
                                }
                            }
                        }
                    }
                }   
            });
        
        // Second bottom button deletes every album in the cursor, again only while edit mode is
        // on.
        if (mBottomBt2!= null)
            mBottomBt2.setOnClickListener(new View.OnClickListener() {
            
                @Override
                public void onClick(View v) {
                    if (mAdapter != null)
                    {
                        if(mAdapter.getEditMode() == true)
                        {
                            if (mCursor == null || mCursor.getCount() == 0){
                                HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.album_empty, Toast.LENGTH_LONG);   
                                return;
                            }
                            // Type 2 makes checkedListString take every cursor row, whatever is
                            // checked.
                            mDelType = 2;
                            createPopUp("AlbumAllDeletePopup", 2, 1, R.string.dialog_title_delete_confirm, R.string.dialog_body_delete_download_album,  R.drawable.text_del_nor, R.drawable.text_cancel_nor, false, null);
                        }
                    }
                }   
            });
        
        return nView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        LogU.v(TAG,"onActivityCreated");
        
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogU.v(TAG,"onAttach");
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        
        LogU.v(TAG,"onContextItemSelected");
        return super.onContextItemSelected(item);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogU.v(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        // The comments give each column's index in the projection.
        if (mAlbumCursorCols == null)
            mAlbumCursorCols = new String[] {
                    MediaStore.Audio.Albums._ID, //0
                    MediaStore.Audio.Albums.ARTIST,//1
                    MediaStore.Audio.Albums.ALBUM,//2
                    MediaStore.Audio.Albums.FIRST_YEAR //3
            };  
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        
        super.onCreateContextMenu(menu, v, menuInfo);
        LogU.v(TAG,"onCreateContextMenu");
    }
    
    @Override
    public void onDestroy() {
        
        // Releases the adapter's cursor and the adapter itself, then nulls mAdapter so a later
        // onCursorChanged would build a new one.
        if (mAlbumCursorCols != null)
            mAlbumCursorCols = null;
        
        if (mAdapter != null ) {
            if ( mAdapter.getCursor() != null) {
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
        
        // Drops the grid reference before the superclass tears the view down.
        if ( mGridView != null ) {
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
    public void onCursorChanged() {
        
        // The first cursor creates the adapter and binds it to the grid, but only while an
        // activity is attached; otherwise the cursor is not bound and mAdapter stays null. Later
        // cursors go through changeCursor.
        if ( mAdapter == null ) {
            if (getActivity() != null)
            {
                // Empty from/to arrays mean no columns are bound automatically; the _ID column
                // name is passed as the last string argument.
                mAdapter = new AlbumAdapter(getActivity().getApplicationContext(), this, R.layout.f_album_grid_list_row,
                    mCursor, new String[] {}, new int[] {},MediaStore.Audio.Media._ID,true);

                mGridView.setAdapter(mAdapter);
            }
            } else {
                mAdapter.changeCursor(mCursor);
            }
      }
    
    @Override
    public void onResume() {
        
        super.onResume();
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
    public Cursor getCursor() {
        Cursor cursor = null;
        StringBuilder where = new StringBuilder();
        
        String[] keywords = null;
        where.append(MediaStore.Audio.Albums.ALBUM + " != ''");
        String whereclause = where.toString();
        String order = MediaStore.Audio.Albums.ALBUM_KEY;
        // Returns null when the fragment has no activity.
        if (getActivity() != null)
        {
            cursor = MusicUtils.query(getActivity().getApplicationContext(),
            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, mAlbumCursorCols, whereclause, keywords, order);
         
        }
        return cursor;
    }
    
    /**
     * Returns true when some row in list equals row at every index from 1 up; index 0 is not
     * compared, so [7, "A", "B"] matches [9, "A", "B"]. It reads comp.size() items from row, so
     * row must be at least that long.
     */
    private boolean findSameRow(ArrayList<ArrayList> list, ArrayList<Object> row)
    {
        boolean bReturn = false;
        for(int i = 0; i < list.size(); i++)
        {
            ArrayList comp = list.get(i);
            boolean bSame = true;
            for(int j = 1; j < comp.size(); j++ )
            {
                if(comp.get(j).equals(row.get(j)) != true)
                    bSame = false;
            }
            if(bSame)
            {
                return true;
            }
        }
        return bReturn;
    }
    
    @Override
    public void onListItemClick(GridView l, View v, int position, long id) {
        
        // Moves the shared cursor to the tapped row before reading it. Any exception is swallowed,
        // so a tap with no cursor does nothing.
        try {
            
            mCursor.moveToPosition(position);
            if (mAdapter != null)
            {
                if(mAdapter.getEditMode()== true)
                {
                    malbumid = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Audio.Albums._ID));
                    
                    // Records the album ID with the adapter's check cache, then redraws the grid
                    // to show the new check state.
                    mAdapter.cachedCheckIdSet(malbumid);
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                
                String albumid = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Audio.Albums._ID));
                String albumfirstDate = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Audio.Albums.FIRST_YEAR));
                // Outside edit mode a tap opens the album dialog with the row's ID and first year.
                showAlbumDialog(albumid,albumfirstDate);
                }
            }
        } catch (Exception e) {
            
        }
    }
    
    @Override
    public void setUndoInfo() {
        // Pushes this fragment's class and arguments onto the undo stack so it can be recreated
        // later.
        Bundle mBundle = getArguments();
        mMyMusicFragmentInfo = new FragmentStackInfo(getClass(), mBundle);
        FragmentStackManager.pushUndo(mMyMusicFragmentInfo);
    }
    
    
    /**
     * Passes dialog type 2, the album ID and first year as arguments, and gives the dialog a
     * reference to this fragment.
     */
    private void showAlbumDialog(String albumid,String albumfirstDate) {
        Albumdlg = new AlbumDialogFragment();
        Bundle args = new Bundle();
        args.putInt("fragmentDialogType", 2);
        args.putString("albumid", albumid);
        args.putString("albumfirstdate", albumfirstDate);
        Albumdlg.setArguments(args);
        Albumdlg.setCurFragment(this);
        Albumdlg.show(getFragmentManager(), "AlbumDialog");

    }
    // Remove  <START>
    public String[] checkedListString() {
        // For type 2 the IDs come from rows 0 to count-1. Otherwise they come from the checked
        // positions in cache order: checks at 4 then 1 give the ID at row 4, then the ID at row 1.
        // The cursor is left on the last row read.
        String[] value = null;
        ArrayList<Integer> mCheckSongPosList = mAdapter.getCheckIdCachePosValue();
        int nSongCount = 0;
        if(mDelType == 2)
            nSongCount = mCursor.getCount();
        else
            nSongCount = mCheckSongPosList.size();
        value = new String[nSongCount];
        String mAlbumId = null;
        for(int i = 0; i < nSongCount; i++)  {
            if(mDelType == 2)
                mCursor.moveToPosition(i);
            else
                mCursor.moveToPosition(mCheckSongPosList.get(i));
            mAlbumId = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Albums._ID));
            value[i] = mAlbumId;
            LogU.d(TAG,"selList="+value[i]);
        }
        return value;
    }
    
     /**
      * Progress appears before IDs are collected. An empty list resets mDelType and hides progress
      * without starting a removal.
      */
     private void Remove() {
        showProgress(true);
        strList = checkedListString();
        if (strList == null || strList.length == 0) {
            mDelType = 0;
            showProgress(false);
            return;
        }
        
        // The fragment is given to the remover along with the application context; delete type 3
        // is set before doWorker starts.
        AsyncRemover remover = new AsyncRemover(getActivity().getApplicationContext(), this);
        remover.setDeleteType(3);
        remover.doWorker(strList, null); 
    }
    
    @Override
    public void RemoveComplete(int nResult, Object clientData) 
    {
        // Clears the pending type and all checks even if the fragment is detached.
        mDelType = 0;
        if (mAdapter != null) 
        {
            mAdapter.clearCheckIdCache();
            mAdapter.notifyDataSetChanged();
            mAdapter.setCachedCheckIcon();
        }
        if (getActivity() == null) {
            LogU.d(TAG, "getActivity() null return ..");
        } else {
            // Result 2 and result 1 each get their own failure toast; any other value shows the
            // success toast. No toast appears while the activity is finishing.
            if (nResult == 2) {
                if (!getActivity().isFinishing()) {
                    HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.delete_now_multi_failed_for_album, Toast.LENGTH_LONG);
                }
          }
          else if( nResult == 1)
          {
              if (!getActivity().isFinishing()) {
                  HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.delete_now_playlist_failed_for_album, Toast.LENGTH_LONG);
              }
          }
          else 
          {
            if (!getActivity().isFinishing()) {
                HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.delete_selected_item_for_album, Toast.LENGTH_LONG);
            }
          }
          // Progress is hidden only when an activity is attached.
          showProgress(false);
        }
  }
    // Remove  <END>
    @Override
    public void onClickMelonDialogBt1(MelonPopupDialogFragment d) {
        // Confirm starts a removal only when a bottom button set a delete type.
        if(mDelType != 0)
            Remove();
    }
    
    @Override
    public void onClickMelonDialogBt2(MelonPopupDialogFragment d) {
        // Cancel drops the pending delete type.
        mDelType = 0;
    }
}
