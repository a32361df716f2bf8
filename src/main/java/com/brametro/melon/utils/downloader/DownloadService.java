/*
 * Runs queued download jobs one at a time on a background HandlerThread and reports progress to
 * clients through broadcast intents. Remote clients reach it through ServiceStub, which forwards
 * each call to the service. Clients set the visible list mJobs with setJobList or addJobList and
 * push copies into mJobQ with queueJob or queueJobs, then call download. download posts message 0
 * to JobHandler, which starts the head job, checks space and network, and runs a DownloadWorker.
 * It then calls next, which drops index 0 from both mJobs and mJobQ and posts again, so the two
 * lists must stay aligned index by index. A delayed handler stops the service after an idle minute
 * once AppUtils.isDestroyed() holds and no jobs remain.
 */
package com.brametro.melon.utils.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.core.R;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.NetUtils;
import com.brametro.melon.utils.NotificationHelper;
import com.brametro.melon.utils.WifiUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {

    /**
     * Intent actions sent through notifyChange or sendBroadcast; receivers filter on these exact
     * strings, so changing one breaks any receiver registered for the old value.
     */
    public final static String META_CHANGED = "com.brametro.melon.downloading";
    public final static String QUEUE_CHANGED = "com.brametro.melon.queuechanged";
    public static final String DOWNLOAD_COMPLETE = "com.brametro.melon.downloadcomplete";
    public static final String DOWNLOADSTATE_CHANGED = "com.brametro.melon.downloadstatechanged";
    public static final String DOWNLOAD_PLAY = "com.brametro.melon.downloadplay";

    private final static String TAG = DownloadService.class.getSimpleName();

    /**
     * Parameter types used in onCreate to look up startForeground(int, Notification),
     * stopForeground(boolean) and setForeground(boolean) by reflection, so the compat methods can
     * use whichever exists on the running platform.
     */
    private static final Class<?>[] mSetForegroundSignature = new Class[]{
            boolean.class};
    private static final Class<?>[] mStartForegroundSignature = new Class[]{
            int.class, Notification.class};
    private static final Class<?>[] mStopForegroundSignature = new Class[]{
            boolean.class};

    /**
     * Argument arrays reused for every reflective call; each compat method overwrites the slots it
     * needs right before invoking.
     */
    private Object[] mSetForegroundArgs = new Object[1];
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];

    private NotificationManager mNM;
    private Method mSetForeground;
    private Method mStartForeground;
    private Method mStopForeground;

    /**
     * Job the handler is working on; notifyChange reads it for broadcast extras and getCurrentJob
     * returns it. It is set to null by removeItem at position 0, by removeAll, and on network
     * loss.
     */
    private DownloadJob mJob;
    /**
     * Queue of job copies the handler consumes from index 0; every removal here is paired with a
     * removal at the same index in mJobs.
     */
    private DownloadJobQueue mJobQ;

    /**
     * Looper of mThread, quit in onDestroy to end the handler thread.
     */
    volatile Looper mServiceLooper;
    private volatile JobHandler mJobHandler;

    private DownloadNotification mNotification;

    private HandlerThread mThread;

    /**
     * File names of finished non-MV head jobs, added in next; the list is created only in
     * clearSuccessJobList, so that call has to come before next adds to it.
     */
    private ArrayList<String> mSuccessJobs = null;
    /**
     * Client-supplied list shown to callers; getJobList hands out copies, while setJobList stores
     * the caller's list object itself.
     */
    private ArrayList<DownloadJob> mJobs = null;
    private ArrayList<DownloadJob> mFailedJobs = null;

    /**
     * Batch counters; setTotalJobCount zeroes the failed and finished counts, and the handler
     * reads them to choose the completion toast.
     */
    private int mTotalJobCount = 0;
    public int mFailedJobCount = 0;
    public int mFinishedJobCount = 0;

    /**
     * Non-null while a job is being worked; the handler starts a new job only when it is null, and
     * cancel, pause and removeItem(0) cancel it and clear it.
     */
    private DownloadWorker mWorker = null;

    /**
     * Set by cancel, pause and the handler on network loss, and cleared by download and resume;
     * while it is set the handler starts no job.
     */
    private boolean userStop = false;
    /**
     * Idle period in milliseconds (one minute) before the delayed stop check runs.
     */
    private static final int IDLE_DELAY = 60000;
    /**
     * Latest start id from handleCommand; -1 means stopSelf was already called or the service was
     * never started.
     */
    private int mServiceStartId = -1;
    /**
     * The default Handler constructor binds to the looper of the thread that builds the service,
     * so this check runs there, not on the job thread. It stops the service only when the app is
     * destroyed and both job lists are null or empty; otherwise it does nothing and is not
     * re-posted here.
     */
    private Handler mDelayedStopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogU.v(TAG, "DownloadService / mDelayedStopHandler : ");
            if (AppUtils.isDestroyed()
                    && ((mJobs == null || mJobs.isEmpty()) && (mFailedJobs == null || mFailedJobs.isEmpty()))) {
                if (mServiceStartId != -1) {
                    LogU.d(TAG, "mDelayedStopHandler / stopSelf mServiceStartId : " + mServiceStartId);
                    // stopSelf(int) stops the service only if this id is still the most recent
                    // start; resetting to -1 keeps a later check from repeating it.
                    stopSelf(mServiceStartId);
                    mServiceStartId = -1;
                }
                WifiUtils.releaseLock(DownloadService.this);
            }
        }
    };

    private boolean bPaused = false;
    private final IBinder mBinder = new ServiceStub(this);

    /**
     * AIDL stub that holds the service only weakly. Once the service is collected, queries return
     * an empty list, 0, false or null, and commands are dropped.
     */
    static class ServiceStub extends IDownloadService.Stub {
        WeakReference<DownloadService> mService;

        ServiceStub(DownloadService service) {
            mService = new WeakReference<DownloadService>(service);
        }

        private DownloadService getService() {
            return mService.get();
        }

        @Override
        public List<DownloadJob> getJobList() throws RemoteException {
            if (getService() != null) return getService().getJobList();

            return new ArrayList<DownloadJob>();
        }

        @Override
        public void clearSuccessJobList() throws RemoteException {
            if (getService() != null) getService().clearSuccessJobList();
        }

        @Override
        public void setJobList(List<DownloadJob> jobs) throws RemoteException {
            if (getService() != null) getService().setJobList(jobs);
        }

        @Override
        public void addJobList(List<DownloadJob> jobs) throws RemoteException {
            if (getService() != null) getService().addJobList(jobs);
        }

        @Override
        public void setTotalJobCount(int jobs) throws RemoteException {
            if (getService() != null) getService().setTotalJobCount(jobs);
        }

        @Override
        public int getTotalJobCount() throws RemoteException {
            if (getService() != null) return getService().getTotalJobCount();
            return 0;
        }

        @Override
        public List<DownloadJob> getFailedJobList() throws RemoteException {
            // Forwards to getFaildedJobList, which returns copies of the failed jobs.
            if (getService() != null) return getService().getFaildedJobList();

            return new ArrayList<DownloadJob>();
        }

        @Override
        public void queueJobs(List<DownloadJob> jobs) throws RemoteException {
            if (getService() != null) getService().queueJobs(jobs);
        }

        @Override
        public void queueJob(DownloadJob job) throws RemoteException {
            if (getService() != null) getService().queueJob(job);
        }

        @Override
        public void download() throws RemoteException {
            if (getService() != null) getService().download();
        }

        @Override
        public DownloadJob getCurrentJob() throws RemoteException {
            if (getService() != null) return getService().getCurrentJob();
            return null;
        }

        @Override
        public void next() throws RemoteException {
            // Remote callers always pass force as true.
            if (getService() != null) getService().next(true);
        }

        @Override
        public void cancel() throws RemoteException {
            if (getService() != null) getService().cancel();
        }

        @Override
        public void removeItem(int curpos) throws RemoteException {
            if (getService() != null) getService().removeItem(curpos);
        }

        @Override
        public void removeAll() throws RemoteException {
            if (getService() != null) getService().removeAll();
        }

        @Override
        public void removeFailedItem(int curpos) throws RemoteException {
            if (getService() != null) getService().removeFailedItem(curpos);
        }

        @Override
        public void removeFailedAll() throws RemoteException {
            if (getService() != null) getService().removeFailedAll();
        }

        @Override
        public boolean isPaused() throws RemoteException {
            if (getService() != null) return getService().isPaused();

            return false;
        }

        @Override
        public void resume() throws RemoteException {
            if (getService() != null) getService().resume();
        }

        @Override
        public void pause() throws RemoteException {
            if (getService() != null) getService().pause();
        }
    }

    /**
     * Invokes a reflected method on this service; invocation and access errors are logged and
     * swallowed, so a failed foreground change does not reach the caller.
     */
    void invokeMethod(Method method, Object[] args) {
        LogU.d(TAG, "invokeMethod()");
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            // Should not happen.
            LogU.e(TAG, "Unable to invoke method", e);
        } catch (IllegalAccessException e) {
            // Should not happen.
            LogU.e(TAG, "Unable to invoke method", e);
        }
    }

    /**
     * Builds a new list of DownloadJob copies under the service lock, so callers can change the
     * result without touching mJobs; returns an empty list when mJobs is null.
     */
    public ArrayList<DownloadJob> getJobList() {
        LogU.d(TAG, "getJobList()");
        synchronized (this) {
            ArrayList<DownloadJob> list = new ArrayList<DownloadJob>();

            if (mJobs != null) {
                LogU.v("s", "mJobs.size: " + mJobs.size());
                for (int i = 0; i < mJobs.size(); i++) {
                    DownloadJob job = new DownloadJob(mJobs.get(i));
                    list.add(job);
                }
            }
            LogU.d(TAG, "-list size : " + list.size());
            return list;
        }
    }

    /**
     * Creates the list on first use, then empties it.
     */
    public void clearSuccessJobList() {
        if (mSuccessJobs == null) mSuccessJobs = new ArrayList<String>();

        mSuccessJobs.clear();
    }

    public void setJobList(List<DownloadJob> jobs) {
        LogU.d(TAG, "setJobList() : " + jobs);
        // Unchecked cast: callers must pass an ArrayList, or a ClassCastException is thrown here.
        mJobs = (ArrayList<DownloadJob>) jobs;
    }

    /**
     * Starts a new batch: for example, setTotalJobCount(5) after a batch with 2 failures leaves
     * total 5, failed 0 and finished 0.
     */
    public void setTotalJobCount(int jobs) {
        LogU.d(TAG, "setTotalJobCount() : " + jobs);
        mFailedJobCount = 0;
        mTotalJobCount = jobs;
        mFinishedJobCount = 0;
    }

    public int getTotalJobCount() {
        LogU.d(TAG, "getTotalJobCount() : " + mTotalJobCount);
        return mTotalJobCount;
    }

    /**
     * Appends to mJobs only, which must already exist from setJobList; mJobQ is filled separately
     * through queueJob or queueJobs.
     */
    public void addJobList(List<DownloadJob> newJobs) {
        LogU.d(TAG, "addJobList()");
        synchronized (this) {
            mJobs.addAll(newJobs);
        }
    }

    /**
     * Same copy-out scheme as getJobList, applied to the failed jobs.
     */
    public ArrayList<DownloadJob> getFaildedJobList() {
        LogU.d(TAG, "getFaildedJobList()");
        synchronized (this) {
            ArrayList<DownloadJob> list = new ArrayList<DownloadJob>();

            if (mFailedJobs != null) {
                LogU.v("s", "getFailedJobList / size: " + mFailedJobs.size());
                for (int i = 0; i < mFailedJobs.size(); i++) {
                    DownloadJob job = new DownloadJob(mFailedJobs.get(i));
                    list.add(job);
                }
            }
            LogU.d(TAG, "-list size : " + list.size());

            return list;
        }
    }

    /**
     * Repeats count times on index 0 because each pass shrinks mJobs. With 3 jobs, all 3 are
     * copied into mFailedJobs, mFailedJobCount rises by 3, and the first 3 entries of mJobQ are
     * removed.
     */
    public void moveAllJobsToFailList() {
        synchronized (this) {
            int count = mJobs.size();
            for (int i = 0; i < count; i++) {
                moveCurrentToFaildJob(mJobs.get(0));
                mFailedJobCount++;
                mJobs.remove(0);
                mJobQ.removeJob(0);
            }
        }
    }

    /**
     * Stores a copy, not the job itself, and creates the failed list on first use.
     */
    public void moveCurrentToFaildJob(DownloadJob job) {
        LogU.d(TAG, "moveCurrentToFaildJob() : " + job.getFileName());
        synchronized (this) {
            if (mFailedJobs == null) {
                mFailedJobs = new ArrayList<DownloadJob>();
            }
            mFailedJobs.add(new DownloadJob(job));
        }
    }

    /**
     * Pushes a new job built from the given job's fields onto mJobQ only; the caller keeps mJobs
     * in step.
     */
    public void queueJob(DownloadJob job) {
        LogU.v(TAG, "queueJob() : " + job.getURL());
        mJobQ.pushJob(new DownloadJob(job.getURL(),
                job.getTitle(),
                job.getArtist(),
                job.getAlbum(),
                job.getFileName(),
                job.getFileSize(),
                job.getLyricsPath(),
                job.getLyricsName(),
                job.getCtype(),
                job.getMenuId(),
                job.getGiftid(),
                job.getProduct(),
                job.getProdCd()));
    }

    /**
     * Pushes copies in list order while holding the service lock.
     */
    public void queueJobs(List<DownloadJob> jobs) {
        LogU.v(TAG, "queueJobs() : " + jobs.size());

        synchronized (this) {
            for (int i = 0; i < jobs.size(); i++) {
                DownloadJob job = jobs.get(i);
                mJobQ.pushJob(new DownloadJob(job));
            }
        }
    }

    public void download() {
        LogU.v(TAG, "downlaod(+)");

        bPaused = false;
        userStop = false;
        // Removing any pending message 0 before sending keeps at most one start request queued for
        // the handler.
        mJobHandler.removeMessages(0);
        mJobHandler.sendEmptyMessage(0);
        // The Wi-Fi lock taken here is released on queue completion, out-of-space, removeAll and
        // the idle stop.
        WifiUtils.acquireLock(this);
    }

    /**
     * Returns the live job object, not a copy.
     */
    public DownloadJob getCurrentJob() {
        LogU.v(TAG, "getCurrentJob");
        return mJob;
    }

    /**
     * curpos indexes both mJobs and mJobQ and must be within mJobs; position 0 is the job being
     * worked, so its worker is cancelled and the downloading notification cleared first. Returns
     * early when mJobQ is empty, and lowers the total count by one.
     */
    public void removeItem(int curpos) {
        LogU.v(TAG, "removeItem() : " + curpos);

        synchronized (this) {
            int curcount = mJobQ.getCount();
            if (curcount == 0) return;

            // 다운로드 중 이면
            if (curpos == 0) {
                mJob = null;
                if (mWorker != null) {
                    mWorker.cancel();
                    mWorker = null;
                }
                mNotification.clearDownloadingNotification();
            }

            mJobs.remove(curpos);
            mJobQ.removeJob(curpos);

            mTotalJobCount--;
            notifyChange(META_CHANGED);
        }
    }

    /**
     * Any exception from the removal, such as an out-of-range position, is caught and logged;
     * META_CHANGED is broadcast either way.
     */
    public void removeFailedItem(int curpos) {
        LogU.v(TAG, "removeFailedItem() : " + curpos);

        synchronized (this) {
            try {
                if (mFailedJobs != null && mFailedJobs.size() > 0) {
                    mFailedJobs.remove(curpos);
                }
            } catch (Exception e) {
                LogU.e("removeFailedItem", e.toString());
            }
            notifyChange(META_CHANGED);
        }
    }

    /**
     * Empties both lists and releases the Wi-Fi lock; when mJobQ is already empty it returns at
     * once and leaves the lock as it is.
     */
    public void removeAll() {
        LogU.v(TAG, "removeAll()");

        synchronized (this) {
            int curcount = mJobQ.getCount();
            if (curcount == 0) return;

            mJob = null;
            mNotification.clearDownloadingNotification();

            mJobs.clear();
            mJobQ.removeAllJobs();
            WifiUtils.releaseLock(this);
        }
    }

    public void removeFailedAll() {
        LogU.v(TAG, "removeFailedAll()");
        synchronized (this) {
            if (mFailedJobs != null) {
                mFailedJobs.clear();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogU.v(TAG, "onBind()");
        // Clients get the AIDL stub here, not LocalBinder.
        return mBinder;
    }

    @Override
    public void onCreate() {
        LogU.d("MelonActivityManager", TAG + " onCreate");

        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationHelper.debugServiceStart(mNM, this, getClass());

        // When startForeground or stopForeground is missing, both are set to null so the compat
        // methods fall back as a pair.
        try {
            mStartForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground", mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            mStopForeground = mStartForeground = null;
        }

        try {
            // Throws only when neither startForeground nor setForeground is found, since the
            // compat methods then have nothing to call.
            mSetForeground = getClass().getMethod("setForeground", mSetForegroundSignature);
        } catch (NoSuchMethodException e) {
            if (mStartForeground == null) {
                throw new IllegalStateException(
                        "OS doesn't have Service.startForeground OR Service.setForeground!");
            }
        }

        mJobQ = new DownloadJobQueue();

        mNotification = new DownloadNotification(this, getApplicationContext().getPackageName());

        mThread = new HandlerThread("DownloadService");
        // HandlerThread is a Thread, so this is Java priority 4, one below Thread.NORM_PRIORITY.
        mThread.setPriority(4);
        mThread.start();

        // HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
        // handler is never built on a null looper.
        mServiceLooper = mThread.getLooper();
        mJobHandler = new JobHandler(mServiceLooper);

        LogU.d(TAG, "onCreate End");
    }

    @Override
    public void onDestroy() {
        LogU.d("MelonActivityManager", TAG + " onDestroy");

        // Quitting the looper drops pending job messages and ends mThread.
        mServiceLooper.quit();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(10);

        NotificationHelper.debugServiceStop(mNM, getClass());
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; handleCommand
     * ignores the intent, which may then be null.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogU.d(TAG, "onStartCommand()");
        handleCommand(intent, startId);

        return START_STICKY;
    }

    /**
     * Older start callback; it takes the same path as onStartCommand.
     */
    public void onStart(Intent intent, int startId) {
        LogU.d(TAG, "onStart()");
        handleCommand(intent, startId);
    }

    /**
     * Prefers startForeground. Otherwise it calls setForeground(true) and posts the notification
     * through mNM itself.
     */
    void startForegroundCompat(int id, Notification notification) {
        LogU.d(TAG, "startForegroundCompat()");
        if (mStartForeground != null) {
            mStartForegroundArgs[0] = Integer.valueOf(id);
            mStartForegroundArgs[1] = notification;
            invokeMethod(mStartForeground, mStartForegroundArgs);
            return;
        }

        // Fall back on the old API.
        mSetForegroundArgs[0] = Boolean.TRUE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
        mNM.notify(id, notification);
    }

    /**
     * Passes true so stopForeground also removes the notification; the fallback cancels the
     * notification and then clears the foreground flag.
     */
    void stopForegroundCompat(int id) {
        LogU.d(TAG, "stopForegroundCompat()");
        if (mStopForeground != null) {
            mStopForegroundArgs[0] = Boolean.TRUE;
            try {
                mStopForeground.invoke(this, mStopForegroundArgs);
            } catch (InvocationTargetException e) {
                // Should not happen.
                LogU.e("ApiDemos", "Unable to invoke stopForeground", e);
            } catch (IllegalAccessException e) {
                // Should not happen.
                LogU.e("ApiDemos", "Unable to invoke stopForeground", e);
            }
            return;
        }

        mNM.cancel(id);

        mSetForegroundArgs[0] = Boolean.FALSE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
    }

    /**
     * Records the latest start id and restarts the idle timer: any pending stop check is removed
     * and a new one is queued 60000 ms later.
     */
    void handleCommand(Intent intent, int startId) {
        LogU.d(TAG, "handleCommand()");

        mServiceStartId = startId;
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        Message msg = mDelayedStopHandler.obtainMessage();
        mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
    }

    /**
     * Acts only when the app is destroyed. If jobs remain, the stop check is deferred by another
     * idle period; otherwise the service stops at once. Returning true makes the system call
     * onRebind for later binds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        LogU.d(TAG, "onUnbind()");
        if (AppUtils.isDestroyed()) {
            if ((mJobs != null && !mJobs.isEmpty()) || (mFailedJobs != null && !mFailedJobs.isEmpty())) {
                Message msg = mDelayedStopHandler.obtainMessage();
                mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
            } else {
                if (mServiceStartId != -1) {
                    LogU.d(TAG, "onUnbind() stopSelf mServiceStartId : " + mServiceStartId);
                    stopSelf(mServiceStartId);
                    mServiceStartId = -1;
                }
                WifiUtils.releaseLock(DownloadService.this);

            }
        }
        return true;
    }

    /**
     * Extras are attached only while mJob is non-null; otherwise receivers get the bare action.
     */
    public void notifyChange(String what) {
        LogU.d(TAG, "notifyChange()");
        Intent i = new Intent(what);
        if (mJob != null) {
            i.putExtra("url", mJob.getURL());
            i.putExtra("filename", mJob.getFileName());
            i.putExtra("album", mJob.getAlbum());
            i.putExtra("artist", mJob.getArtist());
        }
        sendBroadcast(i);
    }

    /**
     * Stops the job at the head of mJobQ and cancels its worker, but leaves both lists as they
     * are; userStop keeps the handler from starting the next job until download or resume.
     */
    public void cancel() {
        LogU.v(TAG, "downservice / cancel(+)");
        synchronized (this) {
            userStop = true;
            DownloadJob job = mJobQ.getJob();
            if (job != null) {
                job.stop();
            }
            if (mWorker != null) {
                mWorker.cancel();
                mWorker = null;
            }

            mNotification.clearDownloadingNotification();
            notifyChange(DOWNLOADSTATE_CHANGED);

            LogU.v(TAG, "downservice / cancel(-)");
        }
    }

    /**
     * Like cancel, but sets bPaused so next returns without touching the lists, keeping the head
     * job for resume; the job itself is not stopped and the notification stays.
     */
    public void pause() {
        LogU.v(TAG, "downservice / cancel(+)");

        synchronized (this) {
            userStop = true;
            if (mWorker != null) {
                mWorker.cancel();
                mWorker = null;
            }
            bPaused = true;
            notifyChange(DOWNLOADSTATE_CHANGED);

            LogU.v(TAG, "downservice / cancel(-)");
        }
    }

    /**
     * Clears both flags, then download re-posts the start message.
     */
    public void resume() {
        LogU.v(TAG, "DownService resume(+)");

        synchronized (this) {

            userStop = false;
            bPaused = false;
            download();
        }
    }

    public boolean isPaused() {
        LogU.v(TAG, "isPaused()");
        return bPaused;
    }

    public int getJobsSize() {
        LogU.v(TAG, "getJobsSize()");
        return mJobQ.getCount();
    }

    public DownloadJob getJob() {
        LogU.v(TAG, "getJob()");
        return mJobQ.getJob();
    }

    /**
     * Does nothing while paused. With mJobs [A, B], A is dropped from both lists (its name goes
     * into mSuccessJobs unless it is an MV), then download posts so the handler picks B. The
     * handler calls this while holding the same monitor, which is reentrant.
     */
    public void next(boolean force) {
        LogU.d(TAG, "next(+)");
        synchronized (this) {
            if (bPaused == true) return;

            if (mJobs.size() > 0) {
                if (!mJobs.get(0).isMV()) {
                    mSuccessJobs.add(mJobs.get(0).getFileName());
                }
                mJobs.remove(0);
                LogU.v(TAG, "mJob remove after size: " + mJobs.size());
                mJobQ.removeJob(0);
                LogU.v(TAG, "mJobQ remove after size: " + mJobs.size());
            }

            if (!mJobs.isEmpty()) {
                download();
            }

            LogU.d(TAG, "next(-)");
        }
    }

    /**
     * In-process binder giving a direct reference to the service.
     */
    public class LocalBinder extends Binder {
        public DownloadService getService() {
            LogU.v(TAG, "getService()");
            return DownloadService.this;
        }
    }

    /**
     * Runs on mThread, so messages are handled one at a time; it is the only place a job is
     * started or finished.
     */
    private final class JobHandler extends Handler {
        public JobHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogU.v(TAG, "handleMessage(+) / mJobQ.count: " + mJobQ.getCount() + "/ mWorker: " + mWorker);

            // Records whether the started job is an MV; this picks which completion branch runs
            // below.
            boolean mv = false;
            // With an empty queue or a worker still set, the handler skips straight to the
            // completion check.
            if (!mJobQ.isEmpty() && (mWorker == null)) {
                LogU.v(TAG, "~~~~~~~~~ 1 ");
                // 용량체크
                if (!DownloadUtils.isDownloadableSpace(DownloadService.this, true)) {
                    // Drains mJobQ with popJob and shows a failure notification for each job, then
                    // clears mJobs to match; mJob is left as the last job popped and no counters
                    // change.
                    while (!mJobQ.isEmpty()) {
                        mJob = mJobQ.popJob();
                        if (mJob != null) {
                            mNotification.showDownloadFailedNotification(mJob);
                        }
                    }

                    synchronized (DownloadService.this) {
                        mJobs.clear();
                    }

                    // 다운로드 중인 정보를 업데이트 한다.
                    notifyChange(META_CHANGED);
                    notifyChange(DOWNLOAD_COMPLETE);
                    WifiUtils.releaseLock(DownloadService.this);

                    return;
                }

                LogU.v(TAG, "~~~~~~~~~ 2");
                if (!userStop) {
                    // Only reached when not stopped; otherwise mJob keeps its earlier value.
                    mJob = mJobQ.getJob();
                    mJob.log();
                    mJob.start();

                    mv = mJob.isMV();
                }

                // 다운로드 중인 정보를 업데이트 한다.
                notifyChange(META_CHANGED);

                LogU.v(TAG, "~~~~~~~~~ 3");
                if (!userStop) {
                    // 네트웍이 연결되어 있지 않을 경우
                    if (NetUtils.isConnected(DownloadService.this) == false) {
                        // 실패 노티피케이션
                        mNotification.showDownloadFailedNotification(mJob);
                        // mJobs queue 작업 전체 fail 처리(Failed list로 이동 시킴)
                        moveAllJobsToFailList();
                        // network 에러 토스트 메세지 팝업
                        NetUtils.showNetworkPopupOrToast(DownloadService.this, false);
                        // 다운로드 중인 정보는 업데이트하지 않는다.
                        Intent error = new Intent(META_CHANGED);
                        DownloadService.this.sendBroadcast(error);
                        userStop = true;
                        mJob = null;
                    } else {
                        // Resolves where this job's file is written before the worker is created.
                        DownloadUtils.doGetDownloadPath(getApplicationContext(), mJob);
                    }

                    if (!userStop) {
                        // work() is called on this handler thread, and the code after it runs once
                        // it returns.
                        mWorker = new DownloadWorker(DownloadService.this, mNotification, mJob);
                        mWorker.work();
                    }

                    LogU.v(TAG, "userStop: " + userStop);

                    if (mJob != null) {
                        LogU.v(TAG, "mJob.ctype : " + mJob.getCtype());
                        // MV jobs get their completion toast here because the end-of-queue branch
                        // for MV jobs shows none. Only one toast can appear, since the two
                        // conditions differ on HONEYCOMBDEVICE.
                        if (mJob.isMV() && (mJob.isSuceess() || mJob.isExist())) {
                            if (AppUtils.isAppForeground() && Constants.HONEYCOMBDEVICE == false) {
                                String completeMsg = getResources().getString(R.string.melon_download_complete);
                                if (mFailedJobCount > 0) {
                                    completeMsg += getResources().getString(R.string.download_add_fail_count, mFailedJobCount);
                                }
                                HerbToastManager.getInstance(DownloadService.this).Show(completeMsg, 1);
                            }
                            if (Constants.HONEYCOMBDEVICE) {
                                HerbToastManager.getInstance(DownloadService.this).Show(getResources().getString(R.string.melon_download_complete), 1);
                            }
                        }
                    }

                }

                // Reads the field into a local once, then quits that worker before the field is
                // cleared below.
                DownloadWorker worker = mWorker;
                if (worker != null) worker.quit();

                LogU.v(TAG, "download / next");
                synchronized (DownloadService.this) {
                    mWorker = null;
                    // Runs even when userStop is set. Unless paused, this removes the head job from
                    // both lists, although no worker ran for it. If removeItem took the head job
                    // meanwhile, the next job starts without advancing the lists.
                    if (mJob != null || userStop) {
                        next(true);
                    } else if (!mJobs.isEmpty()) {
                        download();
                    }
                }

            }

            LogU.w(TAG, "mTotalJobCount: " + mTotalJobCount + " / mFailedJobCount: " + mFailedJobCount);
            // When the queue is empty after a non-MV job, DOWNLOAD_COMPLETE is broadcast. With
            // failures, the toast always shows, for example the complete text plus the fail-count
            // text formatted with 2. Otherwise finished jobs get the same foreground-dependent
            // toast used for MV jobs. Then the Wi-Fi lock is released.
            if (!mv) {
                if (mJobQ.isEmpty()) {
                    notifyChange(DOWNLOAD_COMPLETE);
                    LogU.w(TAG, "isAppForeground? " + AppUtils.isAppForeground());
                    if (mFailedJobCount > 0) {
                        String completeMsg = getResources().getString(R.string.melon_download_complete);
                        if (mFailedJobCount > 0) {
                            completeMsg += getResources().getString(R.string.download_add_fail_count, mFailedJobCount);
                        }

                        HerbToastManager.getInstance(DownloadService.this).Show(completeMsg, 1);
                    } else if (mFinishedJobCount > 0) {
                        if (AppUtils.isAppForeground() && Constants.HONEYCOMBDEVICE == false) {
                            String completeMsg = getResources().getString(R.string.melon_download_complete);
                            if (mFailedJobCount > 0) {
                                completeMsg += getResources().getString(R.string.download_add_fail_count, mFailedJobCount);
                            }
                            HerbToastManager.getInstance(DownloadService.this).Show(completeMsg, 1);
                        }
                        if (Constants.HONEYCOMBDEVICE) {
                            HerbToastManager.getInstance(DownloadService.this).Show(getResources().getString(R.string.melon_download_complete), 1);
                        }
                    }
                    WifiUtils.releaseLock(DownloadService.this);
                }
            } else {
                // For an MV job, an empty queue only broadcasts DOWNLOAD_COMPLETE and releases the
                // Wi-Fi lock.
                if (mJobQ.isEmpty()) {
                    notifyChange(DOWNLOAD_COMPLETE);
                    if (mFailedJobCount > 0 || mFinishedJobCount != 0) {
                    }
                    WifiUtils.releaseLock(DownloadService.this);
                }
            }
        }
    }
}
