/*
 * Runs MelonTask objects one at a time on its own background HandlerThread. Tasks arrive as Intent
 * extras through startService. onStart turns each Intent into a Message whose what is the task's
 * type code and whose arg2 is the start id, and queues it at the back or, for high priority, at
 * the front. ServiceHandler takes a wake lock and runs the task through processTask, which
 * notifies listeners and sends the result to the Intent's ResultReceiver; it then calls stopSelf
 * with the start id. Bound clients reach the instance through LocalBinder to add state listeners
 * or inspect the queue.
 */
package com.brametro.melon.task;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.ResultReceiver;

import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.NotificationHelper;

import java.util.HashMap;

public class TaskService extends Service {    
    
    public static final String INTENT_EXTRA_RESULT_RECEIVER = "receiver";
    
    public static final String INTENT_EXTRA_PRIORITY_HIGH = "priority-high";
    
    public static final String INTENT_EXTRA_TASK = "task";
    
    /**
     * Internal message codes share Message.what with task type codes; only messages without a task
     * Intent reach processMessage.
     */
    protected static final int MSG_WHAT_BACKGROUND_THREAD_READY = 1;
    
    protected static final int MSG_WHAT_QUIT_SERVICE_LOOPER = MSG_WHAT_BACKGROUND_THREAD_READY + 1;
    
    protected final String mLogTag;
    
    /**
     * Chooses what onStartCommand returns: START_REDELIVER_INTENT when set, otherwise
     * START_NOT_STICKY.
     */
    private boolean mRedelivery;
    
    /**
     * Set on the background thread while a task runs and cleared afterwards; other threads read it
     * through getActiveTask and isTaskInQueue.
     */
    private volatile MelonTask mActiveTask;
    
    private volatile Looper mServiceLooper;
    volatile ServiceHandler mServiceHandler;
    
    NotificationManager mNm;
    
    /**
     * Made non-reference-counted in onCreate, so a single release frees it however many times
     * acquire was called.
     */
    private PowerManager.WakeLock mWakeLock;
    
    /**
     * Maps each listener to the Handler it is notified on; a null Handler means the listener is
     * called directly on the thread that posts the change. Guarded by mListenerLock.
     */
    private final HashMap<TaskStateListener, Handler> mListeners 
        = new HashMap<TaskStateListener, Handler>();
    
    private final Object mListenerLock = new Object();        
    
    private final IBinder mBinder = new LocalBinder();    
    
    //----------------------------------------------------------------
    // public static methods
    //----------------------------------------------------------------
    
    public static void postTask(Context context, MelonTask task, Class<?> serviceClass, MelonTaskReceiver receiver) {
        Intent i = new Intent(context, serviceClass);
        i.putExtra(INTENT_EXTRA_TASK, task);
        i.putExtra(INTENT_EXTRA_RESULT_RECEIVER, receiver);
        context.startService(i);
    }
    
    public static void postTaskAtFrondOfQueue(Context context, MelonTask task, Class<?> serviceClass, MelonTaskReceiver receiver) {
        Intent i = new Intent(context, serviceClass);
        i.putExtra(INTENT_EXTRA_TASK, task);
        i.putExtra(INTENT_EXTRA_RESULT_RECEIVER, receiver);
        i.putExtra(INTENT_EXTRA_PRIORITY_HIGH, Boolean.TRUE);
        context.startService(i);
    }

    public TaskService() {
        mLogTag = this.getClass().getSimpleName();
    }
    
    //----------------------------------------------------------------
    // methods
    //----------------------------------------------------------------
    
    public void addListener(TaskStateListener l, Handler handler) {
        LogU.d(mLogTag, "addListener: " + l + ", handler:" + handler);
        synchronized(mListenerLock) {
            mListeners.put(l, handler);
        }            
    }    
    
    public void removeListener(TaskStateListener l){
        LogU.d(mLogTag, "removeListener: " + l);
        synchronized(mListenerLock) {
            mListeners.remove(l);
        }
    }
    
    public MelonTask getActiveTask() {
        return mActiveTask;
    }
    
    /**
     * A task class counts as present if a task of it is running now or a message with its type
     * code is still queued; before onCreate there is no handler, so only the active task is
     * checked.
     */
    public boolean isTaskInQueue(Class<?> taskCls) {
        if(mActiveTask != null && taskCls.equals(mActiveTask.getClass())) {
            return true;
        }
        if(mServiceHandler != null) {
            return mServiceHandler.hasMessages(MelonTask.getTypeCode(taskCls));
        }        
        return false;
    }
    
