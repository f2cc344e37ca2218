/*
 * Reads the NetworkInfo extra from a Wi-Fi state broadcast and calls the registered listener's
 * onConnected only when that info reports a connected network. A broadcast with no extra, or one
 * reporting a disconnected state, is ignored apart from the log line.
 */
package com.garrirex.dataonline.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiReceiver extends BroadcastReceiver {
    public static final String TAG = "WifiReceiver";
    /**
     * Only one listener is held: setting another replaces it, and setting null stops notification.
     */
    private OnReceivedLister lister;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.v("-- onReceive --");
        //取得目前網路狀態，已連線時通知監聽者
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

        if (networkInfo != null && networkInfo.isConnected()) {
            Logger.v("-- isConnected --");

            if (lister != null) {
                lister.onConnected();
            }
        }
    }

    public void setOnReceivedListener(OnReceivedLister lister) {
        this.lister = lister;
    }

    public interface OnReceivedLister {
        /** 連上網路。 */
        void onConnected();
    }
}
