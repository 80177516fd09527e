/*
 * Networking service contract, itself an IService: GET and POST requests report the response text
 * through RequestCallback, while loadImage delivers a Bitmap through Callback.
 */
package com.zeus.core.impl.base.net;

import android.graphics.Bitmap;

import com.zeus.core.impl.base.IService;

import java.util.Map;

public interface INetRequestService extends IService {
    void getRequest(String url, Map<String, String> headers, RequestCallback callback);

    void postRequest(String url, String body, Map<String, String> headers, RequestCallback callback);

    void loadImage(String url, Callback<Bitmap> callback);
}
