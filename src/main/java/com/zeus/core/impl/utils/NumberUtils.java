package com.zeus.core.impl.utils;

import android.text.TextUtils;

/**
 * Lenient number helpers. Bad input turns into false or 0 rather than an exception.
 */
public class NumberUtils {

    /**
     * True only for a non-empty run of decimal digits (no sign, no point), so callers can hand the
     * value straight to Integer.parseInt.
     */
    public static boolean isNumber(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only ASCII 0-9 pass. "+1", "-1", "1.0" and " 1" are rejected.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * 0 for null, empty or malformed input.
     */
    public static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Surrounding spaces are allowed here, unlike in isNumber. A value beyond int range
            // also throws and gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 0 for null, empty or malformed input.
     */
    public static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // "12 " gives 12. "1e3" and "1.5" give 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
