/*
 * Forwards an image load's success or failure to the callback held by its ImageLoadTask, reading
 * that field at delivery time.
 */
package com.zeus.core.impl.network;

import android.graphics.Bitmap;

import com.zeus.core.impl.base.net.Callback;

/**
 * Hands the net service's image result to the caller of {@link HttpRequests#loadImage}.
 */
class ImageLoadCallback implements Callback<Bitmap> {

    final ImageLoadTask task;

    ImageLoadCallback(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        // A null task callback means the result is dropped.
        if (task.callback != null) {
            task.callback.onSuccess(bitmap);
        }
    }

    @Override
    public void onFailed(int code, String message) {
        if (task.callback != null) {
            task.callback.onFailed(code, message);
        }
    }
}
