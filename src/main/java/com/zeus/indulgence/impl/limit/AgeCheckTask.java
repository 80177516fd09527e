package com.zeus.indulgence.impl.limit;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.log.api.LogUtils;
import com.zeus.user.impl.manager.UserManager;

/**
 * Startup work on the worker thread: loads the time rules and the age pay config from the stored
 * settings, then asks an uncertified player to certify when real name is switched on.
 */
class AgeCheckTask implements Runnable {

    /**
     * Storage key of the stored time-rule settings, read by run.
     */
    static final String KEY_TIME_RULES = "indulgence_time_rules";

    static final String KEY_AGE_PAY_CONFIG = "indulgence_age_pay_config";

    @Override
    public void run() {
        ZeusStorageManager storage = ZeusStorageManager.getInstance();
        IndulgenceManager.parseTimeRules(storage.getString(KEY_TIME_RULES));
        IndulgenceManager.parseAgeConfig(storage.getString(KEY_AGE_PAY_CONFIG));
        boolean certified = IndulgenceManager.isCertified();
        LogUtils.d(IndulgenceManager.TAG, "[age check] certified=" + certified + ",age=" + IndulgenceManager.getAge());
        // Only an uncertified player is prompted, and only when real name is switched on. The
        // prompt waits 1000 ms and runs on the main thread.
        if (!certified && UserManager.getInstance().isRealNameEnabled()) {
            ZeusSDK.getInstance().runOnMainThread(new DelayedLimitTipTask(), 1000);
        }
    }
}
