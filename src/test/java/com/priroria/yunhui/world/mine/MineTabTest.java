package com.priroria.yunhui.world.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.base.BaseFragment;
import com.priroria.commonlibrary.model.ModelBean;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.information.InformationDetailActivity;
import com.priroria.yunhui.world.activity.information.InformationFragment;
import com.priroria.yunhui.world.activity.MainFragment;
import com.priroria.yunhui.world.activity.login.LoginActivity;
import com.priroria.yunhui.world.activity.login.WebViewActivity;
import com.priroria.yunhui.world.activity.mine.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J21 mine tab and J28 messages: the tab fragments in a plain host activity, as MainActivity holds them. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    public static class Host extends BaseActivity implements BaseFragment.CallBacks {
        @Override
        public void onChanged(Message msg) {
        }
    }

    static Host host(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Before
    public void setUp() {
        TestBackend.ensureStarted();
    }

    private static Class<?> clickItem(Host host, int rv, int position) {
        RecyclerView list = host.findViewById(rv);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.linear_model).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void mineTabShowsProfileAndOpensEntries() {
        String other = TestBackend.login("13800000003", "123456").getUserId();
        UserLoginPreferencesInfo me = TestBackend.login();
        TestBackend.call("appUser/follow?userId=" + other + "&isFollow=1", null);
        Host host = host(new MineFragment());
        TextView name = host.findViewById(R.id.txt_username);
        TestBackend.waitFor(() -> me.getNickname().equals(name.getText().toString()));
        assertEquals("ID：" + me.getNumber(), ((TextView) host.findViewById(R.id.txt_id)).getText().toString());
        assertEquals("1", ((TextView) host.findViewById(R.id.txt_follow_num)).getText().toString());
        assertEquals(me.getSharecode(), new SharePreferenceManager().getLoginInfo().getSharecode());

        Class<?>[] order = {OrderListActivity.class, OrderListActivity.class, OrderListActivity.class, OrderListActivity.class,
                OrderListActivity.class, ReceivingAddressListActivity.class, CouponActivity.class, EvaluateActivity.class};
        for (int i = 0; i < order.length; i++) assertEquals(order[i], clickItem(host, R.id.rv_order_center, i));
        Class<?>[] create = {PublishVideoListActivity.class, LiveShopActivity.class, IdentityAuthenticationActivity.class, ProfitActivity.class};
        for (int i = 0; i < create.length; i++) assertEquals(create[i], clickItem(host, R.id.rv_create_center, i));
        Class<?>[] manage = {DailyTaskActivity.class, InvitationRewardActivity.class, AnchorRecruitmentActivity.class, WebViewActivity.class};
        for (int i = 0; i < manage.length; i++) assertEquals(manage[i], clickItem(host, R.id.rv_manage_center, i));

        int[] views = {R.id.linear_fans, R.id.linear_follow, R.id.linear_voucher_center, R.id.img_setting};
        Class<?>[] opened = {FansListActivity.class, FollowListActivity.class, VoucherCenterActivity.class, SettingActivity.class};
        for (int i = 0; i < views.length; i++) {
            host.findViewById(views[i]).performClick();
            assertEquals(opened[i], classOf(shadowOf(host).getNextStartedActivity()));
        }
    }

    @Test
    public void messagesTabShowsNewestAndOpensAll() {
        TestBackend.login();
        Host host = host(new InformationFragment());
        RecyclerView list = host.findViewById(R.id.rv_information);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("欢迎来到直播广场，文明直播，理性消费。", ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
        row.findViewById(R.id.linear_information).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class, classOf(detail));
        List<?> all = (List<?>) detail.getSerializableExtra("REQUEST");
        assertEquals(2, all.size());

        InformationDetailActivity screen = Robolectric.buildActivity(InformationDetailActivity.class, detail).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_common);
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
