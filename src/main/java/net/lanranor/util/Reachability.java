/*
 * Asks the system ConnectivityManager, through the application context, about the active network.
 */
package net.lanranor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.lanranor.AppgradeApplication;

public class Reachability {

    /**
     * Whether the device's active network is connected.
     */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppgradeApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null active network, as when the device has none, counts as not connected.
        return network != null && network.isConnected();
    }
}
