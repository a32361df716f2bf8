/*
 * A dialog fragment that lists the device tracks of one album from the MediaStore, under a header
 * showing the cover, album title, artist and release date. onCreate reads the album id and sets
 * the query columns. getCursor builds the album query, and onCursorChanged creates the checkable
 * adapter and fills the header from the first row. Buttons play all tracks, play the checked
 * tracks, add the checked tracks to a playlist, close the dialog or switch select-all. The adapter
 * reports checked rows as positions in mCursor, and the playback and playlist methods take these
 * together with mCursor.
 */
package com.brametro.melon.tablet.fragment;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.melon.tablet.MelonApp;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.constants.MelonConstants;
import com.brametro.melon.tablet.fragment.adapter.AlbumDialogAdapter;
import com.brametro.melon.tablet.fragment.adapter.CheckedListAdapter;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.image.ImageLoader;

import java.util.ArrayList;

public class AlbumDialogFragment extends MelonListDialogFragement {

	private static String TAG = AlbumDialogFragment.class.getSimpleName();
	/**
	 * Handed to the adapter when onCursorChanged creates it; set through setCurFragment.
	 */
	protected MyMusicBaseFragment mCurFragment;
	PlayListAddSongDialogFragment AddSongPlayListdlg;
	protected String mAlbumId;
	protected String mAlbumFirstDate;
	
	protected String[] mCursorCols;
	private ImageView ivAlbumImg;
	private TextView tv_title;
	private TextView tv_artist;
	private TextView tv_date_of_issue;
	
    /**
     * The last select-all state returned by the adapter, used to redraw the select-all button.
     */
    protected boolean checState = false;
    
	public AlbumDialogFragment() {
		super(R.layout.f_album_dialog,false);
	}
	
	/**
	 * Only the dialog type and album id go into the arguments. albumfirstdate is not set here, so
	 * with this factory mAlbumFirstDate is null and the date field is shown empty.
	 */
	public static AlbumDialogFragment newInstance(int num, String albumid) {
		AlbumDialogFragment f = new AlbumDialogFragment();
		
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("fragmentDialogType", num);
		args.putString("albumid", albumid);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public Cursor getCursor() {
		Cursor cursor = null;
		
		// The columns are set in onCreate; until then no query is made.
		if (mCursorCols == null) {
			return null;
		}
		
		String whereVals[] = null;
		StringBuilder sb = new StringBuilder();
		// Leaves out rows with an empty title.
		sb.append("title != ''");
		
		if(mAlbumId != null) {

			// Sorts by track number first, then by title key when track numbers are equal.
			String mSortOrder = MediaStore.Audio.Media.TRACK + ", " + MediaStore.Audio.Media.TITLE_KEY;
			
			
			// For album id 42 the selection becomes title != '' and album_id=? with the argument
			// 42; binding the value keeps the id out of the SQL text.
			sb.append(" and " + MediaStore.Audio.Media.ALBUM_ID + "=?");
			whereVals = new String[] { mAlbumId };
			String whereClause = sb.toString();
			// Without an attached activity there is no context to query with, so null is returned.
			if(getActivity() != null)
			{
				cursor = MusicUtils.query(getActivity().getApplicationContext(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorCols, whereClause, whereVals, mSortOrder);
			}
			
		}
		return cursor;	
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		
		ivAlbumImg = (ImageView)contentView.findViewById(R.id.iv_albumImg);
		tv_title = (TextView)contentView.findViewById(R.id.tv_album_title);
		tv_artist = (TextView)contentView.findViewById(R.id.tv_album_artist);
		tv_date_of_issue = (TextView)contentView.findViewById(R.id.tv_date_of_issue);
		
		
		final LinearLayout mAllListen = (LinearLayout)contentView.findViewById(R.id.ll_pop_allListen);
		mAllListen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {		
				
				// Passes the whole cursor with null instead of a list of checked positions, unlike
				// playTrackSong.
				if(mCursor == null || mCursor.getCount() == 0) {
					HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.playlist_empty, Toast.LENGTH_LONG);
					return;
				}
				
				playCursorMusic(mCursor, null);
			}
		});
	
