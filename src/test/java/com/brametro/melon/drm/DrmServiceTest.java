package com.brametro.melon.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import DaldaVo.SKT.DRM.DrmConstants;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.drm.embedded.EmbeddedDcfController;
import com.brametro.melon.tablet.MelonApp;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.task.TaskState;
import com.brametro.melon.task.TaskStateListener;
import com.brametro.melon.userstore.MelonDb;
import com.brametro.melon.utils.AppUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import melonstub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The DRM jobs through DrmService as the app starts it (a task's start() asks for the service, which
 * runs the task on its thread), with the vendor DRM library absent and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelonApp.class)
public class DrmServiceTest {

    private DrmService mService;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void tablet() throws Exception {
        StubServer.reset();
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperatorName("");
        shadowOf(tm).setNetworkOperatorName("");
        // the manager is a singleton holding the application of its first use
        Field instance = CollectionRulesManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        delete(new File(Constants.DATA_DIR_PATH));
        AppUtils.setMackOk(false);
        AppUtils.setMemberKey("0");
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    @After
    public void logout() {
        AppUtils.setMackOk(false);
        AppUtils.setMemberKey("0");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the task as the app does and lets the DrmService it asks for run it. */
    private <T extends MelonTask> T run(T task) throws Exception {
        while (shadowOf(app()).getNextStartedService() != null) {
            // earlier starts (the login's tasks) are not this test's
        }
        task.start(app());
        return runStarted(shadowOf(app()).getNextStartedService());
    }

    @SuppressWarnings("unchecked")
    private <T extends MelonTask> T runStarted(Intent intent) throws Exception {
        assertEquals(DrmService.class.getName(), intent.getComponent().getClassName());
        if (mService == null) {
            mService = Robolectric.buildService(DrmService.class, intent).create().get();
        }
        final CountDownLatch done = new CountDownLatch(1);
        final MelonTask[] ran = new MelonTask[1];
        TaskStateListener l = new TaskStateListener() {
            @Override
            public void onTaskStateChanged(TaskService service, MelonTask t, TaskState state) {
                if (TaskState.FINISHED.equals(state)) {
                    ran[0] = t;
                    done.countDown();
                }
            }
        };
        mService.addListener(l, null);
        mService.onStartCommand(intent, 0, 1);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        mService.removeListener(l);
        return (T) ran[0];
    }

    private static DcfFile dcf(String name, String lcode) throws Exception {
        File file = new File(Constants.DATA_DIR_PATH, name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        DcfFile dcf = new DcfFile(file.getPath());
        dcf.setLcode(lcode);
        dcf.setMcode("m" + lcode);
        dcf.setCid("300001");
        return dcf;
    }

    @Test
    public void extensionRefusedWithoutRegistrationAndWithoutLibrary() throws Exception {
        AppUtils.setMemberKey(StubServer.memberKey("melonuser"));
        DcfFile file = dcf("a.dcf", "mmp1001");

        // the login did not say mac_ok: refused before any request
        TaskExtendDueDate task = run(new TaskExtendDueDate(file, true));
        assertTrue(mService.getDcfController() instanceof EmbeddedDcfController);
        assertEquals(-100, ((DcfError) task.getError()).getCode());
        assertNull(task.getListDcfExtendResult());

        // registered: the server grants the extension, but without the DRM library the licence
        // header can't be rewritten, so the file stays unextended and nothing is deducted
        AppUtils.setMackOk(true);
        task = run(new TaskExtendDueDate(file, true));
        assertEquals(1, task.getListDcfExtendResult().size());
        DcfError error = task.getListDcfExtendResult().get(0).getError();
        assertEquals(DrmConstants.DRM_ERR_UNKNOWN, error.getCode());
        assertTrue(error.getMessage(), error.getMessage().contains("DRMUchInit"));
        assertEquals(0, task.getCountOfdeduct());
        assertTrue(StubServer.dcfLog("melonuser").isEmpty());
        assertTrue(mService.isDrmExpiredFile(file.getPath()));
    }

    @Test
    public void expiredFilesAndCheckWithoutLibrary() throws Exception {
        DcfFile file = dcf("songs/b.dcf", null);
        new File(Constants.DATA_DIR_PATH, "songs/c.mp3").createNewFile();

        TaskGetDrmExpiredFiles task = run(new TaskGetDrmExpiredFiles());
        // every DCF file counts as unlicensed, listed without codes (no header can be read)
        LinkedList<DcfFile> expired = task.getLinkedListDcfFile();
        assertEquals(Arrays.asList(file), expired);
        assertNull(expired.get(0).getLcode());
        assertEquals(DrmConstants.DRM_ERR_UNKNOWN, mService.checkDcfExpired(file.getPath()));
        assertNull(mService.getDcfFile(file.getPath()));
        assertFalse(mService.isDrmExpiredFile(new File(Constants.DATA_DIR_PATH, "songs/c.mp3").getPath()));
    }

    @Test
    public void musicCollectingRulesFromServerWithAndWithoutAProduct() throws Exception {
        AppUtils.setMemberKey(StubServer.memberKey("melonuser"));
        TaskDcfExtendInfoForMusic task = run(new TaskDcfExtendInfoForMusic());
        assertNull(task.getError());

        CollectionRulesDcf rules = CollectionRulesManager.getInstance().getCollectionRulesDcf("1");
        assertTrue(rules.isHasGoods());
        assertTrue(rules.isMrCap());
        assertEquals(40, rules.getCountLimitDownload());
        assertEquals(2, rules.getCountDownloaded());
        assertEquals(38, rules.getCountRemainedDownload());
        assertEquals(1, rules.getNotice().length);

        // an account with no download product: the answer has no contents, nothing stays of the last account's
        AppUtils.setMemberKey(StubServer.memberKey("freeuser"));
        assertNull(run(new TaskDcfExtendInfoForMusic()).getError());
        rules = CollectionRulesManager.getInstance().getCollectionRulesDcf("1");
        assertFalse(rules.isHasGoods());
        assertEquals(0, rules.getCountLimitDownload());
        // and the service still takes requests
        assertNull(run(new TaskDcfExtendInfoForMusic()).getError());
        // a refused answer is the task's error, for the education rules too
        AppUtils.setMemberKey("0");
        assertNotNull(run(new TaskDcfExtendInfoForEducation()).getError());
    }

    @Test
    public void dcfPlayLogsQueueAndDrainOnServerZero() throws Exception {
        DcfFile file = dcf("d.dcf", "mmp2002");
        MelonDb db = new MelonDb(app());

        // logged out: the play is queued, nothing is sent
        run(new TaskDcfExtend_RequestCalculatePlaying(file, System.currentTimeMillis()));
        assertTrue(db.hasMoreDcfPlaying());

        // log in: the queue drains with the task the login starts, the server answers "0"
        AppUtils.setMemberKey(StubServer.memberKey("melonuser"));
        Intent started = shadowOf(app()).getNextStartedService();
        while (!DrmService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app()).getNextStartedService();
        }
        TaskDcfExtend_RequestCalculatePlaying task = runStarted(started);
        assertNull(task.getError());
        assertFalse(db.hasMoreDcfPlaying());
        assertEquals(Arrays.asList("play:300001"), StubServer.dcfLog("melonuser"));
    }
}
