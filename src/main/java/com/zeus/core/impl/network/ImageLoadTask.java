/*
 * Runs on the main thread to start an image download through the shared net service and hands the
 * outcome to an ImageLoadCallback built around this task. It fails with -1 when HttpRequests.init
 * has set up no service.
 */
package com.zeus.core.impl.network;

import android.graphics.Bitmap;

import com.zeus.core.impl.base.net.Callback;
import com.zeus.log.api.LogUtils;

class ImageLoadTask implements Runnable {

    final String url;
    final Callback<Bitmap> callback;

    ImageLoadTask(String url, Callback<Bitmap> callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (HttpRequests.netService != null) {
            HttpRequests.netService.loadImage(url, new ImageLoadCallback(this));
        } else {
            if (callback != null) {
                callback.onFailed(-1, "not found net service");
            }
            LogUtils.e(HttpRequests.TAG, "[send request error] not found net service!");
        }
    }
}
