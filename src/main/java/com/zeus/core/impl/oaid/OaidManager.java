/*
 * Obtains the device OAID and tells registered services about it. init is gated by the enabled
 * switch and privacy consent; it first tries the id cached under zeus_oaid, and otherwise starts
 * the MdidSdk, whose listener may save an id, plus an OaidFetchTask thread as a second source.
 * Both sources end in saveOaid or scheduleNotify, which post an OaidNotifyTask to the main thread;
 * the oaidNotified flag lets only the first such task deliver.
 */
package com.zeus.core.impl.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.log.api.LogUtils;

public class OaidManager {
  static final String TAG = "com.zeus.core.impl.oaid.OaidManager";
  /**
   * Read by the other classes of the package; it is set only while empty, so the first valid id
   * wins.
   */
  static String oaid;
  static boolean oaidNotified;

  private static boolean enabled = true;
  /**
   * Keeps the SDK and fetch thread from starting twice; it is never reset, so a failed start is
   * not retried in this process.
   */
  private static boolean initStarted;

  /**
   * Called before privacy consent, it returns without setting initStarted, so a later call after
   * consent can still start.
   */
  public static void init(Context context) {
    if (!enabled) {
      LogUtils.w(TAG, "[MdidSdk init failed] isOpen=false");
      return;
    }
    if (!ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
      LogUtils.w(TAG, "[MdidSdk init failed] PrivacyPolicy is false");
      return;
    }
    if (TextUtils.isEmpty(oaid)) {
      String localOaid = ZeusCache.getInstance().getString("zeus_oaid");
      LogUtils.d(TAG, "[MdidSdk init] get cache's oaid=" + localOaid);
      if (isValidOaid(localOaid)) {
        oaid = localOaid;
        scheduleNotify(localOaid);
      } else {
        if (!initStarted) {
          initStarted = true;
          try {
            // Each listed result code gets its own warning and any other value is only logged; the
            // fetch thread below starts whatever the outcome, even after a caught error.
            int result = MdidSdkHelper.InitSdk(context, true, new MdidIdentifierListener());
            LogUtils.d(TAG, "[MdidSdk init result] " + result);
            if (result == 1008612) {
              LogUtils.w(TAG, "[MdidSdk init failed] device don't support.");
            } else if (result == 1008613) {
              LogUtils.w(TAG, "[MdidSdk init failed] load supplierconfig.json file error.");
            } else if (result == 1008611) {
              LogUtils.w(TAG, "[MdidSdk init failed] manufacturer don't support.");
            } else if (result == 1008614) {
              LogUtils.w(TAG, "[MdidSdk init] result delay.");
            } else if (result == 1008615) {
              LogUtils.w(TAG, "[MdidSdk init failed] call error.");
            }
          } catch (NoClassDefFoundError e) {
            LogUtils.w(TAG, "[MdidSdk init failed] Couldn't find msa sdk:" + e.getMessage());
          } catch (Throwable e) {
            LogUtils.w(TAG, "[MdidSdk init exception] " + e.getMessage());
          }
          new Thread(new OaidFetchTask(context)).start();
        }
      }
    }
  }

  public static void setEnabled(boolean isOpen) {
    enabled = isOpen;
  }

  public static String getOaid() {
    return oaid;
  }

  // Rejects empty and placeholder ids and ids made of one repeated character
  public static boolean isValidOaid(String oaid) {
    boolean isValid = true;
    if (!TextUtils.isEmpty(oaid)) {
      if (oaid.equalsIgnoreCase("00000000000000000000000000000000")
          || oaid.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")
          || "unknown".equalsIgnoreCase(oaid)
          || "null".equalsIgnoreCase(oaid)) {
        isValid = false;
      } else {
        // Separators and spaces are stripped first, e.g. "a-a_a a" becomes "aaaa", whose
        // characters all match, so it is rejected; a single character is rejected too, since the
        // loop finds no difference.
        String temp = oaid.replace("-", "");
        temp = temp.replace("_", "");
        temp = temp.replace(" ", "");
        temp = temp.trim();
        isValid = false;
        if (!temp.isEmpty()) {
          char firstChar = temp.charAt(0);
          for (int i = 1; i < temp.length(); i++) {
            if (firstChar != temp.charAt(i)) {
              isValid = true;
              break;
            }
          }
        }
      }
    } else {
      isValid = false;
    }
    return isValid;
  }

  public static void saveOaid(String result) {
    // The id is stored and cached only if valid and none is held yet, but the notification is
    // scheduled with the given value either way.
    if (isValidOaid(result) && TextUtils.isEmpty(oaid)) {
      oaid = result;
      ZeusCache.getInstance().saveString("zeus_oaid", oaid);
    }
    scheduleNotify(result);
  }

  public static void scheduleNotify(String result) {
    // Each call posts a new task to run on the main thread after 500 ms; the oaidNotified flag
    // decides which task delivers.
    ZeusSDK.getInstance().runOnMainThread(new OaidNotifyTask(result), 500);
  }
}
