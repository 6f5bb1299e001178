package com.zy.game.common.net;

/**
 * Default retry policy for requests.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    /** The current timeout in milliseconds. */
    private int currentTimeout;

    /** The current retry count. */
    private int currentRetryCount;

    /** The maximum number of retries. */
    private final int maxRetries;

    /** The backoff multiplier for the policy. */
    private final float backoffMultiplier;

    /** The default timeout in milliseconds. */
    public static final int DEFAULT_TIMEOUT_MS = 2500;

    /** The default number of retries. */
    public static final int DEFAULT_RETRIES = 0;

    /** The default backoff multiplier. */
    public static final float DEFAULT_BACKOFF_MULT = 1f;


    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    /**
     * Constructs a new retry policy.
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        currentTimeout = initialTimeoutMs;
        maxRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * Returns the current timeout.
     */
    @Override
    public int getCurrentTimeout() {
        return currentTimeout;
    }

    /**
     * Returns the current retry count.
     */
    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    /**
     * Returns the backoff multiplier for the policy.
     */
    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }


    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     * @param error The error of the last attempt, rethrown when no attempts remain.
     */
    @Override
    public void retry(NetworkException error) throws NetworkException {
        currentRetryCount++;
        currentTimeout += (currentTimeout * backoffMultiplier);
        // With DEFAULT_RETRIES 0, the first call raises the count to 1 and rethrows, so default
        // requests never retry.
        if (!hasAttemptRemaining()) {
            throw error;
        }
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasAttemptRemaining() {
        return currentRetryCount <= maxRetries;
    }
}
