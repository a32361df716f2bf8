/*
 * Runs the browser activity in a landscape tablet-sized configuration with a streamed song
 * playing, and checks SNS flows end to end against stub services. Signing in to Twitter or the
 * microblog happens from the settings tab; sharing goes through the now-playing share button, the
 * SNS list dialog and the edit dialog. The fake Twitter and microblog APIs are reset before each
 * test, and results are read back from them, from StubServer's out-postings, from toasts and from
 * the activities started. openEditScreen holds the path every share takes, and await moves the
 * main looper's clock in 50 ms steps with real sleeps, up to 100 rounds.
 */
package com.brametro.melon.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brametro.melon.Start;
import com.brametro.melon.streaming.StreamingUtils;
import com.brametro.melon.tablet.MelonBrowserActivity;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.MelonPopupDialogFragment;
import com.brametro.melon.utils.MusicUtils;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import melonstub.MicroblogApi;
import melonstub.StubServer;
import melonstub.TwitterApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The SNS accounts in the settings and sharing the song playing, from the app's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SnsShareTest {

    private Application app;
    private MelonBrowserActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.host();
        TwitterApi.reset();
        MicroblogApi.reset();
        // A SIM operator name is set on the shadow telephony manager before the activity is built.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Test");
        // setup() runs the activity through create, start and resume.
        activity = Robolectric.buildActivity(MelonBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // the song playing: streamed from the server
        StreamingUtils.playSong(Start.song("300001"));
        // setUp waits until the song streams, so the share screens have a song to share.
        await(() -> MusicUtils.isPlaying() && MusicUtils.isStreaming());
    }

    @After
    public void tearDown() {
        MusicUtils.unbindFromService(app);
    }

    @Test
    public void signInToTwitterInSettingsThenShareTheSongPlaying() throws Exception {
        // settings tab: the Twitter button opens the login popup
        activity.getActionBar().setSelectedNavigationItem(6);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.setting_twitter_loginButton).performClick();
        ShadowLooper.idleMainLooper();
        // The login popup is found by its fragment tag after the click.
        MelonPopupDialogFragment login = (MelonPopupDialogFragment) activity.getFragmentManager().findFragmentByTag("MelonLoginPopup");
        login.getEtLogin().setText("melontweets");
        login.getEtPass().setText("tweet1234");
        // Sign-in ends off the main thread; the id shown in the settings confirms it.
        login.getDialog().findViewById(R.id.popup_dialog_bt1).performClick();
        TextView twitterId = activity.findViewById(R.id.setting_twitter_id_tv);
        await(() -> "melontweets".equals(twitterId.getText().toString()));

        // now-playing panel: share, Twitter, the message prefilled with the song, share
        DialogFragment edit = openEditScreen(R.id.button2);
        EditText message = edit.getView().findViewById(R.id.popup_share_edit_text);
        // The edit screen opens with the playing song's title already in the message.
        assertTrue(message.getText().toString().contains("Morning Comes Slow"));
        edit.getView().findViewById(R.id.popup_dialog_sns_share_ok).performClick();
        // The tweet reaches the fake Twitter API off the main thread.
        await(() -> TwitterApi.tweets("melontweets").size() == 1);
        assertTrue(TwitterApi.tweets("melontweets").get(0).contains("Morning Comes Slow"));
        // The stub server also records the share as service and song id.
        await(() -> StubServer.outPostings().contains(":twitter:300001"));
        await(() -> app.getString(R.string.toast_message_twitter_send_success).equals(ShadowToast.getTextOfLatestToast()));

        // an empty message is refused: nothing more is tweeted
        edit = openEditScreen(R.id.button2);
        ((EditText) edit.getView().findViewById(R.id.popup_share_edit_text)).setText("");
        edit.getView().findViewById(R.id.popup_dialog_sns_share_ok).performClick();
        // An empty message gives a toast instead of a tweet, so the count stays at one.
        await(() -> app.getString(R.string.dialog_sns_no_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, TwitterApi.tweets("melontweets").size());

        // logged out in the settings: the Twitter share button is off
        activity.findViewById(R.id.setting_twitter_loginButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.setting_need_to_login_string), twitterId.getText().toString());
        activity.findViewById(R.id.sns_share_bt).performClick();
        ShadowLooper.idleMainLooper();
        View list = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("SNSListDialogFragment")).getView();
        // With no Twitter account, the list dialog's Twitter button cannot be clicked.
        assertFalse(list.findViewById(R.id.button2).isClickable());
    }

    @Test
    public void signInToTheMicroblogInSettingsThenPostTheSongPlaying() throws Exception {
        activity.getActionBar().setSelectedNavigationItem(6);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.setting_zalvetia_loginButton).performClick();
        ShadowLooper.idleMainLooper();
        MelonPopupDialogFragment login = (MelonPopupDialogFragment) activity.getFragmentManager().findFragmentByTag("MelonLoginPopup");
        login.getEtLogin().setText("sampleuser");
        login.getEtPass().setText("sample-key-0001");
        login.getDialog().findViewById(R.id.popup_dialog_bt1).performClick();
        TextView id = activity.findViewById(R.id.setting_zalvetia_id_tv);
        await(() -> "sampleuser".equals(id.getText().toString()));

        // In the list dialog, button3 opens the microblog edit screen.
        DialogFragment edit = openEditScreen(R.id.button3);
        ((EditText) edit.getView().findViewById(R.id.popup_share_edit_text)).setText("For the commute");
        edit.getView().findViewById(R.id.popup_dialog_sns_share_ok).performClick();
        // The share's post is read at index 2, the third of the three posts the stub holds.
        await(() -> MicroblogApi.posts("sampleuser").size() == 3);
        MicroblogApi.Post post = MicroblogApi.posts("sampleuser").get(2);
        assertEquals("For the commute", post.body);
        // The typed text becomes the post body; the song's title goes into its content.
        assertTrue(post.content.contains("Morning Comes Slow"));
    }

    @Test
    public void kakaoTalkShareStartsTheLinkWithTheSongsPlayLink() throws Exception {
        // KakaoTalk is installed: an app takes kakaolink:// links
        ComponentName talk = new ComponentName("com.kakao.talk", "com.kakao.talk.activity.SplashActivity");
        // With this activity and filter, a kakaolink VIEW intent resolves to an installed app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(talk);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("kakaolink");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(talk, filter);

        DialogFragment edit = openEditScreen(R.id.button4);
        edit.getView().findViewById(R.id.popup_dialog_sns_share_ok).performClick();
        // An array holds the link because the lambda cannot assign a local.
        Uri[] started = new Uri[1];
        await(() -> {
            // Each round drains the started activities and keeps the last kakaolink one.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getData() != null && "kakaolink".equals(i.getData().getScheme())) started[0] = i.getData();
            }
            return started[0] != null;
        });
        Uri link = started[0];
        // The metainfo query parameter is JSON; executeurl of its first entry is the link the app
        // opens.
        String android = new JSONObject(link.getQueryParameter("metainfo")).getJSONArray("metainfo")
                .getJSONObject(0).getString("executeurl");
        // The play link carries the song id 300001.
        assertEquals("melonapp://play?cid=300001&ctype=1&menuid=45030101", android);
        assertTrue(link.getQueryParameter("msg").contains("Morning Comes Slow"));
        // The stub server records the KakaoTalk share for the same song.
        await(() -> StubServer.outPostings().contains(":kakao:300001"));
    }

    /** The now-playing panel's share button, then the service's button: its edit screen. */
    private DialogFragment openEditScreen(int button) throws Exception {
        // The share button on the now-playing panel opens the list dialog.
        activity.findViewById(R.id.sns_share_bt).performClick();
        ShadowLooper.idleMainLooper();
        Fragment list = activity.getFragmentManager().findFragmentByTag("SNSListDialogFragment");
        assertNotNull(list);
        list.getView().findViewById(button).performClick();
        // The edit fragment is returned only once its view exists, so callers can look up its
        // widgets.
        await(() -> activity.getFragmentManager().findFragmentByTag("SNSEditDialogFragment") != null
                && activity.getFragmentManager().findFragmentByTag("SNSEditDialogFragment").getView() != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("SNSEditDialogFragment");
    }

    /** Lets the main looper (its clock too: toasts are posted with a delay) and the background threads run until cond holds (at most 5 s). */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        // Up to 100 rounds, each moving the looper clock 50 ms and sleeping 50 ms in real time for
        // background threads.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // One last idle so anything just posted runs before the final check.
        ShadowLooper.idleMainLooper();
        assertTrue(cond.getAsBoolean());
    }
}
