/*
 * Tests OrderListActivity against TestBackend. Orders are created straight through the backend,
 * then the list is opened with a ModelBean key and read row by row. open() builds the activity and
 * waits until the first page holds the expected rows and the refresh layout is idle, which every
 * later pull or refund relies on. The tests cover load-more bringing in page 2, a failed load-more
 * or refresh leaving the page counter intact, the refund confirm that moves a to-ship order into
 * after-sale, and copying an express number from a shipped order's dialog.
 */
package com.priroria.yunhui.world.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.priroria.commonlibrary.model.ModelBean;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.mine.OrderListActivity;
import com.priroria.yunhui.world.activity.shopping.GoodsActivity;
import com.priroria.yunhui.world.adapter.mine.OrderListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order lists by MineFragment's keys ("" all, "1".."4"): paging, buy again, refund, express numbers. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    @Before
    public void setUp() {
        // Every test here creates or reads orders through the backend.
        TestBackend.ensureStarted();
    }

    /** Opens the list as MineFragment's order entries do and waits for its first page. */
    private static OrderListActivity open(String key, int rows) {
        // Only title and key are set; the key picks the status filter, with "" for all orders.
        ModelBean bean = new ModelBean();
        bean.title = "orders";
        bean.key = key;
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("REQUEST", bean)).setup().get();
        // rows is the expected size of the first page, so it must match what the logged-in account
        // holds at that moment.
        RecyclerView rv = a.findViewById(R.id.rv_common);
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        // at rest, so the refresh that a refund starts is not ignored
        TestBackend.waitForTimed(() -> ((OrderListAdapter) rv.getAdapter()).getData().size() == rows && rv.getChildCount() > 0
                && refresh.getState() == RefreshState.None);
        return a;
    }

    private static TextView row(OrderListActivity a, int i, int id) {
        // getChildAt counts laid-out rows, so i has to be a row on screen, not any adapter
        // position.
        return ((RecyclerView) a.findViewById(R.id.rv_common)).getChildAt(i).findViewById(id);
    }

    @Test
    public void pagingAndBuyAgain() {
        // The counts asserted below (10 on page 1, 11 after load-more) hold only if this account
        // starts with no orders.
        TestBackend.login("13800000002", "123456");
        // Ten single-item orders of goods 7 fill one page of 10, so one order is left over for
        // page 2.
        for (int i = 0; i < 10; i++) {
            TestBackend.call("order/appCreateOrder", "{\"type\":1,\"goodsid\":7,\"specName\":\"1米\",\"nums\":1,"
                    + "\"username\":\"王五\",\"phone\":\"13900000001\",\"address\":\"上海\",\"diamondDeduction\":0}");
        }
        // 钻石抵扣按件计，与支付弹窗所付相同：49.00 x 3 - 5.00 x 3
        TestBackend.call("order/appCreateOrder", "{\"type\":1,\"goodsid\":1,\"specName\":\"白色 M\",\"nums\":3,"
                + "\"username\":\"王五\",\"phone\":\"13900000001\",\"address\":\"上海\",\"diamondDeduction\":1}");
        OrderListActivity all = open("", 10);
        // Row 0 is the last order created: goods 1, 3 items, showing the paid 132.00 rather than
        // the list total 147.00.
        assertEquals("纯棉短袖T恤", row(all, 0, R.id.txt_title).getText().toString());
        assertEquals("x3", row(all, 0, R.id.txt_number).getText().toString());
        assertEquals("￥132.00", row(all, 0, R.id.txt_money).getText().toString());
        SmartRefreshLayout refresh = all.findViewById(R.id.refreshLayout);
        // Load-more fetches page 2, which holds the one remaining order: 10 + 1 = 11.
        TestBackend.pull(refresh, refresh::autoLoadMore);
        TestBackend.waitForTimed(() -> ((OrderListAdapter) ((RecyclerView) all.findViewById(R.id.rv_common)).getAdapter()).getData().size() == 11);

        // Buy again on row 0 opens GoodsActivity with that order's goods id, 1, as REQUEST.
        row(all, 0, R.id.txt_buy).performClick();
        Intent goods = shadowOf(all).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(1, goods.getIntExtra("REQUEST", 0));
    }

    @Test
    public void failedLoadMoreAndRefreshThenPageTwo() {
        TestBackend.login();
        // 11 orders: a full page of 10 and a page 2 of 1.
        for (int i = 0; i < 11; i++) {
            TestBackend.call("order/appCreateOrder", "{\"type\":1,\"goodsid\":7,\"specName\":\"1米\",\"nums\":1,"
                    + "\"username\":\"王五\",\"phone\":\"13900000001\",\"address\":\"上海\",\"diamondDeduction\":0}");
        }
        OrderListActivity all = open("", 10);
        SmartRefreshLayout refresh = all.findViewById(R.id.refreshLayout);
        // 加载更多失败：底部结束加载；下拉刷新失败：仍在第1页，再加载更多时追加第2页
        TestBackend.failedPull(refresh, refresh::autoLoadMore);
        TestBackend.failedPull(refresh, refresh::autoRefresh);
        TestBackend.pull(refresh, refresh::autoLoadMore);
        // Exactly 11 rows means page 2 was appended; a second copy of page 1 would give 20.
        TestBackend.waitForTimed(() -> ((OrderListAdapter) ((RecyclerView) all.findViewById(R.id.rv_common)).getAdapter()).getData().size() == 11);
    }

    @Test
    public void refundAndExpress() {
        // This account's orders give one to-ship and one shipped order; after the refund the
        // after-sale list holds 2.
        TestBackend.login("13800000001", "123456");
        Context app = RuntimeEnvironment.getApplication();

        // 待发货：申请退款，确认后订单转入售后
        OrderListActivity toShip = open("1", 1);
        // On a to-ship row the state text works as the refund button.
        TextView state = row(toShip, 0, R.id.txt_state);
        assertEquals(app.getString(R.string.mine_order_center_11), state.getText().toString());
        state.performClick();
        // The confirm is a PopupWindow, not a Dialog, so it is read from the application's shadow.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.txt_ok).performClick();
        TestBackend.waitFor(() -> "退款申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // Checks the backend as well: the first after-sale order (status 4) now has refundStatus
        // 1.
        JsonObject after = TestBackend.call("order/appList?status=4&pageNum=1", null)
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1, after.get("refundStatus").getAsInt());
        // The open to-ship list reloads after the refund and ends empty; this reload is why open()
        // waits for the idle state.
        TestBackend.waitForTimed(() -> ((OrderListAdapter) ((RecyclerView) toShip.findViewById(R.id.rv_common)).getAdapter()).getData().isEmpty());

        // 售后：显示退款进度
        OrderListActivity service = open("4", 2);
        // An after-sale row shows the refund progress text in its state view.
        assertEquals(app.getString(R.string.mine_order_center_111), row(service, 0, R.id.txt_state).getText().toString());

        // 已发货：查看物流，复制运单号
        OrderListActivity shipped = open("2", 1);
        row(shipped, 0, R.id.txt_state).performClick();
        // Clicking a shipped order's state opens a Dialog whose rv_reason list holds one row per
        // express number.
        Dialog express = ShadowDialog.getLatestDialog();
        RecyclerView numbers = express.findViewById(R.id.rv_reason);
        TestBackend.waitForTimed(() -> numbers.getChildCount() == 1);
        assertEquals("SF1234567890", ((TextView) numbers.getChildAt(0).findViewById(R.id.txt_number)).getText().toString());
        // Copy puts the number on the system clipboard and shows the short_video_user_211 toast.
        numbers.getChildAt(0).findViewById(R.id.txt_copy).performClick();
        assertEquals("SF1234567890", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.short_video_user_211), ShadowToast.getTextOfLatestToast());
    }
}
