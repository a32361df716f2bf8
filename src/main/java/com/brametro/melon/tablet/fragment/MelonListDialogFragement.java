/*
 * Abstract base for list dialogs: onCreateView binds the list, the all-select button and an
 * optional progress bar, and when no open cursor is held it loads one off the main thread through
 * the subclass's getCursor and hands it over via onCursorChanged. Row clicks are forwarded to
 * onListItemClick. Play, add-to-playlist and create-playlist actions each run in their own
 * AsyncTask that shows the progress bar, toasts the result and ends with unCheckAll, so the check
 * marks are cleared after every action.
 */
package com.brametro.melon.tablet.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.adapter.CheckedListAdapter;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;

import java.util.ArrayList;

/**
 * 
 * 리스트 화면 구현 시 사용
 *
 */

public abstract class MelonListDialogFragement extends MelonBasicDialogFragment implements
	AdapterView.OnItemClickListener {
	private static String TAG = MelonListDialogFragement.class.getSimpleName();	
	
	/**
	 * Must be the view with id android.R.id.list in the layout; it is cast to TouchInterceptor
	 * without a check.
	 */
	protected TouchInterceptor mListView;	
	protected ProgressBar mProgressBar;
	protected SimpleCursorAdapter mAdapter;
	/**
	 * Looked up in onCreateView and used by changeAllSelectBtn without a null check.
	 */
	protected ImageButton mbtAllSel;
	
	/**
	 * Last state set through showProgress; it stays unchanged when the layout has no progress bar.
	 */
	protected boolean bShowProgress = false;
	
	/**
	 * Set only by GetCursorAsyncTask.onPostExecute; it is null until the first load finishes and
	 * is cleared again in onDestroy.
	 */
	protected Cursor mCursor = null;
	
	public MelonListDialogFragement(int layoutID, boolean isBackGroundTouchable) {
        super(layoutID, isBackGroundTouchable);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    LogU.v(TAG, "onCreateView()");
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		

		mListView = (TouchInterceptor) contentView.findViewById(android.R.id.list);
	    mListView.setOnItemClickListener(this);
	    mbtAllSel = (ImageButton)contentView.findViewById(R.id.ll_pop_allselect);
	    
	    View v = contentView.findViewById(R.id.progress);
		if (v != null) {
			mProgressBar=(ProgressBar) v;
		}
		
		// Skips reloading when the view is rebuilt while this instance still holds an open cursor,
		// e.g. after onDestroyView without onDestroy.
		if(mCursor == null || mCursor.isClosed())
			new GetCursorAsyncTask().execute();
		
		return contentView; 
	}   
	
    /**
     * Get cursor for listview.<br>
     * AsyncTask에서 호출한다.<br>
     * DB access의 경우 무조건 AsyncTask에서 호출해야 함.
     * @return
     */
    public abstract Cursor getCursor();
    
    /**
     * mCursor가 변경되었을때 호출된다.<br>
     * cursor에 따라 작업을 수행한다.(ListView, checked 여부 등.)
     */
    public abstract void onCursorChanged();
    
    /**
     * No-op defaults that subclasses override as needed; getChangeFragment answers false unless
     * overridden.
     */
    public void showDialog(long playlistid,String playlistname,boolean isBackGroundTouchable){} 
    public void addPlaylistSong(String playlistId){}
    public void createPlaylistAndAddSong(String playlistName){}
    public abstract void onListItemClick(ListView l, View v, int position, long id);
	public boolean getChangeFragment(long songId,String str){return false;};
	public void updateFragment(String str,boolean isBack){};
	
    /**
     * Popups created by createPopUp report their buttons here; both handlers do nothing unless a
     * subclass overrides them.
     */
    @Override
    public void onClickMelonDialogBt1(MelonPopupDialogFragment d) {
        
    }
    
    @Override
    public void onClickMelonDialogBt2(MelonPopupDialogFragment d) {
        
    }
    
	@Override
	public void onDestroy() {		
		super.onDestroy();
		// Drops the reference without calling close on the cursor.
		mCursor = null;
	}
    
    /**
     * Same flow as MelonFragement.createPopUp: an existing dialog under tag is removed in the same
     * transaction, a desgNo of 9 is passed on as 2, and the text is set before show so it is in
     * place when the dialog builds its view.
     */
    protected void createPopUp(String tag , int desgNo, int dlgStyle, int titleString
    		, int bodyString, int bt1, int bt2, boolean isBackGroundTouchable, String strEditText) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        if(desgNo==9)
            desgNo=2;
        // Create and show the dialog.
        MelonPopupDialogFragment f = MelonPopupDialogFragment.newInstance(this, desgNo, dlgStyle, titleString
				, bodyString ,bt1, bt2, isBackGroundTouchable);
        
		if(strEditText != null)
			f.setStrEtText(strEditText);
		
        f.show(ft, tag);
    }

	@Override
	public void onResume() {
		super.onResume();
		LogU.d(TAG, "onResume()");
	}
	
	/**
	 * Does nothing, not even updating bShowProgress, when the layout has no R.id.progress view.
	 */
	public void showProgress(boolean show) {
		if(mProgressBar!=null) {
			bShowProgress = show;
			if(show) {
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}
    
    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker, so
     * getCursor does its database access away from the UI while mCursor and onCursorChanged are
     * touched only on the main thread.
     */
    class GetCursorAsyncTask extends AsyncTask<Void, Void, Cursor>
    {
        @Override
        protected Cursor doInBackground(Void... params) {
            return getCursor();
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
            showProgress(false);
        }
        
        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            mCursor = result;
            
            // listview, checked 등 처리
            onCursorChanged();
            
            showProgress(false);
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }
        
    }
    
	private class PlayCursorTask extends AsyncTask<Object, Void, Integer>
	{
		@Override
		protected Integer doInBackground(Object... params) {
			// params must be the cursor and then the checked position list, in the order
			// playCursorMusic passes them.
			Cursor cursor = (Cursor) params[0];
			ArrayList<Integer> checkSongPosList = (ArrayList<Integer>) params[1];
			
			// A null list means every row: a cursor of 3 rows becomes positions [0, 1, 2].
			if(checkSongPosList == null)
			{
				checkSongPosList = new ArrayList<Integer>();
				
				int nCount = cursor.getCount();
				for(int i=0; i<nCount; i++)
					checkSongPosList.add(i);
			}
			
			// The boolean result is mapped to 1 or 0 so onPostExecute shows the failure toast on
			// 0.
			return MusicUtils.openMediaAndPlay(cursor,checkSongPosList, true, false) ? 1:0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			showProgress(false);
			
			if(result == 0)
			{
				HerbToastManager.getInstance(getActivity()).Show("재생할 수 없습니다.", 1);
			}
			
			// Checks are cleared whether or not playback started.
			unCheckAll();
		}
		
		@Override
		protected void onPreExecute() {
			showProgress(true);
			super.onPreExecute();
		}
	}
	@Override
	public final void onItemClick(AdapterView<?> av, final View v, final int position,
			final long id) {
		// Final so every subclass handles row clicks through onListItemClick; the AdapterView is
		// cast to ListView.
		onListItemClick((ListView)av, v, position, id);
	}
	
	protected void playCursorMusic(Cursor musics,ArrayList<Integer> checkSongPosList)
	{
		// A null cursor is ignored here, unlike the position overload below, which always starts
		// its task.
		if(musics != null)
			new PlayCursorTask().execute(musics,checkSongPosList);
	}
	
	
	/**
     * create playlist and add song to the created playlist.<br>
     * @param cursor
     * @param playlistName
     * @param bCursorCloseAfterAdd true이면 곡을 추가한 뒤 cursor를 닫는다.
     */
    protected void createPlaylistAndAddSong(Cursor cursor, ArrayList<Integer> checkedList, String playlistName, boolean bCursorCloseAfterAdd)
    {
        // Arguments are packed as Object values and must stay in this order, since the task casts
        // them by index.
        new CreatePlaylistAndAddSongTask().execute(cursor, checkedList, playlistName, bCursorCloseAfterAdd);
    }
	
	protected void addToPlaylist(Cursor cursor, ArrayList<Integer> checkedList, int playlistId)
	{
		new AddToPlaylistTask().execute(cursor, checkedList, playlistId);
	}
	
	protected void playCursorMusic(Cursor musics,int position)
	{
		new PlayCursorPositionTask().execute(musics,position);
	}
	
	private class CreatePlaylistAndAddSongTask extends AsyncTask<Object, Void, Integer>
    {
        @Override
        protected Integer doInBackground(Object... params) {
            Cursor cursor = (Cursor)params[0];
            ArrayList<Integer> checkedList = (ArrayList<Integer>)params[1];
            String name = (String)params[2];
            Boolean bCursorClose = (Boolean)params[3];
            
            int count = MusicUtils.createPlaylistAndAddSong(getActivity(), cursor, checkedList, name);
            
            // Closing happens on the worker thread after the songs are added, so the caller must
            // not use the cursor afterwards when the flag is true.
            if(bCursorClose)
                cursor.close();
            
            return count;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            showProgress(false);
            
            // Zero gives the nothing-to-add toast; otherwise the count is shown, e.g. 3 gives a
            // three-song message.
            if(result == 0)
                HerbToastManager.getInstance(getActivity()).Show("추가할 곡이 없습니다.", 1);
            else
                HerbToastManager.getInstance(getActivity()).Show(result + "곡을 추가 했습니다.", 1);
            
            unCheckAll();
        }
        
        @Override
        protected void onPreExecute() {
            showProgress(true);
            super.onPreExecute();
        }
        
    }
	
	private class AddToPlaylistTask extends AsyncTask<Object, Void, Integer>
	{
		
		@Override
		protected Integer doInBackground(Object... params) {
			Cursor cursor = (Cursor)params[0];
			ArrayList<Integer> checkedList = (ArrayList<Integer>)params[1];
			// The playlist id arrives boxed from the int parameter of addToPlaylist.
			Integer id = (Integer)params[2];
			
			return MusicUtils.addToPlaylist(getActivity(), cursor, checkedList, id);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			showProgress(false);
			
			if(result == 0)
				HerbToastManager.getInstance(getActivity()).Show("추가할 곡이 없습니다.", 1);
			else
				HerbToastManager.getInstance(getActivity()).Show(result + "곡을 추가 했습니다.", 1);
			
			unCheckAll();
		}
		
		@Override
		protected void onPreExecute() {
			showProgress(true);
			super.onPreExecute();
		}
	}
	private class PlayCursorPositionTask extends AsyncTask<Object, Void, Integer>
	{
		@Override
		protected Integer doInBackground(Object... params) {
			Cursor cursor = (Cursor) params[0];
			Integer position = (Integer) params[1];
			
			
			// Plays from one position rather than from a list of checked positions.
			return MusicUtils.openMediaAndPlay(cursor,position, true, false) ? 1:0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			showProgress(false);
			
			if(result == 0)
			{
				HerbToastManager.getInstance(getActivity()).Show("재생할 수 없습니다.", 1);
			}
			
			unCheckAll();
		}
		
		@Override
		protected void onPreExecute() {
			showProgress(true);
			super.onPreExecute();
		}
	}
	
	 /**
	  * true shows selector_btn_pop_allnon and false shows selector_btn_pop_allsel; the return
	  * value is always false.
	  */
	 public boolean changeAllSelectBtn(boolean flag){
        if(flag){
            mbtAllSel.setBackgroundResource(R.drawable.selector_btn_pop_allnon);
        }else{
            mbtAllSel.setBackgroundResource(R.drawable.selector_btn_pop_allsel);
        }
        return false;
    }
	 
	/**
	 * Acts only with a CheckedListAdapter: it clears the checked ids, lets setCachedCheckIcon
	 * report the resulting state for the all-select button, then notifyDataSetChanged redraws the
	 * rows.
	 */
	protected void unCheckAll() {
		if (mAdapter != null && mAdapter instanceof CheckedListAdapter) {
            CheckedListAdapter adapter = (CheckedListAdapter) mAdapter;
            adapter.clearCheckIdCache();
            boolean checState = adapter.setCachedCheckIcon();
            changeAllSelectBtn(checState);
            mAdapter.notifyDataSetChanged();
        }
        
    }

}
