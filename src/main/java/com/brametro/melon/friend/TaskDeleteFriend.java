/*
 * Deletes the given friends through FriendManager, then runs a TaskSyncFriend inline on the same
 * service to refresh the list. Failures are logged and recorded with setError rather than thrown.
 */
package com.brametro.melon.friend;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.LogU;

public class TaskDeleteFriend extends FriendTask {
    private static final long serialVersionUID = 1L;

    public String[] mUserkeys;

    public TaskDeleteFriend(String[] userkeys) {
        super(0);
        mUserkeys = userkeys;
    }

    @Override
    public void processTask(TaskService service) {
        // A null array and an empty array are both rejected here, before any network or database
        // call is made.
        if (mUserkeys == null || mUserkeys.length <= 0) {
            setError(new IllegalArgumentException(
                    "DeleteFriend - userkeys are null"));
            return;
        }

        try {
            // If deletion throws, the sync below is skipped. The sync is built with caller 2, so
            // TaskSyncFriend skips its delayForUi step.
            FriendManager.getInstance().deleteFriendsSync(mUserkeys);
            // Refresh the friend list after deleting
            new TaskSyncFriend(2).run(service);
        } catch (MelonException e) {
            LogU.e(TAG, e.toString());
            setError(e);
        }
    }
}
