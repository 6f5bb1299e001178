/*
 * NetworkException subtype that can carry a Response or a Throwable cause, passed on unchanged.
 */
package com.zy.game.common.net;

public class ParseError extends NetworkException {
    public ParseError() {}

    public ParseError(Response response) {
        super(response);
    }

    public ParseError(Throwable cause) {
    	super(cause);
    }
}
