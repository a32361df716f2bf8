/*
 * Lists songs from MediaStore: all audio, one genre's members, or one playlist's members, chosen
 * by the arguments read in onCreate. getCursor builds the query for that mode, and onCursorChanged
 * creates the TrackAdapter on the first cursor and swaps in later ones. Taps toggle a check key in
 * the adapter's cache: the file path for songs, the row index as a string for a playlist. The
 * bottom buttons play or add the checked rows, or, in edit mode, set mDelType and open a confirm
 * popup. Its first button runs Remove through AsyncRemover, and RemoveComplete clears the state,
 * shows a toast and reloads the cursor.
 */
package com.brametro.melon.tablet.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.melon.mediastore.MelonMediaStore;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.adapter.TrackAdapter;
import com.brametro.melon.tablet.utils.FragmentStackInfo;
import com.brametro.melon.tablet.utils.FragmentStackManager;
import com.brametro.melon.utils.AsyncRemover;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;

import java.util.ArrayList;

/**
 * The songs list of My Music: every song on the device, or the songs of one genre
 * (args genreid, genrename), or of one playlist (args playlistid, playlistname). A tap checks a
 * song; the bottom bar then plays the checked songs or adds them to a playlist. In edit mode the
 * bar deletes the checked songs or all of them (for a playlist: its entries only).
 */
public class TrackFragment extends MyMusicListFragment {

	private static String TAG = TrackFragment.class.getSimpleName();

	/**
	 * Projection for getCursor, set in onCreate. onDestroy nulls it, and getCursor then returns
	 * null instead of querying.
	 */
	protected String[] mCursorCols;
	/**
	 * Genre and playlist ids come from the arguments and are parsed with Long.parseLong in
	 * getCursor, so they must be numeric strings.
	 */
	protected String mGenreId;
	protected String mGenreName;
	/**
	 * A non-null mPlaylistId selects playlist mode and wins over any genre id in getCursor and in
	 * the title shown.
	 */
	protected String mPlaylistId;
	protected String mPlaylistName;
	/** 0 no delete pending, 1 the checked songs, 2 every song of the list */
	protected int mDelType = 0;
	/**
	 * Row to scroll to when the adapter is first set. It comes from the "position" argument, which
	 * setUndoInfo writes, so coming back through the undo stack returns to the same place. A
	 * missing key gives 0.
	 */
	protected int mFirstSelectedIndex = 0;

	protected PlayListAddSongDialogFragment AddSongPlayListdlg;

	public TrackFragment() {
		setmCheckId(R.id.allsong);
	}

	private boolean isPlaylist() {
		return mPlaylistId != null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments, every field stays null and the fragment lists all songs.
		Bundle args = getArguments();
		if (args != null) {
			mGenreId = args.getString("genreid");
			mGenreName = args.getString("genrename");
			mPlaylistId = args.getString("playlistid");
			mPlaylistName = args.getString("playlistname");
			mFirstSelectedIndex = args.getInt("position");
		}

		// In a playlist members table _id is the member row and audio_id is the song it points to,
		// so the playlist projection carries both. The all-songs projection has artist_id instead.
		if (isPlaylist()) {
			mCursorCols = new String[] { "_id", MediaStore.Audio.Playlists.Members.AUDIO_ID, "title", "_data", "album",
					"album_id", "artist", "duration", "mime_type" };
		} else {
			mCursorCols = new String[] { "_id", "title", "_data", "album", "album_id", "artist", "artist_id",
					"duration", "mime_type" };
		}
	}

