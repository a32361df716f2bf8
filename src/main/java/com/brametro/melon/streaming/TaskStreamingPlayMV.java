/*
 * Plays a music video for the given StreamingPlayInfo as a task on MainTaskService. It first
 * checks streaming authorization and requests it when the check fails. Only when authorized, and
 * only for a user who is not logged in, it requests MV-specific authorization. It then starts
 * playback.
 */
package com.brametro.melon.streaming;

import com.brametro.melon.login.MelOnLoginManager;
import com.brametro.melon.task.MainTaskService;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.LogU;

public class TaskStreamingPlayMV extends MelonTask {
    private final String TAG = getClass().getSimpleName();
    private static final long serialVersionUID = -7331935535734369135L;

    private StreamingPlayInfo mInfo;

    public TaskStreamingPlayMV(StreamingPlayInfo info) {
        super(0, MainTaskService.class);
        this.mInfo = info;
    }

    @Override
    public void processTask(TaskService taskService) {
        if (mInfo != null) {
            boolean isAuth = StreamingUtils.isStreamingAuth();
            if(!isAuth) {
                isAuth = StreamingUtils.requestStreamAuth();
            }
            if(isAuth) {
                if(!MelOnLoginManager.getInstace().isLogin()) {
                    // The MV auth result is only logged, so playMV runs whether it succeeds or
                    // not.
                    boolean isMVAuth = StreamingUtils.requestStreamMVAuth(mInfo);
                    LogU.d(TAG, TAG + "::isMVAuth-" + isMVAuth);
                }
                StreamingUtils.playMV(mInfo);
            }
        }
    }
}
