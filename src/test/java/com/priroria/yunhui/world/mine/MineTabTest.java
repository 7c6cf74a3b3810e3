/*
 * Hosts MainFragment inside a plain FragmentHost activity and tests the bottom bar: login
 * redirects, the mine tab's profile and entries, the messages tab, view recreation and a logout
 * that arrives while stopped. setUp builds a fresh host for each test and adds MainFragment
 * synchronously; tearDown destroys it. tab() finds a tab by fragment type among MainFragment's
 * child fragments. next() turns the next started intent into its activity class, so a test can
 * click a view and compare the class it opened.
 */
package com.priroria.yunhui.world.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.FragmentHost;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.MainFragment;
import com.priroria.yunhui.world.activity.home.HomeFragment;
import com.priroria.yunhui.world.activity.shopping.ShoppingFragment;
import com.priroria.yunhui.world.activity.information.InformationDetailActivity;
import com.priroria.yunhui.world.activity.information.InformationFragment;
import com.priroria.yunhui.world.activity.login.LoginActivity;
import com.priroria.yunhui.world.activity.login.WebViewActivity;
import com.priroria.yunhui.world.activity.mine.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Mine tab and messages: MainFragment (MainActivity's first page) in a plain host activity. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * Kept so tearDown can destroy the host and the logout test can step through the lifecycle.
     */
    private ActivityController<FragmentHost> controller;
    private FragmentHost host;

    @Before
    public void setUp() {
        TestBackend.ensureStarted();
        controller = Robolectric.buildActivity(FragmentHost.class).setup();
        host = controller.get();
        // commitNow makes the fragment and its child tabs exist before any test body runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commitNow();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** The view of one of MainFragment's tabs. */
    private View tab(Class<? extends Fragment> type) {
        // The host's first fragment is MainFragment; the tabs are its child fragments. No match
        // fails the test with the requested type's name.
        for (Fragment f : host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type.getName());
    }

    private Class<?> next() {
        try {
            return Class.forName(shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static View row(RecyclerView list, int position) {
        // Only idles the looper before looking up the holder, so position must already be laid
        // out.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabShowsProfileAndOpensEntries() {
        // 未登录时底栏的“我的”和“消息”去登录页
        for (int bar : new int[]{R.id.linear_mine, R.id.linear_info}) {
            host.findViewById(bar).performClick();
            assertEquals(LoginActivity.class, next());
        }
        // A fixed existing account is the one to follow; the fresh account following it makes its
        // follow count 1.
        String other = TestBackend.login("13800000003", "123456").getUserId();
        UserLoginPreferencesInfo me = TestBackend.login();
        TestBackend.call("appUser/follow?userId=" + other + "&isFollow=1", null);
        // Lets a second pass on the main looper before opening the mine tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.findViewById(R.id.linear_mine).performClick();
        View mine = tab(MineFragment.class);
        TestBackend.waitFor(() -> me.getNickname().equals(text(mine, R.id.txt_username)));
        assertEquals("ID：" + me.getNumber(), text(mine, R.id.txt_id));
        assertEquals("1", text(mine, R.id.txt_follow_num));
        // The login preferences store the same share code that login returned.
        assertEquals(me.getSharecode(), new SharePreferenceManager().getLoginInfo().getSharecode());

        // Each grid's entries are clicked in order. The order grid has eight entries, the first
        // five opening the order list, and the other two grids four each.
        int[] grids = {R.id.rv_order_center, R.id.rv_create_center, R.id.rv_manage_center};
        Class<?>[][] opened = {{OrderListActivity.class, OrderListActivity.class, OrderListActivity.class, OrderListActivity.class,
                OrderListActivity.class, ReceivingAddressListActivity.class, CouponActivity.class, EvaluateActivity.class},
                {PublishVideoListActivity.class, LiveShopActivity.class, IdentityAuthenticationActivity.class, ProfitActivity.class},
                {DailyTaskActivity.class, InvitationRewardActivity.class, AnchorRecruitmentActivity.class, WebViewActivity.class}};
        for (int g = 0; g < grids.length; g++) {
            for (int i = 0; i < opened[g].length; i++) {
                row(mine.findViewById(grids[g]), i).findViewById(R.id.linear_model).performClick();
                assertEquals(opened[g][i], next());
            }
        }
        // The remaining header views and the settings icon open their own screens, in this order.
        int[] views = {R.id.linear_fans, R.id.linear_follow, R.id.linear_voucher_center, R.id.img_setting};
        Class<?>[] screens = {FansListActivity.class, FollowListActivity.class, VoucherCenterActivity.class, SettingActivity.class};
        for (int i = 0; i < views.length; i++) {
            mine.findViewById(views[i]).performClick();
            assertEquals(screens[i], next());
        }
    }

    @Test
    public void messagesTabShowsNewestAndOpensAll() {
        // 登录成功的广播让消息页加载
        TestBackend.login();
        // The login broadcast triggers the messages tab's load; logging in alone is not relied on
        // here.
        ListenerManager.getInstance().sendLoginUIBroadCast();
        host.findViewById(R.id.linear_info).performClick();
        RecyclerView list = tab(InformationFragment.class).findViewById(R.id.rv_information);
        // The tab shows only the newest message: one row, carrying the welcome text.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View item = row(list, 0);
        assertEquals("欢迎来到直播广场，文明直播，理性消费。", text(item, R.id.txt_content));
        item.findViewById(R.id.linear_information).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        // The detail screen receives both messages as a serializable list under REQUEST.
        assertEquals(2, ((List<?>) detail.getSerializableExtra("REQUEST")).size());

        InformationDetailActivity screen = Robolectric.buildActivity(InformationDetailActivity.class, detail).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_common);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("每日签到可领取钻石奖励。", text(row(rows, 1), R.id.txt_content));
        assertEquals("系统消息", text(screen.findViewById(R.id.common_top_layout), R.id.txt_title));
    }

    /** A recreated main view holds four tabs again, and the tabs it replaced leave no login listener behind. */
    @Test
    public void recreatedViewKeepsFourTabsAndNoStaleListener() throws Exception {
        // Reads the private loginListeners list by reflection to compare listener counts before
        // and after recreation.
        Field field = ListenerManager.class.getDeclaredField("loginListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(ListenerManager.getInstance());
        int registered = listeners.size();
        Fragment main = host.getSupportFragmentManager().getFragments().get(0);
        // Detaching and reattaching destroys and recreates MainFragment's view, so its tabs are
        // built again.
        host.getSupportFragmentManager().beginTransaction().detach(main).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(main).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Four children means the new tabs replaced the old ones rather than being added beside
        // them.
        assertEquals(4, main.getChildFragmentManager().getFragments().size());
        assertEquals(registered, listeners.size());
    }

    /** A logout that arrives while the host is stopped, its state saved, returns to the home tab. */
    @Test
    public void logoutWhileStoppedReturnsToHome() {
        host.findViewById(R.id.linear_shopping).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to the shopping tab hides the home tab first, so the check after logout has
        // something to undo.
        assertTrue(tab(HomeFragment.class).getVisibility() != View.VISIBLE);
        // The host is stopped with its state saved before the logout broadcast, so the switch back
        // to home happens while the fragment manager has saved state.
        controller.pause().stop().saveInstanceState(new Bundle());
        ListenerManager.getInstance().sendLogoutUIBroadCast();
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab(HomeFragment.class).getVisibility());
        assertFalse(tab(ShoppingFragment.class).getVisibility() == View.VISIBLE);
    }
}
