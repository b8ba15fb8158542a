/*
 * Reports whether the active network is a connected Wi-Fi network, using the deprecated
 * NetworkInfo API.
 */
package com.quatetra.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetworkUtils {

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnectedWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and so false; a connected mobile network also gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
