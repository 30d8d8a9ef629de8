package com.mimetra.sdk.platform;

import java.util.Map;

/**
 * Receives the result map of an SDK call, keyed by the Game37SDK constants.
 */
public interface Game37Callback<T> {

    /**
     * Keys are the Game37SDK constants; every result built in this SDK carries STATUSCODE.
     */
    void callback(Map<String, T> result);
}
