/*
 * Shows the device media store's tracks for one artist, sorted by album, track number and title,
 * and lets the user play them, add them to a playlist or delete their files. getCursor builds the
 * query and onCursorChanged creates or refreshes the list adapter. The edit button switches the
 * two bottom buttons between play checked / add to playlist and delete checked / delete all. A
 * delete first records its kind in mDelType, then shows a confirm popup. Its first button calls
 * Remove, which gathers file paths and hands them to AsyncRemover, and RemoveComplete resets the
 * state and reports the result.
 */
package com.brametro.melon.tablet.fragment;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.constants.MelonConstants;
import com.brametro.melon.tablet.fragment.adapter.ArtistAlbumAdapter;
import com.brametro.melon.utils.AsyncRemover;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;

import java.util.ArrayList;

public class ArtistAlbumFragment extends MyMusicListFragment {

	private static String TAG = ArtistAlbumFragment.class.getSimpleName();

	/**
	 * Artist name taken from the "artist" argument; it is both the bound value of the ARTIST = ?
	 * query and the header title.
	 */
	protected String mArtist;
	/**
	 * Query projection; it is null before onCreate and after onDestroy, and getCursor then returns
	 * null instead of querying.
	 */
	protected String[] mCursorCols;
	protected String[] strList = null;
	protected String songid = null;
	/**
	 * Pending delete kind: 0 none, 1 checked rows, 2 every row. It is set before the confirm
	 * popup, read by checkedListString and onClickMelonDialogBt1, and reset to 0 by RemoveComplete
	 * or the popup's cancel button.
	 */
	protected int mDelType = 0;

