/*
 * Stand-in for Play services' Task (not served on Maven Central): an already finished outcome kept
 * in memory, with no server behind it. Listeners are called on the main looper through a Handler
 * post, never inside addOnCompleteListener itself.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Always complete, unlike Play services' Task.
 */
public class Task<TResult> {
    private final boolean mSuccessful;

    public Task(boolean successful) {
        mSuccessful = successful;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
