package com.zeus.realname.api;

/**
 * Result of a real-name certification.
 */
public interface OnRealNameCertificationListener {

    /**
     * @param age the age the server worked out from the ID number, -1 when unknown
     */
    void onCertificationSuccess(int age);

    /**
     * errorCode is the server's code, the request failure code, or -2 for an unreadable answer.
     */
    void onCertificationFailed(int errorCode);
}
