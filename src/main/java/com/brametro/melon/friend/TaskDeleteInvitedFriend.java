/*
 * Deletes invitations by Facebook and phonebook user keys in one FriendManager call. Bad input and
 * MelonException failures are recorded with setError. Unlike friend deletion, no list sync
 * follows.
 */
package com.brametro.melon.friend;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.LogU;

public class TaskDeleteInvitedFriend extends FriendTask {
    private static final long serialVersionUID = 1L;

    public String[] mFacebookUserkeys;
    public String[] mPhonebookUserkeys;

    public TaskDeleteInvitedFriend(String[] facebookUserkeys,
            String[] phonebookUserkeys) {
        super(0);

        mFacebookUserkeys = facebookUserkeys;
        mPhonebookUserkeys = phonebookUserkeys;
    }

    @Override
    public void processTask(TaskService service) {
        // The task proceeds when at least one array is non-null and non-empty. For example, a null
        // Facebook array with a phonebook array of one key passes, and the null array is still
        // handed on unchanged.
        if (!(((mFacebookUserkeys != null) && (mFacebookUserkeys.length > 0)) || ((mPhonebookUserkeys != null) && (mPhonebookUserkeys.length > 0)))) {
            setError(new IllegalArgumentException(
                    "DeleteInviteFriend - params are null"));
            return;
        }

        try {
            // Both arrays are passed together, so the manager receives whichever side is empty or
            // null.
            FriendManager.getInstance().deleteInviteFriendsSync(
                    mFacebookUserkeys, mPhonebookUserkeys);
        } catch (MelonException e) {
            LogU.e(TAG, e.toString());
            setError(e);
        }
    }
}
