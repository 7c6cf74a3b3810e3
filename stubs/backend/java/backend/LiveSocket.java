// Stand-in for the app backend's live-room WebSocket: clients join a room (group) with Login, leave
// with QuitGroup, show and hide goods; the room hears PeopleNum, GiftMsg, RedMsg, AudienceLink and
// the goods messages as the HTTP calls and messages imply.
package backend;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LiveSocket extends WebSocketServer {
    private final Api api;
    private final CountDownLatch started = new CountDownLatch(1);

    /** Who a connection is and which room it sits in; fields as the app's Login message sends them. */
    static class Member {
        String groupid, number, nickname, iconUrl;
        long joined;
    }

    LiveSocket(Api api, InetSocketAddress address) {
        super(address);
        this.api = api;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.send(Api.gson.toJson(Api.m("type", "ConnectionSuccessful")));
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject msg = Api.gson.fromJson(text, JsonObject.class);
        String type = msg.has("type") ? msg.get("type").getAsString() : "";
        String groupid = msg.has("groupid") ? msg.get("groupid").getAsString() : null;
        synchronized (api) {
            switch (type) {
                case "Login": {
                    leave(conn);
                    Member member = new Member();
                    member.groupid = groupid;
                    member.number = str(msg, "number");
                    member.nickname = str(msg, "nickname");
                    member.iconUrl = str(msg, "iconUrl");
                    member.joined = System.currentTimeMillis();
                    conn.setAttachment(member);
                    conn.send(Api.gson.toJson(api.roomState(groupid, "LoginBack")));
                    broadcast(groupid, "PeopleNum");
                    break;
                }
                case "QuitGroup":
                    leave(conn);
                    break;
                case "showGoods":
                case "hiddenGoods": {
                    Api.Live live = api.liveByGroup(groupid);
                    if (live == null) break;
                    live.goodsInfo = "showGoods".equals(type) ? Api.gson.toJson(Api.m("goodsId", str(msg, "goodsId"),
                            "name", str(msg, "name"), "thumbs", str(msg, "thumbs"), "originalPrice", str(msg, "originalPrice"))) : null;
                    broadcast(groupid, type);
                    break;
                }
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (api) {
            leave(conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    /** Takes the connection out of its room, counts the time watched toward the daily task, tells the room. */
    private void leave(WebSocket conn) {
        Member member = conn.getAttachment();
        if (member == null) return;
        conn.setAttachment(null);
        Api.User user = api.byNumber(member.number);
        if (user != null) api.progress(user, 1, (int) ((System.currentTimeMillis() - member.joined) / 1000));
        broadcast(member.groupid, "PeopleNum");
    }

    /** Sends the room's state under the given type to everyone in the room. */
    void broadcast(String groupid, String type) {
        if (groupid == null) return;
        String text = Api.gson.toJson(api.roomState(groupid, type));
        for (WebSocket conn : getConnections()) {
            Member member = conn.getAttachment();
            if (member != null && groupid.equals(member.groupid) && conn.isOpen()) conn.send(text);
        }
    }

    /** The room's viewers, the anchor left out. */
    List<Map<String, Object>> audience(String groupid, String anchorNumber) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (WebSocket conn : getConnections()) {
            Member member = conn.getAttachment();
            if (member != null && groupid.equals(member.groupid) && (anchorNumber == null || !anchorNumber.equals(member.number))) {
                list.add(Api.m("iconUrl", member.iconUrl, "nickname", member.nickname, "number", member.number));
            }
        }
        return list;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }
}
