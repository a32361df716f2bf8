/*
 * Sends an invitation to a local contact identified by key, name and phone through FriendManager.
 * On success it resets the execution time kept for the invited-users fetch task. On failure it
 * logs and records the error.
 */
package com.brametro.melon.friend;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.LogU;

public class TaskInviteLocalContact extends FriendTask {
    private static final long serialVersionUID = 1L;

    public String mUserkey;
    public String mUsername;
    public String mPhone;

    public TaskInviteLocalContact(String userkey, String username, String phone) {
        super(0);

        mUserkey = userkey;
        mUsername = username;
        mPhone = phone;
    }

    @Override
    public void processTask(TaskService service) {
        // The three fields are passed as given, with no null checks in this task.
        try {
            FriendManager.getInstance().inviteLocalContactSync(mUserkey,
                    mUsername, mPhone);

            // This is reached only when the invite succeeds, because a MelonException jumps
            // straight to the catch block.
            this.resetLastExecutionTime(TaskFetchUsersInvited.class);
        } catch (MelonException e) {
            LogU.e(TAG, e.toString());
            setError(e);
        }
    }
}
