package com.priroria.yunhui.world.live;

import static com.tencent.qcloud.tuikit.tuiplayer.R.id.btn_follow;
import static com.tencent.qcloud.tuikit.tuiplayer.R.id.iv_link;
import static com.tencent.qcloud.tuikit.tuiplayer.R.id.rl_red_packet;
import static com.tencent.qcloud.tuikit.tuiplayer.R.id.rl_share;
import static com.tencent.qcloud.tuikit.tuiplayer.R.id.rl_shopping;
import static com.tencent.qcloud.tuikit.tuipusher.R.id.btn_start_push;
import static com.tencent.qcloud.tuikit.tuipusher.R.id.edit_title;
import static com.tencent.qcloud.tuikit.tuipusher.R.id.img_cart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priroria.commonlibrary.model.PushVideoBean;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.shopping.GoodsActivity;
import com.priroria.yunhui.world.shortvideo.activity.LiveVideoPlayActivity;
import com.priroria.yunhui.world.shortvideo.activity.LiveVideoPushActivity;
import com.priroria.yunhui.world.websocket.JWebSocketClientService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A viewer (J14) and an anchor (J15) in one process: each screen gets its own socket service, and
 * the stored login is switched to the side that acts next, as on two phones.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.ensureStarted();
    }

    /** The next bindService to the socket service gets a new service of its own. */
    private void newSocketService() {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JWebSocketClientService.class),
                Robolectric.setupService(JWebSocketClientService.class).onBind(null));
    }

    private static void as(UserLoginPreferencesInfo user) {
        new SharePreferenceManager().save(user);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Clicks a view of the adapter's row at position, laying the list out first. */
    private static void clickRow(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private static PopupWindow latestPopup(Application app) {
        return shadowOf(app).getLatestPopupWindow();
    }

    /** The anchor's screen, on air once its socket has the room (LoginBack). */
    private ActivityController<LiveVideoPushActivity> goLive(String title) {
        ActivityController<LiveVideoPushActivity> controller = Robolectric.buildActivity(LiveVideoPushActivity.class).setup();
        LiveVideoPushActivity push = controller.get();
        newSocketService();
        click(push.getWindow().getDecorView(), img_cart);
        ((TextView) push.findViewById(edit_title)).setText(title);
        click(push.getWindow().getDecorView(), btn_start_push);
        TestBackend.waitFor(() -> !text(push, R.id.txt_ticket_num).isEmpty());
        return controller;
    }

    /** The anchor's live as the live list gives it to a viewer. */
    private static PushVideoBean liveOf(UserLoginPreferencesInfo anchor) {
        for (JsonElement e : TestBackend.call("live/appList?pageNum=1", null).getAsJsonArray("data")) {
            if (e.getAsJsonObject().getAsJsonObject("appUser").get("userId").getAsString().equals(anchor.getUserId())) {
                return new Gson().fromJson(e, PushVideoBean.class);
            }
        }
        throw new AssertionError("not on air");
    }

    private ActivityController<LiveVideoPlayActivity> watch(PushVideoBean live) {
        newSocketService();
        return Robolectric.buildActivity(LiveVideoPlayActivity.class,
                new Intent(app, LiveVideoPlayActivity.class).putExtra("REQUEST", live)).setup();
    }

    /** J14: enter a room, see it, follow, share, buy from the cart, rob a red packet, ask to link, see it end. */
    @Test
    public void viewerWatchesFollowsBuysRobsAndSeesTheLiveEnd() {
        UserLoginPreferencesInfo anchor = TestBackend.login("13800000001", "123456");
        ActivityController<LiveVideoPushActivity> pushController = goLive("好物分享");
        LiveVideoPushActivity push = pushController.get();
        TestBackend.call("red/sendRed", "{\"liveuid\":\"" + anchor.getUserId() + "\",\"type\":0,\"typeGrant\":0,\"coin\":3,\"nums\":2}");

        UserLoginPreferencesInfo viewer = TestBackend.login();
        PushVideoBean live = liveOf(anchor);
        LiveVideoPlayActivity play = watch(live).get();
        TestBackend.waitFor(() -> "1".equals(text(push, R.id.txt_audience_amount)));
        View player = play.findViewById(R.id.player_live);
        assertEquals("小鱼", text(play, R.id.txt_username));
        assertEquals(View.VISIBLE, play.findViewById(R.id.linear_red_packet).getVisibility());

        click(player, btn_follow);
        TestBackend.waitFor(() -> play.findViewById(btn_follow).getVisibility() == View.GONE);
        assertEquals(1, TestBackend.call("appUser/center?userId=" + anchor.getUserId(), null)
                .getAsJsonObject("data").get("isFollow").getAsInt());

        click(player, rl_share);
        TestBackend.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        click(player, rl_shopping);
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView cart = ShadowDialog.getLatestDialog().findViewById(R.id.rv_cart);
        clickRow(cart, 0, R.id.txt_buy);
        Intent goods = shadowOf(play).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(1, goods.getIntExtra("REQUEST", 0));
        ShadowDialog.getLatestDialog().dismiss();

        // 没填钻石数和个数的红包发不出去
        click(player, rl_red_packet);
        View send = latestPopup(app).getContentView();
        click(send, R.id.btn_send);
        assertEquals(play.getString(R.string.dialog_live_red_packet_send_error), ShadowToast.getTextOfLatestToast());
        latestPopup(app).dismiss();

        click(player, R.id.linear_red_packet);
        TestBackend.waitFor(() -> latestPopup(app).getContentView().findViewById(R.id.rv_red_packet) != null);
        clickRow(latestPopup(app).getContentView().findViewById(R.id.rv_red_packet), 0, R.id.linear_red_packet);
        TestBackend.waitFor(() -> latestPopup(app).getContentView().findViewById(R.id.txt_result) != null);
        assertEquals(play.getString(R.string.dialog_live_red_packet_result_succes), text(latestPopup(app).getContentView(), R.id.txt_result));
        JsonObject red = TestBackend.call("red/appList?liveuid=" + anchor.getUserId(), null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1, red.get("isRob").getAsInt());
        assertEquals(3, TestBackend.call("appUser/center", null).getAsJsonObject("data").get("diamonds").getAsInt());
        latestPopup(app).dismiss();

        // 主播没开连麦：请求被拒
        click(player, iv_link);
        TestBackend.waitFor(() -> play.getString(com.tencent.qcloud.tuikit.tuiplayer.R.string.tuiplayer_ancor_reject_link)
                .equals(ShadowToast.getTextOfLatestToast()));

        pushController.pause().stop().destroy();
        TestBackend.waitFor(play::isFinishing);
        assertEquals("直播已结束！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
    }
}
