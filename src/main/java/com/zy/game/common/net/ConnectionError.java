/*
 * A ServerError that can wrap a cause but, unlike ServerError, has no constructor taking a
 * Response.
 */
package com.zy.game.common.net;

public class ConnectionError extends ServerError {
    public ConnectionError() {}

    public ConnectionError(Throwable cause) {
    	super(cause);
    }
}
