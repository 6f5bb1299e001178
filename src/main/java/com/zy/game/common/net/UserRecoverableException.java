/*
 * NetworkException that may carry an Android Intent; when one is present, getMessage returns a
 * fixed credentials message instead of the usual one.
 */
package com.zy.game.common.net;

import android.content.Intent;

public class UserRecoverableException extends NetworkException {

    private Intent intent;

    public UserRecoverableException() {
        super();
    }

    /**
     * Only this constructor stores an Intent, and it passes nothing to the superclass, so no
     * Response, message or cause is set alongside it.
     */
    public UserRecoverableException(Intent intent) {
        this.intent = intent;
    }

    public UserRecoverableException(Response response) {
        super(response);
    }

    public UserRecoverableException(String detailMessage) {
        super(detailMessage);
    }

    public UserRecoverableException(String detailMessage, Exception e) {
        super(detailMessage, e);
    }

    /**
     * Get the intent from the exception
     *
     * @return intent
     */
    public Intent getIntent() {
        return intent;
    }

    @Override
    public String getMessage() {
        if (intent != null) {
            return "User needs to (re)enter credentials.";
        } else {
            return super.getMessage();
        }
    }
}