	@Override
	public void onDestroy() {
		// Nulling the projection makes any later getCursor return null. The adapter's cursor is
		// closed before the adapter is dropped.
		mCursorCols = null;
		if (mAdapter != null) {
			if (mAdapter.getCursor() != null) {
				mAdapter.getCursor().close();
			}
			mAdapter.DestoryAdapter();
			mAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View nView = super.onCreateView(inflater, container, savedInstanceState);

		// The header takes list position 0, so onListItemClick skips position 0 and subtracts one
		// to reach the cursor row.
		View headerView = inflater.inflate(R.layout.f_mymusic_content_list_top, null, false);
		mListView.addHeaderView(headerView);
		mListView.setDivider(null);

		// A genre or playlist view swaps the top radio group for a title and a back button. The
		// button icon and the title text depend on which of the two it is.
		if (mGenreId != null || isPlaylist()) {
			nView.findViewById(R.id.ll_mymusic_top_radioGroup).setVisibility(View.GONE);
			LinearLayout title = (LinearLayout) nView.findViewById(R.id.ll_mymusic_top_title);
			title.setVisibility(View.VISIBLE);
			TextView tvTitle = (TextView) nView.findViewById(R.id.tv_mymusic_top_title);
			tvTitle.setText(isPlaylist() ? mPlaylistName : mGenreName);

			ImageButton backBt = (ImageButton) nView.findViewById(R.id.ib_btnBack);
			backBt.setVisibility(View.VISIBLE);
			backBt.setBackgroundResource(isPlaylist() ? R.drawable.selector_btn_playlist_musiccontext_topbar
					: R.drawable.selector_btn_gerne_musiccontext_topbar);
			backBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// a genre came from the genre list (undo stack); a playlist from its dialog
					if (!goBackKey()) {
						changeTrackFragment();
					}
				}
			});
		} else {
			setCurrentTopMenu(R.id.allsong);
		}

		final ImageButton editBt = (ImageButton) nView.findViewById(R.id.ib_btnEdit);
		editBt.setBackgroundResource(R.drawable.selector_btn_edit_musiccontext_topbar);
		editBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapter == null)
					return;
				// Toggles edit mode. The bottom buttons switch between listen/add and
				// select-delete/delete-all, and the all-select icon is recomputed from the
				// adapter's cache.
				boolean edit = !mAdapter.getEditMode();
				mAdapter.setEditMode(edit);
				editBt.setBackgroundResource(edit ? R.drawable.selector_btn_editok_musiccontext_topbar
						: R.drawable.selector_btn_edit_musiccontext_topbar);
				if (mBottomBt1 != null) {
					mBottomBt1.setBackgroundResource(edit ? R.drawable.selector_mymusic_bottom_selectdel
							: R.drawable.selector_mymusic_bottom_listen);
				}
				if (mBottomBt2 != null) {
					mBottomBt2.setBackgroundResource(edit ? R.drawable.selector_mymusic_bottom_alldel
							: R.drawable.selector_mymusic_bottom_add);
				}
				// Checks are cleared only when leaving edit mode, so songs checked while browsing
				// stay checked on entering it.
				if (!edit) {
					mAdapter.clearCheckIdCache();
				}
				mAdapter.notifyDataSetChanged();
				checState = mAdapter.setCachedCheckIcon();
				changeAllSelectBtn(checState);
			}
		});

		ImageButton allPlay = (ImageButton) headerView.findViewById(R.id.imgt_allplay);
		allPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCursor == null || mCursor.getCount() == 0) {
					HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.playlist_empty,
							Toast.LENGTH_LONG);
					return;
				}
				// A null second argument plays the whole cursor rather than chosen positions.
				playCursorMusic(mCursor, null);
			}
		});

		mAllSelect = (ImageButton) headerView.findViewById(R.id.imgt_allselect);
		mAllSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapter != null) {
					// The key column must match the one the adapter was built with in
					// onCursorChanged: "position" for a playlist, the file path otherwise.
					checState = mAdapter.setCachedCheckAll(isPlaylist() ? "position" : MediaStore.Audio.Media.DATA);
					changeAllSelectBtn(checState);
				}
			}
		});

		if (mBottomBt1 != null) {
			mBottomBt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAdapter == null)
						return;
					// Positions of the checked rows, or null when none are cached.
					ArrayList<Integer> checked = mAdapter.getCheckIdCachePosValue();
					if (mAdapter.getEditMode()) {
						// In edit mode: an empty list shows a toast, nothing checked opens the
						// error popup, and otherwise a confirm popup shows the count. Outside edit
						// mode the checked rows are played.
						if (mCursor == null || mCursor.getCount() == 0) {
							HerbToastManager.getInstance(getActivity().getApplicationContext())
									.Show(R.string.playlist_empty, Toast.LENGTH_LONG);
						} else if (checked == null || checked.size() == 0) {
							createPopUp("TrackDeleteErrPopup", 2, 4, R.string.dialog_title_delete_song_select_confirm,
									R.string.dialog_body_delete_song_select_content, R.drawable.text_ok_nor,
									R.drawable.text_cancel_nor, false, null);
						} else {
							// Body text is content_1, a space, the count, then content_2. With 3
							// songs checked it reads content_1 + " 3" + content_2.
							String body = getResources().getString(R.string.dialog_body_delete_sel_download_content_1)
									+ " " + checked.size()
									+ getResources().getString(R.string.dialog_body_delete_sel_download_content_2);
							// Set before the popup opens, so onClickMelonDialogBt1 knows to delete
							// only the checked rows.
							mDelType = 1;
							createPopUp("TrackDeletePopup", 2, 1, R.string.dialog_title_delete_confirm,
									R.string.dialog_body_delete_sel_download_content_2, R.drawable.text_del_nor,
									R.drawable.text_cancel_nor, false, body);
						}
					} else if (checked != null) {
						playCursorMusic(mCursor, checked);
					}
				}
			});
		}

		if (mBottomBt2 != null) {
			mBottomBt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAdapter == null)
						return;
					if (mAdapter.getEditMode()) {
						if (mCursor == null || mCursor.getCount() == 0) {
							HerbToastManager.getInstance(getActivity().getApplicationContext())
									.Show(R.string.playlist_empty, Toast.LENGTH_LONG);
						} else {
							// Type 2 makes deletePositions take every row of the cursor, whatever
							// is checked.
							mDelType = 2;
							createPopUp("TrackDeletePopup", 2, 1, R.string.dialog_title_delete_confirm,
									R.string.dialog_body_delete_all_contents, R.drawable.text_del_nor,
									R.drawable.text_cancel_nor, false, null);
						}
					} else {
						// Outside edit mode, this opens the playlist picker. Its answer comes back
						// through addPlaylistSong or createPlaylistAndAddSong.
						showPlaylistAddSongDialog();
					}
				}
			});
		}

		return nView;
	}

	@Override
	public Cursor getCursor() {
		// Returns null once the projection is cleared or the fragment is detached.
		if (mCursorCols == null || getActivity() == null) {
			return null;
		}
		Uri uri;
		// Rows with an empty title are left out. All-songs and genre lists sort by title, and a
		// playlist keeps its play order.
		String where = MediaStore.Audio.Media.TITLE + " != ''";
		String sortOrder = MediaStore.Audio.Media.TITLE;
		if (isPlaylist()) {
			// Playlist members come through MelonMediaStore, genre members through the platform
			// MediaStore, and all songs through the external audio table.
			uri = MelonMediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(mPlaylistId));
			sortOrder = MediaStore.Audio.Playlists.Members.PLAY_ORDER;
		} else if (mGenreId != null) {
			uri = MediaStore.Audio.Genres.Members.getContentUri("external", Long.parseLong(mGenreId));
		} else {
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		}
		return MusicUtils.query(getActivity().getApplicationContext(), uri, mCursorCols, where, null, sortOrder);
	}

	@Override
	public void onCursorChanged() {
		// The first cursor builds the adapter, the cache key and the row type, then scrolls to
		// mFirstSelectedIndex. Later cursors are handed to changeCursor. With no activity yet, no
		// adapter is made and the next call tries again.
		if (mAdapter == null) {
			if (getActivity() != null) {
				mAdapter = new TrackAdapter(getActivity().getApplicationContext(), this,
						R.layout.f_mymusic_content_list_row, mCursor, new String[] {}, new int[] {},
						isPlaylist() ? "position" : MediaStore.Audio.Media.DATA,
						isPlaylist() ? TrackAdapter.PLAYLIST : TrackAdapter.ALL_SONG, true);
				mListView.setAdapter(mAdapter);
				mListView.setSelection(mFirstSelectedIndex);
			}
		} else {
			mAdapter.changeCursor(mCursor);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		try {
			// position 0 is the header, so row = position - 1; past the rows is the footer
			if (position == 0 || mCursor == null || position > mCursor.getCount()) {
				return;
			}
			mCursor.moveToPosition(position - 1);
			String checkValue = isPlaylist() ? String.valueOf(position - 1)
					: mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			// Toggles the key in the adapter's cache and returns the new all-selected state for
			// the header button.
			checState = mAdapter.cachedCheckIdSet(checkValue);
			mAdapter.notifyDataSetChanged();
			changeAllSelectBtn(checState);
		} catch (Exception e) {
			// Any failure here, such as a missing column, is logged and the tap is ignored.
			LogU.e(TAG, "onListItemClick : " + e.toString());
		}
	}

	@Override
	public void setUndoInfo() {
		Bundle bundle = getArguments();
		mMyMusicFragmentInfo = new FragmentStackInfo(getClass(), bundle);
		// The first visible row goes into the arguments under "position", which onCreate reads
		// back as mFirstSelectedIndex.
		bundle.putInt("position", mListView.getFirstVisiblePosition());
		FragmentStackManager.pushUndo(mMyMusicFragmentInfo);
	}

	private void showPlaylistAddSongDialog() {
		AddSongPlayListdlg = new PlayListAddSongDialogFragment();
		Bundle args = new Bundle();
		args.putInt("fragmentDialogType", 2);
		AddSongPlayListdlg.setArguments(args);
		// This fragment is set as the dialog's target so the chosen or new playlist is passed back
		// to the overrides below.
		AddSongPlayListdlg.setCurFragment(this);
		AddSongPlayListdlg.show(getFragmentManager(), "PlayListAddSongDialog");
	}

	@Override
	public void addPlaylistSong(String playlistId) {
		// After the base call, the checked cursor positions are added to the chosen playlist. The
		// id string goes through Integer.valueOf, so it must be numeric.
		super.addPlaylistSong(playlistId);
		ArrayList<Integer> selected = mAdapter.getCheckIdCachePosValue();
		if (selected != null) {
			addToPlaylist(mCursor, selected, Integer.valueOf(playlistId), false);
		}
	}

	@Override
	public void createPlaylistAndAddSong(String playlistName) {
		// Calls the four-argument form to create the playlist and add the checked rows. It is a
		// different overload from this one.
		super.createPlaylistAndAddSong(playlistName);
		ArrayList<Integer> selected = mAdapter.getCheckIdCachePosValue();
		if (selected != null) {
			createPlaylistAndAddSong(mCursor, selected, playlistName, false);
		}
	}

	/** True when this list shows the playlist playlistid (renamed or deleted elsewhere). */
	@Override
	public boolean isChangeTrackFragment(String playlistid) {
		return isPlaylist() && mPlaylistId.equals(playlistid);
	}

	private ArrayList<Integer> deletePositions() {
		// Delete-all builds every cursor position: 4 rows give [0, 1, 2, 3]. Otherwise the checked
		// positions are used.
		if (mDelType == 2) {
			ArrayList<Integer> all = new ArrayList<Integer>();
			for (int i = 0; i < mCursor.getCount(); i++) {
				all.add(i);
			}
			return all;
		}
		return mAdapter.getCheckIdCachePosValue();
	}

	private void Remove() {
		// The progress indicator stays up until the remover reports back through RemoveComplete.
		showProgress(true);
		ArrayList<Integer> positions = deletePositions();
		AsyncRemover remover = new AsyncRemover(getActivity().getApplicationContext(), this);
		if (isPlaylist()) {
			// Playlist entries are removed by cursor position within the playlist, so only the
			// entries go and the song files stay.
			remover.setDeleteType(AsyncRemover.PLAYLIST_TRACK, mCursor, positions);
			remover.doWorker(new String[] { mPlaylistId }, null);
		} else {
			// Other lists delete by file path, gathered in the same order as the positions.
			String[] paths = new String[positions.size()];
			for (int i = 0; i < paths.length; i++) {
				mCursor.moveToPosition(positions.get(i));
				paths[i] = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			}
			remover.setDeleteType(AsyncRemover.TRACK);
			remover.doWorker(paths, null);
		}
	}

	@Override
	public void RemoveComplete(int nResult, Object clientData) {
		// Pending delete and checks are reset before the activity check, so this state clears even
		// when the activity is gone.
		mDelType = 0;
		if (mAdapter != null) {
			mAdapter.clearCheckIdCache();
			mAdapter.notifyDataSetChanged();
			checState = mAdapter.setCachedCheckIcon();
			changeAllSelectBtn(checState);
		}
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// A result of 2 shows the multi-delete failure, 1 the playlist failure, and any other
		// value the deleted message.
		if (nResult == 2) {
			HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.delete_now_multi_failed,
					Toast.LENGTH_LONG);
		} else if (nResult == 1) {
			HerbToastManager.getInstance(getActivity().getApplicationContext())
					.Show(R.string.delete_now_playlist_failed, Toast.LENGTH_LONG);
		} else {
			HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.delete_selected_item,
					Toast.LENGTH_LONG);
		}
		// the list is read again so deleted songs leave it
		new GetCursorAsyncTask().execute((Void) null);
	}

	@Override
	public void onClickMelonDialogBt1(MelonPopupDialogFragment d) {
		// Only acts when a delete is pending. The no-selection popup leaves mDelType at 0, so its
		// OK button does nothing here.
		if (mDelType != 0)
			Remove();
	}

	@Override
	public void onClickMelonDialogBt2(MelonPopupDialogFragment d) {
		// Cancel drops the pending delete, so a later popup cannot reuse the old type.
		mDelType = 0;
	}
}
