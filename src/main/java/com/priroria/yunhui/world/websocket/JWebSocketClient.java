/*
 * WebSocket client using the RFC 6455 draft, whose callbacks only write to the error log. The
 * service subclasses it and calls these methods first, so the open and message events are logged
 * before the service handles them.
 */
package com.priroria.yunhui.world.websocket;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 直播间WebSocket客户端，收到的消息由JWebSocketClientService处理
 */
public class JWebSocketClient extends WebSocketClient {

    private static final String TAG = "JWebSocketClient";

    public JWebSocketClient(URI serverUri) {
        super(serverUri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e(TAG, "onOpen()");
    }

    @Override
    public void onMessage(String message) {
        Log.e(TAG, "onMessage()");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e(TAG, "onClose()");
    }

    @Override
    public void onError(Exception ex) {
        // The exception is passed to the log so that its stack trace is kept.
        Log.e(TAG, "onError()", ex);
    }
}