    public boolean isTaskInQueue(Class<?>[] taskClsArr) {
        for(Class<?> taskCls : taskClsArr) {
            if(mActiveTask != null && taskCls.equals(mActiveTask.getClass())) {
                return true;
            }
            if(mServiceHandler != null && mServiceHandler.hasMessages(MelonTask.getTypeCode(taskCls))) {
                return true;
            }
        }
        
        return false;
    }    
    
    /**
     * Listeners with a Handler are notified asynchronously through a post. The others run
     * synchronously while mListenerLock is held, on the calling thread: the main thread for
     * QUEUED, and the background thread for RUNNING and FINISHED.
     */
    public void postStatusChanged(final MelonTask task, final TaskState state) {
        synchronized(mListenerLock) {
            for(final TaskStateListener l : mListeners.keySet()) {
                final Handler handler = mListeners.get(l);
                if(handler != null) {
                    final TaskService service = this;
                    handler.post(new Runnable(){
                        public void run() {
                            l.onTaskStateChanged(service, task, state);
                        }});
                } else {
                    l.onTaskStateChanged(this, task, state);
                }                
            }
        }
    }
    
    /**
     * Runs on the background thread when the ready message sent by onCreate is handled; empty
     * here.
     */
    protected void onBackgroundThreadReady() {
        
    }
    
    //----------------------------------------------------------------
    // methods
    //----------------------------------------------------------------
    
    public void postRunnable(Runnable r) {
        if(mServiceHandler != null) {
            mServiceHandler.post(r);
        } else {
            LogU.w(mLogTag, "postRunnable - service handler is null");
        }        
    }
    
    public void postRunnableAtFrontOfQueue(Runnable r) {
        if(mServiceHandler != null) {
            mServiceHandler.postAtFrontOfQueue(r);
        } else {
            LogU.w(mLogTag, "postRunnable - service handler is null");
        }        
    }
        
    /**
     * Handles queued messages that carry no task; codes other than the two known ones are ignored,
     * including the what of 0 given to Intents without a task.
     */
    protected void processMessage(Message msg) {
        switch(msg.what) {
            case MSG_WHAT_BACKGROUND_THREAD_READY: {
                onBackgroundThreadReady();
                break;
            }
            case MSG_WHAT_QUIT_SERVICE_LOOPER: {
                mServiceLooper.quit();
                break;
            }
        }        
    }
    
    protected void processTask(TaskService taskService, Handler handler, MelonTask task, ResultReceiver receiver) {
        LogU.d(mLogTag, "processTask: " + task);
        Bundle resultData = new Bundle();               
        
        // A visibility-change task is skipped, with no status change and no result sent, if its
        // class last ran error-free less than its interval ago. For example, with an interval of
        // 60000 and a last run 30000 ms ago, 30000 < 60000, so it is skipped. Otherwise the case
        // falls through to default and the task runs.
        switch(task.getCaller()) {
            case MelonTask.CALLER_UI_VISIBILITY_CHANGE: {                
                if(task.getMinExecIntervalForUiVisibilityChange() > 0) {
                    Long lastExecutionTime = MelonTask.getLastExecutionTime(task.getClass());
                    if(lastExecutionTime != null) {
                        if((System.currentTimeMillis() - lastExecutionTime) 
                                < task.getMinExecIntervalForUiVisibilityChange()) {
                            LogU.w(mLogTag, "skip task:" + task);
                            break;
                        }
                    }
                }            
            }
            default: {
                NotificationHelper.debugServiceShow(mNm, this, this.getClass(), task.toString());
                postStatusChanged(task, TaskState.RUNNING);
                task.run(taskService);
                postStatusChanged(task, TaskState.FINISHED);
                
                // The result code is the task type code; the task and its error, possibly null, go
                // into the Bundle under the keys MelonTaskReceiver reads.
                if(receiver != null) {
                    resultData.putSerializable(INTENT_EXTRA_TASK, task);
                    resultData.putSerializable(MelonTask.KEY_ERROR, task.getError());
                    receiver.send(task.getTypeCode(), resultData);
                }
                break;
            }            
        }        
    }
           
    
    public void setIntentRedelivery(boolean enabled) {
        mRedelivery = enabled;
    }
    
