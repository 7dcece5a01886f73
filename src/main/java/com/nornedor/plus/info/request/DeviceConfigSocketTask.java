/*
 * Configures a module on the local network by sending one raw HTTP POST, "/config?command=<cmd>",
 * to port 80 of the address in params[0], with the command in params[1]. The "client" command
 * sends JSON pointing the module at the app's server IP and UDP port. Other commands send an empty
 * form body. The first 59 bytes of the reply are checked for "200 OK", and the resulting integer
 * code is turned by onPostExecute into a ModuleConfigListener callback.
 */
package com.nornedor.plus.info.request;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.task.ModuleConfigListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class DeviceConfigSocketTask extends AsyncTask<String, Integer, Integer> {
    public static final String TAG = "DeviceConfigSocketTask";
    public static final String CMD_SET = "client";
    public static final String CMD_RESTORE = "restore";
    /** Connect and read timeout, so a module that never answers ends as a failure. */
    private static final int SO_TIMEOUT = 6000;
    private String dstAddress;
    private ModuleConfigListener mcl;
    /**
     * Placeholders, in order: the command, the Content-Length, the Content-Type, the Host value,
     * and the body.
     */
    private static final String content_format = "POST /config?command=%s HTTP/1.1\r\n"
            + "User-Agent: LuaSocket 2.0.2\r\n"
            + "Content-Length: %d\r\n"
            + "Content-Type: %s\r\n"
            + "Host: %s\r\n"
            + "\r\n%s";


    /**
     * @param listener optional
     */
    public DeviceConfigSocketTask(ModuleConfigListener listener) {
        mcl = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
//        params[0]=addr, params[1]=cmd
        Integer result = 0;

        String addr = params[0];
        String cmd = params[1];
        // Kept in a field so that onPostExecute can report which module the result belongs to.
        dstAddress = addr;
        String server_ip = StarTouchApplication.instance().getString(R.string.server_ip);
        int server_port = StarTouchApplication.instance().getResources().getInteger(R.integer.udp_port);

        int dstPort = 80;
        String content_type = "";
        String content = "";
        String error = "";

        if (cmd.equalsIgnoreCase(CMD_SET)) {
            content_type = "application/json; charset=utf-8";
            content = "{\"client_set\":[{\"ip\":\"" + server_ip + "\",\"port\":" + server_port + ",\"protocol\":\"UDP\",\"local_port\":80},{\"protocol\":\"\",\"ip\":\"\"},{\"protocol\":\"\",\"ip\":\"\"},{\"protocol\":\"\",\"ip\":\"\"}]}";
        } else {
            content_type = "application/x-www-form-urlencoded";
        }

        String dstIp = "";
        WifiManager wifiManager = (WifiManager) StarTouchApplication
                .instance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        int ip = 0;
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ip = wifiInfo.getIpAddress();
        }

        dstIp = String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff),
                (ip >> 16 & 0xff), (ip >> 24 & 0xff));

        // Content-Length counts the body without the trailing line break
        String body = content;
        if (!content.isEmpty()) {
            body = content + "\r\n";
        }
        Log.d("format", content_format);
        // content.length() counts chars, which matches the byte count only while the body is
        // ASCII.
        String request = String.format(content_format, cmd, content.length(), content_type, dstIp, body);
        Log.d("DeviceConfig", "set module " + dstAddress + ":" + dstPort + " [" + request + "]");
        Socket sock = null;
        try {
            sock = new Socket();
            sock.connect(new InetSocketAddress(dstAddress, dstPort), SO_TIMEOUT);
            sock.setSoTimeout(SO_TIMEOUT);
            String logContent = request;
            Log.d("configDev-" + dstAddress, "[" + logContent + "]");
            OutputStream os = sock.getOutputStream();
            InputStream is = sock.getInputStream();
            os.write(request.getBytes());
            os.flush();
            String from = "";
            // The loop reads until 59 bytes have been read, enough for the status line, or the stream
            // ends; a read that waits past SO_TIMEOUT fails the command.
            int bflen = 59;
            InputStream in = sock.getInputStream();
            byte[] buf = new byte[bflen];
            int rn = 0;
            while (rn < buf.length) {
                Log.d(TAG, "to read response");
                int read = in.read(buf, rn, buf.length - rn);
                if (read < 0) break;
                rn += read;
            }
            // The whole buffer is decoded, so a reply shorter than 59 bytes leaves zero bytes at
            // the end of the string.
            from = new String(buf);
            Log.d("configDevice-" + dstAddress, "response: [" + from + "]");

            os.close();
            is.close();

            // Codes: 1 means set succeeded, 2 restore succeeded, 3 set failed, 4 restore failed.
            // Any other command falls through to 0, and exceptions give -1.
            if (from.contains("200 OK")) {
                if (cmd.equalsIgnoreCase(CMD_SET)) {
                    return 1;
                } else if (cmd.equalsIgnoreCase(CMD_RESTORE)) {
                    return 2;
                }
            } else {
                if (cmd.equalsIgnoreCase(CMD_SET)) {
                    return 3;
                } else if (cmd.equalsIgnoreCase(CMD_RESTORE)) {
                    return 4;
                }
            }
            // Reached only for commands other than "client" and "restore".
            os.close();
            is.close();
            result = 0;
        } catch (UnknownHostException e) {
            Log.e("configDev", "", e);
            error = "UnknownHostException: " + e.toString();
            result = -1;
        } catch (Exception e) {
            Log.e("configDev", "", e);
            error = "IOException: " + e.toString();
            result = -1;
        } finally {
            if (sock != null) {
                try {
                    sock.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.out.println(error);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mcl == null) {
            return;
        }
        if (result == 3) {
            Log.d("device-add", "failed ");
            mcl.onFailed(dstAddress);
            return;
        } else if (result == 1) {
            Log.d("device-add", "success ");
            mcl.onSuccess(dstAddress);
            return;
        }

        if (result == 4) {
            Log.d("device-remove", "failed ");
            mcl.onFailed(dstAddress);
        } else if (result == 2) {
            Log.d("device-remove", "success ");
            mcl.onRemoved(dstAddress);
        } else {
            Log.d("device-operate " + result, "failed ");
            mcl.onFailed(dstAddress);
        }
    }
}
