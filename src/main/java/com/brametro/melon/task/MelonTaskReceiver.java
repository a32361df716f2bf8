/*
 * Gets a task's result from TaskService on its Handler's thread, unpacks the task and error from
 * the result Bundle, and passes them to the registered Receiver. When that Receiver returns false
 * and there was an error, the error message is shown as a long toast.
 */
package com.brametro.melon.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.widget.Toast;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;

public class MelonTaskReceiver extends ResultReceiver {
    private static final String TAG = MelonTaskReceiver.class.getSimpleName();
    
    /**
     * Return true when the result was handled; false lets a non-null error be shown as a toast.
     */
    public static interface Receiver {
        public boolean onReceiveTaskResult(MelonTask task, Exception error);
    }
    
    private Receiver mReceiver;
    
    public MelonTaskReceiver(Handler handler) {
        super(handler);        
    }
    
    /**
     * new Handler() binds to the constructing thread's Looper, so results arrive on that thread.
     */
    public MelonTaskReceiver() {
        super(new Handler());
    }
 
    public void setReceiver(Receiver receiver) {
        LogU.d(TAG, "setReceiver: " + receiver + ", this:" + this);
        mReceiver = receiver;        
    }
    
    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        Exception e = (Exception) (resultData != null ? resultData.getSerializable(MelonTask.KEY_ERROR) : null);
        
        MelonTask task = (MelonTask) (resultData != null ? resultData.getSerializable(TaskService.INTENT_EXTRA_TASK) : null);
        LogU.d(TAG, "onReceiveResult - task: " + task + ", e: " + e + ", receiver: " + mReceiver);
        
        // With no Receiver set, the result is dropped and no toast appears; an empty error message
        // is replaced by one built from the exception itself.
        if(mReceiver != null) {
            if(!mReceiver.onReceiveTaskResult(task, e)) {
                if(e != null) {
                    String errMsg = e.getMessage();
                    if(TextUtils.isEmpty(errMsg)) {
                        errMsg = "Unknown error: " + e;
                    }                    
                    HerbToastManager.getInstance(MelonAppBase.getContext()).Show(errMsg, Toast.LENGTH_LONG);
                }
            }
        }
    }    
}
