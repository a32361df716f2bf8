/*
 * Loads event news through FriendManager, passing mReset through, and stores the returned error
 * (if any) with setError.
 */
package com.brametro.melon.friend;

import com.brametro.melon.task.TaskService;

public class TaskFetchEventNews extends FriendTask {
    private static final long serialVersionUID = 1L;

    public boolean mReset;

    public TaskFetchEventNews(int caller, boolean reset) {
        super(caller);
        mReset = reset;
    }

    @Override
    public void processTask(TaskService service) {
        setError(FriendManager.getInstance().loadEventNewsSync(mReset));

        // Only caller 0 gets delayForUi, called with the task's creation time and 1000 ms.
        if (mCaller == 0) {
            delayForUi(mCreatedTime, 1000L);
        }
    }
}
