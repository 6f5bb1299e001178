/*
 * NetworkException subtype carrying a Response or a cause; ConnectionError extends it.
 */
package com.zy.game.common.net;

public class ServerError extends NetworkException {
    public ServerError() {}

    public ServerError(Throwable cause) {
    	super(cause);
    }

    public ServerError(Response response) {
        super(response);
    }
}
