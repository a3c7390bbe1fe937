/*
 * Stand-in for Play services' OnCompleteListener (not served on Maven Central): called once a
 * Task stand-in has finished; nothing is kept, there is no server.
 */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
