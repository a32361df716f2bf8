/*
 * Fetches the reply for the recommended song with the given sequence value and keeps the response
 * for callers to read through getRes. Errors are stored with setError.
 */
package com.brametro.melon.friend;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MyMusicInformRecmSongRes;
import com.brametro.melon.task.TaskService;

public class TaskReplyRecommandedSong extends FriendTask {
    private static final long serialVersionUID = 1L;

    private String recmSeq;
    /**
     * This is set only by processTask when the call succeeds. Otherwise it stays null.
     */
    private MyMusicInformRecmSongRes res;

    public TaskReplyRecommandedSong(String recmSeq) {
        super(0);
        this.recmSeq = recmSeq;
    }

    @Override
    public void processTask(TaskService service) {
        try {
            res = FriendManager.getInstance().getReplyRecommanedSong(recmSeq);

        } catch (MelonException e) {
            setError(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns null before processTask runs, or after the fetch threw.
     */
    public MyMusicInformRecmSongRes getRes() {
        return res;
    }

}
