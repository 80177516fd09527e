package com.zeus.core.impl.internal.login.model;

/**
 * AUTO: guest login by device; THIRD: login with a third-party account.
 */
public enum LoginType {
    /**
     * The names are sent as "loginType" and read back with valueOf, so renaming one breaks saved
     * requests.
     */
    AUTO, THIRD
}
