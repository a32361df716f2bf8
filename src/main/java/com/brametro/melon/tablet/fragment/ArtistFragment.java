/*
 * Lists the device's artists from MediaStore, opens an artist's albums on tap, and lets the user
 * delete checked artists or all of them while in edit mode. The edit button toggles the adapter's
 * edit mode, and the two bottom buttons check the list and selection, set mDelType and open a
 * confirm popup. Dialog button 1 then calls Remove, which gathers artist IDs through
 * checkedListString and hands them to AsyncRemover. RemoveComplete resets the selection and shows
 * a toast for the result. mDelType is the state shared by the listeners, the dialog callbacks and
 * the completion handler.
 */
package com.brametro.melon.tablet.fragment;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.adapter.ArtistAdapter;
import com.brametro.melon.tablet.utils.FragmentStackInfo;
import com.brametro.melon.tablet.utils.FragmentStackManager;
import com.brametro.melon.utils.AsyncRemover;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;

import java.util.ArrayList;

public class ArtistFragment extends MyMusicListFragment {
	private static String TAG = ArtistFragment.class.getSimpleName();

	/**
	 * Artist IDs handed to the most recent removal.
	 */
	protected String[] strList = null;
	/**
	 * Last artist _ID toggled while in edit mode.
	 */
	protected String martistid = null;
	/**
	 * Pending deletion kind: 0 none, 1 checked rows, 2 every row. It is set before a delete popup,
	 * read by onClickMelonDialogBt1 and checkedListString, and reset on cancel or completion.
	 */
	protected int mDelType = 0;
	/**
	 * Scroll position restored from the arguments, applied only when onCursorChanged first creates
	 * the adapter.
	 */
	protected int mFirstSelectedIndex = 0;

