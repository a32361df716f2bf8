/*
 * Grid variant of the My Music base. After the base view setup it binds a GridView, forwards item
 * clicks to the subclass's onListItemClick, and starts a background cursor load when no open
 * cursor is held. Constructors without a layout default to the shared grid content layout, and
 * those without flags enable both top tabs and bottom buttons.
 */
package com.brametro.melon.tablet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.adapter.CheckedListAdapter;
import com.brametro.melon.utils.LogU;

public abstract class MyMusicGridFragment extends MyMusicBaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Static and fixed to this class, so these log lines do not carry the subclass name.
	 */
	private static String TAG = MyMusicGridFragment.class.getSimpleName();
	protected CheckedListAdapter mAdapter;
	protected GridView mGridView;
	
	
	
	/**
	 * @param layoutID	Content로 사용되는 layout ID
	 * @param bUseTopMenu	TAP(RadioGroup) 사용여부
	 * @param bUseBottomBt	bottom 플레이리스트, 리슨버튼 사용여부
	 */
	public MyMusicGridFragment(int layoutID, boolean bUseTopMenu, boolean bUseBottomBt) {
		super(layoutID, bUseTopMenu, bUseBottomBt);
	}
	
	public MyMusicGridFragment(int layoutID) {
		this(layoutID, true/* bUseTopMenu */, true/* bBottomBt */);
	}
	
	public MyMusicGridFragment(boolean bUseTopMenu, boolean bUseBottomBt) {
		this(R.layout.f_mymusic_gridcontent, bUseTopMenu, bUseBottomBt);
	}
	
	public MyMusicGridFragment(){
		this(R.layout.f_mymusic_gridcontent, true/* bUseTopMenu */, true/* bBottomBt */);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogU.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		LogU.d(TAG, "onResume()");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The base runs first, so mProgressBar and mBottomView exist before the cursor task calls
		// showProgress.
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		
		mGridView = (GridView)contentView.findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(this);
		
		// 자식이 fragment 스택등을 거쳐서 다시 돌아왔을때=cursor가 null
		if ((mCursor == null || mCursor.isClosed()) && getActivity() != null) {
			// Passes a single null parameter, which doInBackground ignores.
			new MyMusicBaseFragment.GetCursorAsyncTask().execute((Void)null);
		}
		
		return contentView;
	}
	

	public abstract void onListItemClick(GridView av, View v, int position, long id);
	
	@Override
	public final void onItemClick(AdapterView<?> av, View v, int position, long id) {
		onListItemClick((GridView)av, v, position, id);
	}
}
