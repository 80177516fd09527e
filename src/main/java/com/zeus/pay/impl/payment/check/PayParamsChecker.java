package com.zeus.pay.impl.payment.check;

import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.entity.PayParams;

/**
 * Last check before the channel is called: by then the price must be in fen and still positive
 * (a yuan price too large for fen has overflowed).
 */
public final class PayParamsChecker {

    private static final String TAG = "com.zeus.pay.impl.payment.check.PayParamsChecker";

    private PayParamsChecker() {
    }

    public static boolean check(PayParams params) {
        if (params == null) {
            return false;
        }
        if (params.getUnit() != PayParams.UNIT.RMB_FEN || params.getPrice() <= 0) {
            LogUtils.e(TAG, "[check failed] unit=" + params.getUnit() + ",price=" + params.getPrice());
            return false;
        }
        return true;
    }
}
