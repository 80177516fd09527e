/*
 * Performs GET, POST and image requests with HttpURLConnection, each on a thread from one shared
 * cached pool. getRequest and postRequest feed request, which opens the connection through open,
 * writes an optional JSON body, reads the answer with read, and reports it to the callback.
 * loadImage follows the same open and read path but decodes the bytes into a Bitmap.
 */
package com.zeus.core.impl.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.base.net.INetRequestService;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.utils.IoUtils;
import com.zeus.log.api.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The "net_request_service": HTTP over HttpURLConnection on background threads. Callbacks run on
 * that background thread. A non-2xx answer fails with its HTTP status; an exception fails with
 * {@link #CODE_EXCEPTION} and the exception's text (class name included, e.g. UnknownHostException).
 */
public class NetRequestService implements INetRequestService {

    private static final String TAG = "com.zeus.core.impl.network.NetRequestService";

    public static final int CODE_EXCEPTION = -5;

    /**
     * Used for both the connect and the read timeout, so a stalled request can take up to 15 s per
     * phase before failing with CODE_EXCEPTION.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Cached pool: threads are made as needed and reused while idle; as daemon threads they do not
     * keep the JVM alive on their own.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "zeus-net");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void getRequest(String url, Map<String, String> headers, RequestCallback callback) {
        executor.execute(() -> request("GET", url, null, headers, callback));
    }

    @Override
    public void postRequest(String url, String body, Map<String, String> headers, RequestCallback callback) {
        executor.execute(() -> request("POST", url, body, headers, callback));
    }

    @Override
    public void loadImage(String url, Callback<Bitmap> callback) {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            Bitmap bitmap;
            try {
                connection = open("GET", url, null);
                int code = connection.getResponseCode();
                // Integer division keeps only the status class: 200 to 299 give 2, so 204 passes,
                // while 304 or 404 fail with their status.
                if (code / 100 != 2) {
                    callback.onFailed(code, "HTTP " + code);
                    return;
                }
                byte[] bytes = read(connection.getInputStream());
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                LogUtils.e(TAG, "[load image error] " + url, e);
                callback.onFailed(CODE_EXCEPTION, e.toString());
                return;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // BitmapFactory returns null for bytes it cannot decode, which is reported as -3
            // rather than as success.
            if (bitmap == null) {
                callback.onFailed(-3, "image decode failed: " + url);
            } else {
                callback.onSuccess(bitmap);
            }
        });
    }

    private void request(String method, String url, String body, Map<String, String> headers, RequestCallback callback) {
        HttpURLConnection connection = null;
        int code;
        String text;
        try {
            connection = open(method, url, headers);
            // Only POST passes a body; a GET sends none, so it gets no Content-Type and opens no
            // output stream.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // getResponseCode sends the request and reads the status line, so I/O and timeout
            // errors surface here or above as CODE_EXCEPTION.
            code = connection.getResponseCode();
            // Non-2xx bodies come from the error stream, which can be null when the server sent
            // none; the text then stays empty.
            InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            text = in == null ? "" : new String(read(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e(TAG, "[request error] " + method + " " + url + ": " + e);
            callback.onFailed(CODE_EXCEPTION, e.toString());
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        LogUtils.d(TAG, "[response] " + method + " " + url + " -> " + code);
        if (code / 100 == 2) {
            callback.onSuccess(text);
        } else {
            // The failure message carries both the status and the error body, e.g. 500 with body
            // "oops" gives "HTTP 500 oops".
            callback.onFailed(code, "HTTP " + code + " " + text);
        }
    }

    private static HttpURLConnection open(String method, String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Headers with a null name or value are skipped instead of being passed to
                // setRequestProperty.
                if (header.getKey() != null && header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        return connection;
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop; with a 4096-byte buffer it
            // never returns 0, so the loop does not stop early.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed whether reading succeeds or throws.
            IoUtils.close(in);
        }
    }
}
