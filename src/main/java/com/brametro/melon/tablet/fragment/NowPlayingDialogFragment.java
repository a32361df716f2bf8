/*
 * Shows the now-playing queue in a dialog list and lets the user play a row, reorder rows by
 * dragging, swipe a row away or clear the whole queue. The Edit and Complete buttons swap the
 * title bars and attach or detach the list's drop and remove listeners, and edit mode is stored in
 * the NowPlayingAdapter. Each change (move, remove, clear, or a download-list broadcast) ends by
 * starting GetCursorAsyncTask. onCursorChanged builds the adapter on its first run and after that
 * only swaps cursors. The broadcast receiver is registered in onCreateView and unregistered in
 * onDestroyView, so the two must stay paired. onDestroy closes the adapter's cursor.
 */
package com.brametro.melon.tablet.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import com.brametro.melon.api.NowPlaying;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.adapter.NowPlayingAdapter;
import com.brametro.melon.utils.AsyncRemoveListener;
import com.brametro.melon.utils.AsyncRemover;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;

/**
 * The list of rows comes from getCursor, and edit actions always go through MusicUtils before the
 * list is reloaded.
 */
public class NowPlayingDialogFragment extends MelonListDialogFragement
{

    /////////////////////////////////////////////////////////////////////////////////////////////// 
    // Constants
    /////////////////////////////////////////////////////////////////////////////////////////////// 

    private static String TAG = NowPlayingDialogFragment.class.getSimpleName();
    /**
     * Kept so the title bars and buttons can be found after super.onCreateView has built the view.
     */
    private View mContentView;
    
    LinearLayout ll_Title_Normal;	//상단 normal
    LinearLayout ll_Title_Edit;		//상단 편집 

    /////////////////////////////////////////////////////////////////////////////////////////////// 
    //  new Instance
    /////////////////////////////////////////////////////////////////////////////////////////////// 
    
    public static NowPlayingDialogFragment newInstance(int dialogType) 
	{
    	NowPlayingDialogFragment fragment = new NowPlayingDialogFragment();
        Bundle argv = new Bundle();
        // Kept in the fragment arguments, so the value is restored with the fragment when the
        // system recreates it.
        argv.putInt("fragmentDialogType", dialogType);
        fragment.setArguments(argv);
        return fragment;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////// 
    // Life cycles
    /////////////////////////////////////////////////////////////////////////////////////////////// 

    @Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
    }

    public NowPlayingDialogFragment()
    {
		// Uses the dialog layout, with the base class's second flag switched on.
		super(R.layout.f_nowplaying_dialog, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = super.onCreateView(inflater, container, savedInstanceState);
        
			//	재생목록 Normal 모드, 편집 모드
        ll_Title_Normal = (LinearLayout) mContentView.findViewById(R.id.ll_NowPlaying_Title_Normal);
		ll_Title_Edit = (LinearLayout) mContentView.findViewById(R.id.ll_NowPlaying_Title_Edit);
        
    	LinearLayout mNowPlayingEditBt = (LinearLayout) mContentView.findViewById(R.id.bt_Nowplaying_Edit);
    	// Entering edit mode needs an adapter, since the mode flag is stored in it; before the
    	// first cursor arrives the button does nothing.
    	mNowPlayingEditBt.setOnClickListener(
				new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{								
							if( mAdapter != null)
							{
									ll_Title_Normal.setVisibility(View.GONE);
									ll_Title_Edit.setVisibility(View.VISIBLE);
									
									// Only while these listeners are attached do drags and swipes
									// change the queue; the Complete button detaches them again.
									mListView.setDropListener(mDropListener);
		                            mListView.setRemoveListener(mRemoveListener);
									
									((NowPlayingAdapter)mAdapter).setEditMode(true);
							}
						}
		});
    	
    	LinearLayout mNowPlayingCompBt = (LinearLayout) mContentView.findViewById(R.id.bt_Nowplaying_Complete);
    	mNowPlayingCompBt.setOnClickListener(
				new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{								
							if( mAdapter != null)
							{
									ll_Title_Edit.setVisibility(View.GONE);
									ll_Title_Normal.setVisibility(View.VISIBLE);
									
								    mListView.setDropListener(null);
	                                mListView.setRemoveListener(null);
									
									((NowPlayingAdapter)mAdapter).setEditMode(false);
									
									// Called after leaving edit mode so that the edited order is
									// handed back through MusicUtils.
									MusicUtils.completePlayListEdit();
							}
						}
		});
    	
