/*
 * Kinds of ad the SDK loads, shows and reports to analytics.
 */
package com.zeus.ads.api;

public enum AdType {
    VIDEO, BANNER, INTERSTITIAL
}
