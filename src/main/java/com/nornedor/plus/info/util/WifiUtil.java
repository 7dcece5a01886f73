package com.nornedor.plus.info.util;

import android.content.Context;
import android.text.TextUtils;

public class WifiUtil {

    /**
     * Records the network the phone is on now as the current SSID: the Wi-Fi BSSID, or
     * "MOBILE_DATA" when there is none. The network change receivers compare against this value.
     */
    public static void syncNetworkType(Context context) {
        String ssid = AirConUtil.bssid();
        AirConUtil.setCurrentSSID(TextUtils.isEmpty(ssid) ? "MOBILE_DATA" : ssid);
    }
}
