package com.brametro.melon.sns.twitter;

import android.app.Activity;
import android.text.TextUtils;

import com.brametro.melon.sns.SNSControl;
import com.brametro.melon.tablet.R;

/**
 * Tweets the message the user confirmed in the edit screen (prefilled with mPopupMsg). An empty
 * message, one over 140 characters or a signed-out account is refused with a toast; a sent tweet
 * is reported (out-posting).
 */
public class TwitterControl extends SNSControl {
	public String mPopupMsg;

	@Override
	public int getSNSMode() {
		return 2;
	}

	@Override
	public String getSNSOutPosting() {
		return "twitter";
	}

	@Override
	public void share(Activity activity) {
		if (!isAvailableActivity(activity)) {
			return;
		}
		if (TextUtils.isEmpty(mUserMessage) || mUserMessage.trim().length() == 0) {
			showToast(R.string.dialog_sns_no_message);
			return;
		}
		if (mUserMessage.codePointCount(0, mUserMessage.length()) > 140) {
			showToast(R.string.twitter_max_string_length);
			return;
		}
		TwitterSharedHelper helper = TwitterSharedHelper.getInstance();
		if (!helper.isLoginValid()) {
			showToast(R.string.toast_message_twitter_need_login);
			return;
		}
		if (helper.updateStatus(mUserMessage)) {
			sendOutPosting();
			showToast(R.string.toast_message_twitter_send_success);
		} else {
			showToast(R.string.toast_message_twitter_send_fail);
		}
	}
}
