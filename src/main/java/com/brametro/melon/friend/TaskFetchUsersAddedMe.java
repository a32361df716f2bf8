/*
 * Loads the users who added the current user through FriendManager, passing mReset, and records
 * the returned error.
 */
package com.brametro.melon.friend;

import com.brametro.melon.task.TaskService;

public class TaskFetchUsersAddedMe extends FriendTask {
    private static final long serialVersionUID = 1L;

    public boolean mReset;

    public TaskFetchUsersAddedMe(int caller, boolean reset) {
        super(caller);
        mReset = reset;
    }

    @Override
    public void processTask(TaskService service) {
        setError(FriendManager.getInstance().loadUsersAddedMeSync(mReset));

        // The UI delay applies only to caller 0, using mCreatedTime and 1000 ms.
        if (mCaller == 0) {
            delayForUi(mCreatedTime, 1000L);
        }
    }
}
