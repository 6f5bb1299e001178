/*
 * Checked base of the transport errors. Only the Response constructor sets response and every
 * other one leaves it null, so callers can tell a server answer from a failure to reach the
 * server.
 */
package com.zy.game.common.net;

/**
 * Base of the network errors. Keeps the Response when the server answered.
 */
public class NetworkException extends Exception {

    /** The server's answer, or null when there was none. */
    public final Response response;

    public NetworkException() {
        response = null;
    }

    public NetworkException(Response response) {
        this.response = response;
    }

    public NetworkException(String detailMessage) {
        super(detailMessage);
        response = null;
    }

    public NetworkException(String detailMessage, Exception e) {
        super(detailMessage, e);
        response = null;
    }

    public NetworkException(Throwable cause) {
        super(cause);
        response = null;
    }
}
