/*
 * The start command: plays the native game's part. It launches AppActivity under Robolectric
 * against the SDK server stand-in, then calls the JniHelper bridge methods given in the system
 * property "calls" ("Name arg arg;Name arg;..."), in order, running the main and GL loopers after
 * each, and prints what comes back: return values, native callbacks, toasts, dialogs, started
 * intents, alarms and vibration. Two more words play the player: "enter TEXT..." types into the open dialog's text
 * fields in order, "click NAME" clicks its view of that id name ("positive" for an alert's OK).
 * Run it with: mvn -q test -Dtest=GameStart -Dcalls="GetAppName;tzOffset"
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.stub.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void play() throws Exception {
        // Robolectric's clock starts in 1970; the game plays on today's date.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        AppActivity activity = GameHarness.launch();
        System.out.println("[start] " + activity.getClass().getName() + " started; SDK server on port "
                + GameHarness.server().port());
        System.out.println("[start] services: " + ServiceManager.getInstance().getServiceMap());
        System.out.println("[start] service lists: " + ServiceManager.getInstance().getServiceListMap());
        long wait = Long.getLong("wait", 1500);
        GameHarness.waitFor(() -> false, wait);
        report();
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            if (words[0].equals("enter") || words[0].equals("click")) {
                play(words[0], args);
                GameHarness.waitFor(() -> false, wait);
                report();
                continue;
            }
            Method method = find(words[0], args.length);
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(method.getParameterTypes()[i], args[i]);
            }
            System.out.println("[call] " + words[0] + Arrays.toString(args));
            Object result = method.invoke(null, values);
            GameHarness.waitFor(() -> false, wait);
            System.out.println("[return] " + words[0] + " -> " + (method.getReturnType() == void.class ? "(void)" : result));
            report();
        }
    }

    private Dialog lastDialog;

    private CharSequence lastToast;

    private void report() {
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("[toast] " + toast);
            lastToast = toast;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            List<String> texts = new ArrayList<>();
            for (View view : views(dialog.getWindow().getDecorView())) {
                if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                    texts.add(((TextView) view).getText().toString());
                }
            }
            System.out.println("[dialog] " + String.join(" | ", texts));
            lastDialog = dialog;
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("[intent] " + intent + " " + intent.getExtras());
        }
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (reported.add(alarm)) {
                System.out.println("[alarm] at " + new Date(alarm.getTriggerAtMs()) + " " + shadowOf(alarm.operation).getSavedIntent().getExtras());
            }
        }
        Object vibration = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getVibrationAttributesFromLastVibration();
        if (vibration != null && reported.add(vibration)) {
            System.out.println("[vibrate] " + shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() + " ms");
        }
    }

    private final Set<Object> reported = new HashSet<>();

    /**
     * Plays the player on the newest open dialog that has what the word needs.
     */
    private static void play(String word, String[] args) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int d = dialogs.size() - 1; d >= 0; d--) {
            Dialog dialog = dialogs.get(d);
            if (!dialog.isShowing()) {
                continue;
            }
            List<EditText> fields = new ArrayList<>();
            for (View view : views(dialog.getWindow().getDecorView())) {
                if (view instanceof EditText) {
                    fields.add((EditText) view);
                } else if (word.equals("click") && view.getId() > 0 && args.length > 0
                        && args[0].equals(view.getResources().getResourceEntryName(view.getId()))) {
                    view.performClick();
                    return;
                }
            }
            if (word.equals("enter") && !fields.isEmpty()) {
                for (int i = 0; i < fields.size() && i < args.length; i++) {
                    fields.get(i).setText(args[i]);
                }
                return;
            }
            if (word.equals("click") && dialog instanceof AlertDialog && args.length > 0 && args[0].equals("positive")) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                return;
            }
        }
        System.out.println("[" + word + "] no open dialog has " + String.join(" ", args));
    }

    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) all.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    all.add(group.getChildAt(j));
                }
            }
        }
        return all;
    }

    private static Method find(String name, int argCount) {
        for (Method method : JniHelper.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argCount) {
                method.setAccessible(true);
                return method;
            }
        }
        throw new IllegalArgumentException("JniHelper has no " + name + " with " + argCount + " arguments");
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        } else if (type == double.class) {
            return Double.parseDouble(value);
        }
        return value;
    }
}
