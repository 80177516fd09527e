/*
 * Static checks that identify the device's vendor or OS build, using Build.MANUFACTURER or system
 * properties read by reflection on android.os.SystemProperties. The two property readers return
 * different things when a lookup gives nothing. getSystemProperty returns an empty string if any
 * step fails. getProperty returns null when reflection fails and the default "unknown" when the
 * key is unset. Every public check catches Throwable and returns false instead of throwing.
 * isHonorNewDevice combines the manufacturer check with the EMUI-version property check done by
 * isHonorOldDevice.
 */
package com.zeus.oaid.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * <p>Description: 设备信息</p>
 */
public class DeviceInfoUtils {

    private static String getSystemProperty(String key) {
        // Starts as an empty string, so a failed lookup, such as the class or method not being
        // found, returns "" rather than null.
        String ret = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getMethod = cls.getDeclaredMethod("get", String.class);
            getMethod.setAccessible(true);
            // The Class object is passed as the receiver; reflection ignores the receiver when the
            // target method is static.
            ret = (String) getMethod.invoke(cls, key);
        } catch (Throwable t) {
            try {
                t.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Reads a system property, "unknown" if it is not set
     */
    private static String getProperty(String prop) {
        // Stays null when prop is null or reflection fails, so callers must test for null as well
        // as for "unknown".
        String propVal = null;
        if (prop != null) {
            // read prop
            try {
                Class<?> spClz = Class.forName("android.os.SystemProperties");
                Method method = spClz.getDeclaredMethod("get", String.class, String.class);
                method.setAccessible(true);
                propVal = (String) method.invoke(spClz, prop, "unknown");
            } catch (Throwable e) {
            }
        }
        return propVal;
    }

    public static boolean isFreeMeOS() {
        boolean isFreeMe = false;
        try {
            String labelProp = getProperty("ro.build.freeme.label");
            // TextUtils.isEmpty also covers the null that getProperty returns when reflection
            // fails, so the equality test never runs on null.
            if (!TextUtils.isEmpty(labelProp) && labelProp.equalsIgnoreCase("FREEMEOS")) {
                isFreeMe = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isFreeMe;
    }

    /**
     * 是否是华为设备
     *
     * @return true|false
     */
    public static boolean isHuaweiDevice() {
        boolean isHuawei = false;
        try {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null && manufacturer.equalsIgnoreCase("huawei")) {
                isHuawei = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return isHuawei;
    }

    /**
     * 是否是荣耀设备
     *
     * @return true|false
     */
    public static boolean isHonorDevice() {
        boolean isHonor = false;
        try {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null && manufacturer.equalsIgnoreCase("HONOR")) {
                isHonor = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return isHonor;
    }

    /**
     * 是否是荣耀老设备
     *
     * @return true|false
     */
    public static boolean isHonorOldDevice() {
        // A failed lookup leaves this empty, and then the method returns false.
        String emuiVersion = "";
        try {
            emuiVersion = DeviceInfoUtils.getSystemProperty("ro.build.version.emui");
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Any non-empty EMUI version marks an old device; this check alone does not look at the
        // manufacturer.
        return !TextUtils.isEmpty(emuiVersion);
    }

    /**
     * 是否是荣耀新设备
     *
     * @return true|false
     */
    public static boolean isHonorNewDevice() {
        boolean isHonorNew = false;
        try {
            // A device whose manufacturer matches but which has an empty EMUI version property
            // counts as new; the same manufacturer with an EMUI version set counts as old.
            if (isHonorDevice() && !isHonorOldDevice()) {
                isHonorNew = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return isHonorNew;
    }

    public static boolean isSSUIOS() {
        boolean isSsui = false;
        try {
            String productProp = getProperty("ro.ssui.product");
            // The "unknown" check is needed because getProperty returns that default for an unset
            // key, which would otherwise count as present.
            if (!TextUtils.isEmpty(productProp) && !productProp.equalsIgnoreCase("unknown")) {
                isSsui = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isSsui;
    }
}
