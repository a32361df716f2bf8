/*
 * Sends a streaming log request for one StreamingPlayInfo as a task queued to MainTaskService,
 * logs the result and message from the response, and shows the server message as a toast when it
 * is not empty. A MelonException from the request is stored on the task with setError instead of
 * being thrown to the caller.
 */
package com.brametro.melon.streaming;

import android.text.TextUtils;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.protocol.StreamLoggingRes;
import com.brametro.melon.task.MainTaskService;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;

public class TaskStreamingLogging extends MelonTask {
    private String TAG = getClass().getSimpleName();
    private static final long serialVersionUID = 99365164266852216L;

    private StreamingPlayInfo mInfo;

    public TaskStreamingLogging(StreamingPlayInfo info) {
        super(MainTaskService.class);
        this.mInfo = info;
    }

    @Override
    public void processTask(TaskService taskService) {
        try {
            ProtocolBaseItem object = StreamingUtils.requestStreamLogging(mInfo);
            // A null response or any other response type fails the instanceof test and is ignored.
            if (object instanceof StreamLoggingRes) {
                StreamLoggingRes res = (StreamLoggingRes) object;
                if (res != null) {
                    String result = res.getResult();
                    String message = res.getMessage();
                    LogU.d(TAG, TAG + "::receiveHttpResponse" + " result:" + result + ", message:" + message);

                    // An empty or null message shows no toast; the result value is only logged.
                    if (!TextUtils.isEmpty(message)) {
                        HerbToastManager.getInstance(taskService).Show(message, 1);
                    }
                }
            }

        } catch (MelonException e) {
            setError(e);
        }
    }
}
