package com.zeus.analytics.impl.ifc;

/**
 * The analytics platforms an analytics service can stand for.
 */
public enum AnalyticsChannel {
    /**
     * Each service reports one of these. It is used in logs to tell services apart.
     */
    REYUN
}
