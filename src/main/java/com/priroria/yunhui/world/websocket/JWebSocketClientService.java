/*
 * Bound service that owns one WebSocket client, built in onCreate. A bound page gets the service
 * through the binder, then calls initSocketClient to connect and sendMsg to send JSON. Each
 * incoming text is parsed into a WebSocketMessageRetInfo and broadcast on ACTION_CONTENT, and a
 * successful open is announced the same way with type ConnectionSuccessful.
 */
package com.priroria.yunhui.world.websocket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.Gson;
import com.priroria.commonlibrary.model.WebSocketMessageInfo;
import com.priroria.commonlibrary.model.WebSocketMessageRetInfo;

import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 直播间WebSocket服务：收到的每条消息以广播发给页面
 */
public class JWebSocketClientService extends Service {

    private static final String WEBSOCKET_URL = "wss://api.example/websocket";
    private static final String ACTION_CONTENT = "com.priroria.yunhui.world.servicecallback.content";

    public JWebSocketClient client;
    private JWebSocketClientBinder mBinder = new JWebSocketClientBinder();
    private Gson gson = new Gson();

    public class JWebSocketClientBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 客户端随服务创建，页面绑定时即可拿到；由initSocketClient连接
        client = new JWebSocketClient(URI.create(getSocketUrl())) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                WebSocketMessageRetInfo message = new WebSocketMessageRetInfo();
                message.setType("ConnectionSuccessful");
                sendMessageBroadcast(message);
            }

            @Override
            public void onMessage(String message) {
                super.onMessage(message);
                sendMessageBroadcast(gson.fromJson(message, WebSocketMessageRetInfo.class));
            }
        };
    }

    /**
     * 连接socket：首次连接，断开后重连
     */
    public void initSocketClient() {
        // A Java-WebSocket client allows connect only once, so every later call goes through
        // reconnect, even while the connection is open.
        if (client.getReadyState() == ReadyState.NOT_YET_CONNECTED) {
            client.connect();
        } else {
            client.reconnect();
        }
    }

    /**
     * 以JSON发送
     */
    public void sendMsg(WebSocketMessageInfo message) {
        // Needs an open connection, so callers wait for the ConnectionSuccessful broadcast first.
        client.send(gson.toJson(message));
    }

    private void sendMessageBroadcast(WebSocketMessageRetInfo message) {
        Intent intent = new Intent(ACTION_CONTENT);
        // 页面以RECEIVER_NOT_EXPORTED注册，需指定本应用
        intent.setPackage(getPackageName());
        intent.putExtra("message", message);
        sendBroadcast(intent);
    }

    /**
     * 设置了backend.url（如http://localhost:18080）时连本机服务的下一个端口
     */
    private String getSocketUrl() {
        String backend = System.getProperty("backend.url");
        if (backend == null) {
            return WEBSOCKET_URL;
        }
        URI uri = URI.create(backend);
        // For example, backend port 8000 gives ws on the same host at port 8001 with path
        // /websocket. A URL without a port has getPort -1 and therefore gives port 0.
        return "ws://" + uri.getHost() + ":" + (uri.getPort() + 1) + "/websocket";
    }
}
