/*
 * Starts streaming playback for a StreamingPlayInfo as a task on MainTaskService after ensuring
 * streaming authorization, requesting it when the cached check fails. Nothing happens for null
 * info or failed authorization.
 */
package com.brametro.melon.streaming;

import com.brametro.melon.task.MainTaskService;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.task.TaskService;

public class TaskStreamingPlaySong extends MelonTask {
    private static final long serialVersionUID = -7331935535734369135L;

    private StreamingPlayInfo mInfo;

    public TaskStreamingPlaySong(StreamingPlayInfo info) {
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
                // The content type picks the player: "alb" for album, "ply" for playlist, anything
                // else including null for a single song; the literal-first equals keeps a null
                // mCtype safe.
                if("alb".equals(mInfo.mCtype)) {
                    StreamingUtils.playAlbum(mInfo);
                } else if("ply".equals(mInfo.mCtype)) {
                    StreamingUtils.playList(mInfo);
                } else {
                    StreamingUtils.playSong(mInfo);
                }

            }
        }
    }
}
