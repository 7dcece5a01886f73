/*
 * Reacts to connectivity broadcasts while a successful login is recorded in preferences. It
 * reopens the websocket, then works out the current network name, falling back to "MOBILE_DATA".
 * When that name differs from the one stored by AirConUtil, it stores the new name and posts the
 * old one to "/wifichanged/isNeedPrompt". A zero "result" in the reply reopens the websocket again
 * and, when "attachment" is true, commits an empty transaction on the top activity's fragment
 * manager.
 */
package com.nornedor.plus.info.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.request.PostRequest;
import com.nornedor.plus.info.util.AirConUtil;
import com.nornedor.plus.info.util.LogUtils;
import com.nornedor.plus.info.util.MapBuilder;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static final String ACTION_NETSTATE_CHANGED = "aircon.netstate.changed";
    public static final String ACTION_NETSTATE_CONNECTED = "aircon.netstate.connected";

    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        LogUtils.i("wifi change receiver: aciton= " + action);

        // 判断是否保存有客户的登陆信息，未保存则不继续进行
        boolean save_auth = AirConUtil.pref().getBoolean("login_sucess", false);
        // Without the saved login flag, nothing below runs: no websocket, no SSID update, no
        // request.
        if (!save_auth) {
            LogUtils.i("User not logon success! So omit the enable once timer schedule record!");
            return;
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // Only an explicit EXTRA_NO_CONNECTIVITY stops processing. A missing or
            // not-yet-connected active network without that extra still falls through to the steps
            // below.
            if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                LogUtils.i("Network connected");
            } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                LogUtils.i("Network disconnected, so omit");
                return;
            }

            // This runs before the same-SSID check, so even a repeated event for the current
            // network reopens the websocket.
            StarTouchApplication.instance().openWebsocket();

            String ssid = AirConUtil.bssid();
            // An empty BSSID, as on mobile data, maps to the fixed name "MOBILE_DATA". Moving
            // between two mobile-data events therefore counts as the same network.
            if (TextUtils.isEmpty(ssid)) {
                ssid = "MOBILE_DATA";
            }

            LogUtils.i("Network connected, ssid=" + ssid);

            Intent intent1 = new Intent(ACTION_NETSTATE_CHANGED);
            intent1.putExtra("newssid", ssid);
            intent1.putExtra("oldssid", AirConUtil.getCurrentSSID());

            String oldSSID = AirConUtil.getCurrentSSID();
            // Duplicate broadcasts for one network end here. Example: stored "MOBILE_DATA" and a
            // new "MOBILE_DATA" means no request is posted.
            if (ssid.equals(oldSSID)) {
                LogUtils.i("ingore same ssid switch. " + ssid);
                return;
            }
            // The new name is stored before the request goes out. A second broadcast arriving
            // while the request is pending therefore sees no change.
            AirConUtil.setCurrentSSID(ssid);

            LogUtils.i("NetworkChangeReceiver wifi changed from " + oldSSID + " to " + ssid);

            Long userId = AirConUtil.pref().getLong("userId", -1L);
            // The request body carries only the previous network name; the new name is not sent.
            PostRequest request = new PostRequest("/wifichanged/isNeedPrompt", new MapBuilder<String, String>()
                    .put("oldssid", oldSSID).build(), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        LogUtils.i("onResponse/wifichanged/isNeedPrompt " + response);
                        JSONObject result = new JSONObject(response);
                        // Any non-zero result, or a reply missing "result", leaves the UI
                        // untouched. A missing key throws JSONException, which is logged below.
                        if (result.getInt("result") == 0) {
                            StarTouchApplication.instance().openWebsocket();

                            boolean attachment = result.getBoolean("attachment");
                            // The transaction adds nothing; its only effect is the commit on
                            // whatever activity is on top at that moment.
                            if (attachment) {
                                StarTouchApplication
                                        .instance()
                                        .getTopActivity()
                                        .getSupportFragmentManager()
                                        .beginTransaction()
                                        .commitAllowingStateLoss();
                            }
                        }
                    } catch (JSONException e) {
                        LogUtils.e("wifichanged: error! " + response, e);
                    }
                }
            }, new Response.ErrorListener() {

                // Failures produce no action, and the stored SSID keeps the new value either way.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            StarTouchApplication.instance().add2RequestQueue(request);
        }
    }
}
