/*
 * Shows a dialog that lists the existing playlists beneath a "new playlist" header row. Picking a
 * playlist passes its _id to whichever of mCurFragment and mCurDlgFragment are set, and then the
 * dialog closes. Picking the header opens a name-entry popup. The popup's OK button is handled in
 * onClickMelonDialogBt1, which checks the name against the current cursor, and nDlgState with
 * nBackupDlgState records which popup is open. Dialog type 9 uses a frameless layout whose
 * container is hidden while a popup is up and shown again on cancel.
 */
package com.brametro.melon.tablet.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brametro.melon.mediastore.MelonMediaStore;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.adapter.CheckedListAdapter;
import com.brametro.melon.tablet.fragment.adapter.PlayListAddSongAdapter;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;

public class PlayListAddSongDialogFragment extends MelonListDialogFragement {
	private static String TAG = PlayListAddSongDialogFragment.class
			.getSimpleName();

	// ///////////////////////////////////////////////////////////////////////////////////
	// 멤버변수
	// ///////////////////////////////////////////////////////////////////////////////////
	// Popup Dialog 종류
	private static final int DLG_NONE = 0;
	private static final int DLG_ADD = 1;
	private static final int DLG_ERROR = 2;

	// popup Dialog 상태
	int nDlgState = DLG_NONE;
	/**
	 * Remembers the state from before an error popup, so that OK on the error knows to reopen name
	 * entry.
	 */
	int nBackupDlgState = nDlgState;
	// playlist edit box backup name
	String mBackupPlaylistName = "";
	// current use fragment;
	protected MyMusicBaseFragment mCurFragment;
	protected MelonListDialogFragement mCurDlgFragment;

	protected String[] mCursorCols;

	int mMode = 0;

	LinearLayout ll_NoFrameAddSongDialog = null;

	/**
	 * The type is stored in the arguments so that onCreate copies it into mMode, which keeps
	 * isNoFrameDialog in step with the layout chosen here.
	 */
	public static PlayListAddSongDialogFragment newInstance(final int fragmentDialogType,final int contentView) {
		PlayListAddSongDialogFragment dialog;
		// dialog type 9 uses the frameless layout
		if(fragmentDialogType == 9)
		{			
			dialog = new PlayListAddSongDialogFragment(R.layout.f_playlist_add_song_dialog_noframe);
		}
		else
		{			
			dialog = new PlayListAddSongDialogFragment();
		}
		Bundle args = new Bundle();
		args.putInt("fragmentDialogType", fragmentDialogType);
		dialog.setArguments(args);

		return dialog;
	}
	
	public PlayListAddSongDialogFragment() {
		super(R.layout.f_playlist_add_song_dialog,true);
	}

