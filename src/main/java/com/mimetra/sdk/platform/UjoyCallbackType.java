/*
 * Keys under which UjoyCallbackInstance stores the game's result callbacks.
 */
package com.mimetra.sdk.platform;

public enum UjoyCallbackType {
    LOGIN_TYPE, INAPPBILLING_TYPE
}