		final LinearLayout mbtClose = (LinearLayout)contentView.findViewById(R.id.ll_pop_close);
		mbtClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clsoePopup();
			}
		});
		
		final ImageButton mbtListen = (ImageButton)contentView.findViewById(R.id.ll_pop_lisn);
		mbtListen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {				
				if(mCursor == null || mCursor.getCount() == 0) {
					HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.playlist_empty, Toast.LENGTH_LONG);
					return;
				}

				// Positions of the checked rows in mCursor. If none are checked, a selection-error
				// popup is shown instead of playing.
				ArrayList<Integer> mCheckSongPosList = ((CheckedListAdapter)mAdapter).getCheckIdCachePosValue();		
				if(mCheckSongPosList != null && mCheckSongPosList.size() > 0 ) {
					playTrackSong();
				}else{
					createPopUp("TrackSelectErrPopup", 2, 4, R.string.dialog_title_delete_song_select_confirm, R.string.dialog_body_delete_song_select_content, R.drawable.text_ok_nor, R.drawable.text_cancel_nor, false, null);	
				}
			}
		});		
		
		final ImageButton mbtAdd = (ImageButton)contentView.findViewById(R.id.ll_pop_add);
		mbtAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {				
				if(mCursor == null || mCursor.getCount() == 0) {
					HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(R.string.playlist_empty, Toast.LENGTH_LONG);
					return;
				}

				// Uses the same empty and no-selection checks as the listen button, but opens the
				// playlist chooser instead.
				ArrayList<Integer> mCheckSongPosList = ((CheckedListAdapter)mAdapter).getCheckIdCachePosValue();			
				if(mCheckSongPosList != null && mCheckSongPosList.size() > 0 ) {
					showPlaylistAddSongDialog();
				}else{
					createPopUp("TrackSelectErrPopup", 2, 4, R.string.dialog_title_delete_song_select_confirm, R.string.dialog_body_delete_song_select_content, R.drawable.text_ok_nor, R.drawable.text_cancel_nor, false, null);	
				}
			}
		});
				
		//모두선택 버튼
		mbtAllSel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mAdapter != null) {					
					// Asks the adapter to update the check on every row, keyed by the DATA column,
					// and keeps the state it returns to redraw the button.
					checState = ((CheckedListAdapter)mAdapter).setCachedCheckAll(MediaStore.Audio.Media.DATA);
					changeAllSelectBtn(checState);
				}
				
		  }
		});

		
		return contentView;
	}
	
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		Bundle args = this.getArguments();
		// A missing key gives null, and a null album id makes getCursor return no cursor.
		mAlbumId = args.getString("albumid");
		mAlbumFirstDate = args.getString("albumfirstdate");
		// DATA is the key for checks, and ALBUM_ID, ALBUM and ARTIST feed the header, so these
		// must stay in the projection.
		mCursorCols = new String[] {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ARTIST_ID,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.MIME_TYPE
        };
		
	}

	public void setCurFragment(MyMusicBaseFragment curFragment){
		this.mCurFragment = curFragment;
	}
	
	//팝업 닫기
	private void clsoePopup(){
		this.dismiss();
	}
	
	//리스트에 추가하기 다이얼 로그 가져오기
	private void showPlaylistAddSongDialog(){
		AddSongPlayListdlg = new PlayListAddSongDialogFragment(9);
		Bundle args = new Bundle();
		args.putInt("fragmentDialogType", 9);
		AddSongPlayListdlg.setArguments(args);		
			
		// Passes no list fragment and gives this dialog as the owning fragment of the chooser.
		AddSongPlayListdlg.setCurFragment(null);
		AddSongPlayListdlg.setCurDlgFragment(this);
		AddSongPlayListdlg.show(getFragmentManager(),"PlayListAddSongDialog");
	}
	
	    
	@Override
	public void onDestroy() {
		
		// Closes the adapter's cursor and tears down the adapter before super.onDestroy. mAdapter
		// is null afterwards, so the click handlers that cast it must not run after this.
		if(mAdapter != null) {
			if(mAdapter.getCursor() != null) {
				mAdapter.getCursor().close();
			}
			
			((CheckedListAdapter)mAdapter).DestoryAdapter();
			mAdapter = null;
		}
		
		super.onDestroy();
	}	

	@Override
	public void onDestroyView()
	{
		
		super.onDestroyView();
	}	
	
	
