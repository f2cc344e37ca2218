/*
 * Answers two questions about the device's network: whether the active network uses Wi-Fi, and the
 * name of the joined Wi-Fi network, both read from platform services through the caller's Context.
 */
package com.garrirex.dataonline.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * ネットワーク状態
 */
public class NetworkUtil {
    /**
     * Wi-Fiで接続中か
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Null capabilities give false instead of an exception.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * 接続中のSSID(引用符なし)
     */
    public static String getSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return "";
        }
        // Every double quote is stripped, so a name the platform reports in quotes comes back
        // bare.
        return wifiInfo.getSSID().replaceAll("\"", "");
    }
}
