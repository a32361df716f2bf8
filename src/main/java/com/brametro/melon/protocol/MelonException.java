/*
 * Carries a protocol-layer failure as a checked exception with a message, an optional HTTP status
 * code, an optional source exception and a flag saying whether the server supplied the message.
 * The constructors are private, so instances come from the static factories or the three shared
 * constants. The constants read string resources through MelonAppBase.getContext() when the class
 * is first initialized, so that context must already be usable then.
 */
package com.brametro.melon.protocol;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.core.R;

public class MelonException extends Exception {

    private static final long serialVersionUID = -5803904995815566097L;

    /**
     * Each shared constant is one instance reused by every caller, so its stack trace is the one
     * captured during class initialization.
     */
    public final static MelonException NETWORK_CONNECTIVITY_ERROR = new MelonException(R.string.error_network_connectivity);
    public final static MelonException NO_SERVER_RESPONSE_ERROR = new MelonException(R.string.error_no_server_response);
    public final static MelonException INVALID_SERVER_RESPONSE_ERROR = new MelonException(R.string.error_no_server_response);

    /**
     * Stays 0 unless fromHttpStatusCode or setHttpStatusCode assigns it.
     */
    private int mHttpStatusCode;
    /**
     * Set only by the fromException path; null for every other factory and constant.
     */
    private Exception mSrcException;
    private boolean mIsMessageFromServer;

    /**
     * The message is copied from src.getMessage(), which may be null, and the exception is marked
     * as not from the server.
     */
    private MelonException(Exception src) {
        this(src.getMessage(), false);
        this.mSrcException = src;
    }

    private MelonException(int messageResId) {
        this(MelonAppBase.getContext().getString(messageResId), false);
    }

    private MelonException(String message, boolean isMessageFromServer) {
        super(message);
        this.mIsMessageFromServer = isMessageFromServer;
    }

    public static MelonException fromException(Exception src) {
        return new MelonException(src);
    }

    public static MelonException fromServerMessage(String message) {
        return new MelonException(message, true);
    }

    public static MelonException fromClientMessage(String message) {
        return new MelonException(message, false);
    }

    public static MelonException fromClientMessage(int resId) {
        return fromClientMessage(MelonAppBase.getContext().getString(resId));
    }

    /**
     * The description becomes the message and the status code is stored afterwards, so
     * isMessageFromServer() is false even for server HTTP errors.
     */
    public static MelonException fromHttpStatusCode(int statusCode, String description) {
        MelonException e = new MelonException(description, false);
        e.setHttpStatusCode(statusCode);
        return e;
    }

    public void setHttpStatusCode(int statusCode) {
        this.mHttpStatusCode = statusCode;
    }

    public int getHttpStatusCode() {
        return this.mHttpStatusCode;
    }

    /**
     * @return message is not from client.
     */
    public boolean isMessageFromServer() {
        return this.mIsMessageFromServer;
    }

    public Exception getOriginalException() {
        return this.mSrcException;
    }
}
