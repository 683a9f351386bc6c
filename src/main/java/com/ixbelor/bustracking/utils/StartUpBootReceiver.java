/*
 * Reacts to broadcasts by re-fetching app data from the server through Utils.refreshData, but only
 * once the stored "is_first_time_launch" flag reads "true". It acts on boot completion or a clock
 * change, or on any broadcast at all while Wi-Fi or mobile data is connected or connecting.
 */
package com.ixbelor.bustracking.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixbelor.bustracking.log.IxbeLorLog;

public class StartUpBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetwork2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Each network type is null-checked because getNetworkInfo returns null on devices without
        // that radio.
        boolean isConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
                || (activeNetwork2 != null && activeNetwork2.isConnectedOrConnecting());

        // Because isConnected is OR-ed in, any received action passes this test while a network is
        // up, not only the two named ones.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                || "android.intent.action.TIME_SET".equals(intent.getAction())
                || isConnected) {

            IxbeLorLog.e("StartUpBootReceiver", "StartUpBootReceiver BOOT_COMPLETED");

            // getDataFromPrefs returns "" for a missing key, so this comparison cannot hit null
            // and simply skips the refresh.
            if (Utils.getDataFromPrefs(context, "is_first_time_launch").equalsIgnoreCase("true")) {
                Utils.refreshData(context);
            }
        }
    }
}