    /**
     * obtainMessage leaves what at 0 when the Intent has no task; the start id in arg2 later lets
     * handleMessage stop the service.
     */
    private Message convertIntentToMessage(Intent intent, int startId) {
        Message msg = mServiceHandler.obtainMessage();
        MelonTask task = (MelonTask) intent.getSerializableExtra(INTENT_EXTRA_TASK);
        if(task != null) {
            msg.what = task.getTypeCode();
        }
        msg.arg2 = startId;
        msg.obj = intent;
        
        return msg;
    }
    
    @Override
    public void onCreate() {
        LogU.v(mLogTag, "onCreate");
        super.onCreate();
        
        // The handler has to exist before any onStart call, because onStart queues onto it.
        HandlerThread thread = new HandlerThread("TaskService[" + mLogTag + "]", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, mLogTag);
        mWakeLock.setReferenceCounted(false);
        
        mNm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper.debugServiceStart(mNm, this, this.getClass());
        
        // Makes onBackgroundThreadReady run on the new thread; this message's arg2 is 0, so
        // handling it never calls stopSelf.
        mServiceHandler.sendEmptyMessage(MSG_WHAT_BACKGROUND_THREAD_READY);
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        LogU.v(mLogTag, "onStart - intent:" + intent);
        Message msg = convertIntentToMessage(intent, startId);
        final MelonTask task = (MelonTask) intent.getSerializableExtra(INTENT_EXTRA_TASK);
        if(task != null) {
            postStatusChanged(task, TaskState.QUEUED);
        }
        
        // High priority jumps ahead of every message already queued, including normal tasks posted
        // earlier.
        if(intent.getBooleanExtra(INTENT_EXTRA_PRIORITY_HIGH, false)) {
            mServiceHandler.sendMessageAtFrontOfQueue(msg);
        } else {            
            mServiceHandler.sendMessage(msg);
        }        
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }
    
    @Override
    public void onDestroy() {
        LogU.v(mLogTag, "onDestory");        
        // The quit message goes to the back of the queue, so messages queued before it are still
        // handled before the looper stops.
        mServiceHandler.sendEmptyMessage(MSG_WHAT_QUIT_SERVICE_LOOPER);
        
        mWakeLock.release();
        NotificationHelper.debugServiceStop(mNm, this.getClass());
    }
    
    /**
     * Drops every queued task, runnable and internal message, but not the task now running;
     * dropped tasks send no result to their receivers.
     */
    public void clearAllPendingTasks() {
        if(mServiceHandler != null) {
            mServiceHandler.removeCallbacksAndMessages(null);
        } else {
            LogU.w(mLogTag, "postRunnable - service handler is null");
        }    
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        LogU.i(mLogTag, "onBind - intent: " + intent);
        return mBinder;
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        LogU.w(mLogTag, "onUnbind - intent: " + intent);
        return super.onUnbind(intent);
    }
    
    @Override
    public void onRebind(Intent intent) {
        LogU.w(mLogTag, "onRebind - intent: " + intent);
        super.onRebind(intent);
    }
    
    /**
     * Hands bound clients this service object itself, so they call its methods directly.
     */
    public class LocalBinder extends LocalServiceBinder<TaskService> {
        @Override
        public TaskService getService() {
            return TaskService.this;
        }
    }
    
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The wake lock keeps the CPU on while a task or internal message is handled; the
            // finally block releases it even if processTask throws.
            mWakeLock.acquire();            
            try {
                int startId = msg.arg2;
                ResultReceiver receiver = null;
                MelonTask task = null;
                
                if(msg.obj instanceof Intent) {
                    Intent intent = (Intent) msg.obj;
                    receiver = (ResultReceiver)intent.getParcelableExtra(INTENT_EXTRA_RESULT_RECEIVER);                    
                    // mActiveTask is set before processing and cleared afterwards, so
                    // isTaskInQueue sees the running task.
                    if(intent.getSerializableExtra(INTENT_EXTRA_TASK) != null) {
                        task = (MelonTask) intent.getSerializableExtra(INTENT_EXTRA_TASK);
                        mActiveTask = task;                        
                    }
                }
                
                if(task != null) {
                    TaskService.this.processTask(TaskService.this, this, task, receiver);
                } else {
                    TaskService.this.processMessage(msg);
                }
               
                mActiveTask = null;
                // stopSelf(startId) stops the service only when startId is the latest start, so
                // the service keeps running while later Intents are pending; internal messages
                // have startId 0 and never stop it.
                if(startId > 0) {
                    TaskService.this.stopSelf(startId);
                }
            } finally {
                mWakeLock.release();
            }
        }
    }
}
