package com.zy.game.common.net;

/**
 * Timeout and retry rules of one request.
 */
public interface RetryPolicy {

    /** Returns the timeout in milliseconds for the next attempt. */
    public int getCurrentTimeout();

    /** Returns how many retries were made so far. */
    public int getCurrentRetryCount();

    /**
     * Prepares the next attempt.
     * @param error the error of the last attempt
     * @throws NetworkException the error when no attempt remains
     */
    public void retry(NetworkException error) throws NetworkException;
}
