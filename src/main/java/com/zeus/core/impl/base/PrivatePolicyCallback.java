/*
 * Services implementing this are notified from ZeusSDK.agreePrivacyPolicy.
 */
package com.zeus.core.impl.base;

public interface PrivatePolicyCallback {
    void onPrivacyPolicyAgree();
}
