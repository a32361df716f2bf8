/*
 * Lists songs from a cursor and acts on the checked rows, so that concrete list fragments only
 * have to supply onListItemClick. onCreateView finds the list and adds a bottom footer when the
 * bottom area is used. If no open cursor exists, it starts GetCursorAsyncTask. The footer's height
 * is set again on each rotation and each show or hide of the bottom bar. Play, create-playlist and
 * add-to-playlist requests each run in their own AsyncTask, which shows progress, reports the
 * outcome in a toast and then clears all check marks through unCheckAll.
 */
package com.brametro.melon.tablet.fragment;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.adapter.CheckedListAdapter;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;

import java.util.ArrayList;

/**
 * Row clicks come in through onItemClick and are passed on to the subclass's onListItemClick.
 */
public abstract class MyMusicListFragment extends	 MyMusicBaseFragment implements AdapterView.OnItemClickListener {

    
    private static String TAG = MyMusicListFragment.class.getSimpleName();
    /**
     * Non-null only between createFooterview adding the footer and removeFooterview taking it off,
     * which is why it doubles as the "footer attached" flag.
     */
    public View footerView;
    /**
     * changeAllSelectBtn dereferences this button, so it must be set before that method or
     * unCheckAll runs.
     */
    ImageButton	mAllSelect;
	protected ListView mListView;    
	protected CheckedListAdapter mAdapter;
	/**
	 * Found in the content view, not the footer, and set only by createFooterview; drawFooterView
	 * resizes it, so the footer must be created before any draw.
	 */
	protected LinearLayout	mBottomNormalFooterView;

	protected boolean checState = false; //전체선택  false 이면 전체선택 , true 이면 전체해제

	
	/////////////////////////////////////////////////////////////////////////////////////////////// 
	// Constructors
	/////////////////////////////////////////////////////////////////////////////////////////////// 

	public MyMusicListFragment(int layoutID, boolean bUseTopMenu, boolean bUseBottomBt) {
		super(layoutID, bUseTopMenu, bUseBottomBt);
	}
	
	/**
	 * The shorter constructors all end up in the three-argument one; the default layout is
	 * f_mymusic_content, with both the top menu and the bottom button turned on.
	 */
	public MyMusicListFragment(int layoutID) {
		this(layoutID, true, true);
	}

	public MyMusicListFragment(boolean bUseTopMenu, boolean bUseBottomBt) {
		this(R.layout.f_mymusic_content, bUseTopMenu, bUseBottomBt);
	}

	public MyMusicListFragment() {
		this(R.layout.f_mymusic_content, true, true);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////// 
	// Overrides
	/////////////////////////////////////////////////////////////////////////////////////////////// 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogU.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogU.v(TAG, "onCreateView()");
		
		View contentView = super.onCreateView(inflater, container, savedInstanceState);

		// The list must have the framework id android.R.id.list or this lookup returns null and
		// the next line throws.
		mListView = (ListView) contentView.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
		// A newly created list view has no footer yet, so any footer of an earlier view is dropped.
		footerView = null;
		
		// The footer is added and sized in its hidden state at once, so the list gets its bottom
		// margin before any rows arrive.
		if(getBottomView())
		{
			createFooterview(inflater, contentView);
			changeBottomFooterView(false);		
		}
		
		
		// A still-open cursor is kept, so the list is reloaded only when no cursor exists yet or
		// the old one was closed. Without an activity there is nothing to load against.
		if( (mCursor==null || mCursor.isClosed()) && getActivity() != null )
		{
			if (mListView != null) {
				mListView.setDividerHeight(0);
				mListView.setFooterDividersEnabled(false);			
			}	
			new GetCursorAsyncTask().execute((Void)null);
		}
		
		return contentView;      
	}
	
	/**
	 * Kept final so that subclasses cannot bypass the cast and must override onListItemClick
	 * instead.
	 */
	@Override
	public final void onItemClick(AdapterView<?> av, View v, int position, long id) 
	{		
		onListItemClick((ListView) av, v, position, id);
	}

	public abstract void onListItemClick(ListView l, View v, int position, long id); 
	
