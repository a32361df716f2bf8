/*
 * Base for My Music screens: it inflates a layout supplied by the subclass, and can wire a top
 * radio group that swaps the content fragment (artist, all songs, album, genre) through
 * FragmentStackManager. It can also wire a bottom bar whose two buttons slide in and out as items
 * are checked. Cursor loading goes through GetCursorAsyncTask, which calls the subclass's
 * getCursor off the UI thread, stores the result in mCursor, then calls onCursorChanged, with the
 * progress bar shown in between. The selected tab id is static, so every instance shares it and it
 * outlives fragment replacement. Back navigation pops the undo stack, and orientation changes
 * re-apply the bottom bar margins.
 */
package com.brametro.melon.tablet.fragment;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.utils.FragmentStackInfo;
import com.brametro.melon.tablet.utils.FragmentStackManager;
import com.brametro.melon.utils.AsyncRemoveListener;
import com.brametro.melon.utils.LogU;

public abstract class MyMusicBaseFragment extends MelonFragement  implements RadioGroup.OnCheckedChangeListener, AsyncRemoveListener
{
	protected static final int MELON_CURSOR_CHANGED = 1;		// cursor 변경시
	/**
	 * Static, so the last selected tab is shared by all instances and kept after a new fragment
	 * replaces this one; checkChange compares against it to ignore a tap on the current tab. It
	 * starts as the all-songs tab.
	 */
	private static int mCheckId = R.id.allsong;
	/**
	 * Built from the runtime class, so log lines carry the concrete subclass name.
	 */
	private String TAG = this.getClass().getSimpleName();
	private RadioGroup mRadioGroup = null;
	/**
	 * Layout resource inflated by onCreateView.
	 */
	private int mResourceID;
	
	private boolean bTopMenu;	// 상단 라디오 버튼 여부. true : 라디오버튼 표시
	private boolean bBottomBt;	// 하단 재생, 목록추가 버튼 표시 여부 true : 버튼표시
	protected Cursor mCursor = null;
	
	protected LinearLayout mListViewLinearLayout;
	protected Button mBottomBt1;
	protected Button mBottomBt2;
	public FragmentStackInfo mMyMusicFragmentInfo = null;
	
	/**
	 * Only read and written through setbAddUndo and isbAddUndo; checkChange's parameter of the
	 * same name shadows it.
	 */
	private boolean bAddUndo;
	
	// footer view
	protected View mBottomView = null;
	protected boolean bShowProgress = false;	// true : progress 진행중.
	private boolean bBottomViewShow = false;	// true : 바텀바가 show 됨.
	// progress
	protected ProgressBar mProgressBar;
	
	// layout bottom
	protected LinearLayout mLayoutBottom;
	
