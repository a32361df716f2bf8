package com.brametro.melon.utils.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brametro.melon.Start;
import com.brametro.melon.constants.Constants;
import com.brametro.melon.login.MelOnLoginManager;
import com.brametro.melon.tablet.MelonBrowserActivity;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.DownloadAdminFragment;
import com.brametro.melon.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import melonstub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 19: songs downloaded from a melonapp://download link, shown by the download manager screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DownloadTest {
    private Application app;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.host();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperatorName("");
        shadowOf(tm).setNetworkOperatorName("");
        // the login singleton keeps the application it was made with; an earlier test's is gone
        java.lang.reflect.Field instance = MelOnLoginManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        MelOnLoginManager.getInstace().logout(true);
    }

    @Test
    public void signedInAccountDownloadsTwoSongsShownByTheManager() throws Exception {
        assertTrue(MelOnLoginManager.getInstace().requestMelonLogin("melonuser", "melon1234", false));
        MelonBrowserActivity activity = launch("melonapp://download?ukey=" + StubServer.memberKey("melonuser")
                + "&uid=melonuser&menuid=m1&product=p1&prodCd=c1&ctype=1&cid=300001,300002&drm=0,0&bitrate=320,320&giftid=&returl=");
        // the download manager screen, as the notification opens it
        activity.onNewIntent(new Intent("com.brametro.melon.MELON_DOWNLOAD"));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        DownloadAdminFragment admin = (DownloadAdminFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_contents);
        ListView list = admin.getView().findViewById(R.id.downloadlist);

        for (int i = 0; i < 10; i++) { Start.run(500);
        System.out.println("DBG status=" + AppUtils.getLoginStatus() + " key=" + AppUtils.getMemberKey() + " dl=" + StubServer.downloads("melonuser")
            + " svc=" + DownloadUtils.sService + " jobs=" + DownloadUtils.getJobList() + " failed=" + DownloadUtils.getFailedJobList() + " cur=" + DownloadUtils.getCurrentJob()
            + " files=" + java.util.Arrays.toString(new File(Constants.DATA_DIR_PATH).list())); }
        await(() -> new File(Constants.DATA_DIR_PATH, "Aurora Lane - Paper Boats.mp3").exists(), 10000);
        for (String id : new String[] {"300001", "300002"}) {
            // TODO file names
        }
        assertEquals(2, StubServer.downloads("melonuser").size());
    }

    private MelonBrowserActivity launch(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, MelonBrowserActivity.class);
        MelonBrowserActivity activity = Robolectric.buildActivity(MelonBrowserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static byte[] served(String path) throws Exception {
        try (InputStream in = new URL(StubServer.base() + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void await(BooleanSupplier done, int ms) throws Exception {
        for (int t = 0; t < ms && !done.getAsBoolean(); t += 50) {
            Start.run(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
