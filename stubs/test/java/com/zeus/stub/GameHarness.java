/*
 * Harness of the start and the tests: it plays the host's part, launching the game's activity
 * under Robolectric against the SDK server stand-in.
 */
package com.zeus.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.internal.config.ConfigHelper;
import com.zeus.core.impl.login.LoginCache;
import com.zeus.core.impl.login.TokenManager;
import com.zeus.stub.server.SdkServer;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

public final class GameHarness {

    private static SdkServer server;

    private GameHarness() {
    }

    public static synchronized SdkServer server() {
        if (server == null) {
            try {
                server = new SdkServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static AppActivity launch() {
        return launch(new JSONObject());
    }

    /**
     * Writes the settings override (API URLs on the server stand-in, then the extra keys), starts
     * the game's activity, which starts the SDK, agrees to the privacy policy and, where the SDK
     * starts for this application, waits until its login has kept the token and user id (a few
     * seconds where none can go out); the login's analytics may still be on their way.
     */
    public static AppActivity launch(JSONObject extra) {
        Application app = RuntimeEnvironment.getApplication();
        boolean started = ZeusSDK.getInstance().getApplication() == app;
        String token = TokenManager.getToken(app);
        try {
            JSONObject urls = new JSONObject();
            try (InputStream in = app.getAssets().open(ConfigHelper.CONFIG_ASSET)) {
                JSONObject paths = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONObject("api_urls");
                for (Iterator<String> keys = paths.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    urls.put(key, server().url(paths.getString(key)));
                }
            }
            JSONObject override = new JSONObject().put("api_urls", urls);
            for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                override.put(key, extra.get(key));
            }
            File file = new File(app.getFilesDir(), ConfigHelper.OVERRIDE_FILE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(override.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing() && !ZeusPlatform.getInstance().isAgreePrivacyPolicy()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (!ZeusPlatform.getInstance().isAgreePrivacyPolicy()) {
            ZeusPlatform.getInstance().agreePrivacyPolicy();
        }
        if (!started) {
            waitFor(() -> !TokenManager.getToken(app).equals(token) && !LoginCache.getUserId(app).isEmpty(), 3000);
        } else {
            idle();
        }
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper (its clock moving with real time) until the condition holds.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
