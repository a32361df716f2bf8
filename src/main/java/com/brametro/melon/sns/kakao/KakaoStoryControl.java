/*
 * Shares mTitle, mDesc and mImageUrl, together with the inherited user message, through
 * KakaoStorySharedHelper. sendOutPosting is called only when that helper returns true, and
 * getSNSOutPosting returns the fixed tag "kakaostory".
 */
package com.brametro.melon.sns.kakao;

import android.app.Activity;

import com.brametro.melon.sns.SNSControl;

public class KakaoStoryControl extends SNSControl {
    public String mTitle;
    public String mDesc;
    public String mImageUrl;

    @Override
    public int getSNSMode() {
        return 4;
    }

    @Override
    public void share(Activity activity) {
        if (isAvailableActivity(activity)) {
            boolean bShared = KakaoStorySharedHelper.getInstance().sendPostingLink(activity, mTitle, mDesc, mImageUrl, mUserMessage);
            if (bShared) {
                sendOutPosting();
            }
        }
    }

    @Override
    public String getSNSOutPosting() {
        return "kakaostory";
    }
}
