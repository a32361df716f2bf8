/*
 * Receives the outcome of an HTTP request: a parsed response, a MelonException or a cancellation.
 */
package com.brametro.melon.protocol;

public interface MelonHTTPAsyncCallback {
    void receiveHttpResponse(ProtocolBaseItem res);

    void exceptionHttpResponse(MelonException e);

    void cancelHttpResponse();
}
