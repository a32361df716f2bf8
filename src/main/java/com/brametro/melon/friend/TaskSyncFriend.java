/*
 * Syncs the friend list through FriendManager and records the returned error. TaskDeleteFriend
 * also runs it inline with caller 2.
 */
package com.brametro.melon.friend;

import com.brametro.melon.task.TaskService;

public class TaskSyncFriend extends FriendTask {
    private static final long serialVersionUID = 1L;

    public TaskSyncFriend(int caller) {
        super(caller);
    }

    @Override
    public void processTask(TaskService service) {
        setError(FriendManager.getInstance().syncFriendsSync());

        // Caller 0 waits via delayForUi from mCreatedTime with 1000 ms.
        if (mCaller == 0) {
            delayForUi(mCreatedTime, 1000L);
        }
    }
}
