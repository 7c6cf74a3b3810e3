/*
 * Runs each screen of the "mine" area against the test backend: daily tasks, fans and follows with
 * paging and failed pages, identity authentication with picture upload, invitation binding and
 * share card, profit cash-out, recharge, and a few plain pages. Tests usually log in a fresh
 * account, build the activity with Robolectric, click views, and wait for toast text or adapter
 * counts. Afterwards they check the server-side result through center(). Delayed work on the
 * paused main looper only runs when later() or row() advances or idles it. Calling these before a
 * wait lets refreshes and animations finish.
 */
package com.priroria.yunhui.world.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.listener.LoginListenner;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.ApiHttpClient;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.FragmentHost;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.MainFragment;
import com.priroria.yunhui.world.activity.home.UserHomePageActivity;
import com.priroria.yunhui.world.activity.mine.*;
import com.priroria.yunhui.world.shortvideo.activity.LiveVideoPushActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** The mine area's screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Before
    public void setUp() {
        TestBackend.ensureStarted();
    }

    /**
     * Fetches the logged-in user's center record with an empty userId; tests read diamonds,
     * status, shareuid and profit from it.
     */
    private static JsonObject center() {
        return TestBackend.call("appUser/center?userId=", null).getAsJsonObject("data");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Resetting first keeps an identical toast from an earlier step from satisfying the wait
     * before the click has had any effect.
     */
    private static void toastAfter(Runnable click, String expected) {
        ShadowToast.reset();
        click.run();
        TestBackend.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets a second pass on the paused looper's clock: refresh animations run, the picker's double-tap guard lapses. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling the looper binds the row at that position; for an off-screen row
        // the view-holder lookup would otherwise find nothing.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void dailyTaskShareThenClaim() {
        TestBackend.login();
        // 分享一次（直播间分享成功后的上报）
        boolean[] shared = {false};
        // Reports one share through the API client directly, before the task screen opens, so the
        // share task reads 1/1 when it loads.
        ApiHttpClient.getInstance(RuntimeEnvironment.getApplication()).getDailyShare(1, 0, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse t, int id) {
                // A one-element array lets the anonymous callback set a flag that the wait lambda
                // reads.
                shared[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        TestBackend.waitFor(() -> shared[0]);

        DailyTaskActivity screen = Robolectric.buildActivity(DailyTaskActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_task);
        // Lets the list's refresh run on the paused clock before waiting for all six task rows.
        later();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("观看直播(0/10)", ((TextView) row(list, 1).findViewById(R.id.txt_title)).getText().toString());
        TextView share = row(list, 4).findViewById(R.id.txt_state);
        // Row 4 is the share task: its title shows the 1/1 progress from the share above, and its
        // state button offers the claim.
        assertEquals("分享好友(1/1)", ((TextView) row(list, 4).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("分享1次，奖励5钻石", ((TextView) row(list, 4).findViewById(R.id.txt_content)).getText().toString());
        assertEquals("领取", share.getText().toString());

        share.performClick();
        TestBackend.waitFor(() -> "已领取".equals(((TextView) row(list, 4).findViewById(R.id.txt_state)).getText().toString()));
        // A claimed task shows the claimed label and its button is disabled, so it cannot be
        // claimed twice.
        assertFalse(row(list, 4).findViewById(R.id.txt_state).isEnabled());
        // The share reward is the only diamond income in this test, so the balance equals its 5
        // diamonds.
        assertEquals(5, center().get("diamonds").getAsInt());
    }

    @Test
    public void fansAndFollowsPageAndFollowToggles() {
        UserLoginPreferencesInfo star = TestBackend.login();
        // 还没有粉丝：显示无数据视图
        RecyclerView none = Robolectric.buildActivity(FansListActivity.class).setup().get().findViewById(R.id.rv_common);
        // A new account has no fans, so the adapter shows its empty view.
        TestBackend.waitForTimed(() -> ((BaseQuickAdapter<?, ?>) none.getAdapter()).hasEmptyView());
        String fan = null;
        // Eleven new accounts each follow the star: one more than the first page of ten, so
        // load-more has exactly one row to append. fan keeps the last follower's id.
        for (int i = 0; i < 11; i++) {
            fan = TestBackend.login().getUserId();
            TestBackend.call("appUser/follow?userId=" + star.getUserId() + "&isFollow=1", null);
        }
        // Logs back in as the star, whose fans list is then checked.
        TestBackend.login(star.getTel(), "123456");
        FansListActivity fans = Robolectric.buildActivity(FansListActivity.class).setup().get();
        RecyclerView list = fans.findViewById(R.id.rv_common);
        later();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout fansRefresh = fans.findViewById(R.id.refreshLayout);
        // A load-more pull fetches page 2, taking the list from 10 to 11.
        TestBackend.pull(fansRefresh, fansRefresh::autoLoadMore);
        later();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Tapping a fan row opens that user's home page.
        row(list, 0).findViewById(R.id.linear_fans).performClick();
        Intent home = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserHomePageActivity.class.getName(), home.getComponent().getClassName());

        // 关注 / 取消关注后，下拉刷新的关注列表随之变化
        TestBackend.call("appUser/follow?userId=" + fan + "&isFollow=1", null);
        FollowListActivity follows = Robolectric.buildActivity(FollowListActivity.class).setup().get();
        RecyclerView followList = follows.findViewById(R.id.rv_common);
        later();
        TestBackend.waitFor(() -> followList.getAdapter().getItemCount() == 1);
        TestBackend.call("appUser/follow?userId=" + fan + "&isFollow=0", null);
        SmartRefreshLayout followsRefresh = follows.findViewById(R.id.refreshLayout);
        TestBackend.pull(followsRefresh, followsRefresh::autoRefresh);
        later();
        TestBackend.waitFor(() -> ((BaseQuickAdapter<?, ?>) followList.getAdapter()).hasEmptyView());
    }

    @Test
    public void fansAndFollowsCarryOnAfterFailedPages() {
        UserLoginPreferencesInfo me = TestBackend.login();
        for (int i = 0; i < 11; i++) {
            String other = TestBackend.login().getUserId();
            TestBackend.call("appUser/follow?userId=" + me.getUserId() + "&isFollow=1", null);
            TestBackend.login(me.getTel(), "123456");
            TestBackend.call("appUser/follow?userId=" + other + "&isFollow=1", null);
        }
        // Both list screens share the same paging path, so the same checks run on each.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(FansListActivity.class, FollowListActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            RecyclerView list = a.findViewById(R.id.rv_common);
            SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
            TestBackend.waitForTimed(() -> list.getAdapter().getItemCount() == 10);
            // 加载更多失败：底部结束加载；下拉刷新失败：仍在第1页，再加载更多时追加第2页
            TestBackend.failedPull(refresh, refresh::autoLoadMore);
            TestBackend.failedPull(refresh, refresh::autoRefresh);
            TestBackend.pull(refresh, refresh::autoLoadMore);
            // Reaching exactly 11 shows the failed pulls left the page counter on page 2: the
            // final load-more appends only the one missing row.
            TestBackend.waitForTimed(() -> list.getAdapter().getItemCount() == 11);
        }
    }

    @Test
    public void identityAuthenticationUploadsBothPictures() throws Exception {
        TestBackend.login();
        // Grants camera and storage permissions up front for the picture picker used below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IdentityAuthenticationActivity screen = Robolectric.buildActivity(IdentityAuthenticationActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_authentication).getVisibility());
        // Validation runs in order: the name is checked first, then, once name and number are
        // typed, the two pictures.
        toastAfter(() -> screen.findViewById(R.id.btn_save).performClick(), "请输入真实姓名");
        type(screen, R.id.edit_username, "张三");
        type(screen, R.id.edit_number, "110101199001011234");
        toastAfter(() -> screen.findViewById(R.id.btn_save).performClick(), "请上传身份证正反面照片");

        pickCardPictures(screen);
        toastAfter(() -> screen.findViewById(R.id.btn_save).performClick(), "认证成功");
        // On success the screen finishes and the backend status becomes 1.
        assertTrue(screen.isFinishing());
        assertEquals(1, center().get("status").getAsInt());
        // reopened at once it shows the success panel, and + → 开直播 opens the anchor screen
        IdentityAuthenticationActivity again = Robolectric.buildActivity(IdentityAuthenticationActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.linear_success).getVisibility());
        // The main fragment is hosted to check that the issue button's dialog offers push-video,
        // which opens LiveVideoPushActivity.
        FragmentHost main = FragmentHost.host(new MainFragment());
        main.findViewById(R.id.linear_issue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_push_video).performClick();
        assertEquals(LiveVideoPushActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks the front and back card pictures through the picker, as compressed results. */
    private static void pickCardPictures(IdentityAuthenticationActivity screen) throws Exception {
        // Front picture first, then back; each click starts the picker, whose result is fed back
        // at once.
        for (int id : new int[]{R.id.img_front, R.id.img_reverse}) {
            Thread.sleep(850); // 选择器不理会0.8秒内的第二次打开（按真实时间）
            screen.findViewById(id).performClick();
            Intent picker = shadowOf(screen).getNextStartedActivity();
            // Copies a bundled PNG into a temp file so the returned path points at a real image.
            File picture = File.createTempFile("card", ".png");
            Files.copy(Paths.get("src/main/res/mipmap-xxhdpi/user_tail_bg.png"), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            // 选择器压缩后的返回：LocalMedia 列表放在 extra_result_media 里
            LocalMedia media = new LocalMedia();
            media.setPath(picture.getPath());
            // The result is marked compressed, with the compressed path equal to the original
            // file.
            media.setCompressed(true);
            media.setCompressPath(picture.getPath());
            ArrayList<LocalMedia> result = new ArrayList<>();
            result.add(media);
            shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
        }
    }

    @Test
    public void identityUploadStopsWhenTheScreenCloses() throws Exception {
        TestBackend.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.android.controller.ActivityController<IdentityAuthenticationActivity> controller =
                Robolectric.buildActivity(IdentityAuthenticationActivity.class).setup();
        IdentityAuthenticationActivity screen = controller.get();
        type(screen, R.id.edit_username, "张三");
        type(screen, R.id.edit_number, "110101199001011234");
        pickCardPictures(screen);
        // 提交后上传未完成就离开：上传的回答不再接着提交认证
        screen.findViewById(R.id.btn_save).performClick();
        controller.pause().stop().destroy();
        // Idles the main looper for two seconds of real time, in 10 ms steps, so a late upload
        // callback is delivered if one arrives. Status still 0 then shows no authentication was
        // submitted.
        long until = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, center().get("status").getAsInt());
    }

    @Test
    public void invitationBindsOnceAndShowsShareCard() {
        // The first new account supplies the inviter's share code; the second, me, binds it.
        String inviterCode = TestBackend.login().getSharecode();
        UserLoginPreferencesInfo me = TestBackend.login();
        InvitationRewardActivity screen = Robolectric.buildActivity(InvitationRewardActivity.class).setup().get();
        assertEquals(me.getSharecode(), text(screen, R.id.txt_my_code));
        toastAfter(() -> screen.findViewById(R.id.btn_ok).performClick(), "请输入邀请码");
        type(screen, R.id.edit_code, inviterCode);
        toastAfter(() -> screen.findViewById(R.id.btn_ok).performClick(), "绑定成功");
        // After binding, the button turns into the bound label and is disabled.
        assertFalse(screen.findViewById(R.id.btn_ok).isEnabled());
        assertEquals("已绑定", text(screen, R.id.btn_ok));
        assertEquals(inviterCode, center().get("shareuid").getAsString());

        // A second screen for the same account is refused with the already-bound toast.
        InvitationRewardActivity again = Robolectric.buildActivity(InvitationRewardActivity.class).setup().get();
        type(again, R.id.edit_code, inviterCode);
        toastAfter(() -> again.findViewById(R.id.btn_ok).performClick(), "已绑定过邀请码");

        screen.findViewById(R.id.btn_share).performClick();
        Intent card = shadowOf(screen).getNextStartedActivity();
        // The share screen is built from the intent the share button started, so it gets the same
        // extras.
        InvitationRewardShareActivity share = Robolectric.buildActivity(InvitationRewardShareActivity.class, card).setup().get();
        assertEquals(me.getNickname(), text(share, R.id.txt_username));
        assertEquals("ID：" + me.getNumber(), text(share, R.id.txt_id));
        // Copying puts my own share code on the clipboard.
        share.findViewById(R.id.linear_copy).performClick();
        ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(me.getSharecode(), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void profitCashOut() {
        // A fixed existing account is used, since cash-out needs profit already on the balance.
        TestBackend.login("13800000001", "123456");
        long profit = center().get("profit").getAsLong();
        // Counts profit notifications: exactly one must arrive for a successful cash-out.
        int[] broadcasts = {0};
        LoginListenner listener = new LoginListenner() {
            public void notifyLoginActivity() {}
            public void notifyLogoutActivity() {}
            public void notifyRewardCodeActivity() {}
            public void notifyProfitActivity() {
                broadcasts[0]++;
            }
        };
        // Registered only for the first cash-out and unregistered afterwards, so the later refused
        // attempt is not counted.
        ListenerManager.getInstance().registerListtener(listener);
        ProfitActivity screen = Robolectric.buildActivity(ProfitActivity.class).setup().get();
        assertEquals(String.valueOf(profit), text(screen, R.id.txt_profit));
        toastAfter(() -> screen.findViewById(R.id.linear_ok).performClick(), "请输入支付宝账号");
        type(screen, R.id.edit_number, "xiaoyu@example.com");
        type(screen, R.id.edit_username, "小鱼");
        type(screen, R.id.txt_gif_number, "1500");
        // The money label follows the typed amount: 1500 shows as 10.50 yuan.
        assertEquals("(10.50元)", text(screen, R.id.txt_money));
        toastAfter(() -> screen.findViewById(R.id.linear_ok).performClick(), "提现申请已提交");
        // The shown profit drops by exactly the amount cashed out, and the amount field is
        // cleared.
        TestBackend.waitFor(() -> String.valueOf(profit - 1500).equals(text(screen, R.id.txt_profit)));
        assertEquals("", text(screen, R.id.txt_gif_number));
        assertEquals(1, broadcasts[0]);
        ListenerManager.getInstance().unRegisterListener(listener);

        // The other-amount panel takes its own amount; 100000 exceeds the balance and is refused
        // with the low-balance toast.
        screen.findViewById(R.id.linear_other).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_other_content).getVisibility());
        type(screen, R.id.txt_other_number, "100000");
        toastAfter(() -> screen.findViewById(R.id.linear_ok).performClick(), "账户余额不足");
    }

    @Test
    public void voucherCenterOrdersAndPaymentStaysUnpaid() {
        TestBackend.login();
        VoucherCenterActivity screen = Robolectric.buildActivity(VoucherCenterActivity.class).setup().get();
        RecyclerView money = screen.findViewById(R.id.rv_money);
        // The recharge grid offers four options, and a new account shows 0 diamonds.
        TestBackend.waitFor(() -> money.getAdapter().getItemCount() == 4);
        assertEquals("0", text(screen, R.id.txt_diamond));
        toastAfter(() -> screen.findViewById(R.id.btn_ok).performClick(), "请选择充值金额");
        // Position 1 is the 300-diamond option; selecting it marks the row selected, and the
        // payment method is then asked for.
        View second = row(money, 1);
        assertEquals("300", ((TextView) second.findViewById(R.id.txt_diamond)).getText().toString());
        second.findViewById(R.id.linear_money).performClick();
        assertTrue(row(money, 1).findViewById(R.id.linear_money).isSelected());
        toastAfter(() -> screen.findViewById(R.id.btn_ok).performClick(), "请选择支付方式");

        // 支付宝：真实的PayTask，没有支付宝也没有网页收银台可用，答复未支付
        screen.findViewById(R.id.linear_alipay).performClick();
        toastAfter(() -> screen.findViewById(R.id.btn_ok).performClick(), "支付失败");
        // 微信：真实的SDK在没有微信的机器上不会回调
        screen.findViewById(R.id.linear_wechat).performClick();
        assertTrue(screen.findViewById(R.id.linear_wechat).isSelected());
        // No WeChat callback ever comes, so a second on the clock later the balance is still 0 on
        // screen and on the backend.
        screen.findViewById(R.id.btn_ok).performClick();
        later();
        assertEquals("0", text(screen, R.id.txt_diamond));
        assertEquals(0, center().get("diamonds").getAsInt());
    }

    @Test
    public void plainPagesOpen() {
        // These pages need no login; closing the recruitment page finishes it, and the other two
        // show their titles.
        AnchorRecruitmentActivity anchor = Robolectric.buildActivity(AnchorRecruitmentActivity.class).setup().get();
        anchor.findViewById(R.id.img_close).performClick();
        assertTrue(anchor.isFinishing());
        assertEquals("优惠券", text(Robolectric.buildActivity(CouponActivity.class).setup().get(), R.id.txt_title));
        assertEquals("我的评价", text(Robolectric.buildActivity(EvaluateActivity.class).setup().get(), R.id.txt_title));
    }
}
