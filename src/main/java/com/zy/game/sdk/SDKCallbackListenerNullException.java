/*
 * Checked exception that SdkManager's entry methods throw when a required listener or argument is
 * null; its four constructors pass straight through to Exception.
 */
package com.zy.game.sdk;

public class SDKCallbackListenerNullException extends Exception {
    public SDKCallbackListenerNullException(String message, Throwable cause) {
        super(message, cause);
    }

    public SDKCallbackListenerNullException(String message) {
        super(message);
    }

    public SDKCallbackListenerNullException(Throwable cause) {
        super(cause);
    }

    public SDKCallbackListenerNullException() {
    }
}
