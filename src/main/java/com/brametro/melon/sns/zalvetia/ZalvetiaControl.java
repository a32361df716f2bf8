package com.brametro.melon.sns.zalvetia;

import android.app.Activity;
import android.text.TextUtils;

import com.brametro.melon.sns.SNSControl;
import com.brametro.melon.tablet.R;

import java.io.File;

/**
 * Posts to Zalvetia: the user's words from the edit screen as the post, with mPopupMsg (title,
 * artist and link) and the album picture (mImageFile, may be null). An empty message or a
 * signed-out account is refused with a toast; a sent post is reported (out-posting).
 */
public class ZalvetiaControl extends SNSControl {
	public File mImageFile;
	public String mUnderPopupTitle;
	public String mPopupMsg;

	@Override
	public int getSNSMode() {
		return 5;
	}

	@Override
	public String getSNSOutPosting() {
		return "zalvetia";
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
		ZalvetiaSharedHelper helper = ZalvetiaSharedHelper.getInstance();
		if (!helper.isLoginValid()) {
			showToast(R.string.toast_message_zalvetia_need_login);
			return;
		}
		if (helper.post(mUserMessage, mPopupMsg, mImageFile)) {
			sendOutPosting();
			showToast(R.string.toast_message_zalvetia_send_success);
		} else {
			showToast(R.string.toast_message_zalvetia_send_fail);
		}
	}
}
