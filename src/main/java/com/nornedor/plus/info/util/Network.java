/*
 * Holds a Wi-Fi name and password and stores them through AirConUtil under the keys "ssid" and
 * "wifipass".
 */
package com.nornedor.plus.info.util;

public class Network {
	
	public String ssid;
    public String password;

    public Network(String ssid, String password) {
    	this.ssid = ssid;
    	this.password = password;
	}

    /**
     * Returns null when no name is stored. Otherwise it reads both keys again, with an empty
     * password when none was saved.
     */
    public static Network getNetwork() {
        String ssid = AirConUtil.pref().getString("ssid", "");
        return (ssid == null || ssid.isEmpty()) ? null :
                new Network(
                        AirConUtil.pref().getString("ssid", ""),
                        AirConUtil.pref().getString("wifipass", ""));
    }

	public void save() {
		// A blank name is never saved, and the two keys are committed separately.
		if (ssid != null && !ssid.trim().isEmpty()) {
			AirConUtil.edit().putString("ssid", this.ssid).commit();
			AirConUtil.edit().putString("wifipass", this.password).commit();
		}
	}


}