private void playTrackSong(){
		
		ArrayList<Integer> mCheckSongPosList = ((CheckedListAdapter)mAdapter).getCheckIdCachePosValue();			
						
		if(mCheckSongPosList != null) {
			playCursorMusic(mCursor,mCheckSongPosList);
		}		
	}
	
	@Override
	public void createPlaylistAndAddSong(String title) {

		// Runs the base behaviour first, then adds the checked rows of mCursor to the playlist
		// named title.
		super.createPlaylistAndAddSong(title);
		ArrayList<Integer> mCheckSongPosList = ((CheckedListAdapter)mAdapter).getCheckIdCachePosValue();
		if(mCheckSongPosList != null) {
			createPlaylistAndAddSong(mCursor, mCheckSongPosList,title,false);
		}
	}
	
	@Override
	public void addPlaylistSong(String id) {
				super.addPlaylistSong(id);
		
	   	ArrayList<Integer> mCheckSongPosList = ((CheckedListAdapter)mAdapter).getCheckIdCachePosValue();	   	
	   	if(mCheckSongPosList != null) {
	   		// Integer.valueOf throws NumberFormatException if id is not a decimal number.
	   		Integer playlistId = Integer.valueOf(id); 
	        addToPlaylist(mCursor, mCheckSongPosList, playlistId);
	   	}		
	}
	
	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Any exception thrown while handling the click, such as a failed column lookup, is caught
		// and ignored here.
		try{
			LogU.d(TAG, "onListItemClick " + position);
			// The cursor is moved to the clicked row to read its DATA value. That value goes to
			// the adapter's check set, and the adapter returns the new select-all state.
			mCursor.moveToPosition(position);
			String chceckValue = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			//cursor를 계속 움직이므로... 다른 요인이 들어가면 다른것이 체크될 수 있음...
			checState = ((CheckedListAdapter)mAdapter).cachedCheckIdSet(chceckValue);					
			mAdapter.notifyDataSetChanged();
			changeAllSelectBtn(checState);
		}catch(Exception e){}

	}
	
	
	/**
	 * Both popup button callbacks do nothing in this fragment.
	 */
	@Override
	public void onClickMelonDialogBt1( MelonPopupDialogFragment d) {
		
	}

	@Override
	public void onClickMelonDialogBt2(MelonPopupDialogFragment d) {
	}

	@Override
	public void onCursorChanged() {
		if(getActivity() != null)
		{			
			// On the first cursor the adapter is created and the header filled. Later cursors only
			// replace the adapter's cursor, so the header is not refreshed.
			if (mAdapter == null) {
				mAdapter = new AlbumDialogAdapter(getActivity().getApplicationContext(), mCurFragment,R.layout.f_album_dialog_track_list_row, mCursor, new String[] {}, new int[] {},MediaStore.Audio.Media.DATA,false);
				
				mListView.setAdapter(mAdapter);
				
				
				// The header is read from the first row, since every row matches the same album
				// id. An empty cursor leaves the header as laid out.
				if(mCursor.getCount() > 0){
					mCursor.moveToFirst();
					long albumid = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));				
					Bitmap defaultImage = MelonApp.getBitmap(MelonApp.DEFAULT_THUMBNAIL_223);
					// Album id 0 gets the default thumbnail as a background instead of a loaded
					// cover.
					if(albumid != 0)
					{
						Uri uri = ImageLoader.getAlbumSmallUri(ImageLoader.ImageSource.INTERNAL,String.valueOf(albumid));
						ImageLoader.getInstance().loadScreennail(uri, ivAlbumImg,defaultImage);
						
					} else {
						ivAlbumImg.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(),defaultImage));
					}
					
					String temp = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));					
					if(temp == null)
						tv_title.setText("");
					else
						tv_title.setText(temp);
					
					temp = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));			
					if(temp == null)
					{
						tv_artist.setText(MelonConstants.RES_STRING_UNKNOWNARTIST);
					}
					else
					{
						// MediaStore reports unknown artists as <unknown>; this value and null
						// both show the app's unknown-artist text.
						if(temp.equals("<unknown>"))
						{
							tv_artist.setText(MelonConstants.RES_STRING_UNKNOWNARTIST);
						}						
						else
						{
							tv_artist.setText(temp);
						}
					}
					
					if(mAlbumFirstDate == null || mAlbumFirstDate.equals("")) {
						tv_date_of_issue.setText("");
					} else {
						//yyyymmdd 형식으로 들어오는 경우
						if(mAlbumFirstDate.length() == 8) {
							try{
								//숫자인지 확인
								Integer.parseInt(mAlbumFirstDate);
								
								String date = mAlbumFirstDate.substring(0, 4) + "."
										+ mAlbumFirstDate.substring(4, 6) + "."
										+ mAlbumFirstDate.substring(6, 8);	
								tv_date_of_issue.setText(date);
							} catch(Exception e) {
								tv_date_of_issue.setText(mAlbumFirstDate);
							}
						} else {
							tv_date_of_issue.setText(mAlbumFirstDate);
						}						
					}
				}					
			}
			else
			{
				mAdapter.changeCursor(mCursor);
			}
		}

	}
}
