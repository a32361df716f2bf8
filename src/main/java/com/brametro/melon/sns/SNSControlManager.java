package com.brametro.melon.sns;

import android.app.Activity;

import com.brametro.melon.sns.facebook.FacebookManager;
import com.brametro.melon.sns.kakao.KakaoStorySharedHelper;
import com.brametro.melon.sns.kakao.KakaoTalkSharedHelper;
import com.brametro.melon.sns.twitter.TwitterSharedHelper;
import com.brametro.melon.sns.zalvetia.ZalvetiaSharedHelper;
import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;

/**
 * Starts a share: the service must be signed in (Facebook, Twitter, Zalvetia) or its app
 * installed (KakaoTalk, KakaoStory); then the control goes on to its edit screen (its listener).
 * Otherwise a toast tells what is missing and nothing is shared.
 */
public class SNSControlManager {
	private static final String TAG = "SNSControlManager";

	private static SNSControlManager sInstance;

	public static SNSControlManager getInstance() {
		if (sInstance == null) {
			sInstance = new SNSControlManager();
		}
		return sInstance;
	}

	public void start(Activity activity, SNSControl control) {
		if (control == null || !control.isAvailableActivity(activity)) {
			return;
		}
		int refusal = 0;
		switch (control.getSNSMode()) {
		case 1:
			if (!FacebookManager.getInstance().isSessionValid()) refusal = R.string.toast_message_facebook_need_login;
			break;
		case 2:
			if (!TwitterSharedHelper.getInstance().isLoginValid()) refusal = R.string.toast_message_twitter_need_login;
			break;
		case 3:
			if (!KakaoTalkSharedHelper.getInstance().isAvailable(activity)) refusal = R.string.toast_message_kakaotalk_need_install;
			break;
		case 4:
			if (!KakaoStorySharedHelper.getInstance().isAvailable(activity)) refusal = R.string.toast_message_kakaostory_need_install;
			break;
		case 5:
			if (!ZalvetiaSharedHelper.getInstance().isLoginValid()) refusal = R.string.toast_message_zalvetia_need_login;
			break;
		}
		if (refusal != 0) {
			LogU.d(TAG, "start refused : " + control.getSNSMode());
			HerbToastManager.getInstance(activity).Show(refusal, 1);
			return;
		}
		control.gotoEditScreen();
	}
}
