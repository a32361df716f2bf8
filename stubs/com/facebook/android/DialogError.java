package com.facebook.android;

/**
 * Stand-in for the Facebook Android SDK's DialogError (the sign-in dialog failed to load).
 */
public class DialogError extends Throwable {
    private static final long serialVersionUID = 1L;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message + " (" + errorCode + ", " + failingUrl + ")");
    }
}
