package com.zeus.oaid;

/**
 * Result of {@link OaidHelper#getOaid}: the OAID, or an error code of OaidHelper with a message.
 */
public interface OnOaidCallback {

    void onSuccess(String oaid);

    void onFailed(int code, String msg);
}
