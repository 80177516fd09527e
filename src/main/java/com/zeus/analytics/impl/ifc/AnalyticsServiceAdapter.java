package com.zeus.analytics.impl.ifc;

import com.zeus.analytics.impl.ifc.entity.AdEvent;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.base.IService;

import java.util.Map;

/**
 * Base of an analytics service registered in the "analytics_service" list; a service overrides
 * what its platform reports, everything else does nothing.
 */
public abstract class AnalyticsServiceAdapter implements IService {

    /**
     * The only method a service must implement. All other calls default to doing nothing.
     */
    public abstract AnalyticsChannel getAnalyticsChannel();

    public void init() {
    }

    public void loginEvent(LoginEvent loginEvent) {
    }

    public void payEvent(PayEvent payEvent) {
    }

    public void adEvent(AdEvent adEvent) {
    }

    public void customEvent(String eventName) {
    }

    /**
     * A platform without event values reports the event by its name only.
     */
    public void customEvent(String eventName, Map<String, String> params) {
        // This fallback drops the params. A service that reports values must override this method.
        customEvent(eventName);
    }

    public void onLevelStart(String level, String category) {
    }

    public void onLevelFinish(String level) {
    }

    public void onLevelGiveUp(String level) {
    }

    /**
     * Called by ZeusAnalyticsManager.destroy for every registered service.
     */
    public void destroy() {
    }
}
