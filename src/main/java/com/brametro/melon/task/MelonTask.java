/*
 * Base for units of work run by a TaskService. A task carries who asked for it, its creation time,
 * any error and the service class that should run it, and it serializes into the start Intent.
 * start and startFirst post the task to that service at the back or the front of its queue. The
 * service then calls run, which calls the subclass's processTask and, when no error was set,
 * records the finish time per task class in a shared static map. The service reads that map to
 * skip visibility-triggered tasks that ran too recently.
 */
package com.brametro.melon.task;

import android.content.Context;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.utils.LogU;

import java.io.Serializable;
import java.util.HashMap;

public abstract class MelonTask implements Serializable {

    /**
     * Caller codes stored in mCaller; only CALLER_UI_VISIBILITY_CHANGE changes how TaskService
     * treats a task, and the others run unconditionally.
     */
    public static final int CALLER_USER = 0;
    
    public static final int CALLER_UI_VISIBILITY_CHANGE = 1;
    
    public static final int CALLER_TRIGGER = 2;
    
    public static final int CALLER_SCHEDULER = 3;
    
    static final String KEY_ERROR = "error";
    
    protected static final long MIN_TASK_TIME_FOR_UI = 1000;
    
    /**
     * Default gap of 60000 ms between runs of the same task class when the runs are triggered by a
     * visibility change.
     */
    private static final long DEFAULT_MIN_EXEC_INTERVAL_FOR_UI_VISIBILITY_CHANGE  = 1000 * 60;
    
    /**
     * Time of the last error-free run for each concrete task class; static, so shared by every
     * task and service in the process, and a plain HashMap with no locking.
     */
    private static HashMap<Class<?>, Long> mLastExecutionTimeMap = new HashMap<Class<?>, Long>();
    
    public static void resetLastExecutionTimeMap() {
        mLastExecutionTimeMap.clear();
    }
    
    /**
     * Removing a class lets its next visibility-change task run at once, since processTask treats
     * a missing time as never run.
     */
    public static void resetLastExecutionTime(Class<?> cls) {
        mLastExecutionTimeMap.remove(cls);        
    }
    
    public static void updateLastExecutionTime(Class<?> cls) {
        mLastExecutionTimeMap.put(cls, System.currentTimeMillis());
    }
    
    public static Long getLastExecutionTime(Class<?> cls) {
        return mLastExecutionTimeMap.get(cls);
    }
    
    protected static String TAG = MelonTask.class.getSimpleName();
    
    private static final long serialVersionUID = 4102873254329252127L;
    
    //----------------------------------------------------------------
    // member vars
    //----------------------------------------------------------------
    
    protected final int mCaller;
    
    protected long mCreatedTime;
    
    protected Exception mError;
    
    protected long mMinExecIntervalForUiVisibilityChange = DEFAULT_MIN_EXEC_INTERVAL_FOR_UI_VISIBILITY_CHANGE;
    
    protected Class<?> mExecutorService;
    
    //----------------------------------------------------------------
    // methods
    //----------------------------------------------------------------
    
    protected MelonTask(Class<?> executingServiceClass) {
        this(CALLER_USER, executingServiceClass);
    }
    
    protected MelonTask(int caller, Class<?> executorServiceClass) {
        TAG = this.getClass().getSimpleName();        
        mCaller = caller;
        mCreatedTime = System.currentTimeMillis();
        mExecutorService = executorServiceClass;
    }
    
    /**
     * The class hash code becomes the Message.what of each queued task of that class, which lets
     * TaskService.isTaskInQueue find queued tasks by class.
     */
    public static int getTypeCode(Class<?> cls) {
        return cls.hashCode();
    }
    
    public int getTypeCode() {
        return getTypeCode(this.getClass());
    }
    
    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " (" + hashCode() + ")";        
    }
    
    public long getCreateTimeMillis() {
        return mCreatedTime;
    }
    
    public void setCreateTimeMillis(long createTime) {
        mCreatedTime = createTime;
    }
    
    public Exception getError() {
        return mError;
    }
    
    public void setError(Exception e) {
        if(e != null) {
            LogU.e(TAG, "setError: " + e);
        }
        mError = e;
    }
    
    public int getCaller() {
        return mCaller;
    }
    
    public long getMinExecIntervalForUiVisibilityChange() {
        return mMinExecIntervalForUiVisibilityChange;
    }
    
    public void setMinExecIntervalForUiVisibilityChange(long minExecInterval) {
        mMinExecIntervalForUiVisibilityChange = minExecInterval;
    }
    
    public void setExecutorService(Class<?> cls) {
        mExecutorService = cls;
    }
    
    protected Class<?> getExecutorService() {
        return mExecutorService;
    }
    
    /**
     * Puts this task ahead of tasks already queued on mExecutorService; the receiver, if given,
     * gets the result.
     */
    public void startFirst(Context context, MelonTaskReceiver receiver) {
        MainTaskService.postTaskAtFrondOfQueue(context, this, mExecutorService, receiver);
    }
    
    public void startFirst(Context context) {
        startFirst(context, null);
    }
    
    public void startFirst() {
        startFirst(MelonAppBase.getContext());
    }
    
    public void startFirst(MelonTaskReceiver receiver) {
        startFirst(MelonAppBase.getContext(), receiver);
    }
    
    public void start(Context context, MelonTaskReceiver receiver) {
        MainTaskService.postTask(context, this, mExecutorService, receiver);
    }
    
    public void start(Context context) {
        start(context, null);
    }
    
    public void start() {
        start(MelonAppBase.getContext());
    }
    
    public void start(MelonTaskReceiver receiver) {
        start(MelonAppBase.getContext(), receiver);
    }
    
    public abstract void processTask(TaskService taskService);
    
    /**
     * Sleeps for whatever part of expectedElapsedTime has not yet passed since startTime; e.g.
     * start 0, expected 1000, now 300 sleeps 700 ms, and if the time has already passed it returns
     * at once. An interrupt ends the wait early and is only printed.
     */
    protected static void delayForUi(long startTime, long expectedElapsedTime) {
        long elapsed = (System.currentTimeMillis() - startTime);
        if(elapsed < expectedElapsedTime) {            
            try {
                Thread.sleep(expectedElapsedTime - elapsed);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Called on the service's background thread; the time is recorded only after an error-free
     * run, so a failed task does not hold back later visibility-change runs.
     */
    public void run(TaskService service) {
        processTask(service);
        if(mError == null) {
            updateLastExecutionTime(getClass());
        }
    }
}
