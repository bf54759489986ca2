package com.tordetec.mobileums.integrate.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's active network, as of the last checkNetwork().
 */
public class NetworkStatusCheck {
    private final ConnectivityManager mConnectivityManager;
    private boolean m3GConnected;

    public NetworkStatusCheck(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void checkNetwork() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        m3GConnected = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** True when the active network is cellular. */
    public boolean get3GConnected() {
        return m3GConnected;
    }
}
