/*
 * Publishes a share to Facebook for one SNS share mode. share picks the FacebookManager payload
 * and send call from mSNSMode, and every send reports back to the single mRequestListener. That
 * listener turns the Graph response into a success or failure toast and, on success, calls
 * sendOutPosting. The public mTitle, mInfo, mSharedLink and mImageUrl fields must be set before
 * share is called, because that is when they are copied into the FacebookManager singleton.
 */
package com.brametro.melon.sns.facebook;

import android.app.Activity;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;
import com.brametro.melon.constants.Constants;
import com.brametro.melon.core.R;
import com.brametro.melon.sns.SNSControl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class FacebookControl extends SNSControl {
    public String mTitle;
    public String mInfo;
    public String mSharedLink;
    public String mImageUrl;

    @Override
    public void share(Activity activity) {
        if (!isAvailableActivity(activity)) {
            return;
        }
        // Without Constants.HONEYCOMBDEVICE, mode 0 posts an artist item whose caption comes from
        // mInfo. Modes 1, 2, 4 and 5 post only the link and message, and mode 3 posts the titled
        // item with a picture. Any other mode sends nothing.
        if (!Constants.HONEYCOMBDEVICE) {
            switch (mSNSMode) {
            case 0:
                FacebookManager.getInstance().setDataArtist(
                        mTitle, mInfo, mUserMessage, mSharedLink, mImageUrl);
                shareArtist();
                break;
            case 1:
            case 2:
            case 4:
            case 5:
                share(mSharedLink, mUserMessage);
                break;
            case 3:
                FacebookManager.getInstance().setData(
                        mTitle, mUserMessage, mSharedLink, mImageUrl);
                shareLocalSong();
                break;
            }
        } else {
            // With Constants.HONEYCOMBDEVICE set, only modes 3 and 4 post, both as the titled
            // item; every other mode returns with no request and no toast.
            switch (mSNSMode) {
            case 3:
            case 4:
                FacebookManager.getInstance().setData(mTitle, mUserMessage,
                        mSharedLink, mImageUrl);
                shareLocalSong();
            }
        }
    }

    @Override
    public int getSNSMode() {
        return 1;
    }

    @Override
    public String getSNSOutPosting() {
        return "facebook";
    }

    private void shareLocalSong() {
        FacebookManager.getInstance().sendMessage(mRequestListener);
    }

    private void shareArtist() {
        FacebookManager.getInstance().sendMessageAritst(mRequestListener);
    }

    private void share(String link, String message) {
        FacebookManager.getInstance().sendMessage(link, message,
                mRequestListener);
    }

    private AsyncFacebookRunner.RequestListener mRequestListener = new AsyncFacebookRunner.RequestListener() {

        @Override
        public void onComplete(String response, Object state) {

            // Success needs a non-null response that parses as JSON with an "id" field. A missing
            // field makes getString throw JSONException, and so does malformed JSON, so both land
            // in the catch and show the failure toast.
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    String postId = json.getString("id");
                    if (postId != null) {

                        // sendOutPosting runs before the success toast, and only on this path.
                        sendOutPosting();
                        showToast(R.string.toast_message_facebook_send_success);
                    } else {
                        showToast(R.string.toast_message_facebook_send_fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.toast_message_facebook_send_fail);
                }
            } else {
                showToast(R.string.toast_message_facebook_send_fail);
            }
        }

        // Transport, URL and Graph API errors all end in the same failure toast, and the exception
        // itself is dropped.
        @Override
        public void onIOException(IOException e, Object state) {
            showToast(R.string.toast_message_facebook_send_fail);
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e,
                Object state) {
            showToast(R.string.toast_message_facebook_send_fail);

        }

        @Override
        public void onMalformedURLException(MalformedURLException e,
                Object state) {
            showToast(R.string.toast_message_facebook_send_fail);
        }

        @Override
        public void onFacebookError(FacebookError e, Object state) {
            showToast(R.string.toast_message_facebook_send_fail);
        }
    };
}
