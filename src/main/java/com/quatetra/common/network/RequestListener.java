/*
 * Default handlers for a MyVolley request: a success is ignored and a failure is logged with its
 * stack trace. Subclasses override whichever handler they need.
 */
package com.quatetra.common.network;

import android.util.Log;

import com.android.volley.VolleyError;

/**
 * Receives the result of a MyVolley request on the main thread.
 */
public class RequestListener<T> {

    public void onSuccess(T data) {
    }

    public void onFailed(VolleyError error) {
        Log.e("RequestListener", "请求失败：" + error, error);
    }
}
