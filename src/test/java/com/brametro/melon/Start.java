package com.brametro.melon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametro.melon.drm.DrmService;
import com.brametro.melon.service.MelOnPlayService;
import com.brametro.melon.streaming.StreamingPlayInfo;
import com.brametro.melon.tablet.MelonBrowserActivity;
import com.brametro.melon.task.MainTaskService;
import com.brametro.melon.utils.MelonSettingInfo;
import com.brametro.melon.utils.downloader.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import melonstub.MediaPlayerHost;
import melonstub.StubServer;
import melonstub.SystemMediaHost;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README), not a test: Robolectric plays the host. It starts the stand-in server and the
 * host stand-ins, launches MelonApp (the manifest's application) and MelonBrowserActivity with the
 * intent Android would deliver (launcher, a URI such as melonapp://play?cid=..., or an action with
 * key=value string extras, from the property melon.start), lets the main looper run, prints the
 * visible texts and ids of the screen and its dialogs, and saves the screen as a PNG (melon.png,
 * default target/screen.png) on a 1280x800 landscape tablet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class Start {

    /** The same from a plain JVM: java ... com.brametro.melon.Start [URI | ACTION [key=value ...]]. */
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("melon.start", String.join(" ", args));
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    private static final Map<String, Service> services = new HashMap<String, Service>();

    /** The host's part: the stand-in server, the device's media stand-ins, and the app's bound services. */
    public static void host() {
        StubServer.start();
        SystemMediaHost.install();
        MediaPlayerHost.install();
        // the device's shared storage is mounted and has room (Robolectric: removed, 0 blocks): 1 GiB, half free
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 262144, 131072, 131072);
        Application app = RuntimeEnvironment.getApplication();
        services.clear();   // static: a test before this one had its own application
        forgetEarlierApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperatorName("");   // a Wi-Fi tablet
        shadowOf(tm).setNetworkOperatorName("");
        List<Class<? extends Service>> bound = Arrays.asList(MelOnPlayService.class,
                MainTaskService.class, DownloadService.class, DrmService.class);
        for (Class<? extends Service> c : bound) {   // binders first: each service binds the others when created
            Intent bind = new Intent(app, c);
            services.put(c.getName(), Robolectric.buildService(c, bind).get());
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), services.get(c.getName()).onBind(bind));
        }
        for (Class<? extends Service> c : bound) {
            services.get(c.getName()).onCreate();
        }
    }

    /** The app's singletons and MusicUtils' play-service binding keep the application they were made with: drop them. */
    private static void forgetEarlierApplication() {
        try {
            for (String[] f : new String[][] { { "com.brametro.melon.login.MelOnLoginManager", "sInstance" },
                    { "com.brametro.melon.friend.FriendManager", "sInstance" },
                    { "com.brametro.melon.device.DeviceRegisterManager", "sInstance" },
                    { "com.brametro.melon.drm.CollectionRulesManager", "sInstance" },
                    { "com.brametro.melon.utils.HerbToastManager", "mInstance" },
                    { "com.brametro.melon.utils.MusicUtils", "sService" } }) {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            java.lang.reflect.Field bound = Class.forName("com.brametro.melon.utils.MusicUtils").getDeclaredField("sConnectionMap");
            bound.setAccessible(true);
            ((Map<?, ?>) bound.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For the tests: a silent MP3 (MPEG-1 layer III, 32 kbps, 44.1 kHz) of about secs seconds in the app's files. */
    public static File mp3(String name, int secs) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        byte[] frame = new byte[104];
        frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x10; frame[3] = (byte) 0xC4;
        try (FileOutputStream out = new FileOutputStream(f)) {
            for (long i = 0, n = secs * 44100L / 1152; i < n; i++) out.write(frame);
        }
        return f;
    }

    /** For the tests: a song of the server's catalogue to stream, as a web page's listen asks for it. */
    public static StreamingPlayInfo song(String cid) {
        StreamingPlayInfo info = new StreamingPlayInfo();
        info.mContentID = cid;
        info.mCtype = "1";
        info.mMenuID = "19010101";
        return info;
    }

    /** Lets the app run for about ms: idles the main looper and hands started services their intents. */
    public static void run(int ms) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int t = 0, id = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);   // the app's clock goes on with the host's
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                ResolveInfo r = app.getPackageManager().resolveService(started, 0);
                String name = started.getComponent() != null ? started.getComponent().getClassName() : r != null ? r.serviceInfo.name : null;
                if (name != null) service(name).onStartCommand(started, 0, ++id);
            }
            Thread.sleep(50);
        }
    }

    private static Service service(String name) {
        if (!services.containsKey(name)) {
            try {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return services.get(name);
    }

    @Test
    public void start() throws Exception {
        host();
        System.out.println("stand-in server: " + StubServer.base());

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String[] arg = System.getProperty("melon.start", "").trim().split("\\s+");
        if (arg[0].contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arg[0])).addCategory(Intent.CATEGORY_BROWSABLE);
        } else if (!arg[0].isEmpty()) {
            intent = new Intent(arg[0]).addCategory(Intent.CATEGORY_DEFAULT);
        }
        for (int i = 1; i < arg.length; i++) {
            String[] kv = arg[i].split("=", 2);
            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        intent.setClass(RuntimeEnvironment.getApplication(), MelonBrowserActivity.class);
        // -Dmelon.account=ID:PASSWORD: the account the device keeps, which the app signs in at start
        String[] account = System.getProperty("melon.account", "").split(":", 2);
        if (account.length == 2) {
            MelonSettingInfo.setMelonId(account[0]);
            MelonSettingInfo.setMelonPwd(account[1]);
        }

        Activity activity = Robolectric.buildActivity(MelonBrowserActivity.class, intent).setup().get();
        run(5000);   // the server calls the start makes

        View screen = activity.getWindow().getDecorView();
        System.out.println("---- screen (" + activity.getActionBar().getTabCount() + " tabs, tab "
                + activity.getActionBar().getSelectedNavigationIndex() + " selected)");
        print(screen, "");
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(png);
        screen.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            View v = d.getWindow().getDecorView();
            System.out.println("---- dialog");
            print(v, "");
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            canvas.translate((png.getWidth() - v.getWidth()) / 2f, (png.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
        }
        if (ShadowToast.shownToastCount() > 0) System.out.println("---- last toast: " + ShadowToast.getTextOfLatestToast());
        File out = new File(System.getProperty("melon.png", "target/screen.png"));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screen saved: " + out.getAbsolutePath());
    }

    /** One line per visible view that has an id, a text or a description; children indented. */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        if (v.getId() != View.NO_ID) {
            String id = String.valueOf(v.getId());
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                // an id the code set (a list position)
            }
            line.append(" #").append(id);
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getContentDescription() != null) line.append(" [").append(v.getContentDescription()).append(']');
        if (line.length() > 0) System.out.println(indent + v.getClass().getSimpleName() + line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), line.length() > 0 ? indent + "  " : indent);
            }
        }
    }
}
