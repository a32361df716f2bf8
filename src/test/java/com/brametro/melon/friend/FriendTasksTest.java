package com.brametro.melon.friend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brametro.melon.Start;
import com.brametro.melon.login.MelOnLoginManager;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.userstore.UserDb;
import com.brametro.melon.utils.AppUtils;

import java.util.function.BooleanSupplier;

import melonstub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Friends: the sync a login starts, and the friend tasks on MainTaskService (server state and UserDb). */
@RunWith(RobolectricTestRunner.class)
public class FriendTasksTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void loginSyncsFriendsAndTheTasksChangeServerAndUserDb() throws Exception {
        StubServer.reset();
        Start.host();
        MelOnLoginManager login = MelOnLoginManager.getInstace();
        login.logout(true);

        // the login opens the member's UserDb and starts TaskSyncFriend: jazzcat is a friend
        assertTrue(login.requestMelonLogin("melonuser", "melon1234", false));
        UserDb db = AppUtils.getUserDb();
        await(() -> db.hasFriend(StubServer.memberKey("jazzcat")));

        new TaskAddFriend(StubServer.memberKey("rocker")).start();
        await(() -> db.hasFriend(StubServer.memberKey("rocker")));
        assertTrue(StubServer.friends("melonuser").contains("rocker"));

        new TaskDeleteFriend(new String[] { StubServer.memberKey("jazzcat") }).start();
        await(() -> !db.hasFriend(StubServer.memberKey("jazzcat")));
        assertFalse(StubServer.friends("melonuser").contains("jazzcat"));

        // a contact invited, then the invited list fetched into UserDb (Dana, Eli and Fay)
        new TaskInviteLocalContact("01055550000", "Fay", "01055550000").start();
        await(() -> StubServer.invites("melonuser").contains("01055550000"));
        new TaskFetchUsersInvited(MelonTask.CALLER_TRIGGER, true).start();
        await(() -> db.getNumberOfRecords("users_invited") == 3);

        // another member signs in without a logout: their own UserDb opens and syncs (melonuser is jazzcat's friend)
        assertTrue(login.requestMelonLogin("jazzcat", "jazz1234", false));
        await(() -> AppUtils.getUserDb() != null && AppUtils.getUserDb().hasFriend(StubServer.memberKey("melonuser")));

        login.logout(true);
    }

    /** Runs the app (main looper, started services) until cond holds, at most 10 s. */
    static void await(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            Start.run(100);
        }
        assertTrue(cond.getAsBoolean());
    }
}
