package net.telvitia.android.download;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * Names the network a request went over: the APN of a mobile connection, else the network type.
 */
final class ConnectionInfo {
    private ConnectionInfo() {
    }

    static String getApn(Context context) {
        NetworkInfo info = NetworkChecker.getActiveNetwork(context);
        if (info == null) {
            return "none";
        }
        String apn = info.getExtraInfo();
        if (apn == null || apn.length() == 0) {
            apn = info.getTypeName();
        }
        return apn == null ? "unknown" : apn.toLowerCase();
    }
}
