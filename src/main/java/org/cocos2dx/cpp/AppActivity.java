/*
 * The game's single Android activity. onCreate registers itself as JniHelper.app, records app name
 * and version, starts the platform, delivers paid orders that were never handed to the game, wires
 * ad events to JniHelper callbacks, and asks for privacy consent if it has not been given. The
 * public methods are entry points for the native side. Purchases look up a SKU in PayManager's
 * product list, pay through ZeusPlatform, then notify native code and report the order complete.
 * The other entry points schedule local notifications through LocalPushReceiver, share images, and
 * send CD keys and feedback.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.zeus.ads.api.AdType;
import com.zeus.ads.api.OnAdListener;
import com.zeus.ads.api.ZeusAds;
import com.zeus.analytics.impl.ifc.ZeusAnalyticsManager;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.network.RequestLogTags;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.game.R;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.entity.ProductIdInfo;
import com.zeus.pay.impl.payment.PayManager;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.File;
import java.util.List;

/**
 * The game's activity: starts the SDK and answers the bridge calls of JniHelper.
 */
public class AppActivity extends Cocos2dxActivity {

    private static final String TAG = "org.cocos2dx.cpp.AppActivity";

    /**
     * Wait before the native side hears of a purchase.
     */
    private static final long PURCHASE_NOTIFY_DELAY_MS = 300;

    private static final long SHAKE_MS = 300;

    /**
     * Static so that code without the activity instance can read the app's name and version. Both
     * are filled in onCreate.
     */
    public static String AppName = "";

