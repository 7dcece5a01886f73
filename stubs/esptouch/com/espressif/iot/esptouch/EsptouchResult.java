/*
 * Stand-in for the EspTouch library (com.espressif.iot.esptouch), written for this project.
 * It holds only what the app calls and is not the library's code, nor its protocol; the
 * protocol is described in EsptouchTask.
 */
package com.espressif.iot.esptouch;

import java.net.InetAddress;

/** The result values. */
public class EsptouchResult implements IEsptouchResult {

    private final boolean mSuc;
    private final String mBssid;
    private final InetAddress mInetAddress;
    private final boolean mCancelled;

    public EsptouchResult(boolean suc, String bssid, InetAddress inetAddress, boolean cancelled) {
        mSuc = suc;
        mBssid = bssid;
        mInetAddress = inetAddress;
        mCancelled = cancelled;
    }

    @Override
    public boolean isSuc() {
        return mSuc;
    }

    @Override
    public String getBssid() {
        return mBssid;
    }

    @Override
    public InetAddress getInetAddress() {
        return mInetAddress;
    }

    @Override
    public boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public String toString() {
        return "EsptouchResult{suc=" + mSuc + ", bssid=" + mBssid + ", inetAddress=" + mInetAddress
                + ", cancelled=" + mCancelled + "}";
    }
}
