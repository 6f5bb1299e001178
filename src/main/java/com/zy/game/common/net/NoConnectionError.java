/*
 * NetworkException subtype whose three constructors pass nothing, a cause or a Response straight
 * to the matching superclass constructor.
 */
package com.zy.game.common.net;

public class NoConnectionError extends NetworkException {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
    	super(reason);
    }

    public NoConnectionError(Response response) {
        super(response);
    }
}
