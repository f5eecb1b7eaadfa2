/*
 * Stand-in for Google Play services' task listener (push is a service that is not rebuilt).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
