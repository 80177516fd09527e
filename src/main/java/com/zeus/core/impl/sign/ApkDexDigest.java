/*
 * Computes one SHA-1 digest over the installed APK's top-level dex entries. The method reads the
 * APK path from the application info, then opens the APK as a zip. It feeds every matching entry's
 * bytes into a single digest in zip enumeration order and returns the digest as upper-case hex.
 * Every failure path returns null.
 */
package com.zeus.core.impl.sign;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.zeus.core.impl.utils.HexUtils;
import com.zeus.log.api.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ApkDexDigest {

    private static final String TAG = "com.zeus.core.impl.sign.ApkDexDigest";

    // One SHA-1 over all top-level .dex entries of the installed APK, as upper-case hex.
    public static synchronized String computeApkDexSha1(Context context) {
        // A missing context, missing application info or empty source path returns null before any
        // file is opened.
        if (context == null) {
            return null;
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo == null) {
            return null;
        }
        String apkPath = applicationInfo.sourceDir;
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        try {
            // Try-with-resources closes the zip even on the early return below.
            try (ZipFile zipFile = new ZipFile(apkPath)) {
                Enumeration enumeration;
                enumeration = zipFile.entries();
                // One digest is shared by all entries, so their bytes are hashed as a single
                // stream; classes.dex followed by classes2.dex hashes as if the two were
                // concatenated, and the entry order therefore changes the result.
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                byte[] buffer = new byte[1024];
                ZipEntry zipEntry;
                while (enumeration.hasMoreElements()) {
                    zipEntry = (ZipEntry) enumeration.nextElement();
                    if (zipEntry.isDirectory()) {
                        continue;
                    }

                    String entryName = zipEntry.getName();
                    // A name containing "/" is skipped, so only root entries count; the "assets"
                    // prefix therefore only affects root names such as "assets.dex".
                    if ((!entryName.endsWith(".dex")) || entryName.contains("/") ||
                            entryName.startsWith("assets")) {
                        continue;
                    }

                    LogUtils.d(TAG, "getApkDexFileSHA1: " + entryName);
                    // A read error on one entry is printed and skipped, and hashing continues with
                    // the remaining entries.
                    try {
                        InputStream in = zipFile.getInputStream(zipEntry);
                        try (InputStream inputStream = in) {
                            int num;
                            while ((num = inputStream.read(buffer)) != -1) {
                                md.update(buffer, 0, num);
                            }
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                // If no entry matched, this still returns the hex digest of zero bytes rather than
                // null.
                return HexUtils.byte2hex(md.digest()).toUpperCase(Locale.ROOT);
            }
        } catch (IOException | NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
