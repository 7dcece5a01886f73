/*
 * Callback given the new and then the previous network name.
 */
package com.nornedor.plus.info;

public interface NetStateChangedListener {
	void onWifiChanged(String newSsid, String oldSsid);
}
