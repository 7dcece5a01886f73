/*
 * Stand-in for the EspTouch library (com.espressif.iot.esptouch), written for this project.
 * It holds only what the app calls and is not the library's code, nor its protocol; the
 * protocol is described in EsptouchTask.
 */
package com.espressif.iot.esptouch;

import java.net.InetAddress;

/** One device that took the Wi-Fi settings, or the failed outcome of a run that found none. */
public interface IEsptouchResult {

    /** true for a device that answered. */
    boolean isSuc();

    /** The device's BSSID as it sent it; null when none answered. */
    String getBssid();

    /** The device's address; null when none answered. */
    InetAddress getInetAddress();

    /** true when the run was stopped with interrupt() before any device answered. */
    boolean isCancelled();
}
