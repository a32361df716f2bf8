/*
 * Checks Me2API.getCommentsToMe against the microblog served by StubServer. The tests cover
 * newest-first order, a cut to the given count, an IOException naming an unknown user, and an
 * empty list for a user with no comments. setUp starts the server and calls MicroblogApi.reset()
 * before each test.
 */
package net.zalvetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melonstub.MicroblogApi;
import melonstub.StubServer;
import net.zalvetia.entity.TrackComment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The microblog client (plain Java, as Test runs it) against the stand-in microblog. Run in the
 * sandbox the app's tests share, so that one stand-in server holds the port the build reserved.
 */
@RunWith(RobolectricTestRunner.class)
public class Me2APITest {

    @Before
    public void setUp() {
        StubServer.start();
        MicroblogApi.reset();
    }

    @Test
    public void commentsToMeAreNewestFirstAndAtMostTheCount() throws Exception {
        List<TrackComment> all = new Me2API().getCommentsToMe("sampleuser", 10);
        assertEquals(Arrays.asList("It snowed here too.", "Great song.", "Stay warm!"), bodies(all));
        assertEquals("River", all.get(0).getComment().getAuthor().getNickname());
        // A count of 2 keeps the two newest of the three comments.
        assertEquals(Arrays.asList("It snowed here too.", "Great song."), bodies(new Me2API().getCommentsToMe("sampleuser", 2)));
    }

    @Test
    public void unknownUserThrowsAndNoCommentsGivesAnEmptyList() throws Exception {
        try {
            new Me2API().getCommentsToMe("nobody", 10);
            fail();
        } catch (IOException e) {
            // The message is passed as the assertion text, so a failure shows what the exception
            // said.
            assertTrue(e.getMessage(), e.getMessage().contains("nobody"));
        }
        assertTrue(new Me2API().getCommentsToMe("mintleaf", 10).isEmpty());
    }

    /**
     * Comment bodies in the list's order, for comparing order and content in one assertion.
     */
    private static List<String> bodies(List<TrackComment> list) {
        List<String> out = new ArrayList<String>();
        for (TrackComment t : list) out.add(t.getComment().getBody());
        return out;
    }
}
