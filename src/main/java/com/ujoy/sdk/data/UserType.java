/*
 * Login kinds, stored after a login and reported by their constant names.
 */
package com.ujoy.sdk.data;

public enum UserType {
    ANYNOMOUS_TYPE, FACEBOOK_TYPE
}
