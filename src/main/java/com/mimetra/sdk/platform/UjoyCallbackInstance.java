package com.mimetra.sdk.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the game's callback for each kind of result, so that answers arriving later (login, purchase)
 * reach the callback registered for them.
 */
public class UjoyCallbackInstance {

    private static final UjoyCallbackInstance instance = new UjoyCallbackInstance();
    private final Map<UjoyCallbackType, Game37Callback<Object>> callbacks = new HashMap<UjoyCallbackType, Game37Callback<Object>>();

    public static UjoyCallbackInstance getInstance() {
        return instance;
    }

    public void setUjoyCallback(UjoyCallbackType type, Game37Callback<Object> callback) {
        // One callback per type; registering again replaces the previous one, and null removes it.
        callbacks.put(type, callback);
    }

    public Game37Callback<Object> getUjoyCallback(UjoyCallbackType type) {
        // Null when nothing is registered; the senders then drop the result.
        return callbacks.get(type);
    }
}
