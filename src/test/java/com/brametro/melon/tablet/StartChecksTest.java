/*
 * Drives the tablet browser activity under Robolectric against a stub server, checking what
 * follows a launch: a forced upgrade dialog that finishes the activity on its button or on Back,
 * an optional one after which auto-login and a promotion banner follow, and a device-registration
 * popup raised while streaming. Each test starts from a reset stub server and a logout, launches
 * through launch(), then polls with await. await advances the main looper and Start.run between
 * checks until the condition holds or its rounds run out. Helpers find the text popup among the
 * activity's fragments, the banner in the options menu, and the loaded page's URL.
 */
package com.brametro.melon.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.brametro.melon.Start;
import com.brametro.melon.device.SPDeviceRegisterController;
import com.brametro.melon.login.MelOnLoginManager;
import com.brametro.melon.streaming.StreamingUtils;
import com.brametro.melon.tablet.fragment.MelonWebViewFragment;
import com.brametro.melon.tablet.popup.MelonTextPopupDialog;
import com.brametro.melon.utils.MusicUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import melonstub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** At start: the version check's upgrade dialog and the promotion banner; device registration when streaming asks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartChecksTest {

    private Application app;
    private MelOnLoginManager login;
    /**
     * Set by launch() and read by popup(), so popup() works only after launch() in the same test.
     */
    private ActivityController<MelonBrowserActivity> controller;

    @BeforeClass
    public static void server() {
        // Started once for the whole class; setUp resets it before each test rather than starting
        // it again.
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reset before each test because tests change the stub's app version, registered devices
        // and routes.
        StubServer.reset();
        Start.host();
        login = MelOnLoginManager.getInstace();
        login.logout(true);
    }

    @After
    public void tearDown() {
        // Playback is paused here because the streaming test leaves a song playing.
        MusicUtils.pause(false, false);
        login.logout(true);
    }

    @Test
    public void forcedUpgradeClosesTheApp() throws Exception {
        // The stub reports version 2.0 with the flag this test treats as forced; the dialog's
        // notice text is built from the version string "2.0".
        StubServer.setAppVersion(2, "2.0", true);
        MelonBrowserActivity activity = launch();
        // The dialog shows only once the version check has answered, so the test polls for it
        // instead of checking straight after launch.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("Version 2.0 is available.", ((TextView) upgrade.findViewById(R.id.notice)).getText().toString());
        // On a forced upgrade the next button ends the app instead of continuing startup.
        upgrade.findViewById(R.id.next).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheForcedUpgradeClosesTheAppToo() throws Exception {
        StubServer.setAppVersion(2, "2.0", true);
        MelonBrowserActivity activity = launch();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Back is sent to the dialog itself; the forced dialog must finish the activity just as
        // its button does.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalUpgradeGoesOnToLoginAndThePromotionBanner() throws Exception {
        // the stored account auto-login uses
        assertTrue(login.requestMelonLogin("melonuser", "melon1234", false));
        login.logout(false);
        StubServer.setAppVersion(2, "2.0", false);
        MelonBrowserActivity activity = launch();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // On the optional dialog next continues startup: the activity stays open and auto-login
        // completes with the stored account.
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(login.isLogin());

        // the promotion running today, in the tab bar; a tap opens its page in the app
        await(() -> banner(activity) != null);
        View banner = banner(activity);
        assertEquals("Streaming pass: half price this month",
                ((TextView) banner.findViewById(R.id.promotion_title)).getText().toString());
        banner.performClick();
        // page() returns "" until the content fragment is a MelonWebViewFragment, so the wait also
        // covers the fragment being swapped in.
        await(() -> page(activity).contains("/cds/event/promotion.htm"));
    }

    @Test
    public void deviceRegistrationWhenTheServerAsksThenTheFullSongStreams() throws Exception {
        assertTrue(login.requestMelonLogin("spuser", "sp1234", false));
        launch();

        // refused: the flow ends, no device registered
        StreamingUtils.playSong(Start.song("300001"));
        await(() -> popup() != null);
        assertTrue(text(popup()).contains("Register this tablet"));
        // bt2 refuses. Afterwards the register controller is not started and the stub still lists
        // only the one device it had.
        popup().getView().findViewById(R.id.popup_dialog_bt2).performClick();
        assertFalse(SPDeviceRegisterController.sIsStarted);
        assertEquals(Arrays.asList("OLD-PHONE-0001"), StubServer.devices("spuser"));

        // accepted: registered (spdevice_valid, spdevice_reg), then the song streams again, in full
        popup().dismiss();
        StreamingUtils.playSong(Start.song("300002"));
        await(() -> popup() != null && text(popup()).contains("Register this tablet"));
        // bt1 accepts, and the next popup confirms the registration; the stub then lists two
        // devices.
        popup().getView().findViewById(R.id.popup_dialog_bt1).performClick();
        await(() -> popup() != null && text(popup()).contains("registered for streaming"));
        assertEquals(2, StubServer.devices("spuser").size());
        // Confirming the second popup resumes song 300002, which must be playing in full before
        // the flow counts as done.
        popup().getView().findViewById(R.id.popup_dialog_bt1).performClick();
        await(() -> MusicUtils.isPlaying() && "300002".equals(MusicUtils.getSongInfo().getSongid()));
        assertFalse(SPDeviceRegisterController.sIsStarted);

        // the check fails on the server: a toast says so and the flow ends, with no registration
        // on the strength of the check before
        String valid = "/cds/device/smartapp/spdevice_valid.json";
        // Keeps the working route so the finally block can put it back.
        StubServer.Route check = StubServer.route(valid);
        // Every call to the validity check now throws, which the app sees as a server failure.
        StubServer.register(valid, c -> { throw new IOException("down"); });
        try {
            // Broadcasts the listen notice directly, raising the registration popup again without
            // a new play request.
            app.sendBroadcast(new Intent("com.brametro.melon.intent.action.playservice.streaming_sp_listen_notice")
                    .putExtra("message", "Register this tablet again?"));
            await(() -> popup() != null && text(popup()).contains("Register this tablet again"));
            popup().getView().findViewById(R.id.popup_dialog_bt1).performClick();
            // The flow ends on the failure by clearing the controller's started flag.
            await(() -> !SPDeviceRegisterController.sIsStarted);
            assertEquals(app.getString(R.string.generic_server_error_toast), ShadowToast.getTextOfLatestToast());
            // The success popup must not appear, as an earlier successful check must not carry
            // this registration through.
            assertFalse(popup() != null && text(popup()).contains("registered for streaming"));
        } finally {
            StubServer.register(valid, check);
        }
    }

    /**
     * setup() takes the activity through create, start and resume; idling then runs the startup
     * work posted during those steps.
     */
    private MelonBrowserActivity launch() {
        controller = Robolectric.buildActivity(MelonBrowserActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The text popup on screen (MelonPopupManager), or null. */
    private MelonTextPopupDialog popup() {
        // Only a fragment that is added and still has a view counts, so popups being torn down are
        // skipped and null means none on screen.
        for (Fragment f : controller.get().getFragmentManager().getFragments()) {
            if (f instanceof MelonTextPopupDialog && f.isAdded() && f.getView() != null) return (MelonTextPopupDialog) f;
        }
        return null;
    }

    private static String text(MelonTextPopupDialog popup) {
        return ((TextView) popup.getView().findViewById(R.id.popup_dialog_body_multi_text)).getText().toString();
    }

    private static View banner(MelonBrowserActivity activity) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Null while the menu is not built or is empty, which lets await poll for the banner.
        return menu == null || menu.size() == 0 ? null : menu.getItem(0).getActionView();
    }

    private static String page(MelonBrowserActivity activity) {
        Fragment content = activity.getFragmentManager().findFragmentById(R.id.fragment_contents);
        // String.valueOf turns a null URL into "null", so callers can use contains without a null
        // check.
        return content instanceof MelonWebViewFragment ? String.valueOf(((MelonWebViewFragment) content).getWebView().getUrl()) : "";
    }

    /** Lets the main looper (and its clock), the started services and the background threads run until cond holds. */
    private static void await(BooleanSupplier cond) throws Exception {
        // At most 100 rounds of 50 ms each on the looper clock and through Start.run, about 5
        // seconds of simulated time.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Start.run(50);
        }
        // A last idle runs work posted in the final round; if the condition still fails,
        // assertTrue fails the test.
        ShadowLooper.idleMainLooper();
        assertTrue(cond.getAsBoolean());
    }
}
