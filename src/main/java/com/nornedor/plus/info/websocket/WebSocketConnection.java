package com.nornedor.plus.info.websocket;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.request.CookieStringRequest;
import com.nornedor.plus.info.util.LogUtils;

import java.net.URI;
import java.util.Locale;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The app's websocket to the server, at http_protocol ("https" gives wss, else ws), server_name,
 * web_port and websocket_path. Every text frame received goes to app.bus(). A connection that
 * closes by itself asks app.tryReconnect(); one closed through closeConnection() does not.
 */
public class WebSocketConnection {

    private final StarTouchApplication app;
    /**
     * The current client; a client closing after it was replaced or dropped is ignored.
     */
    private volatile WebSocketClient client;

    public WebSocketConnection(StarTouchApplication app) {
        this.app = app;
    }

    /**
     * Starts connecting in the background unless a connection is already connecting or open. The
     * stored cookie and client headers go with the handshake.
     */
    public void openConnection() {
        if (client != null && !client.isClosed()) {
            return;
        }
        String scheme = "https".equals(app.getString(R.string.http_protocol)) ? "wss" : "ws";
        URI uri = URI.create(String.format(Locale.CHINA, "%s://%s:%d%s", scheme,
                app.getString(R.string.server_name), app.getResources().getInteger(R.integer.web_port),
                app.getString(R.string.websocket_path)));
        client = new WebSocketClient(uri, CookieStringRequest.getSavedHeaders()) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                LogUtils.i("websocket open " + uri);
            }

            @Override
            public void onMessage(String message) {
                app.bus().send(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                LogUtils.i("websocket closed " + code + " " + reason);
                // onClose also follows every error that ends the connection.
                if (client == this) {
                    app.tryReconnect();
                }
            }

            @Override
            public void onError(Exception ex) {
                LogUtils.e("websocket error", ex);
            }
        };
        client.connect();
    }

    public void closeConnection() {
        WebSocketClient closing = client;
        client = null;
        if (closing != null) {
            closing.close();
        }
    }

    public boolean isConnected() {
        WebSocketClient current = client;
        return current != null && current.isOpen();
    }

    public void send(String text) {
        WebSocketClient current = client;
        if (current != null) {
            current.send(text);
        }
    }
}