	public PlayListAddSongDialogFragment(final int contentView) {
		super(R.layout.f_playlist_add_song_dialog_noframe,true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle argument = getArguments();
		if(argument != null)
		{
			mMode = argument.getInt("fragmentDialogType");
		}
		// "name" is read for the duplicate check and "_id" is what gets passed on when a song is
		// added.
		mCursorCols = new String[] { "_id", "name" };

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// MelonListDialogFragement Create View
		View internalView = super.onCreateView(inflater, container,
				savedInstanceState);

		// The container is looked up only in frameless mode, and every later use of it is guarded
		// by isNoFrameDialog.
		if(isNoFrameDialog())
		{
			ll_NoFrameAddSongDialog = (LinearLayout) internalView.findViewById(R.id.ll_AddSongNoFrameDlg);
		}

		LinearLayout mPlayListCloseBt = (LinearLayout) internalView
				.findViewById(R.id.btPlayListAddSongClose);
		mPlayListCloseBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dismiss
				dismiss();

			}
		});
		// Header 구성
		View headerView = inflater.inflate(R.layout.f_popup_playlist_top_add,
				null, false);
		// The header takes list position 0, so onListItemClick treats 0 as "create" and shifts the
		// other positions down by one.
		mListView.addHeaderView(headerView);

		return internalView;
	}

	@Override
	public void onDestroy() {
		// Closes the adapter's cursor before dropping the adapter.
		if (mAdapter != null) {
			if (mAdapter.getCursor() != null) {
				mAdapter.getCursor().close();
			}
			mAdapter = null;
		}

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public Cursor getCursor() {
		if (mCursorCols == null)
			return null;

		Cursor mCursor;
		final String mSortOrder = null;

		StringBuilder where = null;
		where = new StringBuilder();
		// No selection arguments are used; "_id >= 0" matches every row with a non-negative id,
		// and the null sort order leaves ordering to the provider.
		String[] keywords = null;
		where.append("_id >= 0");

		if (getActivity() != null) {
			mCursor = MusicUtils.query(getActivity().getApplicationContext(),
					MelonMediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
					mCursorCols, where.toString(), keywords, mSortOrder);
		}

		else {
			mCursor = null;
		}
		return mCursor;
	}

	@Override
	public void onClickMelonDialogBt1(MelonPopupDialogFragment v) {

		if (nDlgState == DLG_ADD) {
			// 재생목록 생성
			String strEdit = v.getEtEdit().getText().toString();

			int length = strEdit.length();

			// A name made only of spaces counts as empty: "  " trims to length 0 and gets the
			// error popup.
			if (strEdit == null || length == 0
					|| (strEdit.trim().length() == 0)) {
				nBackupDlgState = nDlgState;
				nDlgState = DLG_ERROR;

				createPopUp("PlaylistEmptyNamePopup",
						2,
						4,
						R.string.dialog_title_delete_playlist_empty_name,
						R.string.dialog_body_delete_playlist_empty_name,
						R.drawable.text_ok_nor, R.drawable.text_cancel_nor,
						false, null);
				return;
			}

			// A linear, case-sensitive exact match over every playlist, so "Rock" and "rock" do
			// not clash.
			if ((mCursor != null) && (mCursor.getCount() > 0)) {
				mCursor.moveToFirst();

				int index = mCursor.getColumnIndex("name");

				if (index >= 0) {
					String name = null;
					do {
						name = mCursor.getString(index);

						if (name != null) {
							if (name.equals(strEdit) == true) {
								nBackupDlgState = nDlgState;
								nDlgState = DLG_ERROR;
								mBackupPlaylistName = strEdit;
								createPopUp(
										"PlaylistDuplicateNamePopup",
										2,
										4,
										R.string.dialog_title_delete_playlist_empty_name,
										R.string.dialog_body_delete_playlist_duplicate_name,
										R.drawable.text_ok_nor,
										R.drawable.text_cancel_nor, false, null);
								return;
							}
						}

					} while (mCursor.moveToNext());
				}
			}

			// Both receivers are notified if both were set.
			if (mCurFragment != null) {
				mCurFragment.createPlaylistAndAddSong(strEdit);
			}
			if (mCurDlgFragment != null) {
				mCurDlgFragment.createPlaylistAndAddSong(strEdit);
			}
			dismiss();

		} else if (nDlgState == DLG_ERROR) {
			// 다른 이름으로 저장.
			if (nBackupDlgState == DLG_ADD) {
				// Returns to name entry with the rejected name prefilled. For example, after the
				// duplicate "Rock", entry reopens showing "Rock".
				nDlgState = DLG_ADD;
				final String defaultname = mBackupPlaylistName;
				createPopUp("PlaylistModifyPopup",
						2,
						2,
						R.string.dialog_title_playlist_create, 0,
						R.drawable.text_ok_nor, R.drawable.text_cancel_nor,
						false, defaultname);
			}
			// Returns early so the state is not reset: it stays DLG_ADD for the reopened entry
			// popup, or DLG_ERROR when no entry was pending.
			return;
		}
		// Reached after a successful create, or when OK arrives with no popup tracked.
		nDlgState = DLG_NONE;
	}

	@Override
	public void onClickMelonDialogBt2(MelonPopupDialogFragment v) {
		// Cancel on any popup clears the state, and in frameless mode it brings back the container
		// that was hidden when entry opened.
		if(nDlgState != DLG_NONE)
		{
			if(isNoFrameDialog())
			{
				ll_NoFrameAddSongDialog.setVisibility(View.VISIBLE);
			}
		}
		nDlgState = DLG_NONE;
	}

	public void setCurFragment(MyMusicBaseFragment _mCurFragment) {
		mCurFragment = _mCurFragment;
	}

	public void setCurDlgFragment(MelonListDialogFragement _mCurDlgFragment) {
		mCurDlgFragment = _mCurDlgFragment;
	}

	/**
	 * getCheckIdCacheKeyValue
	 * 
	 * @return String[]
	 */
	public String[] getCheckIdCacheKeyValue() {
		// The cast requires mAdapter to be a CheckedListAdapter; otherwise it throws
		// ClassCastException.
		return ((CheckedListAdapter) mAdapter).getCheckIdCacheKeyValue();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		try {
			LogU.d(TAG, "onListItemClick " + position);
			// Position 0 is the header row added in onCreateView.
			if (position == 0) {
				// new Playlist 생성
				nDlgState = DLG_ADD;
				if(isNoFrameDialog())
				{
					// The frameless container stays hidden until cancel restores it.
					ll_NoFrameAddSongDialog.setVisibility(View.GONE);
				}
				final String defaultname = "";
				mBackupPlaylistName = defaultname;
				createPopUp("PlaylistModifyPopup",
						2,
						2,
						R.string.dialog_title_playlist_create, 0,
						R.drawable.text_ok_nor, R.drawable.text_cancel_nor,
						false, defaultname);
			} else {
				// Add Song
				mCursor.moveToPosition(position - 1);
				// The list position minus one gives the cursor row, so position 3 reads row 2.
				String playlistid = mCursor.getString(mCursor
						.getColumnIndex("_id"));
				if (mCurFragment != null) {
					mCurFragment.addPlaylistSong(playlistid);
				}
				if (mCurDlgFragment != null) {
					mCurDlgFragment.addPlaylistSong(playlistid);
				}
				dismiss();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * onCursorChanged
	 * 
	 * @return void
	 */
	@Override
	public void onCursorChanged() {
		// The adapter is built once, when the first cursor arrives, and is then attached to the
		// list. Later cursors are handed to the existing adapter through changeCursor.
		if (mAdapter == null) {
			if (getActivity() != null) {
				mAdapter = new PlayListAddSongAdapter(getActivity()
						.getApplicationContext(), mCurFragment,
						R.layout.f_playlist_add_song_dialog_list_row,
						mCursor, new String[] {}, new int[] {}, "_id", false);
				mListView.setAdapter(mAdapter);
			}
		} else {
			mAdapter.changeCursor(mCursor);
		}
	}
	
	public boolean isNoFrameDialog()
	{
		// 9 is the same type value that newInstance maps to the frameless layout.
		return mMode == 9;
	}

}
