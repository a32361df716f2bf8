/*
 * Keeps per-row check state for cursor-backed lists in a map from a string key to a boolean, and
 * reports the overall state to the owning fragment. The key is the value of a chosen cursor column
 * or, when the cache key is "position", the row index as a decimal string. Subclasses look up and
 * toggle keys while binding. The toggle and select-all paths then scan every cursor row to decide
 * what to pass to the fragment's setItemChecked, and in edit mode those paths always pass true.
 */
package com.brametro.melon.tablet.fragment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.MyMusicBaseFragment;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class CheckedListAdapter extends SimpleCursorAdapter implements SectionIndexer {
	private static String TAG = CheckedListAdapter.class.getSimpleName();
	protected Context mContext = null;
	/**
	 * Maps a row key to its checked flag; a key mapped to false and an absent key both read as
	 * unchecked. Access is guarded by synchronizing on the map itself.
	 */
	private HashMap<String, Boolean> sCache_CheckId = new HashMap<String, Boolean>();
	protected MyMusicBaseFragment mFragment = null;
	String mcacheKey = null;
	boolean bCheckImgDraw = true;
	/**
	 * True when the cache key is "position", which switches every lookup from a column value to
	 * the row index.
	 */
	private Boolean bPosition= false;
	private Boolean bEditMode;
	public CheckedListAdapter(Context context, MyMusicBaseFragment curFragment, int layout,
			Cursor cursor, String[] from, int[] to, boolean bEdit, String _cacheKey, boolean _bCheckImgDraw) {
		super(context, layout, cursor, from, to);

		mContext = context;
		mFragment = curFragment;
		mcacheKey = _cacheKey;
		// The cache key must not be null, since equals is called on it.
		if (mcacheKey.equals("position"))
			bPosition = true;
		bCheckImgDraw = _bCheckImgDraw;
		bEditMode = bEdit;
		clearCheckIdCache();
	}

	/**
	 * Null keys are ignored, so a row whose key column is null is never stored as checked.
	 */
	public void setCachedCheckId(String CursorId, boolean bCheck) {

		if (CursorId != null) {
			synchronized (sCache_CheckId) {
				sCache_CheckId.put(CursorId, bCheck);
			}
		}
	}

	/**
	 * Toggles the whole list: if every row is already checked, all are unchecked; otherwise all
	 * are checked. Returns the new state. An absent or empty cursor shows a toast and returns
	 * false without touching the map.
	 */
	public boolean setCachedCheckAll(String cacheKey) {
		Cursor cursor = this.getCursor();
		int nCount = 0;
		boolean bCheck = false;
		if (cursor == null) {
			// 리스트 없을시 토스트 메시지 보여줌.
			HerbToastManager.getInstance(
					mFragment.getActivity().getApplicationContext()).Show(
					R.string.playlist_empty, 0);
			return false; // 전체 선택시 체크 처리 하지 않는다.
		}
		nCount = cursor.getCount();

		if (cursor != null && nCount == 0) {
			// 리스트 없을시 토스트 메시지 보여줌.
			HerbToastManager.getInstance(
					mFragment.getActivity().getApplicationContext()).Show(
					R.string.playlist_empty, 0);
			return false; // 전체 선택시 체크 처리 하지 않는다.
		}

		int keyIndex = 0;
		int ii;

		try {
			if (!bPosition)
				keyIndex = cursor.getColumnIndexOrThrow(cacheKey);
		} catch (IllegalArgumentException ex) {
			keyIndex = 0;
		}


		for (ii = 0; ii < nCount; ii++) {
			cursor.moveToPosition(ii);
			if(bPosition){
				String Pos = ""+ii;
				 bCheck = isCachedCheckId(Pos);
			}else {
				 bCheck = isCachedCheckId(cursor.getString(keyIndex));
			}
			

			
			// Stops at the first unchecked row; bCheck is forced to true only so the test below
			// can tell this exit apart from a full pass. For example, with three rows all checked
			// the loop ends with ii at 3 and bCheck true, so everything is unchecked; if row 1 is
			// unchecked it stops at ii 1 and everything is checked.
			if (bCheck == false) {
				bCheck = true;
				break; // 반복문을 빠져나온다.
			}
		}

		LogU.d(TAG, "bCheck : " + bCheck + " ii : " + ii + " nCount : " + nCount);

		// 아이템이 모두 체크된 상태라면 모두 체크해제로 전환
		if ((ii == nCount) && bCheck == true) {
			bCheck = false;
		} else {
			// 그게 아니라면 체크처리
			bCheck = true;
		}
		if(bEditMode){
				mFragment.setItemChecked(true);
		}else if(bCheckImgDraw){
				mFragment.setItemChecked(bCheck);
		}
		for (ii = 0; ii < nCount; ii++) {
			cursor.moveToPosition(ii);

			if(bPosition){
				String Pos = ""+ii;
				if (bCheck == true) {
					setCachedCheckId(Pos, true);
				} else {
					setCachedCheckId(Pos, false);
				}
			}else {
			if (bCheck == true) {
				setCachedCheckId(cursor.getString(keyIndex), true);
			} else {
				setCachedCheckId(cursor.getString(keyIndex), false);
			}
			}

			notifyDataSetChanged();
		}

		return bCheck;
	}

	/**
	 * Returns false for a null key or one not in the map.
	 */
	public boolean isCachedCheckId(String CursorId) {
		boolean bIsCheck = false;
		if (CursorId != null) {
			synchronized (sCache_CheckId) {

				if (sCache_CheckId.containsKey(CursorId) == true) {
					bIsCheck = sCache_CheckId.get(CursorId);
				}

			}
		}
		return bIsCheck;
	}

	public void uncheckAll() {
		sCache_CheckId.clear();
	}

	/**
	 * Flips the stored flag for the key, treating an absent key as unchecked so its first tap
	 * checks it. Then returns setCachedCheckIcon's answer to whether every row is now checked.
	 */
	public boolean cachedCheckIdSet(String CursorId) {
		String mCursorId = null;
		boolean bCheck = false;
		HashMap<String, Boolean> sCheckCachedId = null;

		if (CursorId != null) {
			mCursorId = CursorId;
			sCheckCachedId = this.sCache_CheckId;
		}
		if (mCursorId != null) {
			synchronized (sCheckCachedId) {

				if (sCheckCachedId.containsKey(CursorId) == true) {
					bCheck = sCheckCachedId.get(mCursorId);
					if (bCheck == true) {
						// 체크 해제
						sCheckCachedId.put(mCursorId, false);
					} else {
						sCheckCachedId.put(mCursorId, true);
					}
				} else {
					// 체크
					sCheckCachedId.put(CursorId, true);
				}
			}
		}
		return setCachedCheckIcon();
	}

	public void clearCheckIdCache() {
		synchronized (sCache_CheckId) {
			sCache_CheckId.clear();
		}

	}

	public void DestoryAdapter() {
		clearCheckIdCache();
	}

	/**
	 * Tells the fragment whether any row is checked and returns whether all rows are; an absent or
	 * empty cursor returns false. For example, with rows checked, unchecked, checked, the fragment
	 * gets true and the result is false.
	 */
	public boolean setCachedCheckIcon() {
		Cursor cursor = this.getCursor();
		int nCount = 0;
		boolean bRet = false;
		boolean bCheck = false;

		// 리스트가 없을경우 default : false
		// EditMode 일 경우에는 true
		if (cursor == null || (cursor != null && cursor.getCount() == 0)) {
			if(bEditMode){
				mFragment.setItemChecked(true);
			}else if(bCheckImgDraw){
				mFragment.setItemChecked(false);
			}
			return bRet;
		}

		nCount = cursor.getCount();

		int keyIndex = 0;
		int ii;

		try {
			if (!bPosition)
				keyIndex = cursor.getColumnIndexOrThrow(mcacheKey);
		} catch (IllegalArgumentException ex) {
			keyIndex = 0;
		}

		for (ii = 0; ii < nCount; ii++) {
			cursor.moveToPosition(ii);
			if(bPosition){
				String Pos = ""+ii;
				bCheck = isCachedCheckId(Pos);
			}else{
				bCheck = isCachedCheckId(cursor.getString(keyIndex));
			}
			// Breaks at the first checked row, so after the loop bCheck is true exactly when some
			// row is checked.
			if (bCheck != false) {
				break; // 반복문을 빠져나온다.
			}
		}

		LogU.d(TAG, "bCheck : " + bCheck + " ii : " + ii + " nCount : " + nCount);

		if(bEditMode){
			mFragment.setItemChecked(true);
		}else if(bCheckImgDraw){
			mFragment.setItemChecked(bCheck);
		}

		bRet = true;
		for (ii = 0; ii < nCount; ii++) {

			cursor.moveToPosition(ii);

			if(bPosition){
				String Pos = ""+ii;
				bCheck = isCachedCheckId(Pos);
			}else {
				bCheck = isCachedCheckId(cursor.getString(keyIndex));
			}
			if (bCheck == false) {
				bRet = false;
				break;
			}
		}

		return bRet;
	}

	/**
	 * Sets every row to _mode without notifying the list or the fragment; it expects a cursor to
	 * be set, since getCount is called on it directly.
	 */
	public void setCachedCheckAllSelcect(String cacheKey, boolean _mode) {
		Cursor cursor = this.getCursor();

		int nCount = cursor.getCount();

		int keyIndex = 0;

		try {
			if (!bPosition)
				keyIndex = cursor.getColumnIndexOrThrow(cacheKey);
		} catch (IllegalArgumentException ex) {
			keyIndex = 0;
		}


		for (int ii = 0; ii < nCount; ii++) {
			cursor.moveToPosition(ii);

			if(bPosition){
				String Pos = ""+ii;
				setCachedCheckId(Pos, _mode);
			}else {
				setCachedCheckId(cursor.getString(keyIndex), _mode);
			}
		}
	}

	/**
	 * Returns every key in the map, whatever its flag, or null when the map is empty; the order
	 * follows HashMap iteration.
	 */
	public String[] getCheckIdCacheKeyValue() {
		int nCount = sCache_CheckId.size();
		if (nCount == 0)
			return null;
		else {
			String[] keyList = new String[nCount];
			int nPos = 0;
			Set<String> set = sCache_CheckId.keySet();
			Iterator<String> keys = set.iterator();
			while (keys.hasNext()) {
				keyList[nPos] = keys.next();
				nPos++;
			}
			return keyList;
		}
	}

	/**
	 * Returns the positions of checked rows in cursor order. It returns null when the map holds no
	 * entries, but an empty list when entries exist and none is checked.
	 */
	public ArrayList<Integer> getCheckIdCachePosValue() {

		ArrayList<Integer> keyPosList = new ArrayList<Integer>();

		Cursor cursor = this.getCursor();

		int nCount = cursor.getCount();
		int nArraySize = sCache_CheckId.size();

		if (nArraySize == 0) {
			return null;
		} else {

			int keyIndex = 0;

			try {
				if (!bPosition)
					keyIndex = cursor.getColumnIndexOrThrow(mcacheKey);
			} catch (IllegalArgumentException ex) {
				keyIndex = 0;
			}

			for (int ii = 0; ii < nCount; ii++) {
				cursor.moveToPosition(ii);
				boolean bCheck = false;
				if(bPosition){
					String Pos = ""+ii;
					bCheck = isCachedCheckId(Pos);
				}else {
					bCheck = isCachedCheckId(cursor.getString(keyIndex));
				}
				if (bCheck == true) {
					keyPosList.add((Integer) ii);
				}
			}

			return keyPosList;
		}
	}
	/**
	 * Changes what setCachedCheckAll and setCachedCheckIcon pass to the fragment; subclasses also
	 * read it while binding.
	 */
	public void setEditMode(boolean bEdit){
		bEditMode = bEdit;
	}
	public boolean getEditMode(){
		return bEditMode ;
	}




}
