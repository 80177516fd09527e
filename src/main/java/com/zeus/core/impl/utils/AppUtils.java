package com.zeus.core.impl.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.zeus.log.api.LogUtils;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads app facts from the package manager. Each getter catches its own failures and returns an
 * empty string instead of throwing.
 */
public class AppUtils {

    private static final String TAG = "com.zeus.core.impl.utils.AppUtils";

    /**
     * Digits with optional dot-separated digit groups. For example, "1.2." matches "1.2" and "10"
     * matches "10".
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("\\d+(\\.\\d+)*");

    /**
     * The application label; empty when it cannot be read.
     */
    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = info.loadLabel(context.getPackageManager());
            // The label can be null, and callers always get a non-null string.
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "[get app name error] ", e);
            return "";
        }
    }

    /**
     * The package's versionName; empty when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is optional in the manifest, so null is mapped to "".
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            LogUtils.e(TAG, "[get app version name error] ", e);
            return "";
        }
    }

    /**
     * SHA-1 of the first signing certificate as lower-case hex; empty when there is none.
     */
    @SuppressWarnings("deprecation")
    public static String getSign(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures = null;
            // From P onward the old GET_SIGNATURES flag is deprecated, so signing info is read
            // through GET_SIGNING_CERTIFICATES.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                // signingInfo can be null, and then the check below returns "".
                if (info.signingInfo != null) {
                    signatures = info.signingInfo.getApkContentsSigners();
                }
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            if (signatures == null || signatures.length == 0) {
                LogUtils.w(TAG, "[get sign] no signing certificate");
                return "";
            }
            // Only the first certificate is hashed. SHA-1 gives 20 bytes, which is 40 hex
            // characters.
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return HexUtils.byte2hex(md.digest(signatures[0].toByteArray()));
        } catch (Exception e) {
            LogUtils.e(TAG, "[get sign error] ", e);
            return "";
        }
    }

    /**
     * Keeps the numeric part of a version name for the '/'-separated user agent, e.g.
     * "v1.2.3-debug" gives "1.2.3". A name without digits loses its '/' characters only.
     */
    public static String handleVersionName(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return "";
        }
        Matcher matcher = VERSION_PATTERN.matcher(versionName);
        // Only the first match is kept. For example, "2.0b3" gives "2.0".
        if (matcher.find()) {
            return matcher.group();
        }
        // For example, "beta/x" gives "betax".
        return versionName.replace("/", "");
    }
}
