/*
 * Stand-in for the EspTouch library (com.espressif.iot.esptouch), written for this project.
 * It holds only what the app calls and is not the library's code, nor its protocol; the
 * protocol is described in EsptouchTask.
 */
package com.espressif.iot.esptouch;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the Wi-Fi settings to devices waiting for them and collects their answers.
 * <p>
 * Protocol (UDP, UTF-8 text):
 * <ul>
 * <li>The task sends one datagram {@code "<ssid>\n<bssid>\n<password>"} to
 *     {@code esptouch.host}:{@code esptouch.port} (system properties, defaults 127.0.0.1 and
 *     17001), again every {@value #RESEND_INTERVAL_MS} ms until the run ends.</li>
 * <li>A device answers to the datagram's source address and port with
 *     {@code "<device bssid> <device ip>"} (separated by white space). A missing or unreadable
 *     ip is replaced by the answer's source address. Each bssid counts once.</li>
 * <li>The run ends when the expected count of devices answered (a count of 0 or less waits for
 *     the time-out), after {@code esptouch.timeout.ms} ms (system property, default 58000), or
 *     on interrupt().</li>
 * </ul>
 * executeForResults gives one successful result per device that answered, or, if none did, a
 * single failed result (no bssid, no address; cancelled if interrupt() ended the run).
 */
public class EsptouchTask implements IEsptouchTask {

    static final long RESEND_INTERVAL_MS = 500L;
    private static final String DEFAULT_HOST = "127.0.0.1";
    private static final int DEFAULT_PORT = 17001;
    private static final long DEFAULT_TIMEOUT_MS = 58000L;

    private final String mApSsid;
    private final String mApBssid;
    private final String mApPassword;
    private boolean mBroadcast;
    private volatile boolean mInterrupted;
    private volatile DatagramSocket mSocket;

    /**
     * @param aesKey  not used: the app passes null and this protocol sends plain text
     * @param context kept for the caller's signature; the task needs no Android service
     */
    public EsptouchTask(String apSsid, String apBssid, String apPassword, byte[] aesKey, Context context) {
        mApSsid = apSsid == null ? "" : apSsid;
        mApBssid = apBssid == null ? "" : apBssid;
        mApPassword = apPassword == null ? "" : apPassword;
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
        mBroadcast = broadcast;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        String host = System.getProperty("esptouch.host", DEFAULT_HOST);
        int port = Integer.getInteger("esptouch.port", DEFAULT_PORT);
        long timeoutMs = Long.getLong("esptouch.timeout.ms", DEFAULT_TIMEOUT_MS);
        byte[] payload = (mApSsid + "\n" + mApBssid + "\n" + mApPassword).getBytes(StandardCharsets.UTF_8);
        Map<String, InetAddress> devices = new LinkedHashMap<>();

        try (DatagramSocket socket = new DatagramSocket()) {
            mSocket = socket;
            socket.setBroadcast(mBroadcast);
            InetSocketAddress target = new InetSocketAddress(host, port);
            DatagramPacket request = new DatagramPacket(payload, payload.length, target);
            byte[] buffer = new byte[512];
            long deadline = System.currentTimeMillis() + timeoutMs;
            long nextSend = 0L;
            while (!mInterrupted
                    && (expectTaskResultCount <= 0 || devices.size() < expectTaskResultCount)) {
                long now = System.currentTimeMillis();
                if (now >= deadline) {
                    break;
                }
                if (now >= nextSend) {
                    socket.send(request);
                    nextSend = now + RESEND_INTERVAL_MS;
                }
                socket.setSoTimeout((int) Math.max(1L, Math.min(nextSend, deadline) - now));
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException timeout) {
                    continue;
                }
                String[] parts = new String(answer.getData(), answer.getOffset(), answer.getLength(),
                        StandardCharsets.UTF_8).trim().split("\\s+");
                if (parts.length == 0 || parts[0].isEmpty() || devices.containsKey(parts[0])) {
                    continue;
                }
                devices.put(parts[0], parts.length > 1 ? addressOf(parts[1], answer.getAddress()) : answer.getAddress());
            }
        } catch (SocketException closed) {
            // interrupt() closed the socket, or it could not be opened: return what was found.
        } catch (IOException e) {
            // A send failed: return what was found.
        } finally {
            mSocket = null;
        }

        List<IEsptouchResult> results = new ArrayList<>();
        for (Map.Entry<String, InetAddress> device : devices.entrySet()) {
            results.add(new EsptouchResult(true, device.getKey(), device.getValue(), false));
        }
        if (results.isEmpty()) {
            results.add(new EsptouchResult(false, null, null, mInterrupted));
        }
        return results;
    }

    private static InetAddress addressOf(String ip, InetAddress fallback) {
        try {
            // Only literal addresses: getByName does no name look-up for them.
            if (ip.matches("[0-9.]+") || ip.contains(":")) {
                return InetAddress.getByName(ip);
            }
        } catch (IOException ignored) {
            // fall through
        }
        return fallback;
    }

    @Override
    public IEsptouchResult executeForResult() {
        return executeForResults(1).get(0);
    }

    @Override
    public void interrupt() {
        mInterrupted = true;
        DatagramSocket socket = mSocket;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public boolean isCancelled() {
        return mInterrupted;
    }
}
