/*
 * Static helpers shared across the app: lenient JSON field readers that fall back to false, 0 or
 * an empty string, and encrypted SharedPreferences storage for the last group id and MAC. It also
 * queries Wi-Fi and connectivity, builds server URLs and checks email addresses. The preferences
 * object is created when the class loads, so the application instance must already exist by then.
 */
package com.nornedor.plus.info.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.google.gson.Gson;
import com.securepreferences.SecurePreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The private constructor stops instantiation, and every member is static.
 */
public abstract class AirConUtil {

    private AirConUtil() {
    }

    public static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    /**
     * Built once from the application instance; pref() and edit() both hand out this single
     * object.
     */
    private static SharedPreferences prefs = new SecurePreferences(StarTouchApplication.instance(), "PREFS_PASSWORD_PLACEHOLDER", "acta.xml");
    public static final String PREF_XML = "air_con";
    /**
     * Null until setCurrentSSID is called; getCurrentSSID substitutes MOBILE_DATA while it is null
     * or empty.
     */
    private static String currentSSID = null;

    public static boolean isGalaxyS4() {
        return false;
    }

    /**
     * Returns false when the key is missing or its value can't be read as a boolean, because the
     * JSONException is swallowed.
     */
    public static boolean b(JSONObject json, String key) {
        boolean ret = false;

        try {
            ret = json.getBoolean(key);
        } catch (JSONException e) {
            ;
        }

        return ret;
    }

    /**
     * Same lenient pattern: returns 0 for a missing or non-numeric key.
     */
    public static int i(JSONObject json, String key) {
        int ret = 0;

        try {
            ret = json.getInt(key);
        } catch (JSONException e) {
            ;
        }

        return ret;
    }

    public static long l(JSONObject json, String key) {
        long ret = 0;

        try {
            ret = json.getLong(key);
        } catch (JSONException e) {
            ;
        }

        return ret;
    }

    public static long lastGroup() {
        return pref().getLong("gid", 0);
    }

    public static void lastGroup(long gid) {
        // commit writes synchronously, so the new id is persisted by the time this returns.
        edit().putLong("gid", gid).commit();
    }

    public static String lastMac() {
        // Returns an empty string, not null, when no MAC has been saved.
        return pref().getString("mac", "");
    }

    public static void lastMac(String mac) {
        edit().putString("mac", mac).commit();
    }

    /**
     * Gson parses into an array type such as Foo[].class. A null result, as from null or empty
     * input, becomes an immutable empty list; otherwise the caller gets the fixed-size,
     * array-backed list from Arrays.asList.
     */
    public static <T> List<T> parseJsonList(String str, Class<T[]> clazz) {
        Gson gson = new Gson();
        T[] list = gson.fromJson(str, clazz);
        if (list == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(list);
    }

    public static SharedPreferences pref() {
        return prefs;
    }

    public static String formatTemp(Number temp) {
        // intValue truncates toward zero, e.g. 23.7 becomes 23°.
        return String.format("%d°", temp.intValue());
    }

    public static boolean hasInternet() {
        ConnectivityManager cm = (ConnectivityManager) StarTouchApplication.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // A null NetworkInfo means there is no active network, which counts as offline.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }

        return false;
    }

    public static String getCurrentSSID() {
        if (TextUtils.isEmpty(currentSSID))
            return "MOBILE_DATA";
        else
            return currentSSID;
    }

    public static void setCurrentSSID(String ssid) {
        Log.d("ssid", "current sdid: " + ssid);
        currentSSID = ssid;
    }

    public static String ssid() {
        WifiManager wifiMan = (WifiManager) StarTouchApplication.instance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Shows a toast as a side effect before returning null; bssid() returns null silently in
        // the same case.
        if (!wifiMan.isWifiEnabled()) {
            Notify.toast(StarTouchApplication.instance().getString(R.string.please_enable_wifi), Toast.LENGTH_SHORT);
            return null;
        }

        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        LogUtils.i(String.valueOf(wifiInfo));
        if (wifiInfo != null && wifiInfo.getSSID() != null) {
            // Android reports the SSID wrapped in double quotes, and this regex strips one leading
            // and one trailing quote, e.g. "Home" becomes Home.
            return wifiInfo.getSSID().replaceAll("^\"|\"$", "");
        } else
            return null;
    }

    public static String bssid() {
        WifiManager wifiMan = (WifiManager) StarTouchApplication.instance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (!wifiMan.isWifiEnabled()) {
            return null;
        }

        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        LogUtils.i(String.valueOf(wifiInfo));
        if (wifiInfo != null && wifiInfo.getBSSID() != null) {
            return wifiInfo.getBSSID();
        } else
            return null;
    }

    public static String url(String path) {
        return String.format(Locale.getDefault(), "%s://%s:%d/%s",
                StarTouchApplication.instance().getString(R.string.http_protocol),
                StarTouchApplication.instance().getString(R.string.server_name),
                StarTouchApplication.instance().getResources().getInteger(R.integer.web_port),
                path);
    }

    public static boolean isHebrew() {
        return false;
    }

    public static SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    /**
     * Returns an empty string when the key is absent or the read fails.
     */
    public static String v(JSONObject json, String key) {
        String ret = "";

        try {
            ret = json.getString(key);
        } catch (JSONException e) {
            ;
        }

        return ret;
    }

    /**
     * find() with the anchored pattern must match the whole string; a null email throws
     * NullPointerException from Pattern.matcher.
     */
    public static boolean validateEmail(String email) {
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(email);
        return matcher.find();
    }

    public static boolean validatePassword(String password) {
        return password.length() < 7;
    }

    public static String errorDesc(String err, String errMsg) {
        return "default error desc";
    }
}