	@Override
	public void onResume()
	{
		super.onResume();
		LogU.d(TAG, "onResume()");
	}
		
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Orientations other than portrait or landscape fall through and leave the footer height
		// as it was.
		switch(newConfig.orientation)
		{
			case Configuration.ORIENTATION_PORTRAIT:
				LogU.d(TAG, "onConfigurationChanged ORIENTATION_PORTRAIT");
				drawFooterView(getBottomViewShow(), true);	
			break;

			case Configuration.ORIENTATION_LANDSCAPE:
				LogU.d(TAG, "onConfigurationChanged ORIENTATION_LANDSCAPE");
				drawFooterView(getBottomViewShow(), false);	
			break;
		}			
	}
		
	@Override
	public void changeBottomFooterView(boolean show)
	{
		super.changeBottomFooterView(show);
	
		if(getBottomView())
		{
			LogU.d(TAG, "changeBottomFooterView show : " +show);
			// The true or false passed on stands for portrait or landscape, matching the meaning
			// that drawFooterView expects for its second argument.
			int orientation = getResources().getConfiguration().orientation;
			if ( orientation == Configuration.ORIENTATION_PORTRAIT ) 
			{
			   LogU.d(TAG, "Display screen mode : ORIENTATION_PORTRAIT");
			   drawFooterView(show,true);				
			} 
			else if ( orientation == Configuration.ORIENTATION_LANDSCAPE ) 
			{		
			   LogU.d(TAG, "Display screen mode : ORIENTATION_LANDSCAPE");
			   drawFooterView(show,false);						
			}					
		}
	}
		
	@Override
	public void drawFooterView(boolean show, boolean orientation)
	{
		super.drawFooterView(show, orientation);
	
		if(getBottomView())
		{
			LogU.d(TAG, "drawFooterView orientation : " + orientation +" show : " + show);
			LinearLayout.LayoutParams bottomParams = null;
			
			// There are four cases: portrait or landscape, each with the bar shown or hidden. Each
			// case reads its own dimension resource as the height, with full width and zero
			// weight. For example, a landscape view with the bar shown uses
			// fragment_normal_last_height_land.
			if( orientation == true )		//port
			{
				if(show == true)
				{
					bottomParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 
							getResources().getDimensionPixelSize(R.dimen.fragment_normal_last_height_port),
							0.0f
							);
				}
				else
				{
			
					bottomParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 
							getResources().getDimensionPixelSize(R.dimen.fragment_normal_last_height_not_sel_port),
							0.0f
							);
				}

			}
			else				//land
			{
				if(show == true)
				{
					bottomParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 
							getResources().getDimensionPixelSize(R.dimen.fragment_normal_last_height_land),
							0.0f
							);
				}
				else
				{
					
					bottomParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 
							getResources().getDimensionPixelSize(R.dimen.fragment_normal_last_height_not_sel_land),
							0.0f
							);
				}
			}
			
			// Would throw if createFooterview had not set this view; both callers check
			// getBottomView, the same condition under which onCreateView creates it.
			mBottomNormalFooterView.setLayoutParams(bottomParams);	
		}		
	}	
			
	//리스트뷰 footer 생성
	public void createFooterview(LayoutInflater inflater, View contentView)
	{
		// The guard makes repeated calls harmless; without it a second footer view would be
		// stacked under the list.
		if(footerView == null)
		{

			LogU.d(TAG, "createfooterview");
			
			footerView = inflater.inflate(R.layout.f_mymusic_content_list_bottom, null, false);			

			mListView.addFooterView(footerView);

			// Looked up in contentView rather than in the newly inflated footerView, so the layout
			// must hold ll_ListBottomMargin there.
			mBottomNormalFooterView = (LinearLayout) contentView.findViewById(R.id.ll_ListBottomMargin);
		}		
	}	

	//리스트뷰 footer 삭제
	public void removeFooterview()
	{
		if((footerView != null) && (mListView != null))
		{		
			LogU.d(TAG, "removefooterview");
			mListView.removeFooterView(footerView);
			// Clearing the reference lets a later createFooterview add a fresh footer.
			footerView = null;			
		}
	}
	
	//footerView 보여지고 있을때
	public boolean isVisibleFooterView()
	{
		// Reports only whether a footer is attached, not whether it is on screen.
		boolean bRet = false;
		
		if(footerView != null)
			bRet = true;
		
		LogU.d(TAG, "isVisibleFooterView bRet : " + bRet);
		return bRet;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////// 
	// Utilities
	/////////////////////////////////////////////////////////////////////////////////////////////// 

	//	Add to new playlist
	protected void createPlaylistAndAddSong(Cursor cursor, ArrayList<Integer> checkedList, String playlistName, boolean bCursorCloseAfterAdd) {
		// AsyncTask takes one Object array, so the cursor, the checked positions, the name and the
		// close flag are packed in this order; doInBackground casts by index and depends on it.
		new CreatePlaylistAndAddSongTask().execute(cursor, checkedList, playlistName, bCursorCloseAfterAdd);
	}
	
	//	Add to exists playlist
	protected void addToPlaylist(Cursor cursor, ArrayList<Integer> checkedList, int playlistId, boolean bCursorCloseAfterAdd) {
		new AddToPlaylistTask().execute(cursor, checkedList, playlistId, bCursorCloseAfterAdd);
	}
			
	protected void playCursorMusic(Cursor musics, ArrayList<Integer> checkSongPosList) {
		// With a null cursor no task is started, so there is no progress, no toast and no
		// unCheckAll.
		if (musics != null) {
			new PlayCursorTask().execute(musics, checkSongPosList);
		}
	}
	
	//All Select button background change
	public boolean changeAllSelectBtn(boolean flag)
	{
		// A true checState means everything is checked, so the button shows its "deselect" image;
		// false shows the "select all" image.
		if(flag)
			mAllSelect.setBackgroundResource(R.drawable.selector_btn_all_nonselect_musiccontext_topbar);
		else
			mAllSelect.setBackgroundResource(R.drawable.selector_btn_all_select_musiccontext_topbar);
		
		return false;
	}

	//Adapter item To UnChecked
	protected void unCheckAll()
	{
		if(mAdapter != null)
		{
		    mAdapter.clearCheckIdCache();
		    // The new state comes from the adapter after its cache is cleared, so the button
		    // follows what the adapter reports rather than assuming false.
		    checState = mAdapter.setCachedCheckIcon();
		    
		    changeAllSelectBtn(checState);
		    mAdapter.notifyDataSetChanged();            
		}
	}
			
	/**
	 * Shared by every PlayCursorTask of this fragment, so only one play request runs at a time.
	 */
	private boolean isProcessing = false;
	
	//	Play the checked songs of the cursor (all songs if none are checked)
	private class PlayCursorTask extends AsyncTask<Object, Void, Integer>{
		
		@Override
		protected void onPreExecute() {
			showProgress(true);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			Integer ret = 0;
			// A task that finds another still running returns -1 at once, leaving the flag set for
			// the running task to clear.
			if (!isProcessing) {
				isProcessing = true;
				Cursor cursor = (Cursor)params[0];

				ArrayList<Integer> checkSongPosList = (ArrayList<Integer>)params[1];
				// A null list means play everything: a cursor of 3 rows gives positions [0, 1, 2].
				if (checkSongPosList == null) {
					ArrayList<Integer> allSongPosList = new ArrayList<Integer>();
					final int nCount = cursor.getCount();
					for (int i = 0; i < nCount; i++) {
						allSongPosList.add(i);
					}
					checkSongPosList = allSongPosList;
				}

				// 1 marks success and 0 a failed open; only 0 brings up the error toast below.
				if (MusicUtils.openMediaAndPlay(cursor, checkSongPosList, true, false)) {
					ret = 1;
				}
			} else {
				ret = -1;
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			showProgress(false);
			// A busy (-1) result must not clear the flag, or the task still running would lose its
			// guard.
			if (result != -1) {
				isProcessing = false;
			}
			
			if (result == 0) {
				HerbToastManager.getInstance(getActivity()).Show("재생할 수 없습니다.", 1);
			}
			// Runs for every result, including -1, so the check marks are cleared even when
			// nothing was played.
			unCheckAll();
		}
	}

	private class CreatePlaylistAndAddSongTask extends AsyncTask<Object, Void, Integer>{

		@Override
		protected void onPreExecute() {
			showProgress(true);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			Cursor cursor = (Cursor) params[0];
			ArrayList<Integer> checkedList = (ArrayList<Integer>) params[1];
			String name = (String) params[2];
			Boolean bCursorClose = (Boolean) params[3];
			int count = -1;
			count = MusicUtils.createPlaylistAndAddSong(getActivity(), cursor, checkedList, name);
			// The cursor is closed here on the worker thread only when the caller asked for it;
			// otherwise it stays owned by the caller.
			if (bCursorClose) {
				cursor.close();
			}
			return count;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			showProgress(false);
			// -1 means the playlist could not be created, 0 means no checked songs, and any other
			// value is the number of songs added, which the toast shows.
			if (result == -1) {
				HerbToastManager.getInstance(getActivity()).Show("플레이리스트 생성에 실패 했습니다.", 1);
			} else if(result == 0) {
				HerbToastManager.getInstance(getActivity()).Show("추가할 곡이 없습니다.", 1);
			} else {
				HerbToastManager.getInstance(getActivity()).Show(result + "곡을 추가 했습니다.", 1);
			}
			unCheckAll();
		}
	}
	
	private class AddToPlaylistTask extends AsyncTask<Object, Void, Integer>{

		@Override
		protected void onPreExecute() {
			showProgress(true);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			Cursor cursor = (Cursor) params[0];
			ArrayList<Integer> checkedList = (ArrayList<Integer>) params[1];
			Integer id = (Integer) params[2];
			Boolean bCursorClose = (Boolean) params[3];
			// The same packing order as in createPlaylistAndAddSong, with the playlist id in slot
			// 2 in place of the name.
			int count = MusicUtils.addToPlaylist(getActivity(), cursor, checkedList, id);
			if (bCursorClose) {
				cursor.close();
			}
			return count;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			showProgress(false);
			// Only 0 gets the "nothing to add" toast; every other count is shown as the number
			// added.
			if(result == 0) {
				HerbToastManager.getInstance(getActivity()).Show("추가할 곡이 없습니다.", 1);
			} else {
				HerbToastManager.getInstance(getActivity()).Show(result + "곡을 추가 했습니다.", 1);
			}
			unCheckAll();	
		}
	}
}
