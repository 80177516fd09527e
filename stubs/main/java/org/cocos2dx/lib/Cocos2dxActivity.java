// Stand-in for the Cocos2d-x engine's activity (the engine and its GL view are native and not
// available here): the GL thread is a single worker thread named "GL".
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {

    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GL");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs the task on the GL thread, after the ones queued before it.
     */
    public void runOnGLThread(Runnable runnable) {
        // One shared worker thread; Cocos2d-x instead queues onto its GL view's render thread.
        GL_THREAD.execute(runnable);
    }
}
