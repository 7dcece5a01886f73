/*
 * Tracks Wi-Fi state broadcasts while a successful login is recorded in preferences. On each
 * connected NETWORK_STATE_CHANGED_ACTION event it stores the current network name, or
 * "MOBILE_DATA" when the BSSID is empty. It then broadcasts ACTION_NETSTATE_CONNECTED with the new
 * and previous names. The action strings match those of NetworkChangeReceiver.
 */
package com.nornedor.plus.info.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.nornedor.plus.info.util.AirConUtil;
import com.nornedor.plus.info.util.LogUtils;

/**
 * A {@link BroadcastReceiver} that observes the WiFi network state changes.
 */
@Deprecated
public class WifiChangeReceiver extends BroadcastReceiver {

    public static final String ACTION_NETSTATE_CHANGED = "aircon.netstate.changed";
    public static final String ACTION_NETSTATE_CONNECTED = "aircon.netstate.connected";

    public WifiChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        LogUtils.i("wifi change receiver: aciton= " + action);

        // 判断是否保存有客户的登陆信息，未保存则不继续进行
        boolean save_auth = AirConUtil.pref().getBoolean("login_sucess", false);
        if (!save_auth) {
            LogUtils.i("Use not logon success! So omit the enable once timer schedule record!");
            return;
        }


        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            return;
        }
        // The connection state comes from the broadcast's NetworkInfo extra, not from
        // ConnectivityManager.
        NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

        if (!netInfo.isConnected()) {
            LogUtils.i("Network not connected, so omit");
            return;
        }

        if (!AirConUtil.pref().getBoolean("login_sucess", false)) {
            LogUtils.i("login not succeed! so omit!");
            return;
        }

        String ssid = AirConUtil.bssid();
        if (TextUtils.isEmpty(ssid)) {
            ssid = "MOBILE_DATA";
        }
        String oldSSID = AirConUtil.getCurrentSSID();
        // The stored name is replaced unconditionally. Unlike NetworkChangeReceiver, an unchanged
        // network still broadcasts, with equal old and new names.
        AirConUtil.setCurrentSSID(ssid);

        Intent intent1 = new Intent(ACTION_NETSTATE_CONNECTED);
        intent1.putExtra("newssid", ssid);
        intent1.putExtra("oldssid", oldSSID);
        // Every connected event reaching this point sends one broadcast, including repeats for the
        // same network.
        context.sendBroadcast(intent1);

    }
}
