/*
 * Sends the control's link and message through KakaoTalkSharedHelper. The helper call is chosen by
 * the inherited mSNSMode, and sendOutPosting runs only when that call returns true.
 */
package com.brametro.melon.sns.kakao;

import android.app.Activity;

import com.brametro.melon.sns.SNSControl;

public class KakaoTalkControl extends SNSControl {
    public String mSharedLink, mCtype, mFriendKey, mPopupMsg;

    @Override
    public int getSNSMode() {
        return 3;
    }

    @Override
    public void share(Activity activity) {
        boolean bShared = false;
        if (isAvailableActivity(activity)) {
            // Modes 0 and 3 send a plain URL link, and modes 1, 2 and 4 send app data with
            // mContentId and mCtype. Mode 5 also passes mFriendKey into the execute URL. Any other
            // mode leaves bShared false, so nothing is sent and sendOutPosting is skipped.
            switch (mSNSMode) {
            case 0:
            case 3:
                bShared = KakaoTalkSharedHelper.getInstance().sendUrlLink(activity, mSharedLink, mUserMessage);
                break;
            case 1:
                bShared = KakaoTalkSharedHelper.getInstance().sendAppData(activity, mSharedLink, mUserMessage, mContentId, mCtype);
                break;
            case 2:
            case 4:
                bShared = KakaoTalkSharedHelper.getInstance().sendAppData(activity, mSharedLink, mUserMessage, mContentId, mCtype);
                break;
            case 5:
                bShared = KakaoTalkSharedHelper.getInstance().sendAppData(activity, mSharedLink, mUserMessage, mContentId, mCtype, mFriendKey);
                break;
            }

            if (bShared) {
                sendOutPosting();
            }
        }
    }

    @Override
    public String getSNSOutPosting() {
        return "kakao";
    }
}
