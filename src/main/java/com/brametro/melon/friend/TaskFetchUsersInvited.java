/*
 * Loads the invited users through FriendManager, passing mReset, and stores the returned error
 * with setError.
 */
package com.brametro.melon.friend;

import com.brametro.melon.task.TaskService;

public class TaskFetchUsersInvited extends FriendTask {
    private static final long serialVersionUID = 1L;

    public boolean mReset;

    public TaskFetchUsersInvited(int caller, boolean reset) {
        super(caller);
        mReset = reset;
    }

    @Override
    public void processTask(TaskService service) {
        setError(FriendManager.getInstance().loadUsersInvitedSync(mReset));

        // Only caller 0 calls delayForUi, with the creation time and 1000 ms.
        if (mCaller == 0) {
            delayForUi(mCreatedTime, 1000L);
        }
    }
}
