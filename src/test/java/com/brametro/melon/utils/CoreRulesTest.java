/*
 * Checks shared rules through the code that uses them: MelonProtocol refusing a request on a
 * mobile network while 3G use is off and broadcasting an alert; UserDb ordering friends and
 * matching strings of Hangul initial consonants; and MainTaskService reporting task states to a
 * listener and skipping a visibility-triggered run that comes too soon. The stub server is started
 * once for the class. useNetwork swaps the active network on the shadow ConnectivityManager, and
 * waitFor blocks in real time for the listener thread.
 */
package com.brametro.melon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brametro.melon.protocol.FriendListRes;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.protocol.VersionCheckAppReq;
import com.brametro.melon.task.MainTaskService;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.task.TaskState;
import com.brametro.melon.task.TaskStateListener;
import com.brametro.melon.userstore.UserDb;

import melonstub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the settings, network, task-state and initial-sound classes, through the code
 * that uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private static void useNetwork(int type) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected, available network of the given type with subtype 0 and makes it the
        // active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void mobileNetworkIsRefusedWhileThreeGUseIsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One request object is sent three times while the network and the 3G setting change.
        VersionCheckAppReq req = new VersionCheckAppReq(app, null, "1", "1", "test", "88888888888", "0", "");

        useNetwork(ConnectivityManager.TYPE_MOBILE);
        MelonSettingInfo.setUse3g(false);
        // A null result means the request was refused before it reached the server; the refusal's
        // alert is the last broadcast sent.
        assertNull(MelonProtocol.requestSync(req, true));
        Intent alert = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(MelonMessage.AlertMessage.ACTION_ALERT_DIALOG, alert.getAction());
        assertEquals(MelonMessage.AlertMessage.ALERT_TYPE_DATA_NETWORK,
                alert.getIntExtra(MelonMessage.AlertMessage.ALERT_DIALOG_TYPE, -1));
        assertEquals("melon", alert.getStringExtra(MelonMessage.AlertMessage.TYPE_KEY));
        // checkDataNetwork returns 2 for this case: a mobile network while 3G use is off.
        assertEquals(2, NetUtils.checkDataNetwork(app));

        // Wi-Fi is always allowed; so is the mobile network once 3G use is on
        useNetwork(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is allowed while 3G use is still off.
        assertNotNull(MelonProtocol.requestSync(req, true));
        useNetwork(ConnectivityManager.TYPE_MOBILE);
        MelonSettingInfo.setUse3g(true);
        assertNotNull(MelonProtocol.requestSync(req, true));
    }

    private static FriendListRes.CONTENTS friend(String key, String nick) {
        FriendListRes.CONTENTS c = new FriendListRes.CONTENTS();
        c.setMemberkey(key);
        c.setMembernickname(nick);
        // Each friend gets the same add origin "M", so origin plays no part in the ordering.
        c.setFrendaddorigin("M");
        return c;
    }

    @Test
    public void friendsAreGroupedAndFoundByInitialSounds() {
        UserDb db = new UserDb("core-test");
        ArrayList<FriendListRes.CONTENTS> list = new ArrayList<FriendListRes.CONTENTS>();
        list.add(friend("k1", "7up"));
        list.add(friend("k2", "bob"));
        list.add(friend("k3", "하늘"));
        list.add(friend("k4", "김철수"));
        list.add(friend("k5", "Alice"));
        // Syncs all five friends into the database named "core-test".
        db.applySyncData(list, "sync-1", false);

        List<String> order = new ArrayList<String>();
        Cursor c = db.fetchFriends();
        while (c.moveToNext()) {
            order.add(c.getString(c.getColumnIndexOrThrow("nickname")));
        }
        c.close();
        // Hangul consonant groups first, then A-Z, then the rest
        assertEquals(java.util.Arrays.asList("김철수", "하늘", "Alice", "bob", "7up"), order);

        // The chosung column holds each nickname's initial consonants: 김철수 gives ㄱㅊㅅ, which
        // contains ㅊㅅ, while 하늘 gives ㅎㄴ, so one row matches.
        c = db.fetchFriends("chosung LIKE '%ㅊㅅ%'");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("김철수", c.getString(c.getColumnIndexOrThrow("nickname")));
        c.close();
        db.close();
    }

    /**
     * Counts processTask calls in the volatile static runs, written on the thread that runs tasks
     * and read by the test thread.
     */
    static class RecordingTask extends MelonTask {
        private static final long serialVersionUID = 1L;
        static volatile int runs;

        RecordingTask(int caller) {
            super(caller, MainTaskService.class);
        }

        @Override
        public void processTask(TaskService taskService) {
            runs++;
        }
    }

    @Test
    public void taskPassesThroughQueuedRunningFinished() throws Exception {
        // Guarded by its own monitor: the listener appends and notifies, and waitFor waits on the
        // same monitor.
        final List<TaskState> states = new ArrayList<TaskState>();
        TaskStateListener listener = new TaskStateListener() {
            public void onTaskStateChanged(TaskService service, MelonTask task, TaskState state) {
                synchronized (states) {
                    states.add(state);
                    states.notifyAll();
                }
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so a run from another test cannot place this one inside the minimum interval.
        MelonTask.resetLastExecutionTimeMap();
        RecordingTask.runs = 0;

        Intent i = new Intent(app, MainTaskService.class).putExtra(TaskService.INTENT_EXTRA_TASK,
                new RecordingTask(MelonTask.CALLER_USER));
        MainTaskService service = Robolectric.buildService(MainTaskService.class, i).create().get();
        service.addListener(listener, null);
        // The service is built with the intent but only created; the task starts when
        // onStartCommand is called here by hand.
        service.onStartCommand(i, 0, 1);
        waitFor(states, 3);
        assertEquals(TaskState.QUEUED, states.get(0));
        assertEquals(TaskState.RUNNING, states.get(1));
        assertEquals(TaskState.FINISHED, states.get(2));
        // A running state built with extra arguments still equals RUNNING.
        assertTrue(TaskState.getRunningState(5, null).equals(TaskState.RUNNING));
        assertEquals(1, RecordingTask.runs);

        // a screen-visibility run within the minimum interval is skipped: queued, never run
        Intent again = new Intent(app, MainTaskService.class).putExtra(TaskService.INTENT_EXTRA_TASK,
                new RecordingTask(MelonTask.CALLER_UI_VISIBILITY_CHANGE));
        // Both tasks are queued, but only the user-called one runs, giving QUEUED, QUEUED,
        // RUNNING, FINISHED for states 3 to 6 and a run count of 2.
        service.onStartCommand(again, 0, 2);
        Intent user = new Intent(app, MainTaskService.class).putExtra(TaskService.INTENT_EXTRA_TASK,
                new RecordingTask(MelonTask.CALLER_USER));
        service.onStartCommand(user, 0, 3);
        waitFor(states, 7);
        assertEquals(java.util.Arrays.asList(TaskState.QUEUED, TaskState.QUEUED, TaskState.RUNNING, TaskState.FINISHED),
                states.subList(3, 7));
        assertEquals(2, RecordingTask.runs);
    }

    private static void waitFor(List<TaskState> states, int n) throws InterruptedException {
        // Waits at most 10 seconds of real time; wait(200) wakes regularly to recheck the
        // deadline, and the final assert fails if fewer than n states arrived.
        long end = System.currentTimeMillis() + 10000;
        synchronized (states) {
            while (states.size() < n && System.currentTimeMillis() < end) {
                states.wait(200);
            }
        }
        assertEquals(n, states.size());
    }
}
