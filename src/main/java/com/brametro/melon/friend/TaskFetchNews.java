/*
 * Loads the newsfeed through FriendManager with mReset and records the returned error with
 * setError.
 */
package com.brametro.melon.friend;

import com.brametro.melon.task.TaskService;

public class TaskFetchNews extends FriendTask {
    private static final long serialVersionUID = 1L;

    public boolean mReset;

    public TaskFetchNews(int caller, boolean reset) {
        super(caller);
        mReset = reset;
    }

    @Override
    public void processTask(TaskService service) {
        setError(FriendManager.getInstance().loadNewsfeedsSync(mReset));

        // Only caller 0 waits via delayForUi, measured from mCreatedTime with 1000 ms.
        if (mCaller == 0) {
            delayForUi(mCreatedTime, 1000L);
        }
    }
}
