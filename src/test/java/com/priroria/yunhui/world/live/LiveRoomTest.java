/*
 * Robolectric tests that drive the live-streaming screens end to end against a local test backend,
 * with an anchor's push screen and one or two viewers' play screens running together in the same
 * process. Helpers create users through backend calls, switch the stored login with as(), and give
 * each screen its own freshly set-up socket service before it binds. Screens are built with
 * Robolectric controllers, and the tests then wait on UI text, toasts, popups and dialogs while
 * the backend pushes events between the screens. Each live test ends by destroying the push
 * controller and stopping the live as the anchor, so later tests do not see it on air. Two tests
 * hold the backend's lock while a screen is created, so its requests stay unanswered until the
 * test lets go.
 */
package com.priroria.yunhui.world.live;

import static com.tencent.qcloud.tuikit.tuiplayer.R.id.btn_buy;
import static com.tencent.qcloud.tuikit.tuiplayer.R.id.btn_follow;
import static com.tencent.qcloud.tuikit.tuiplayer.R.id.iv_link;
import static com.tencent.qcloud.tuikit.tuiplayer.R.id.linear_show_goods;
import static com.tencent.qcloud.tuikit.tuiplayer.R.id.rl_link_video_container;
import static com.tencent.qcloud.tuikit.tuiplayer.R.id.rl_close;
import static com.tencent.qcloud.tuikit.tuiplayer.R.id.rl_gift;
import static com.tencent.qcloud.tuikit.tuiplayer.R.id.rl_red_packet;
import static com.tencent.qcloud.tuikit.tuiplayer.R.id.rl_share;
import static com.tencent.qcloud.tuikit.tuiplayer.R.id.rl_shopping;
import static com.tencent.qcloud.tuikit.tuipusher.R.id.btn_start_push;
import static com.tencent.qcloud.tuikit.tuipusher.R.id.edit_title;
import static com.tencent.qcloud.tuikit.tuipusher.R.id.img_beauty;
import static com.tencent.qcloud.tuikit.tuipusher.R.id.img_cart;
import static com.tencent.qcloud.tuikit.tuipusher.R.id.linear_start;
import static com.tencent.qcloud.tuikit.tuipusher.R.id.linear_room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.priroria.commonlibrary.listener.LoginListenner;
import com.priroria.commonlibrary.model.PushVideoBean;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.priroria.yunhui.world.FragmentHost;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.shopping.GoodsActivity;
import com.priroria.yunhui.world.shortvideo.activity.LiveVideoPlayActivity;
import com.priroria.yunhui.world.shortvideo.activity.LiveVideoPushActivity;
import com.priroria.yunhui.world.shortvideo.view.PushVideoPkListDialog;
import com.priroria.yunhui.world.websocket.JWebSocketClientService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tuikit.tuipusher.view.TUIPusherView;
import com.tencent.qcloud.tuikit.tuipusher.view.listener.TUIPusherViewListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A viewer and an anchor in one process: each screen gets its own socket service, and
 * the stored login is switched to the side that acts next, as on two phones. The anchors are new
 * users, so the seed's lives stay as they are for the other tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * The Robolectric application that all screens share. Its shadow stores the service bindings,
     * receivers, popups and permissions that the tests set or check.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, so the backend is up before any helper logs in or any screen
        // sends a request.
        TestBackend.ensureStarted();
    }

    /** The next bindService to the socket service gets a new service of its own. */
    private void newSocketService() {
        // Robolectric.setupService creates a new service instance on every call, and the binder
        // from onBind is registered for the service's component name. So this must run just before
        // the screen binds, or that screen would get the previous screen's service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JWebSocketClientService.class),
                Robolectric.setupService(JWebSocketClientService.class).onBind(null));
    }

    /**
     * Saves the user as the stored login, which the next screen action acts as. The tests call it
     * before an anchor or viewer action whenever a later login has replaced that user.
     */
    private static void as(UserLoginPreferencesInfo user) {
        new SharePreferenceManager().save(user);
    }

    private static String text(Activity activity, int id) {
        // Looks the id up from the decor view, so it also finds views nested inside custom player
        // or pusher views.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is not under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        // Throws NullPointerException if the id is not under root, which fails the test at the
        // step that expected that view.
        root.findViewById(id).performClick();
    }

    /** Clicks a view of the adapter's row at position, laying the list out first. */
    private static void clickRow(RecyclerView list, int position, int id) {
        // Before a layout pass the RecyclerView has bound no rows, and
        // findViewHolderForAdapterPosition returns null. Measuring at exactly 1080 wide and at
        // most 1920 tall, then laying out, binds the visible rows first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // Throws NullPointerException if the row at position is not on screen after layout, for
        // example when the adapter is still empty because the backend has not answered.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private static PopupWindow latestPopup(Application app) {
        // Returns the latest PopupWindow the shadow application recorded, so the tests read
        // whichever popup the last click opened.
        return shadowOf(app).getLatestPopupWindow();
    }

    /** A new user with the day's sign-in diamonds (10). */
    private static UserLoginPreferencesInfo withDiamonds() {
        // Creates a new backend user and, as the helper's name says, leaves it as the login that
        // the next call acts as.
        UserLoginPreferencesInfo user = TestBackend.login();
        // The daily sign-in runs as that new user, so each user gets diamonds only once, and a
        // user made with TestBackend.login alone starts with none.
        TestBackend.call("loginbonus/appSign", null);
        return user;
    }

    /** A new anchor with a shop holding goods 1, logged in. */
    private static UserLoginPreferencesInfo newAnchor() {
        // The anchor signs in first, so it has diamonds to send red packets with.
        UserLoginPreferencesInfo anchor = withDiamonds();
        TestBackend.call("shop/appCreateShop", null);
        // Goods id 1 becomes the anchor's only goods, which is why the cart rows are read at
        // position 0 and the goods screen's REQUEST extra is checked against 1.
        TestBackend.call("shop/addGoods?goodsId=1", null);
        return anchor;
    }

    /** The anchor's screen, on air once its socket has the room (LoginBack). */
    private ActivityController<LiveVideoPushActivity> goLive(String title) {
        // setup() runs the push activity through create, start, resume and visible before the
        // start flow.
        return goLive(Robolectric.buildActivity(LiveVideoPushActivity.class).setup(), title);
    }

    private ActivityController<LiveVideoPushActivity> goLive(ActivityController<LiveVideoPushActivity> controller, String title) {
        LiveVideoPushActivity push = controller.get();
        // The push screen binds its socket service only after start is pressed, so the new service
        // must be registered before that click.
        newSocketService();
        click(push.getWindow().getDecorView(), img_cart);
        ((TextView) push.findViewById(edit_title)).setText(title);
        click(push.getWindow().getDecorView(), btn_start_push);
        // Blocks until the ticket counter has text, the sign that the socket has the room; callers
        // may then look the live up in the list.
        TestBackend.waitFor(() -> !text(push, R.id.txt_ticket_num).isEmpty());
        return controller;
    }

    /** The anchor's live as the live list gives it to a viewer. */
    private static PushVideoBean liveOf(UserLoginPreferencesInfo anchor) {
        // Searches only the first page of the live list, which is enough while few anchors are on
        // air in the test backend.
        for (JsonElement e : TestBackend.call("live/appList?pageNum=1", null).getAsJsonArray("data")) {
            // Matches the anchor by the string userId nested in appUser, and not by title, since
            // several tests may use the same anchor setup.
            if (e.getAsJsonObject().getAsJsonObject("appUser").get("userId").getAsString().equals(anchor.getUserId())) {
                return new Gson().fromJson(e, PushVideoBean.class);
            }
        }
        // Fails the test when no live on page 1 belongs to the anchor, for example if the start
        // never reached the backend.
        throw new AssertionError("not on air");
    }

    private ActivityController<LiveVideoPlayActivity> watch(PushVideoBean live) {
        // Registers a fresh socket service before setup(), because the play screen binds during
        // its start-up.
        newSocketService();
        // The live is passed as the REQUEST extra, the same bean the list gave, so the screen
        // joins that room.
        return Robolectric.buildActivity(LiveVideoPlayActivity.class,
                new Intent(app, LiveVideoPlayActivity.class).putExtra("REQUEST", live)).setup();
    }

    /** Enter a room, see it, follow, share, buy from the cart, rob a red packet, ask to link, see it end. */
    @Test
    public void viewerWatchesFollowsBuysRobsAndSeesTheLiveEnd() {
        // The anchor is logged in when created, so the red packet below is sent as the anchor.
        UserLoginPreferencesInfo anchor = newAnchor();
        ActivityController<LiveVideoPushActivity> pushController = goLive("好物分享");
        LiveVideoPushActivity push = pushController.get();
        // The red packet is sent before any viewer joins, so the later indicator check proves that
        // a viewer entering a room sees packets already sent.
        TestBackend.call("red/sendRed", "{\"liveuid\":\"" + anchor.getUserId() + "\",\"type\":0,\"typeGrant\":0,\"coin\":3,\"nums\":2}");

        // Logs the viewer in, which replaces the stored login, so the screen built next plays as
        // the viewer.
        UserLoginPreferencesInfo viewer = TestBackend.login();
        PushVideoBean live = liveOf(anchor);
        LiveVideoPlayActivity play = watch(live).get();
        // The audience counter on the anchor's screen reaches 1 only after the viewer's join has
        // travelled through the backend and the anchor's socket.
        TestBackend.waitFor(() -> "1".equals(text(push, R.id.txt_audience_amount)));
        View player = play.findViewById(R.id.player_live);
        assertEquals(anchor.getNickname(), text(play, R.id.txt_username));
        assertEquals(View.VISIBLE, play.findViewById(R.id.linear_red_packet).getVisibility());

        click(player, btn_follow);
        // The follow button hides only after the backend accepts the follow. The center call below
        // then checks the follow on the backend side too.
        TestBackend.waitFor(() -> play.findViewById(btn_follow).getVisibility() == View.GONE);
        assertEquals(1, TestBackend.call("appUser/center?userId=" + anchor.getUserId(), null)
                .getAsJsonObject("data").get("isFollow").getAsInt());

        click(player, rl_share);
        TestBackend.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        click(player, rl_shopping);
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView cart = ShadowDialog.getLatestDialog().findViewById(R.id.rv_cart);
        clickRow(cart, 0, R.id.txt_buy);
        // getNextStartedActivity removes the intent it returns, so this reads the goods screen
        // that the cart row opened.
        Intent goods = shadowOf(play).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        // The goods id 1 comes from newAnchor adding goods 1 to its shop.
        assertEquals(1, goods.getIntExtra("REQUEST", 0));
        // Dismissing the cart keeps the later getLatestDialog checks from seeing a stale dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // 没填钻石数和个数的红包发不出去
        click(player, rl_red_packet);
        // The send popup opens with both fields empty, so pressing send checks the empty-input
        // path.
        View send = latestPopup(app).getContentView();
        click(send, R.id.btn_send);
        assertEquals(play.getString(R.string.dialog_live_red_packet_send_error), ShadowToast.getTextOfLatestToast());
        latestPopup(app).dismiss();

        click(player, R.id.linear_red_packet);
        TestBackend.waitFor(() -> latestPopup(app).getContentView().findViewById(R.id.rv_red_packet) != null);
        // Row 0 is the packet the anchor sent before the viewer joined.
        clickRow(latestPopup(app).getContentView().findViewById(R.id.rv_red_packet), 0, R.id.linear_red_packet);
        TestBackend.waitFor(() -> latestPopup(app).getContentView().findViewById(R.id.txt_result) != null);
        assertEquals(play.getString(R.string.dialog_live_red_packet_result_succes), text(latestPopup(app).getContentView(), R.id.txt_result));
        JsonObject red = TestBackend.call("red/appList?liveuid=" + anchor.getUserId(), null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1, red.get("isRob").getAsInt());
        // The viewer never signed in, so it started with 0 diamonds, and all 3 diamonds it now has
        // come from this rob.
        assertEquals(3, TestBackend.call("appUser/center", null).getAsJsonObject("data").get("diamonds").getAsInt());
        latestPopup(app).dismiss();

        // 主播没开连麦：请求被拒
        click(player, iv_link);
        TestBackend.waitFor(() -> play.getString(com.tencent.qcloud.tuikit.tuiplayer.R.string.tuiplayer_ancor_reject_link)
                .equals(ShadowToast.getTextOfLatestToast()));

        // Destroying the push screen takes the anchor off air, and the viewer's screen then closes
        // by itself with the toast and result checked below.
        pushController.pause().stop().destroy();
        TestBackend.waitFor(play::isFinishing);
        assertEquals("直播已结束！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
        // The stored login is still the viewer's, so it is switched back before stopping the live
        // as the anchor.
        as(anchor);
        // Stops the live on the backend as the anchor, so later tests do not find it on page 1 of
        // the list.
        TestBackend.call("live/stopLive", null);
    }

    /** The gift button sends the catalogue's first gift (1 diamond): refused without diamonds, then 云票 on both screens. */
    @Test
    public void viewerSendsAGift() {
        UserLoginPreferencesInfo anchor = newAnchor();
        ActivityController<LiveVideoPushActivity> pushController = goLive("送礼物");
        LiveVideoPushActivity push = pushController.get();
        // The viewer is created without a sign-in, so its first gift is refused for lack of
        // diamonds.
        TestBackend.login();
        LiveVideoPlayActivity play = watch(liveOf(anchor)).get();
        // Waiting for "0" makes sure the play screen has loaded the room's tickets before the
        // gift, so the later "1" comes from this gift.
        TestBackend.waitFor(() -> "0".equals(text(play, R.id.txt_ticket_num)));

        click(play.findViewById(R.id.player_live), rl_gift);
        TestBackend.waitFor(() -> "钻石不足".equals(ShadowToast.getTextOfLatestToast()));
        // Runs as the viewer, the stored login, and gives it the sign-in diamonds.
        TestBackend.call("loginbonus/appSign", null);
        click(play.findViewById(R.id.player_live), rl_gift);
        TestBackend.waitFor(() -> "1".equals(text(push, R.id.txt_ticket_num)) && "1".equals(text(play, R.id.txt_ticket_num)));
        // The viewer had 10 from the sign-in and the first gift costs 1, so 10 - 1 = 9 are left.
        assertEquals(9, TestBackend.call("appUser/center", null).getAsJsonObject("data").get("diamonds").getAsInt());

        pushController.pause().stop().destroy();
        TestBackend.waitFor(play::isFinishing);
        as(anchor);
        TestBackend.call("live/stopLive", null);
    }

    /** Set up and go live, see the audience and earnings, red packet, goods on and off, a link refused then accepted, stop. */
    @Test
    public void anchorGoesLiveShowsGoodsLinksAndStops() throws Exception {
        UserLoginPreferencesInfo anchor = newAnchor();
        // The cover picker needs the camera and storage permissions. Without the grants the header
        // click would not start the picker.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<LiveVideoPushActivity> pushController = Robolectric.buildActivity(LiveVideoPushActivity.class).setup();
        LiveVideoPushActivity push = pushController.get();
        View pusher = push.findViewById(R.id.anchor_pusher_view_aa);

        // 封面：选图结果回到 909
        click(pusher, R.id.img_header);
        // Reads the picker intent that the header click started, with its request code, so the
        // result can be sent back to it.
        ShadowActivity.IntentForResult pick = shadowOf(push).getNextStartedActivityForResult();
        assertEquals(909, pick.requestCode);
        File cover = File.createTempFile("cover", ".png");
        // Writes three bytes so the cover file is not empty when the screen uploads it.
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(cover.getPath());
        // Sends the picked media back under the same intent as a RESULT_OK result, as the picker
        // would.
        shadowOf(push).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));

        // 美颜面板盖住开播按钮
        click(pusher, img_beauty);
        // The beauty button toggles its panel. The first tap hides the start row and the second
        // shows it again.
        assertEquals(View.GONE, pusher.findViewById(linear_start).getVisibility());
        click(pusher, img_beauty);
        assertEquals(View.VISIBLE, pusher.findViewById(linear_start).getVisibility());

        // 加密房间没填密码：开不了播
        click(pusher, linear_room);
        click(pusher, btn_start_push);
        assertEquals(push.getString(com.tencent.qcloud.tuikit.tuipusher.R.string.tuipusher_push_room_hint), ShadowToast.getTextOfLatestToast());
        // Toggling the room option again turns encryption off, so goLive can start this time.
        click(pusher, linear_room);
        // Reuses the controller set up above, so the cover picked earlier goes with this start.
        goLive(pushController, "新品首发");
        PushVideoBean live = liveOf(anchor);
        assertEquals("新品首发", live.getTitle());
        // After the encryption option is turned off again, the list reports this live with type 0.
        assertEquals(0, live.getType());
        // The thumb starts with the test server's URL, so the picked cover was uploaded to the
        // backend and not kept as a local path.
        assertTrue(live.getThumb().startsWith(TestBackend.server.url));

        UserLoginPreferencesInfo viewer = TestBackend.login();
        LiveVideoPlayActivity play = watch(live).get();
        TestBackend.waitFor(() -> "1".equals(text(push, R.id.txt_audience_amount)));
        // The audience list holds one row, matching the counter of 1.
        assertEquals(1, ((RecyclerView) push.findViewById(R.id.rv_audience)).getAdapter().getItemCount());
        // The fan is a second new user with 10 diamonds, and it stays the stored login for the
        // gift call below.
        UserLoginPreferencesInfo fan = withDiamonds();
        // Sends gift 2 through the backend as the fan, without a screen. The anchor's ticket
        // counter then shows 10, and the stop screen checks the same total at the end.
        TestBackend.call("live/sendGift", "{\"groupId\":\"" + live.getGroupid() + "\",\"giftId\":\"2\",\"count\":\"1\"}");
        TestBackend.waitFor(() -> "10".equals(text(push, R.id.txt_ticket_num)));

        // withDiamonds left the fan stored, so the anchor is restored before using the anchor's
        // screen.
        as(anchor);
        click(push.findViewById(R.id.anchor_function_view), R.id.img_red_packet);
        View send = latestPopup(app).getContentView();
        ((TextView) send.findViewById(R.id.edit_diamond)).setText("10");
        ((TextView) send.findViewById(R.id.edit_nunber)).setText("2");
        // The anchor has its 10 sign-in diamonds, enough for a packet of 10 coins split into 2.
        click(send, R.id.btn_send);
        TestBackend.waitFor(() -> "红包已发出".equals(ShadowToast.getTextOfLatestToast()));
        // The packet reaches the viewer's screen through the sockets and shows the red packet
        // indicator there.
        TestBackend.waitFor(() -> play.findViewById(R.id.linear_red_packet).getVisibility() == View.VISIBLE);
        // The send popup closes by itself after a successful send, while the failing send in the
        // overlong-amount test leaves it open.
        assertFalse(latestPopup(app).isShowing());
        assertEquals(10, TestBackend.call("red/appList?liveuid=" + anchor.getUserId(), null).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("coin").getAsInt());

        click(push.findViewById(R.id.anchor_function_view), R.id.img_blessing_bag);
        assertTrue(latestPopup(app).getContentView().findViewById(R.id.edit_content).isShown());
        latestPopup(app).dismiss();
        click(push.findViewById(R.id.anchor_function_view), R.id.img_pk);
        // The PK dialog is only checked for its anchor list here. Its paging is tested in the PK
        // test.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rv_anchor) != null);
        ShadowDialog.getLatestDialog().dismiss();

        // 讲解商品：观众看到，再取消
        click(push.findViewById(R.id.anchor_function_view), R.id.img_shopping);
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_cart) != null);
        RecyclerView cart = ShadowDialog.getLatestDialog().findViewById(R.id.rv_cart);
        // The first tap on the cart row's buy view, on the anchor's side, starts explaining goods
        // 1, and the viewer's goods card appears.
        clickRow(cart, 0, R.id.txt_buy);
        TestBackend.waitFor(() -> play.findViewById(linear_show_goods).getVisibility() == View.VISIBLE);
        assertEquals("纯棉短袖T恤", text(play.findViewById(linear_show_goods), R.id.txt_title));
        click(play.findViewById(linear_show_goods), btn_buy);
        // The card's buy button opens the goods screen for goods 1, like the viewer's cart does.
        assertEquals(1, shadowOf(play).getNextStartedActivity().getIntExtra("REQUEST", 0));
        // A second tap on the same row stops explaining, and the card on the viewer's screen hides
        // again.
        clickRow(cart, 0, R.id.txt_buy);
        TestBackend.waitFor(() -> play.findViewById(linear_show_goods).getVisibility() == View.GONE);
        ShadowDialog.getLatestDialog().dismiss();

        // 连麦：第一位观众被拒，第二位被接受
        click(push.findViewById(R.id.anchor_function_view), R.id.img_lianmai);
        click(play.findViewById(R.id.player_live), iv_link);
        TestBackend.waitFor(() -> latestPopup(app).isShowing() && latestPopup(app).getContentView().findViewById(R.id.txt_cancel) != null);
        // Rejecting from the anchor's popup sends the same reject toast to the viewer as when
        // linking is off.
        click(latestPopup(app).getContentView(), R.id.txt_cancel);
        TestBackend.waitFor(() -> play.getString(com.tencent.qcloud.tuikit.tuiplayer.R.string.tuiplayer_ancor_reject_link)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The second viewer screen must join as the fan, so the fan becomes the stored login
        // before it is built.
        as(fan);
        LiveVideoPlayActivity play2 = watch(live).get();
        TestBackend.waitFor(() -> "2".equals(text(push, R.id.txt_audience_amount)));
        click(play2.findViewById(R.id.player_live), iv_link);
        // Waits for a request popup whose text begins with the fan's nickname, which tells it
        // apart from the first viewer's popup that was rejected.
        TestBackend.waitFor(() -> latestPopup(app).isShowing() && text(latestPopup(app).getContentView(), R.id.txt_content).startsWith(fan.getNickname()));
        // Accepting is an anchor action, so the anchor becomes the stored login again.
        as(anchor);
        click(latestPopup(app).getContentView(), R.id.txt_ok);
        // The first viewer, who is not linked, sees the link video container, so others in the
        // room get the accepted link.
        TestBackend.waitFor(() -> play.findViewById(rl_link_video_container).getVisibility() == View.VISIBLE);
        // The linked viewer's own link icon switches to the link-on drawable, checked by the
        // resource it was created from.
        assertEquals(com.tencent.qcloud.tuikit.tuiplayer.R.drawable.tuiplayer_link_on_icon,
                shadowOf(((ImageView) play2.findViewById(iv_link)).getDrawable()).getCreatedFromResId());

        // 第二位观众离开房间
        click(play2.findViewById(R.id.player_live), rl_close);
        // The counter drops from 2 to 1, so leaving is reported to the anchor and not only the
        // screen closed.
        TestBackend.waitFor(() -> "1".equals(text(push, R.id.txt_audience_amount)));
        assertTrue(play2.isFinishing());

        click(push.findViewById(R.id.anchor_function_view), R.id.img_close);
        // Confirms the close popup, which ends the live and shows the stop view.
        click(latestPopup(app).getContentView(), R.id.txt_ok);
        TestBackend.waitFor(() -> push.findViewById(R.id.anchor_stop_view).getVisibility() == View.VISIBLE);
        // The stop view shows the 10 tickets from the fan's gift.
        assertEquals("10", text(push.findViewById(R.id.anchor_stop_view), R.id.txt_ticket));
        assertFalse(text(push.findViewById(R.id.anchor_stop_view), R.id.txt_time).isEmpty());
        // The quote after the group id keeps a longer id that begins with the same characters from
        // counting as a match.
        assertTrue(TestBackend.call("live/appList?pageNum=1", null).toString().indexOf(live.getGroupid() + "\"") < 0);
        click(push.findViewById(R.id.anchor_stop_view), R.id.btn_back);
        assertTrue(push.isFinishing());
        // The push screen is already finishing, and destroying it takes the remaining viewer out
        // of the room.
        pushController.pause().stop().destroy();
        TestBackend.waitFor(play::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
    }

    /** A beauty tap while the start is being answered, and a red packet amount too long for an int, keep the screen. */
    @Test
    public void anchorTapsBeautyWhileStartingAndTypesAnOverlongRedPacket() {
        // Only the anchor's login and shop are needed. The live is found through the stored login,
        // not through the returned user.
        newAnchor();
        ActivityController<LiveVideoPushActivity> pushController = Robolectric.buildActivity(LiveVideoPushActivity.class).setup();
        LiveVideoPushActivity push = pushController.get();
        View pusher = push.findViewById(R.id.anchor_pusher_view_aa);
        newSocketService();
        // No title is set and the goods step is skipped, so the start is sent with the screen's
        // defaults.
        click(pusher, btn_start_push);
        // The beauty tap comes while the start request is still unanswered. The wait below then
        // shows that the screen still reaches the on-air state.
        click(pusher, img_beauty);
        TestBackend.waitFor(() -> !text(push, R.id.txt_ticket_num).isEmpty());

        click(push.findViewById(R.id.anchor_function_view), R.id.img_red_packet);
        View send = latestPopup(app).getContentView();
        ((TextView) send.findViewById(R.id.edit_diamond)).setText("99999999999");
        ((TextView) send.findViewById(R.id.edit_nunber)).setText("2");
        click(send, R.id.btn_send);
        assertEquals(push.getString(R.string.dialog_live_red_packet_send_error), ShadowToast.getTextOfLatestToast());
        // The popup stays open after the error, so the anchor can correct the amount.
        assertTrue(latestPopup(app).isShowing());

        pushController.pause().stop().destroy();
        // Stops the live on the backend, as this test does not go through the close popup.
        TestBackend.call("live/stopLive", null);
    }

    /** Each PK request is answered through its own callback, and pulling up the PK list asks its listener for page 2. */
    @Test
    public void eachPkRequestGetsItsOwnAnswerAndThePkListAsksForThePage() {
        newAnchor();
        ActivityController<LiveVideoPushActivity> pushController = Robolectric.buildActivity(LiveVideoPushActivity.class).setup();
        LiveVideoPushActivity push = pushController.get();
        TUIPusherView pusher = push.findViewById(R.id.anchor_pusher_view_aa);
        // Reads the private listener of the pusher view, so PK requests can be delivered as if
        // they came from the network.
        TUIPusherViewListener listener = ReflectionHelpers.getField(pusher, "mListener");
        List<String> answers = new ArrayList<>();
        // The cancel click answers only anchorA's callback with false. The ok click then answers
        // only anchorB's with true.
        listener.onReceivePKRequest(pusher, "anchorA", agree -> answers.add("anchorA " + agree));
        click(latestPopup(app).getContentView(), R.id.txt_cancel);
        listener.onReceivePKRequest(pusher, "anchorB", agree -> answers.add("anchorB " + agree));
        click(latestPopup(app).getContentView(), R.id.txt_ok);
        // The list shows each callback got exactly one answer, in order, with nothing crossed or
        // repeated.
        assertEquals(Arrays.asList("anchorA false", "anchorB true"), answers);

        click(push.findViewById(R.id.anchor_function_view), R.id.img_pk);
        PushVideoPkListDialog pk = (PushVideoPkListDialog) ShadowDialog.getLatestDialog();
        List<Integer> pages = new ArrayList<>();
        // Replaces the dialog's page listener, so only the page number asked for is recorded and
        // no backend call is made.
        pk.setPkListListener(new PushVideoPkListDialog.PkListListener() {
            @Override
            public void onLoadMore(int pageNum) {
                pages.add(pageNum);
            }

            @Override
            public void onPKClick() {
            }
        });
        ((SmartRefreshLayout) pk.findViewById(R.id.refreshLayout)).autoLoadMore();
        TestBackend.waitForTimed(() -> !pages.isEmpty());
        // Exactly one call, and it asks for page 2.
        assertEquals(Collections.singletonList(2), pages);
        pushController.pause().stop().destroy();
    }

    /** Runs the main looper's tasks one at a time until the condition holds, so later posts (a service connecting) wait. */
    private static void stepUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10000 ms through the assertTrue below, so a condition that never holds
        // fails instead of hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // When the main looper is idle, background work such as a backend answer may still
            // post a task, so it sleeps 10 ms and checks again.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                // Runs only one queued task, so the condition is checked between tasks and tasks
                // posted after it becomes true are left queued.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** The screen's socket receiver is unregistered and its service connection unbound. */
    private void assertSocketReleased(Activity activity) {
        // The receiver is read from the screen's private field and must not be among the
        // application's registered receivers.
        Object receiver = ReflectionHelpers.getField(activity, "chatMessageReceiver");
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            assertNotSame(receiver, registered.broadcastReceiver);
        }
        // The screen's service connection must no longer be among the application's bound
        // connections.
        assertFalse(shadowOf(app).getBoundServiceConnections().contains(ReflectionHelpers.getField(activity, "serviceConnection")));
    }

    /** Leaving right after the play or the push starts, before the socket service connects, releases the receiver and the binding. */
    @Test
    public void leavingBeforeTheSocketServiceConnectsReleasesReceiverAndBinding() throws Exception {
        UserLoginPreferencesInfo anchor = newAnchor();
        ActivityController<LiveVideoPushActivity> pushController = goLive("马上离开");
        TestBackend.login();
        PushVideoBean live = liveOf(anchor);
        ActivityController<LiveVideoPlayActivity> playController;
        // the backend answers the screen's requests only once the test lets go of its lock
        synchronized (TestBackend.server.api) {
            playController = watch(live);
        }
        LiveVideoPlayActivity play = playController.get();
        // Stops as soon as the receiver field is set, before the queued service connection runs,
        // so the screen is destroyed with its bind still pending.
        stepUntil(() -> ReflectionHelpers.getField(play, "chatMessageReceiver") != null);
        playController.pause().stop().destroy();
        assertSocketReleased(play);
        as(anchor);
        // The viewer's screen is already gone, so the anchor's live is ended and stopped as the
        // anchor.
        pushController.pause().stop().destroy();
        TestBackend.call("live/stopLive", null);

        // The second half checks the push screen on its own, with a new anchor. goLive is not used
        // since it waits until the live is on air.
        newAnchor();
        ActivityController<LiveVideoPushActivity> leaving = Robolectric.buildActivity(LiveVideoPushActivity.class).setup();
        LiveVideoPushActivity push = leaving.get();
        newSocketService();
        // The start click binds the socket service registered just before it.
        click(push.findViewById(R.id.anchor_pusher_view_aa), btn_start_push);
        stepUntil(() -> ReflectionHelpers.getField(push, "chatMessageReceiver") != null);
        leaving.pause().stop().destroy();
        assertSocketReleased(push);
        // Stops the live on the backend in case the start went through before the screen was
        // destroyed.
        TestBackend.call("live/stopLive", null);
    }

    /** A viewer who logs in while the room is still starting (no socket service yet) stays and is counted. */
    @Test
    public void loggingInBeforeThePlayStartsKeepsTheViewerInTheRoom() {
        UserLoginPreferencesInfo anchor = newAnchor();
        ActivityController<LiveVideoPushActivity> pushController = goLive("边看边登录");
        LiveVideoPushActivity push = pushController.get();
        PushVideoBean live = liveOf(anchor);
        UserLoginPreferencesInfo viewer = TestBackend.login();
        // Logs out after the viewer is created, so the play screen starts with no login and waits
        // for one.
        FragmentHost.logout();
        LiveVideoPlayActivity play;
        // the backend answers the screen's requests only once the test lets go of its lock
        synchronized (TestBackend.server.api) {
            play = watch(live).get();
            // Stores the viewer and notifies the screen's login listener while the backend cannot
            // answer yet, so the login comes before the room has started.
            as(viewer);
            ((LoginListenner) ReflectionHelpers.getField(play, "loginListenner")).notifyLoginActivity();
        }
        TestBackend.waitFor(() -> "1".equals(text(push, R.id.txt_audience_amount)));
        // The viewer stays and is counted, so a login during start-up does not close the screen.
        assertFalse(play.isFinishing());

        pushController.pause().stop().destroy();
        // Destroying the push screen ends the live, and the viewer's screen closes by itself.
        TestBackend.waitFor(play::isFinishing);
        as(anchor);
        TestBackend.call("live/stopLive", null);
    }
}
