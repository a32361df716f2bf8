package net.zalvetia;

import melonstub.StubServer;

/**
 * Runs net.zalvetia.Test against the stand-in microblog (README): starts the stand-in server,
 * which points the server setting at itself, then calls Test.main. Not a test.
 */
public final class Launch {

    public static void main(String[] args) throws Exception {
        StubServer.start();
        Test.main(args);
    }
}