	protected PlayListAddSongDialogFragment AddSongPlayListdlg;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogU.v(TAG, "onActivityCreated");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		LogU.v(TAG, "onContextItemSelected");
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogU.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// The DATA column (the file path) is the key for checked rows and is the value handed to
		// the remover.
		mCursorCols = new String[] { "_id", "title", "_data", "album", "album_id", "artist", "artist_id", "duration", "track", "year", "mime_type" };
		mArtist = "";
		// Bundle.get returns null for a missing key, so mArtist can end up null here.
		mArtist = (String) getArguments().get("artist");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		LogU.v(TAG, "onCreateContextMenu");
	}

	@Override
	public void onDestroy() {
		// Clearing the projection makes any later getCursor call return null rather than query a
		// destroyed fragment.
		mCursorCols = null;

		if (mAdapter != null) {
			if (mAdapter.getCursor() != null) {
				mAdapter.getCursor().close();
			}
			mAdapter.clearCheckIdCache();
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
		// The first cursor creates the adapter, keyed on the DATA column, with empty from/to
		// mappings. Later cursors are swapped in through changeCursor. If the fragment has no
		// activity, no adapter is made, and the next call tries again.
		if (mAdapter == null) {
			if (getActivity() != null) {
				mAdapter = new ArtistAlbumAdapter(getActivity().getApplicationContext(), this, R.layout.f_mymusic_artistalbum_list_row, mCursor, new String[] {}, new int[] {}, MediaStore.Audio.Media.DATA, true);
				mListView.setAdapter(mAdapter);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View nView = super.onCreateView(inflater, container, savedInstanceState);
		View headerView;
		headerView = inflater.inflate(R.layout.f_mymusic_content_list_top, null, false);
		// The header takes list position 0, which is why onListItemClick skips 0 and subtracts
		// one.
		mListView.addHeaderView(headerView);
		mListView.setDivider(null);

		final ImageButton mEditBt = (ImageButton) nView.findViewById(R.id.ib_btnEdit);
		mEditBt.setBackgroundResource(R.drawable.selector_btn_edit_musiccontext_topbar);
		if (mBottomBt2 != null) {
			mBottomBt2.setBackgroundResource(R.drawable.selector_mymusic_bottom_add_for_app);
		}
		// Toggle Edit Mode
		mEditBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapter != null) {
					// Leaving edit mode restores the play and add icons and drops all checks.
					// Entering it swaps in the delete icons. Either way, checState is recomputed
					// so the all-select button matches.
					if (mAdapter.getEditMode() == true) {
						mAdapter.setEditMode(false);
						mEditBt.setBackgroundResource(R.drawable.selector_btn_edit_musiccontext_topbar);
						if (mBottomBt1 != null) {
							mBottomBt1.setBackgroundResource(R.drawable.selector_mymusic_bottom_listen);
						}
						if (mBottomBt2 != null) {
							mBottomBt2.setBackgroundResource(R.drawable.selector_mymusic_bottom_add_for_app);
						}

						mAdapter.clearCheckIdCache();
						checState = mAdapter.setCachedCheckIcon();
						changeAllSelectBtn(checState);

					} else {
						mEditBt.setBackgroundResource(R.drawable.selector_btn_editok_musiccontext_topbar);
						if (mBottomBt1 != null) {
							mBottomBt1.setBackgroundResource(R.drawable.selector_mymusic_bottom_selectdel);
						}
						if (mBottomBt2 != null) {
							mBottomBt2.setBackgroundResource(R.drawable.selector_mymusic_bottom_alldel);
						}

						mAdapter.setEditMode(true);
						checState = mAdapter.setCachedCheckIcon();
						changeAllSelectBtn(checState);

					}
				}

			}

		});

		if (mArtist != null) {
			// 라디오 버튼 안보이게 설정
			LinearLayout ll_top = (LinearLayout) nView.findViewById(R.id.ll_mymusic_top_radioGroup);
			ll_top.setVisibility(View.GONE);

			LinearLayout artistAlbum = (LinearLayout) nView.findViewById(R.id.ll_mymusic_top_title);
			artistAlbum.setVisibility(View.VISIBLE);
			TextView mTitle = (TextView) nView.findViewById(R.id.tv_mymusic_top_title);
			// unknown 일 시 처리
			final boolean unknown = (mArtist == null || mArtist.equals(MediaStore.UNKNOWN_STRING));
			if (unknown) {
				mTitle.setText(MelonConstants.RES_STRING_UNKNOWNARTIST);
			} else {
				mTitle.setText(mArtist);
			}

			ImageButton mBackBt = (ImageButton) nView.findViewById(R.id.ib_btnBack);
			mBackBt.setVisibility(View.VISIBLE);
			mBackBt.setBackgroundResource(R.drawable.selector_btn_artist_musiccontext_topbar);
			mBackBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBackKey();
				}
			});
		}

		ImageButton mAllSong = (ImageButton) headerView.findViewById(R.id.imgt_allplay);
		mAllSong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty cursor only shows the empty-playlist toast; otherwise every row
				// is played by passing null instead of a position list.
				if (mCursor != null) {
					if (mCursor.getCount() == 0) {
						HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.playlist_empty, Toast.LENGTH_LONG);
						return;
					}
					playCursorMusic(mCursor, null);
				} else {
					HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.playlist_empty, Toast.LENGTH_LONG);
				}
			}
		});

		mAllSelect = (ImageButton) headerView.findViewById(R.id.imgt_allselect);
		mAllSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the checks of all rows by their DATA value, and the returned state
				// updates the all-select button.
				checState = mAdapter.setCachedCheckAll(MediaStore.Audio.Media.DATA);
				changeAllSelectBtn(checState);
			}
		});

		if (mBottomBt1 != null) {
			mBottomBt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAdapter != null) {
						// In edit mode this button deletes the checked rows; otherwise it plays
						// them.
						if (mAdapter.getEditMode()) {
							if (mCursor != null) {
								if (mCursor.getCount() == 0) {
									HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.playlist_empty, Toast.LENGTH_LONG);
								} else {
									// 선택 삭제 popup 활성화
									ArrayList<Integer> mCheckSongPosList = mAdapter.getCheckIdCachePosValue();
									String strBodyText = null;

									// With no checked rows, an error popup is shown, and it leaves
									// mDelType at 0, so confirming it deletes nothing.
									if (mCheckSongPosList == null) {
										createPopUp("TrackDeleteErrPopup", 2, 4, R.string.dialog_title_delete_song_select_confirm, R.string.dialog_body_delete_song_select_content, R.drawable.text_ok_nor, R.drawable.text_cancel_nor, false, strBodyText);
									} else {
										int nSongCount = mCheckSongPosList.size();
										if (nSongCount == 0) {
											createPopUp("TrackDeleteErrPopup", 2, 4, R.string.dialog_title_delete_song_select_confirm, R.string.dialog_body_delete_song_select_content, R.drawable.text_ok_nor, R.drawable.text_cancel_nor, false, strBodyText);
										} else {
											// The body reads content_1, a space, the count, then
											// content_2; three checked rows give content_1 + " 3"
											// + content_2.
											strBodyText = getResources().getString(R.string.dialog_body_delete_sel_download_content_1);
											strBodyText = strBodyText + " " + nSongCount;
											strBodyText = strBodyText + getResources().getString(R.string.dialog_body_delete_sel_download_content_2);

											mDelType = 1;
											createPopUp("ArtistAlbumDeletePopup", 2, 1, R.string.dialog_title_delete_confirm, R.string.dialog_body_delete_sel_download_artist, R.drawable.text_del_nor, R.drawable.text_cancel_nor, false, strBodyText);

										}
									}
								}
							}

							else {
								HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.playlist_empty, Toast.LENGTH_LONG);
							}

						} else {

							playTrackSong();
						}
					}

				}
			});
		}

		if (mBottomBt2 != null) {
			mBottomBt2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mAdapter != null) {
						// In edit mode this button deletes every row (mDelType 2); otherwise it
						// opens the add-to-playlist dialog.
						if (mAdapter.getEditMode()) {
							if (mCursor == null) {
								HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.playlist_empty, Toast.LENGTH_LONG);
							} else {
								if (mCursor.getCount() == 0) {
									HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.playlist_empty, Toast.LENGTH_LONG);
								} else {
									// 전체 삭제 버튼
									mDelType = 2;
									createPopUp("ArtistAlbumDeletePopup", 2, 1, R.string.dialog_title_delete_confirm, R.string.dialog_body_delete_download_artist_content, R.drawable.text_del_nor, R.drawable.text_cancel_nor, false, null);

								}
							}

						} else {
							showPlaylistAddSongDialog();
						}
					}

				}
			});
		}

		return nView;
	}

	@Override
	public Cursor getCursor() {

		Cursor mCurser = null;

		if (mCursorCols == null) {
			mCurser = null;
		} else {
			final StringBuilder where = new StringBuilder();
			final String[] keywords = new String[] { String.valueOf(mArtist) };
			String mSortOrder = MediaStore.Audio.Media.ALBUM + ", " + MediaStore.Audio.Media.TRACK + ", " + MediaStore.Audio.Media.TITLE;

			where.append(MediaStore.Audio.Media.TITLE + " != ''");
			where.append(" and " + MediaStore.Audio.Media.ARTIST + " = ?");

			if (getActivity() != null) {
				mCurser = MusicUtils.query(getActivity().getApplicationContext(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorCols, where.toString(), keywords, mSortOrder);
			}
		}
		return mCurser;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		try {
			LogU.i(TAG, "position=" + position + ", id=" + id);

			// List rows are shifted by the header. When the footer is visible with 5 rows,
			// positions 1 to 5 map to cursor rows 0 to 4, and position 6 is the footer, which
			// returns early.
			if (position != 0) {
				// footer가 visible되어 있는 상태에서 end touch를 하면 exception 발생 방지
				if (isVisibleFooterView() == true) {
					int nCount = mCursor.getCount();
					if (position > nCount) {
						return;
					}
				}
				int i = position - 1;
				mCursor.moveToPosition(i);
				String checkValue = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));

				// Toggles the check for this row's file path, redraws the list and syncs the
				// all-select button.
				checState = mAdapter.cachedCheckIdSet(checkValue);
				mAdapter.notifyDataSetChanged();
				changeAllSelectBtn(checState);
			}
		} catch ( Exception e ) {
		}
	}

	private void showPlaylistAddSongDialog() {
		AddSongPlayListdlg = new PlayListAddSongDialogFragment();
		Bundle args = new Bundle();
		args.putInt("fragmentDialogType", 2);
		AddSongPlayListdlg.setArguments(args);
		// Passes this fragment to the dialog before showing it.
		AddSongPlayListdlg.setCurFragment(this);
		AddSongPlayListdlg.show(getFragmentManager(), "PlayListAddSongDialog");

	}

	@Override
	public void addPlaylistSong(String playlistId) {
		super.addPlaylistSong(playlistId);
		ArrayList<Integer> selectedSongList = mAdapter.getCheckIdCachePosValue();
		if (selectedSongList != null) {
			Integer id = Integer.valueOf(playlistId);
			addToPlaylist(mCursor, selectedSongList, id, false);
		}
	}

	@Override
	public void createPlaylistAndAddSong(String playlistName) {
		super.createPlaylistAndAddSong(playlistName);
		ArrayList<Integer> selectedSongList = mAdapter.getCheckIdCachePosValue();
		if (selectedSongList != null) {
			// This calls the inherited four-argument overload, not this method, so it does not
			// recurse.
			createPlaylistAndAddSong(mCursor, selectedSongList, playlistName, false);
		}
	}

	/**
	 * Plays only the checked positions; a null selection does nothing.
	 */
	private void playTrackSong() {
		ArrayList<Integer> mCheckSongPosList = mAdapter.getCheckIdCachePosValue();

		if (mCheckSongPosList != null) {
			playCursorMusic(mCursor, mCheckSongPosList);
		}
	}

	public String[] checkedListString() {
		// Returns DATA values. With mDelType 2, it returns every row in cursor order. Otherwise it
		// follows the checked positions in list order, so positions [4, 1] give row 4's path, then
		// row 1's.
		int nSongCount = 0;
		
		ArrayList<Integer> mCheckSongPosList = mAdapter.getCheckIdCachePosValue();
		
		if(mDelType == 2)
			nSongCount = mCursor.getCount();
		else
			nSongCount = mCheckSongPosList.size();
		String[] value = new String[nSongCount];
		String songTitle;
		for (int i = 0; i < nSongCount; i++) {
			
			if(mDelType == 2)
				mCursor.moveToPosition(i);
			else
				mCursor.moveToPosition(mCheckSongPosList.get(i));
			
			songTitle = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			value[i] = songTitle;

			LogU.d(TAG, "selList=" + value[i]);
		}

		return value;
	}

	/**
	 * Shows progress, collects the paths for the pending delete kind and starts AsyncRemover with
	 * delete type 0; RemoveComplete hides the progress again.
	 */
	private void Remove() {
		showProgress(true);
		strList = checkedListString();

		AsyncRemover mRemover = new AsyncRemover(getActivity().getApplicationContext(), this);
		mRemover.setDeleteType(0);
		mRemover.doWorker(strList, null);
	}

	@Override
	public void RemoveComplete(int nResult, Object clientData) {
		
		mDelType = 0;
		
		if (mAdapter != null) {
			mAdapter.clearCheckIdCache();

			// 삭제완료 후 화면 갱신
			mAdapter.notifyDataSetChanged();
			checState = mAdapter.setCachedCheckIcon();
			changeAllSelectBtn(checState);
		}

		if (getActivity() == null) {
			LogU.d(TAG, "getActivity() null return ..");
			return;
		}

		if (nResult == 2) {
			if (getActivity().isFinishing() == false) {
				HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.delete_now_multi_failed, Toast.LENGTH_LONG);
			}
		} else if (nResult == 1) {
			if (getActivity().isFinishing() == false) {
				HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.delete_now_playlist_failed, Toast.LENGTH_LONG);
			}
		} else {
			if (getActivity().isFinishing() == false) {
				HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.delete_selected_item, Toast.LENGTH_LONG);
			}
		}

		showProgress(false);

	}

	@Override
	public void onClickMelonDialogBt1(MelonPopupDialogFragment d) {
		if(mDelType != 0)
			Remove();
	}

	@Override
	public void onClickMelonDialogBt2(MelonPopupDialogFragment d) {
		mDelType = 0;
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
 
        // Orientation changes are only logged.
        switch (newConfig.orientation) {
 
        case Configuration.ORIENTATION_PORTRAIT:
            LogU.d(TAG, "onConfigurationChanged ORIENTATION_PORTRAIT");

            break;
        case Configuration.ORIENTATION_LANDSCAPE:
        	LogU.d(TAG, "onConfigurationChanged ORIENTATION_LANDSCAPE");
            
            break;
        }
    }

}
