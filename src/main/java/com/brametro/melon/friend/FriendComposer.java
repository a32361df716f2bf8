/*
 * Mutable holder for one friend entry in a selectable list. Construction sets only the row id,
 * taken either from a cursor's _id column or passed in directly. Every other field starts as null,
 * 0 or false until its setter is called. Selection state is kept here through the Selectable
 * methods.
 */
package com.brametro.melon.friend;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.brametro.melon.mvc.Selectable;

public class FriendComposer implements Selectable {

    private boolean mSelected;
    private int mId;
    private String mOrigin;
    /**
     * This defaults to 0, which equals UserOriginId.ORIGIN_MELON rather than ORIGIN_NOTHING (-1).
     * A composer whose group id is never set therefore looks like that origin.
     */
    private int mGroupId;
    private String mNickName;
    private String mThumb;
    private int mPlayListCount;
    private String mUserKey;
    private String mAction;
    private String mActionTime;
    private String mPhoneNumber;

    /**
     * The cursor must already be positioned on a row. If it has no _id column,
     * getColumnIndexOrThrow throws IllegalArgumentException. All other columns are ignored, so
     * callers must fill them in with the setters.
     */
    public FriendComposer(Cursor cursor) {
        mId = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
    }

    public FriendComposer(int id) {
        mId = id;
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public int getId() {
        return mId;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public void setOrigin(String origin) {
        mOrigin = origin;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getThumb() {
        return mThumb;
    }

    public void setThumb(String thumb) {
        mThumb = thumb;
    }

    public int getPlayListCount() {
        return mPlayListCount;
    }

    public void setPlayListCount(int count) {
        mPlayListCount = count;
    }

    public String getUserKey() {
        return mUserKey;
    }

    public void setUserKey(String key) {
        mUserKey = key;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public String getActionTime() {
        return mActionTime;
    }

    public void setActionTime(String time) {
        mActionTime = time;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }
    
    public String getPhoneNumber() {
        return mPhoneNumber;
    }
}
