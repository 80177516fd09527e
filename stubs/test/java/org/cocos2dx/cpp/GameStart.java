/*
 * The start command: plays the native game's part. It launches AppActivity under Robolectric
 * against the SDK server stand-in, then calls the JniHelper bridge methods given in the system
 * property "calls" ("Name arg arg;Name arg;..."), in order, running the main and GL loopers after
 * each, and prints what comes back. Run it with: mvn -q test -Dtest=GameStart -Dcalls="GetAppName;tzOffset"
 */
package org.cocos2dx.cpp;

import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.stub.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void play() throws Exception {
        AppActivity activity = GameHarness.launch();
        System.out.println("[start] " + activity.getClass().getName() + " started; SDK server on port "
                + GameHarness.server().port());
        System.out.println("[start] services: " + ServiceManager.getInstance().getServiceMap());
        System.out.println("[start] service lists: " + ServiceManager.getInstance().getServiceListMap());
        long wait = Long.getLong("wait", 1500);
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            Method method = find(words[0], args.length);
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(method.getParameterTypes()[i], args[i]);
            }
            System.out.println("[call] " + words[0] + Arrays.toString(args));
            Object result = method.invoke(null, values);
            GameHarness.waitFor(() -> false, wait);
            System.out.println("[return] " + words[0] + " -> " + (method.getReturnType() == void.class ? "(void)" : result));
        }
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
