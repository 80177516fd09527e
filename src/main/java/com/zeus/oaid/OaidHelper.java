package com.zeus.oaid;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.zeus.oaid.utils.DeviceInfoUtils;

import java.lang.reflect.Method;

/**
 * Reads the OAID straight from the system of the vendors it knows, on the calling thread:
 * Huawei and EMUI devices keep it in the global setting "pps_oaid"; SSUI devices hand it out
 * through the KeyguardManager method "obtainOaid".
 */
public class OaidHelper {

    /** The device's vendor is not one this reader knows. */
    public static final int CODE_DEVICE_NOT_SUPPORT = -1;
    /** The vendor's source gave no OAID. */
    public static final int CODE_OAID_EMPTY = -2;
    /** Reading the vendor's source failed. */
    public static final int CODE_EXCEPTION = -3;

    public void getOaid(Context context, OnOaidCallback callback) {
        if (callback == null) {
            return;
        }
        String oaid;
        try {
            if (DeviceInfoUtils.isHuaweiDevice() || DeviceInfoUtils.isHonorOldDevice()) {
                oaid = Settings.Global.getString(context.getContentResolver(), "pps_oaid");
            } else if (DeviceInfoUtils.isSSUIOS()) {
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                Method method = keyguardManager.getClass().getDeclaredMethod("obtainOaid");
                oaid = (String) method.invoke(keyguardManager);
            } else {
                callback.onFailed(CODE_DEVICE_NOT_SUPPORT, "device not support: " + Build.MANUFACTURER);
                return;
            }
        } catch (Throwable t) {
            callback.onFailed(CODE_EXCEPTION, "read oaid error: " + t);
            return;
        }
        if (TextUtils.isEmpty(oaid)) {
            callback.onFailed(CODE_OAID_EMPTY, "oaid is empty");
        } else {
            callback.onSuccess(oaid);
        }
    }
}