    	//전체삭제
    	LinearLayout mNowPlayingAllDelBt = (LinearLayout) mContentView.findViewById(R.id.bt_Nowplaying_tx_All_Del);
    	mNowPlayingAllDelBt.setOnClickListener(
				new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{								
								// Nothing is deleted here; the deletion runs in
								// onClickMelonDialogBt1, once the user confirms.
								createPopUp("NowPlayingDeletePopup", 2, 0, R.string.dialog_title_delete_confirm, R.string.dialog_body_delete_all_contents,
										R.drawable.text_ok_nor, R.drawable.text_cancel_nor, false, null);

						}
		});
		
	// 다운로드 전체 목록 변경시 list refresh
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brametro.melon.donwload_complete_list_refresh");			
        // A matching unregister is in onDestroyView. Registering again without it would leak the
        // receiver, because each onCreateView registers a new one.
        getActivity().registerReceiver(mListRefreshBroadcastReceiver, filter);        
	        
        return mContentView;
    }
    

    @Override
    public void onDestroyView() 
	{
    	// Must run while getActivity is still non-null, so it comes before super.onDestroyView.
    	getActivity().unregisterReceiver(mListRefreshBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if( mAdapter != null  )
        {
        	// The adapter owns the last cursor it was given, so closing it here frees it once the
        	// fragment is gone.
        	if( mAdapter.getCursor() != null )
        		mAdapter.getCursor().close();
            
            mAdapter = null;
        }
        super.onDestroy();
    }

     
    /////////////////////////////////////////////////////////////////////////////////////////////// 
    //  Dialog Callbacks
    /////////////////////////////////////////////////////////////////////////////////////////////// 

    @Override
    public Cursor getCursor() 
	{
        // A new query on each call, not a cached cursor.
        return MusicUtils.getNowPlaylist(getActivity());
    }
    

	@Override
	public void	onClickMelonDialogBt1(	MelonPopupDialogFragment v )
	{
		//여기서 삭제 처리
		if (MusicUtils.isStreaming()) {
			ContentResolver contentResolver = getActivity().getContentResolver();
			// Only in streaming mode are all provider rows deleted (null selection), before the
			// in-memory queue is cleared.
			contentResolver.delete(NowPlaying.CONTENT_URI, null, null);
		}
		MusicUtils.clearNowPlaylist();
			
		// Reloads so the emptied queue shows at once.
		new GetCursorAsyncTask().execute((Void)null);		
	}	


	@Override
	public void	onClickMelonDialogBt2(	MelonPopupDialogFragment v )
	{
		
	}		
	 
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) 
	{
		try {
			{
				LogU.d(TAG, "onListItemClick " + position);
				// A null cursor plus the row position is passed, so the play call gets only the
				// position. Any exception is swallowed, so a failed play leaves the dialog
				// unchanged.
				MusicUtils.openMediaAndPlay((Cursor)null, position, true, false);
			}
		}
		catch (Exception e) {		
		}
    }
   
    public void updateList() 
    {
      // Only redraws rows from the current cursor; it does not query again.
      if (mAdapter != null) 
      {
        mAdapter.notifyDataSetChanged();
      }
    }
    
    
  //커서에 관련된 처리 (초기화, 재초기화)
    
    @Override
    public void onCursorChanged()
    {
        if( mAdapter == null )
        {
        	Activity activity = getActivity();
    		if( activity == null )
    			return;
        	
        	// Runs only the first time: the adapter is given the application context and empty
        	// column arrays, then the list jumps to the current play position. Later calls take
        	// the else branch.
        	mAdapter = new NowPlayingAdapter(activity.getApplicationContext(), this, R.layout.f_nowplaying_dialog_list_row, mCursor, new String[] {}, new int[] {}, false);
    		
    		//리스트 초기화
        	mListView.setAdapter(mAdapter);
        	
    		// 리스트 위치 잡이주기
    		mListView.setSelection(MusicUtils.getPlayPosition());   

        } 
        else 
        {
        	// On later calls only the cursor is swapped, which keeps the adapter's edit mode and
        	// the scroll position.
        	mAdapter.changeCursor(mCursor);
        }

//		편집모드일 때 편집 타이틀 보여주기
		if(mAdapter != null)
		{
			mAdapter.changeCursor(mCursor);
			
			// Edit mode survives a reload, so a drop or remove in edit mode still shows the edit
			// title afterwards.
			if(((NowPlayingAdapter)mAdapter).getEditMode())
			{
				ll_Title_Edit.setVisibility(View.VISIBLE);			
			}
			else
			{
				ll_Title_Edit.setVisibility(View.GONE);
			}			
		}	
		
		if(mAdapter != null)
		{
			// The list view takes the current orientation on every reload as well as on rotation,
			// with 0 as its second argument both times.
			int orientation = getResources().getConfiguration().orientation;
			if ( orientation == Configuration.ORIENTATION_PORTRAIT ) 
			{
			   LogU.d(TAG, "Display screen mode : ORIENTATION_PORTRAIT");
			   mListView.setOrientation(true, 0);	
			} 
			else if ( orientation == Configuration.ORIENTATION_LANDSCAPE ) 
			{		
			   LogU.d(TAG, "Display screen mode : ORIENTATION_LANDSCAPE");
			   mListView.setOrientation(false, 0);
			}			
		
			updateList();		
		}		
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// The list orientation is updated only once an adapter exists, matching the guard in
		// onCursorChanged.
		switch(newConfig.orientation)
		{
			case Configuration.ORIENTATION_PORTRAIT:
				LogU.d(TAG, "onConfigurationChanged ORIENTATION_PORTRAIT");
				if(mAdapter != null)
				{
					mListView.setOrientation(true, 0);
				}
			break;

			case Configuration.ORIENTATION_LANDSCAPE:
				LogU.d(TAG, "onConfigurationChanged ORIENTATION_LANDSCAPE");
					if(mAdapter != null)
					{
						mListView.setOrientation(false, 0);
					}
			break;
		}

		//rotate시 drag 상태에서 멈추지 않도록 
		if(mListView != null)
			mListView.stopDragging();		
	}


	/**
	 * 다운로드 목록 변경 broadcast를 받아 목록을 다시 읽음
	 */

	private BroadcastReceiver mListRefreshBroadcastReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
		 	String action = intent.getAction();
            				
			// Other actions are ignored, though only this one is registered.
			if ("com.brametro.melon.donwload_complete_list_refresh".equals(action)) 
			{
				new GetCursorAsyncTask().execute((Void)null);							
				
			}
		}
	};   

	
	private TouchInterceptor.DropListener mDropListener = new TouchInterceptor.DropListener()
	{
		@Override
		public void drop(final int from, final int to)
		{
			LogU.d(TAG, "from = " + from +"   to = " + to);
			
				  // The move runs off the UI thread. Dragging row 2 to row 5 calls
				  // moveNowPlaylist(2, 5), and the reload starts only after the move has finished.
				  new AsyncTask<Object, Void, Void>() 
				  {
					  @Override
					  protected Void doInBackground(Object... params) {
						  Integer from = (Integer)params[0];
						  Integer to = (Integer)params[1];
						  MusicUtils.moveNowPlaylist(from, to);					
						  return null;
					  }
					  
					  @Override
					  protected void onPostExecute(Void result) {
						  super.onPostExecute(result);			
						  
						  new GetCursorAsyncTask().execute((Void)null);
					  }
					  @Override
					  protected void onPreExecute() {
						  super.onPreExecute();
						  showProgress(true);
					  }
				  }.execute(from, to);
				  
		}
	};

	private TouchInterceptor.RemoveListener mRemoveListener = new TouchInterceptor.RemoveListener()
	{
		@Override
		public void remove(int which)
		{
			LogU.d(TAG, "remove = " + which);
			showProgress(true);
			// One removal is sent as a one-item list: swiping row 3 away passes [3].
			ArrayList<Integer> selectedIndex = new ArrayList<Integer>();
			selectedIndex.add(which);
			// The row leaves the melonstreaming provider off the UI thread (-1 names that list); then
			// the service takes the list back and the dialog reloads.
			AsyncRemover remover = new AsyncRemover(getActivity().getApplicationContext(), new AsyncRemoveListener()
			{
				@Override
				public void RemoveComplete(int what, Object param)
				{
					MusicUtils.completePlayListEdit();
					new GetCursorAsyncTask().execute((Void)null);
				}
			});
			remover.setDeleteType(AsyncRemover.PLAYLIST_TRACK, mCursor, selectedIndex);
			remover.doWorker(new String[] { "-1" }, null);
		}
	};
}