	public MyMusicBaseFragment(int layoutID, boolean bUseTopMenu)
	{
		mResourceID = layoutID;
		bTopMenu = bUseTopMenu;
		// The two-argument form always enables the bottom buttons.
		bBottomBt = true;
	}
	public MyMusicBaseFragment(int layoutID, boolean bUseTopMenu, boolean bUseBottomBt)
	{
		mResourceID = layoutID;
		bTopMenu = bUseTopMenu;
		bBottomBt = bUseBottomBt;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = null;
		contentView = inflater.inflate(mResourceID, container, false);
		// The group is looked up only when bTopMenu is set and none is held yet; the layout must
		// then contain mymusic_top_radioGroup, since the listener is attached right away.
		if(bTopMenu == true && mRadioGroup == null){	// 상단 radiobutton 화면 표시시
			mRadioGroup = (RadioGroup) contentView.findViewById(R.id.mymusic_top_radioGroup);
			mRadioGroup.setOnCheckedChangeListener(this);
		}
		mListViewLinearLayout = (LinearLayout)contentView.findViewById(R.id.listview_layout);
		
		// When bBottomBt is false, mBottomView stays null and both orientation helpers return
		// early.
		if(bBottomBt == true){
			mBottomView = contentView.findViewById(R.id.listbottombar);
			mBottomBt1 = (Button) contentView.findViewById(R.id.mymusic_bottom_bt1);
			mBottomBt2 = (Button) contentView.findViewById(R.id.mymusic_bottom_bt2);
			
			if(mBottomBt1 != null){	// 재생, 셔플
				mBottomBt1.setBackgroundResource(R.drawable.selector_mymusic_bottom_listen);
			}
			if(mBottomBt2 != null){	// 목록추가
				mBottomBt2.setBackgroundResource(R.drawable.selector_mymusic_bottom_add);
			}
		
		}
		
		// Land mode positon
		mLayoutBottom = (LinearLayout) contentView.findViewById(R.id.layout_bottom_bar);
		
		/***********************************************************************************************************************
		 * 화면모드 세로 = Portrait 
		 ***********************************************************************************************************************/
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
			LogU.d(TAG, "Display screen mode : ORIENTATION_PORTRAIT");
			// Must run after mBottomView is looked up above, because the helper sizes that view.
			initVariable_PORTRAIT();
	    } 
		/***********************************************************************************************************************
		 * 화면모드 가로 = Landscape
		 ***********************************************************************************************************************/
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
			LogU.d(TAG, "Display screen mode : ORIENTATION_LANDSCAPE");
			initVariable_LANDSCAPE();
	    }
		
		// progress
		View v = contentView.findViewById(R.id.progress);
		// The progress view is optional; without it, showProgress does nothing.
		if(v != null){
			mProgressBar = (ProgressBar)v;
		}
		
		return contentView;
    }
	
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		LogU.d(TAG,"onCheckedChanged()");
		// Passes true for bAddUndo; checkChange does not read that argument.
		checkChange(checkedId, true);
    }
	
	/**
	 * Radiobutton 에서 페이지가 바뀔때 사용되는 모듈
	 * @param checkedId
	 * @param bAddUndo
	 */
	private void checkChange(int checkedId, boolean bAddUndo){
		// Re-selecting the current tab only logs. For example, with mCheckId at R.id.allsong,
		// tapping all songs replaces nothing.
		if(checkedId == getmCheckId()){
			LogU.d(TAG,"RadioGroup checkedId : " + checkedId + " : " + getmCheckId());
		}
		else {
			Class<?> replaceFragmentClass = null;
			switch (checkedId) {
				case R.id.artist:
					LogU.d(TAG, "RadioGroup checkedId : artist");
					replaceFragmentClass = ArtistFragment.class;
					break;
				
				case R.id.allsong:
					LogU.d(TAG, "RadioGroup checkedId : allsong");
					replaceFragmentClass = TrackFragment.class;
					break;
					
				case R.id.album:
					LogU.d(TAG, "RadioGroup checkedId : album");
					replaceFragmentClass = AlbumFragment.class;
					break;
				
				case R.id.genre:
					LogU.d(TAG, "RadioGroup checkedId : genre");
					replaceFragmentClass = GenreFragment.class;
					break;
					
				// An unknown id leaves replaceFragmentClass null, so the else branch below logs
				// and nothing is replaced.
				default:
					LogU.e(TAG, "RadioGroup default : Wrong MyMusic RadioGroup checkedId");
					new Exception("Wrong MyMusic RadioGroup checkedId");
					break;
			}
			// Stored before the null check, so even an unmatched id becomes the current tab.
			setmCheckId(checkedId);
			if (replaceFragmentClass != null) {
				LogU.d(TAG, "FragmentTransaction commit");
				// The undo stack is cleared before switching tabs, so goBackKey returns false
				// until the new screen pushes entries.
				FragmentStackManager.removeAllUndoStack();

				Bundle args = new Bundle();
				// Each tab fragment starts with an empty argument bundle.
				FragmentStackManager.changeFragment(this, replaceFragmentClass, R.id.fragment_contents, args);
			} else {
				LogU.e(TAG, "ReplaceFragment is null");
			}
		}
	}
	
	/**
	 * 모듈 위에 보여지는 Top의 Tablayout 중에서 특정 항목을 선택함
	 * ( Cursor Load Callback 안에서 설정 (자식이 Fragment stack 이나 mems Music 으로들어갔다가 다시 메인 화면으로 올때 필요))
	 * @param id
	 * 
	 */
	protected void setCurrentTopMenu( int id ){
		
		// 상단의 radiobutton state change 시 페이지를 새로고침 하는 항목이 있어서,
		// 잠시 onCheckedChangeListener를 disable 하고 state를 변경함.
		mRadioGroup.setOnCheckedChangeListener(null);
		// The listener is detached first so that a programmatic check does not reach checkChange
		// and reload the page. This requires mRadioGroup to be non-null, that is, bTopMenu true
		// and the view created.
		mRadioGroup.check(id);
		mRadioGroup.setOnCheckedChangeListener(this);
	}
	
	/**
	 * 전역 static mCheckId 를 변경한다.
	 * @param mCheckId
	 */
	public void setmCheckId(int mCheckId){
		// Writes the static field, so every instance sees the change.
		MyMusicBaseFragment.mCheckId = mCheckId;
	}
	/**
	 * 전역 static mCheckId를 반환한다.
	 * @return
	 */
	public int getmCheckId(){
		return mCheckId;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * Called from doInBackground on a worker thread, so implementations must not touch views.
	 */
	abstract public Cursor getCursor();
	
	/**
	 * Called on the UI thread after mCursor has been replaced.
	 */
	abstract public void onCursorChanged();
	
	/**
	 * Non-static inner task bound to this fragment. onPreExecute shows progress, doInBackground
	 * loads, and onPostExecute stores the cursor, notifies, then hides progress. Cancellation only
	 * hides progress and keeps the old cursor.
	 */
	class GetCursorAsyncTask extends AsyncTask<Void, Void, Cursor> {
		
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
			// Assigned before onCursorChanged so the subclass reads the new cursor.
			mCursor = result;
			onCursorChanged();
			showProgress(false);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(true);
		}
	}
	public boolean goBackKey()
	{
		// Returns true only when a saved screen was restored. It returns false for an empty undo
		// stack or a null pop, which leaves the back press to the caller.
		boolean bChange = false;
		
		if( !FragmentStackManager.isEmptyUndo() )
		{	
			LogU.d(TAG, "goBackKey");
			FragmentStackInfo mFragmentInfo =  FragmentStackManager.popUndo();
			if( mFragmentInfo != null )
			{
				if( mFragmentInfo != null )
				{
					Bundle b = mFragmentInfo.getSavedInstanceState();
					// The saved state becomes the arguments of the replacement fragment.
					FragmentStackManager.changeFragment(this, mFragmentInfo.getFragmentClass(), R.id.fragment_contents, b );
					bChange = true;
				}
			}	
		}
		
		return bChange;
	} 
	
	public void setbAddUndo( boolean bAddUndo)
	{
		this.bAddUndo = bAddUndo;
	}
	
	public boolean isbAddUndo()
	{
		return this.bAddUndo;
	}
	
	/**
	 * Empty default hooks; subclasses override the ones they need.
	 */
	public void setUndoInfo()
	{
	}
	
	public void addPlaylistSong(String playlistId)
	{}
	
	public void createPlaylistAndAddSong(String playlistName) 
	{}
	
	/**
	 * AsyncRemoveListener callback; no-op here.
	 */
	public void RemoveComplete()
	{}
	
	public void changeBottomFooterView(boolean show)
	{}
	
	public void drawFooterView(boolean show, boolean orientation)
	{}
	
	public void setItemChecked(boolean bChecked)
	{
		// Requires mBottomView to exist when bBottomBt is set, because it is used without a null
		// check.
		if(bBottomBt == true){
			bBottomViewShow = bChecked;
			// Cancels any running slide so quick toggles do not leave a stale animation playing.
			mBottomView.clearAnimation();
			if( bChecked == true ){
				// 애니메이션으로 바텀영역 보여지는 효과 주는 부분
				Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.push_bottom_in);
				// When the bar is already visible, the animation is not started, so
				// changeBottomFooterView(true) is not called again.
				if(mBottomView.getVisibility() != View.VISIBLE){
					mBottomView.setVisibility(View.VISIBLE);
					mBottomView.startAnimation(anim);
				}
				// Registered after startAnimation; it still gets onAnimationEnd because the
				// animation runs on later frames.
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						changeBottomFooterView(true);
					}
				});
			} else {
				Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.push_bottom_out);
				// The footer is notified before the slide starts, and the bar becomes GONE only at
				// the end, so it stays on screen while sliding out.
				if(mBottomView.getVisibility() != View.GONE)
				{
					changeBottomFooterView(false);
					mBottomView.startAnimation(anim);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
	
						@Override
						public void onAnimationRepeat(Animation animation) {}
	
						@Override
						public void onAnimationEnd(Animation animation) {
							mBottomView.setVisibility(View.GONE);
						}
					});
				}
			}
		}
		
	}
	
	/******************************************************************
	 * 화면 회전시 콜백함수 ( only Fragment)
	 * 같은 페이지에서 @param newConfig
	 * 화면의 방향 전환시 멤버 변수들 초기화. ( show)
	 ******************************************************************/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reached only when the hosting activity handles orientation changes itself; otherwise
		// onCreateView applies the margins on recreation.
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				LogU.d(TAG, "onConfigurationChanged ORIENTATION_PORTRAIT");
				initVariable_PORTRAIT();
				break;
				
			case Configuration.ORIENTATION_LANDSCAPE:
				LogU.d(TAG, "onConfigurationChanged ORIENTATION_LANDSCAPE");
				initVariable_LANDSCAPE();
				break;
			default:
				break;
		}
	}
	
	private void initVariable_LANDSCAPE(){
		// 가로 모드 일때 footerview 위치 조정
		if(mBottomView == null){
			return;
		}
		// Fixed height from resources with weight 0; only the bottom margin differs from portrait.
		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.music_contents_bar_height), 0);
		bottomParams.setMargins(0, 0, 0, this.getResources().getDimensionPixelSize(R.dimen.music_contents_bar_land_margin_height));
		mBottomView.setLayoutParams(bottomParams);
	}
	
	private void initVariable_PORTRAIT(){
		// 세로 모드 일때 footerview 위치 조정
		if(mBottomView == null){
			return;
		}
		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.music_contents_bar_height), 0);
		// Same as landscape except for the portrait bottom-margin dimension.
		bottomParams.setMargins(0, 0, 0, this.getResources().getDimensionPixelSize(R.dimen.music_contents_bar_port_margin_height));
		mBottomView.setLayoutParams(bottomParams);
	}
	public boolean isChangeTrackFragment( String playlistid )
	{
		// Default answer; subclasses may override to request a switch to the track list.
		return false;
	}
	
	// 전곡 fragment 전환 (radiobutton 동일)
	public void changeTrackFragment()
	{
		// Performs the same switch as tapping all songs, but even when that tab is already
		// current, and without changing the radio button's checked state.
		Class<?> replaceFragmentClass =   TrackFragment.class;
		setmCheckId( R.id.allsong);

		if (replaceFragmentClass != null) {
			LogU.d(TAG, "FragmentTransaction commit");
			FragmentStackManager.removeAllUndoStack();

			Bundle args = new Bundle();
			FragmentStackManager.changeFragment(this, replaceFragmentClass, R.id.fragment_contents, args);
		}
	}
	
	/************************************************************
	 * Protected
	 * @param show
	 ************************************************************/
	protected void showProgress(boolean show){
		// With no progress bar, bShowProgress is not updated either.
		if(mProgressBar != null){
			bShowProgress = show;
			if(show == true){
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}
	
	public boolean getBottomView() {
		// Reports whether bottom buttons were enabled at construction, not whether the bar is
		// currently visible.
		return bBottomBt;
	}
	
	public boolean getBottomViewShow(){
		return bBottomViewShow;
	}
}
