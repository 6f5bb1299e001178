package com.zy.game.common.net;

/**
 * Performs one request attempt and returns its Response or throws.
 */
public interface Transport {
    /**
     * Performs the specified request.
     * @param request the request to perform
     * @return the {@link Response} from the executed request
     * @throws NetworkException if the request fails
     */
    public Response perform(Request<?> request) throws NetworkException;
}
