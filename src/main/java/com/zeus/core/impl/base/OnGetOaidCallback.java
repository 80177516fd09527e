/*
 * Receives the OAID once a lookup finishes.
 */
package com.zeus.core.impl.base;

public interface OnGetOaidCallback {
    void onGetOaidFinish(String oaid);
}
