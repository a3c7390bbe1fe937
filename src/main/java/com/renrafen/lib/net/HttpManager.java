/*
 * Sends HTTP GET requests off the caller's thread. get starts a new thread for each call, builds
 * the URL with the encoded parameters, and opens a connection with a 15-second connect and read
 * timeout. It reads the body as UTF-8 text. The outcome goes to the listener from that worker
 * thread, so callers must switch to the main thread before touching views.
 */
package com.renrafen.lib.net;

import android.content.Context;

import com.renrafen.lib.net.params.IHttpRequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Runs each request on its own worker thread, and calls the listener from that thread.
 */
public class HttpManager {

    private static final int TIMEOUT_MS = 15000;

    /**
     * volatile lets the double-checked lock in getInstance publish the instance fully built.
     */
    private static volatile HttpManager sInstance;

    private HttpManager() {
    }

    public static HttpManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HttpManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * GETs url with params as its query. A 2xx answer goes to onSuccess, any other status or an
     * I/O error (status -1) to onFail; onFinal always comes last.
     */
    public void get(final Context context, final String url, final IHttpRequestParams params,
                    final IHttpStrListener listener, final int requestCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // buildUrl's UnsupportedEncodingException is an IOException, so it reaches the
                    // same onFail call with status -1.
                    conn = (HttpURLConnection) new URL(buildUrl(url, params)).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    // getResponseCode connects and sends the request; a timeout or network error
                    // here also reaches the catch.
                    int status = conn.getResponseCode();
                    if (status >= 200 && status < 300) {
                        String body = read(conn.getInputStream());
                        listener.onSuccess(context, requestCode, status, body);
                    } else {
                        listener.onFail(context, requestCode, status, conn.getResponseMessage());
                    }
                } catch (IOException e) {
                    listener.onFail(context, requestCode, -1, e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Runs after the finally block has closed the connection, for success and failure
                // alike.
                listener.onFinal(context, requestCode);
            }
        }).start();
    }

    private static String buildUrl(String url, IHttpRequestParams params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            // A null key or value makes URLEncoder throw NullPointerException.
            sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            sep = '&';
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Bytes are collected first and decoded at the end, so a multi-byte UTF-8 character
            // split across reads is decoded whole.
            return out.toString("UTF-8");
        } finally {
            // Closes the stream even when a read fails.
            in.close();
        }
    }
}
