/*
 * Static helpers for file paths, deletion, and whole-file reading and writing. External directory
 * lookups first check the WRITE_EXTERNAL_STORAGE permission and swallow exceptions, so they return
 * null instead of throwing. Writing ensures the parent directory exists before opening the writer.
 * Reading and writing report failure through a false or null result and a log line, not through
 * exceptions.
 */
package com.zeus.core.impl.sign;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.core.impl.utils.IoUtils;
import com.zeus.core.impl.utils.PermissionUtils;
import com.zeus.log.api.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    private static final String TAG = "com.zeus.core.impl.sign.FileUtils";

    /**
     * Returns null when the permission is missing, the platform gives no external cache directory,
     * or any exception occurs; the result is logged either way.
     */
    public static String getExternalCacheDirPath(Context context) {
        String dir = null;
        try {
            if (hasExternalStoragePermission(context)) {
                dir = findExternalCacheDir(context);
            }
        } catch (Exception ignored) {

        }
        LogUtils.d(TAG, "[ExternalCacheDir] " + dir);
        return dir;
    }

    /**
     * Depth-first: children are removed before their directory, and the first failing child stops
     * the walk, leaving later siblings and the directory in place. A null or nonexistent path
     * returns false. An empty directory, or one whose listFiles returns null, goes straight to
     * dir.delete().
     */
    public static boolean deleteRecursively(File dir) {
        if (dir == null) {
            return false;
        }
        boolean success = false;
        boolean exists = dir.exists();
        try {
            if (exists) {
                if (dir.isFile()) {
                    success = deleteFile(dir);
                } else {
                    success = true;
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            if (f.isFile()) {
                                success = deleteFile(f);
                            } else {
                                success = deleteRecursively(f);
                            }
                            if (!success) {
                                break;
                            }
                        }
                    }
                    if (success) {
                        success = dir.delete();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "[dir delete exception] " + e);
        }
        return success;
    }

    public static boolean deleteRecursively(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            return deleteRecursively(new File(dir));
        }
        return false;
    }



    /**
     * Overwrites any existing file rather than appending.
     */
    public static boolean writeFile(final String path, final String content) {
        return writeFile(path, content, false);
    }


    /**
     * The parent directory is created first; the writer is closed in finally on every path, and
     * true is returned only after both write and flush succeed.
     */
    public static boolean writeFile(final String path, final String content, final boolean isAppend) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        FileWriter fileWriter = null;
        try {
            if (!ensureParentDir(path)) {
                LogUtils.w(TAG, "[Make dir failed] ");
                return false;
            }
            fileWriter = new FileWriter(path, isAppend);
            fileWriter.write(content);
            fileWriter.flush();
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "[write file error] ", e);
        } finally {
            IoUtils.close(fileWriter);
        }
        return false;
    }

    public static String getExternalFilesDirPath(Context context) {
        String dir = null;
        try {
            if (hasExternalStoragePermission(context)) {
                dir = findExternalFilesDir(context);
            }
        } catch (Exception ignored) {

        }
        LogUtils.d(TAG, "[ExternalFileDir] " + dir);
        return dir;
    }

    /**
     * Only regular files are deleted; a directory or missing path yields false without any
     * attempt.
     */
    public static boolean deleteFile(File file) {
        boolean success = false;
        if (file != null && file.exists() && file.isFile()) {
            try {
                success = file.delete();
            } catch (Exception e) {
                LogUtils.w(TAG, "[file delete exception] " + e);
            }
        }
        return success;
    }

    public static boolean deleteFile(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            return deleteFile(new File(filename));
        }
        return false;
    }


    /**
     * Unlike the external variants, there is no permission check or null guard on context.
     */
    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Cuts at the last separator: "/a/b/c.txt" gives "/a/b". A name with no separator, such as
     * "c.txt", is returned unchanged, and null or empty input is returned as given.
     */
    public static String getParentPath(String filePath) {
        if (filePath != null && filePath.length() != 0) {
            int lastSepPos = filePath.lastIndexOf(File.separator);
            if (lastSepPos != -1) {
                return filePath.substring(0, lastSepPos);
            } else {
                return filePath;
            }
        } else {
            return filePath;
        }
    }

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Succeeds when the parent already is a directory or mkdirs creates it. If the parent path
     * exists as a regular file, mkdirs fails and this returns false.
     */
    public static boolean ensureParentDir(final String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String folderName = getParentPath(path);
        File folder = new File(folderName);
        LogUtils.d(TAG, "[folderName] " + folderName);
        return (folder.exists() && folder.isDirectory()) || folder.mkdirs();
    }

    /**
     * Returns null for an empty path or anything that is not a regular file. Lines are joined with
     * their line breaks dropped, so "a\nb\n" reads as "ab". Bytes are decoded with the platform
     * default charset. On an IOException, the text read so far is returned, which may be "".
     */
    public static String readFile(final String path) {
        String ret = null;
        if (TextUtils.isEmpty(path)) {
            return ret;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return ret;
        }
        if (file.exists()) {
            BufferedReader bufferedReader = null;
            try {
                ret = "";
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String contentLine = bufferedReader.readLine();
                while (contentLine != null) {
                    ret += contentLine;
                    contentLine = bufferedReader.readLine();
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "[read file error] ", e);
            } finally {
                IoUtils.close(bufferedReader);
            }
        }
        return ret;
    }

    /**
     * Both external-directory getters depend on this single permission check.
     */
    public static boolean hasExternalStoragePermission(Context context) {
        return PermissionUtils.hasPermission(context,
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Null when the platform reports no external cache directory, for example when storage is
     * unavailable, or when the call throws.
     */
    private static String findExternalCacheDir(Context context) {
        try {
            File dirFiles = context.getExternalCacheDir();
            if (dirFiles != null) {
                return dirFiles.getAbsolutePath();
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Passing null asks for the root of the app's external files directory rather than a typed
     * subdirectory.
     */
    private static String findExternalFilesDir(Context context) {
        String dir = null;
        try {
            File dirFiles = context.getExternalFilesDir(null);
            if (dirFiles != null) {
                dir = dirFiles.getAbsolutePath();
            }
        } catch (Exception ignored) {

        }
        return dir;
    }
}