	public ArtistFragment() {
		setmCheckId(R.id.artist);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogU.d(TAG, "onCreateView");
		View nView = super.onCreateView(inflater, container, savedInstanceState);

		setCurrentTopMenu(R.id.artist);
		// getArguments() must be non-null here; a missing "position" key yields 0, so the list
		// starts at the top.
		mFirstSelectedIndex = getArguments().getInt("position");
		
		final ImageButton mEditBt = (ImageButton) nView.findViewById(R.id.ib_btnEdit);
		mEditBt.setBackgroundResource(R.drawable.selector_btn_edit_musiccontext_topbar);	
		
		// Leaving edit mode clears the check cache so old selections do not carry over. Both
		// branches restyle the bottom buttons the same way.
		mEditBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapter != null) {
					if (mAdapter.getEditMode()) {
						mAdapter.setEditMode(false);
						mEditBt.setBackgroundResource(R.drawable.selector_btn_edit_musiccontext_topbar);
						if ( mBottomBt1 != null )
							mBottomBt1.setBackgroundResource(R.drawable.selector_mymusic_bottom_selectdel);
						if ( mBottomBt2 != null )
							mBottomBt2.setBackgroundResource(R.drawable.selector_mymusic_bottom_alldel);
						mAdapter.clearCheckIdCache();
						mAdapter.notifyDataSetChanged();
						mAdapter.setCachedCheckIcon();
					} else {
						mEditBt.setBackgroundResource(R.drawable.selector_btn_editok_musiccontext_topbar);
						if ( mBottomBt1 != null )
							mBottomBt1.setBackgroundResource(R.drawable.selector_mymusic_bottom_selectdel);
						if ( mBottomBt2 != null )
							mBottomBt2.setBackgroundResource(R.drawable.selector_mymusic_bottom_alldel);
						mAdapter.setEditMode(true);
						mAdapter.notifyDataSetChanged();
						mAdapter.setCachedCheckIcon();
					}
				}
			}
		});
		
		if ( mBottomBt1 != null ) {
			mBottomBt1.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (mAdapter != null && mAdapter.getEditMode()) {
						// With an empty or missing cursor, the toast is shown and the selection is
						// never read.
						if (mCursor == null || mCursor.getCount() == 0) {
							HerbToastManager.getInstance(
									getActivity().getApplicationContext())
									.Show(R.string.artist_empty, 1);
							return;
						}
						ArrayList<Integer> mCheckSongPosList = mAdapter.getCheckIdCachePosValue();
						String strBodyText = null;
	
						// A null or empty selection shows the same select-an-artist error popup
						// and leaves mDelType untouched.
						if (mCheckSongPosList == null) { // 선택된 항목이 없을시.
							createPopUp("TrackDeleteErrPopup", 2, 4,
									R.string.dialog_title_delete_artist_select_confirm,
									R.string.dialog_body_delete_artist_select_content,
									R.drawable.text_ok_nor,
									R.drawable.text_cancel_nor,
									false, strBodyText);
							return;
						}
						int nSongCount = mCheckSongPosList.size();
						if (nSongCount == 0) {
							createPopUp("TrackDeleteErrPopup", 2, 4,
									R.string.dialog_title_delete_artist_select_confirm,
									R.string.dialog_body_delete_artist_select_content,
									R.drawable.text_ok_nor,
									R.drawable.text_cancel_nor,
									false, strBodyText);
						} else {
							// Builds the body text; with 3 checked rows it becomes the content_1
							// text, then " 3", then the artist suffix.
							strBodyText = getResources().getString(R.string.dialog_body_delete_sel_download_content_1);
	
							strBodyText = strBodyText + " " + nSongCount;
							strBodyText = strBodyText
									+ getResources().getString(R.string.dialog_body_delete_sel_download_artist);
							// Marks the confirm popup as a delete of the checked rows.
							mDelType = 1;
							createPopUp("ArtistSelectDeletePopup", 2, 1,
									R.string.dialog_title_delete_confirm, R.string.dialog_body_delete_sel_download_artist,
									R.drawable.text_del_nor,
									R.drawable.text_cancel_nor,
									false, strBodyText);
						}
					}
				}
			});
		}
		
		if ( mBottomBt2 != null ) {		
			mBottomBt2.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (mAdapter != null && mAdapter.getEditMode()) {
						if (mCursor == null || mCursor.getCount() == 0) {
							HerbToastManager.getInstance(
									getActivity().getApplicationContext())
									.Show(R.string.artist_empty, 1);
							return;
						}
						// Type 2 makes checkedListString take every cursor row regardless of
						// checks.
						mDelType = 2;
						createPopUp("ArtistAllDeletePopup", 2, 1,
								R.string.dialog_title_delete_confirm, R.string.dialog_body_delete_download_artist,
								R.drawable.text_del_nor,
								R.drawable.text_cancel_nor,
								false, null);
					}		
				}
			});
		}
		
		return nView;
	}

	@Override
	public Cursor getCursor() {
		// Artists with a non-empty name, sorted by ARTIST_KEY; returns null when no activity is
		// attached.
		StringBuilder where = new StringBuilder();
		where.append(MediaStore.Audio.Artists.ARTIST + " != ''");

		String whereclause = where.toString();
		String[] keywords = null;

		String[] cols = new String[] {
				MediaStore.Audio.Artists._ID,
				MediaStore.Audio.Artists.ARTIST,
				MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
				MediaStore.Audio.Artists.NUMBER_OF_TRACKS, };

		Cursor ret = null;
		if (getActivity() != null)
			ret = MusicUtils.query(getActivity().getApplicationContext(),
                    MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
					cols, whereclause, keywords,
					MediaStore.Audio.Artists.ARTIST_KEY);
		return ret;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		try {
			LogU.i(TAG, "position=" + position + ", id=" + id);

			// Positions at or past the cursor count belong to the footer row and are ignored.
			if (isVisibleFooterView()) {
				int nCount = mCursor.getCount();
				if (position >= nCount) {
					return;
				}
			}

			// The cursor must be moved before any column is read.
			mCursor.moveToPosition(position);

			if (mAdapter.getEditMode()) {
				// In edit mode a tap only records the row's _ID in the adapter's check cache and
				// redraws.
				martistid = mCursor.getString(mCursor
						.getColumnIndex(MediaStore.Audio.Artists._ID));
				mAdapter.cachedCheckIdSet(martistid);
				mAdapter.notifyDataSetChanged();
			} else {
				// Column 1 is ARTIST, following the column order in getCursor.
				String artist = mCursor.getString(1);
				// Undo info is pushed before navigating, so the current scroll position is saved
				// first.
				setUndoInfo();
				
				Bundle bundle = new Bundle();
				bundle.putString("artist", artist);
				bundle.putInt("position", mListView.getFirstVisiblePosition());
				FragmentStackManager.changeFragment(ArtistFragment.this,
						ArtistAlbumFragment.class, R.id.fragment_contents, bundle );
			}
		} catch (Exception e) {
			// Any failure, such as a null cursor, is only logged, and the click is dropped.
			LogU.d(TAG, "onListItemClick failed: " + e.toString());
		}
	}
	
	@Override
	public void setUndoInfo() {
		Bundle mBundle = this.getArguments();
		mMyMusicFragmentInfo = new FragmentStackInfo(getClass(), mBundle);
		// Writes the first visible row into this fragment's arguments, under the key onCreateView
		// reads back as mFirstSelectedIndex.
		mBundle.putInt("position", mListView.getFirstVisiblePosition());
		FragmentStackManager.pushUndo(	mMyMusicFragmentInfo);
	}

	@Override
	public void onDestroy() {
		// Closes the adapter's cursor and drops the adapter, so a later onCursorChanged would
		// build a fresh one.
		if (mAdapter != null) {
			if (mAdapter.getCursor() != null)
				mAdapter.getCursor().close();
			mAdapter = null;
		}
		super.onDestroy();
		LogU.v(TAG, "onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogU.v(TAG, "onDestroyView");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogU.v(TAG, "onPause");
	}

	@Override
	public void onCursorChanged() {
		// The first call builds the adapter and applies the saved scroll position; later calls
		// only swap the cursor. Nothing happens while detached.
		if (mAdapter == null) {
			if (getActivity() != null) {
				mAdapter = new ArtistAdapter(
						getActivity(), this,
						R.layout.f_mymusic_content_artistlist_row, mCursor, new String[] {}, new int[] {},
						MediaStore.Audio.Artists._ID,
						true);
				mListView.setAdapter(mAdapter);
				mListView.setSelection(mFirstSelectedIndex);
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
		LogU.v(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogU.v(TAG, "onStop");
	}

	@Override
	public void onClickMelonDialogBt1(MelonPopupDialogFragment v) {
		// Deletes only when a delete popup armed mDelType; button 1 of the error popup otherwise
		// does nothing.
		if (mDelType != 0) {
			Remove();
		}
	}

	@Override
	public void onClickMelonDialogBt2(MelonPopupDialogFragment v) {
		// Cancel disarms the pending deletion.
		mDelType = 0;
	}

	public String[] checkedListString() {
		ArrayList<Integer> mCheckSongPosList = mAdapter.getCheckIdCachePosValue();
		int nSongCount = 0;
		// With type 2 the count is every cursor row; otherwise it is the checked positions. For
		// example, checks at positions [0, 4] give the _IDs of rows 0 and 4.
		if (mDelType == 2) {
			nSongCount = mCursor.getCount();
		} else {
			nSongCount = mCheckSongPosList.size();
		}

		String[] value = new String[nSongCount];
		for (int i = 0; i < nSongCount; i++) {
			if (mDelType == 2) {
				mCursor.moveToPosition(i);
			} else {
				mCursor.moveToPosition(mCheckSongPosList.get(i));
			}
			// Reads Artists._ID for each row, despite the variable name.
			String mAlbumId = mCursor.getString(mCursor
					.getColumnIndex(MediaStore.Audio.Artists._ID));
			value[i] = mAlbumId;
			LogU.d(TAG, "selList=" + value[i]);
		}
		return value;
	}

	private void Remove() {
		// The progress indicator is shown before the work starts and hidden in RemoveComplete.
		showProgress(true);
		strList = checkedListString();
		// This fragment is passed as the callback, and the IDs go out with delete type 4.
		AsyncRemover remover = new AsyncRemover(
								getActivity().getApplicationContext(), this);
		remover.setDeleteType(4);
		remover.doWorker(strList, null);
	}

	@Override
	public void RemoveComplete(int nResult, Object clientData) {
		// Deletion state and checks are reset first, so they are cleared even when the fragment is
		// detached.
		mDelType = 0;
		if (mAdapter != null) {
			mAdapter.clearCheckIdCache();
			mAdapter.notifyDataSetChanged();
			mAdapter.setCachedCheckIcon();
		}		
		if (getActivity() == null ) {			
			LogU.d(TAG, "getActivity() null return ..");
			return;
		}
		// Results 2 and 1 show the two failure messages; any other value shows the success
		// message. No toast appears while the activity is finishing.
		if (nResult == 2) {
			if ( ! getActivity().isFinishing() )
				HerbToastManager.getInstance(getActivity().getApplicationContext())
						.Show(R.string.delete_now_multi_failed_for_artist, 1);
		} else if (nResult == 1) {
			if ( ! getActivity().isFinishing() )
				HerbToastManager.getInstance(getActivity().getApplicationContext())
						.Show(R.string.delete_now_playlist_failed_for_artist, 1);
		} else {
			if ( ! getActivity().isFinishing() )
				HerbToastManager.getInstance(getActivity().getApplicationContext())
						.Show(R.string.delete_selected_item_for_artist, 1);
		}
		showProgress(false);
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 
	    // Orientation changes are only logged; the list state is kept as it is.
	    switch (newConfig.orientation)
	    {
	    case Configuration.ORIENTATION_PORTRAIT: 
	        LogU.d(TAG, "onConfigurationChanged ORIENTATION_PORTRAIT");
	        break;
	    case Configuration.ORIENTATION_LANDSCAPE:
	        LogU.d(TAG, "onConfigurationChanged ORIENTATION_LANDSCAPE");
	        break;
	    }
	}
}
