package com.renrafen.lib.net;

import android.content.Context;

/**
 * Receives the answer of a request as text. The callbacks come from the request's worker thread,
 * onFinal last.
 */
public interface IHttpStrListener {

    /**
     * Only for 2xx statuses; the body is decoded as UTF-8.
     */
    void onSuccess(Context context, int requestCode, int status, String body);

    /**
     * @param status the HTTP status, or -1 when no answer came (I/O error)
     */
    void onFail(Context context, int requestCode, int status, String msg);

    /**
     * Runs on the worker thread, so any work on views must be posted to the main thread.
     */
    void onFinal(Context context, int requestCode);
}