    public static String AppVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so native callbacks that reach JniHelper during the rest of setup already
        // find the activity.
        JniHelper.app = this;
        AppName = AppUtils.getAppName(this);
        AppVersion = AppUtils.getAppVersionName(this);
        ZeusPlatform.getInstance().init(this);
        // Runs after platform init, because it queries PayManager, which is reached through the
        // platform that init has just started.
        recoverPaidOrders();
        ZeusAds.getInstance().setAdListener(new OnAdListener() {
            @Override
            public void onAdLoaded(AdType type) {
                // Only video and banner loads reach native code; a load of any other ad type is
                // ignored here.
                if (type == AdType.VIDEO) {
                    JniHelper.OnAdVideoLoaded();
                } else if (type == AdType.BANNER) {
                    JniHelper.OnAdBannerLoaded();
                }
            }

            @Override
            public void onAdReward(String scene) {
                // The reward scene is not passed on; native code just hears that a video was
                // completed.
                JniHelper.OnCompleteAdVideo();
            }
        });
        // The dialog cannot be dismissed by back or by tapping outside it. Agreeing records
        // consent, and refusing closes the activity, so the game never runs without a choice.
        if (!ZeusPlatform.getInstance().isAgreePrivacyPolicy()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.game_privacy_title)
                    .setMessage(R.string.game_privacy_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.game_privacy_agree,
                            (dialog, which) -> ZeusPlatform.getInstance().agreePrivacyPolicy())
                    .setNegativeButton(R.string.game_privacy_disagree, (dialog, which) -> finish())
                    .show();
        }
    }

    public boolean IsAdVideoReady() {
        return ZeusAds.getInstance().isVideoReady();
    }

    public void ShowAdVideo(String scene) {
        ZeusAds.getInstance().showVideo(this, scene);
    }

    public void RequestAd() {
        ZeusAds.getInstance().requestAd();
    }

    public void ShowAdBanner() {
        ZeusAds.getInstance().showBanner(this);
    }

    public void HideAdBanner() {
        ZeusAds.getInstance().hideBanner();
    }

    public boolean IsAdInterstitialReady() {
        return ZeusAds.getInstance().isInterstitialReady();
    }

    public void ShowAdInterstitial() {
        ZeusAds.getInstance().showInterstitial(this);
    }

    /**
     * Pays the product the SKU names in the product list; a paid order ends in OnPurchased.
     */
    public void Purchase(final String sku, String payScene, boolean isFirst) {
        LogUtils.d(TAG, "[Purchase] sku=" + sku + ",scene=" + payScene + ",first=" + isFirst);
        ProductIdInfo product = null;
        List<ProductIdInfo> products = PayManager.getInstance().getProductIdInfos();
        // The loop stops at the first product whose SKU matches. A null product list, or one with
        // no match, leaves product null.
        for (int i = 0; products != null && i < products.size() && product == null; i++) {
            if (products.get(i).getSku().equals(sku)) {
                product = products.get(i);
            }
        }
        // An unknown SKU shows a toast naming it and starts no payment.
        if (product == null) {
            Toast.makeText(this, getString(R.string.game_purchase_unknown, sku), Toast.LENGTH_SHORT).show();
            return;
        }
        PayParams params = new PayParams();
        params.setProductId(product.getProductId());
        params.setProductName(product.getProductName());
        params.setProductDesc(product.getProductDesc());
        params.setPrice(product.getPrice());
        // The price is taken as fen, so a catalogue price of 600 is charged as 6 yuan.
        params.setUnit(PayParams.UNIT.RMB_FEN);
        params.setPayScene(payScene);
        ZeusPlatform.getInstance().pay(this, params, new OnPayListener() {
            @Override
            public void onPaySuccess(PayOrderInfo payOrderInfo) {
                LogUtils.i(TAG, "[Purchase success] " + sku);
                // Native code is told first and the order is reported complete after, the same
                // order that recoverPaidOrders uses.
                JniHelper.OnPurchased(sku, PURCHASE_NOTIFY_DELAY_MS);
                PayManager.getInstance().reportOrderComplete(payOrderInfo, true);
            }

            @Override
            public void onPayFailed(int code, String msg) {
                LogUtils.w(TAG, "[Purchase failed] code=" + code + ",msg=" + msg);
                // The toast is posted with runOnUiThread so it shows whatever thread the pay
                // listener is called on.
                runOnUiThread(() -> Toast.makeText(AppActivity.this,
                        getString(R.string.game_purchase_failed, msg), Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * Delivers the orders that billing holds paid but the game was never told of, and reports each
     * delivered one complete so that it is not delivered again.
     */
    private void recoverPaidOrders() {
        PayManager.getInstance().queryPayOrderInfo(new OnQueryPayOrderListener() {
            @Override
            public void onQuerySuccess(List<PayOrderInfo> payOrderInfos) {
                List<ProductIdInfo> products = PayManager.getInstance().getProductIdInfos();
                // Each order is matched to the first product with the same product id, and only
                // the SKU goes to native code. An order whose product id is missing from the list
                // is neither delivered nor reported, so it comes back on the next query.
                for (PayOrderInfo order : payOrderInfos) {
                    for (int i = 0; products != null && i < products.size(); i++) {
                        if (products.get(i).getProductId().equals(order.getProductId())) {
                            LogUtils.i(TAG, "[recovered order] " + products.get(i).getSku());
                            JniHelper.OnPurchased(products.get(i).getSku(), PURCHASE_NOTIFY_DELAY_MS);
                            PayManager.getInstance().reportOrderComplete(order, true);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onQueryFailed(int code, String msg) {
                // A failed query is only logged; nothing is delivered until the next launch
                // queries again.
                LogUtils.d(TAG, "[recover orders] code=" + code + ",msg=" + msg);
            }
        });
    }

    /**
     * Opens the game's store page; the player is rewarded for going there.
     */
    public void RateUS() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        // NEW_TASK lets the store open as its own task, apart from the game's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.w(TAG, "[RateUS] no store app");
            // With no app able to open the market link, the method returns before the reward, so
            // the reward is only given after the store page was actually launched.
            return;
        }
        JniHelper.OnRateUSReward();
    }

    /**
     * The SDK's billing sells no subscriptions, so none is ever valid.
     */
    public void CheckSubValid() {
        JniHelper.OnSubInValid();
    }

    public void ExitGame() {
        // Analytics is shut down before the activity finishes.
        ZeusAnalyticsManager.destroy();
        finish();
    }

    /**
     * Each state the native side gives is a delay in seconds for its local notification: a
     * positive one schedules it, zero cancels it.
     */
    public void SetLocalPush() {
        // A null array from native code changes no alarms.
        int[] states = JniHelper.GetLocalPushStatesNative();
        if (states == null) {
            return;
        }
        String[] texts = getResources().getStringArray(R.array.game_local_push_texts);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < states.length; i++) {
            // Index i gives both the notification id and the PendingIntent request code. Each slot
            // therefore has its own alarm, and rescheduling a slot replaces its earlier one
            // because of FLAG_UPDATE_CURRENT. The texts repeat when there are fewer texts than
            // slots.
            Intent intent = new Intent(this, LocalPushReceiver.class)
                    .putExtra(LocalPushReceiver.EXTRA_ID, i)
                    .putExtra(LocalPushReceiver.EXTRA_TEXT, texts[i % texts.length]);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, i, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (states[i] > 0) {
                LogUtils.d(TAG, "[SetLocalPush] " + i + " in " + states[i] + "s");
                // The seconds are widened to long before the multiply so large delays do not
                // overflow int. For states {3600, 0}, slot 0 fires at now plus 3,600,000 ms and
                // slot 1's alarm is cancelled.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + states[i] * 1000L, pendingIntent);
            } else {
                // Cancel finds the alarm because the PendingIntent is built with the same request
                // code and target. Extras are not part of that match.
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    public void ShakePhone() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        // API 26 and above use VibrationEffect. Older versions take the plain millisecond
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(SHAKE_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(SHAKE_MS);
        }
    }

    /**
     * The ad scene of a rewarded-video button, by the value the game gives it.
     */
    public String getRVScene(String value) {
        // A null or empty value gives "rv_default", and "shop" gives "rv_shop".
        return "rv_" + (TextUtils.isEmpty(value) ? "default" : value);
    }

    public void showCDKeyDialog() {
        final EditText input = new EditText(this);
        input.setHint(R.string.game_cdkey_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.game_cdkey_title)
                .setView(input)
                .setPositiveButton(R.string.game_ok, (dialog, which) -> {
                    // The key is trimmed before it is checked and sent, so a key of only spaces
                    // counts as empty.
                    String key = input.getText().toString().trim();
                    if (key.isEmpty()) {
                        // An empty key shows a toast and is not passed to native code.
                        Toast.makeText(this, R.string.game_cdkey_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JniHelper.OnTakeCDKey(key);
                })
                .setNegativeButton(R.string.game_cancel, null)
                .show();
    }

    /**
     * Shares the finished jigsaw picture through the system's share sheet.
     */
    public void ShareJigsawImage(String path) {
        File file = new File(path);
        // A missing path, or one that names a directory, is logged and nothing is shared.
        if (!file.isFile()) {
            LogUtils.w(TAG, "[ShareJigsawImage] no file " + path);
            return;
        }
        Uri uri = null;
        try {
            // A content URI from the media store can leave the app; a file URI is the fallback.
            String stored = MediaStore.Images.Media.insertImage(getContentResolver(), path, file.getName(), null);
            if (stored != null) {
                uri = Uri.parse(stored);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "[ShareJigsawImage] media store: " + e);
        }
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.game_share_title)));
    }

    public void showFeedbackDialog() {
        final EditText input = new EditText(this);
        input.setHint(R.string.game_feedback_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.game_feedback_title)
                .setView(input)
                .setPositiveButton(R.string.game_ok, (dialog, which) -> {
                    String content = input.getText().toString().trim();
                    if (content.isEmpty()) {
                        Toast.makeText(this, R.string.game_feedback_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only a non-empty, trimmed text is sent. Both answers are posted with
                    // runOnUiThread before they touch the UI.
                    RequestLogTags.sendFeedback(content, new RequestCallback() {
                        @Override
                        public void onSuccess(String message) {
                            // On success the server's message is shown in a dialog. On failure a
                            // toast shows the error message.
                            runOnUiThread(() -> new AlertDialog.Builder(AppActivity.this)
                                    .setTitle(R.string.game_feedback_title)
                                    .setMessage(message)
                                    .setPositiveButton(R.string.game_ok, null)
                                    .show());
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            runOnUiThread(() -> Toast.makeText(AppActivity.this,
                                    getString(R.string.game_feedback_failed, message), Toast.LENGTH_SHORT).show());
                        }
                    });
                })
                .setNegativeButton(R.string.game_cancel, null)
                .show();
    }
}
