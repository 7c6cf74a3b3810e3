/*
 * Drives the live-shop screen end to end against the test backend: a fresh account opens its shop,
 * two goods are added through the search picker's result, one is deleted, the rest are cleared in
 * bulk, and an admin is added by number and then removed. Each UI step is checked twice: by the
 * RecyclerView adapter's count and by the matching backend list endpoint. So a screen that only
 * changes its local list would fail. Every deletion goes through a popup, whose OK button
 * confirm() clicks on the most recent popup window.
 */
package com.priroria.yunhui.world.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.priroria.commonlibrary.model.response.GetShopGoodsListRetInfo;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.mine.LiveShopActivity;
import com.priroria.yunhui.world.activity.shopping.SearchGoodsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveShopTest {

    @Before
    public void setUp() {
        TestBackend.ensureStarted();
    }

    /**
     * Reads the adapter's item count rather than the laid-out children, so rows that have not been
     * bound yet still count.
     */
    private static int count(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    /** Clicks a row's delete, then the confirm dialog's button. */
    private static void deleteRow(Activity activity, int list) {
        RecyclerView rv = activity.findViewById(list);
        // A RecyclerView built by Robolectric has no size until it is measured and laid out;
        // without these two calls findViewHolderForAdapterPosition(0) would find no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 800);
        // Always deletes the row at adapter position 0.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear_delete).performClick();
        confirm();
    }

    private static void confirm() {
        // Takes the latest popup shown in the application, so it must run right after the click
        // that opened the confirm dialog.
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.txt_ok).performClick();
    }

    private static GetShopGoodsListRetInfo goods(int index) {
        // Takes element index of page 1 of the backend goods list and converts it into the app's
        // response type. It serves both as the picker's returned goods and as the expected id in
        // later checks.
        return new Gson().fromJson(TestBackend.call("goods/appList?pageNum=1", null).getAsJsonArray("data").get(index),
                GetShopGoodsListRetInfo.class);
    }

    /** Open the shop, add goods through the search picker, remove one, clean all, add and remove an admin. */
    @Test
    public void opensShopManagesGoodsAndAdmins() {
        // The first login creates the account whose number later becomes the admin; the second
        // login switches to the account that owns the shop.
        int adminNumber = TestBackend.login().getNumber();
        TestBackend.login();
        // A new account has no shop yet, so the join panel is shown first.
        LiveShopActivity join = Robolectric.buildActivity(LiveShopActivity.class).setup().get();
        assertEquals(View.VISIBLE, join.findViewById(R.id.linear_join).getVisibility());
        join.findViewById(R.id.img_join).performClick();
        // The wait ends on the toast that follows a successful opening; after it the content panel
        // must replace the join panel.
        TestBackend.waitFor(() -> "小铺开通成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, join.findViewById(R.id.linear_content).getVisibility());

        // the next visit shows the shop's content again
        LiveShopActivity shop = Robolectric.buildActivity(LiveShopActivity.class).setup().get();
        assertEquals(View.VISIBLE, shop.findViewById(R.id.linear_content).getVisibility());
        // Two rounds add goods(0) and then goods(1), one picker result each.
        for (int i = 0; i < 2; i++) {
            shop.findViewById(R.id.btn_look).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(shop).getNextStartedActivityForResult();
            assertEquals(SearchGoodsActivity.class.getName(), pick.intent.getComponent().getClassName());
            // The picker must be started with the value 100 in the REQUEST extra; the result below
            // is fed back through the same intent.
            assertEquals(100, pick.intent.getIntExtra("REQUEST", 0));
            // SearchGoodsActivity 以 REQUEST 100 打开时把点中的商品放在 REQUEST 里返回
            shadowOf(shop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("REQUEST", goods(i)));
            // After round i the list must hold i + 1 rows; n is copied into a separate local
            // because the lambda needs an effectively final value.
            int n = i + 1;
            TestBackend.waitFor(() -> count(shop, R.id.rv_goods) == n);
        }
        assertEquals(2, TestBackend.call("shop/goodsList", null).getAsJsonArray("data").size());

        // Deleting position 0 removes goods(0), so the single backend entry left must carry
        // goods(1)'s id.
        deleteRow(shop, R.id.rv_goods);
        TestBackend.waitFor(() -> count(shop, R.id.rv_goods) == 1);
        assertEquals(goods(1).getGoodsId(), TestBackend.call("shop/goodsList", null).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("goodsId").getAsInt());
        // Clear-all also asks for confirmation before anything is removed.
        shop.findViewById(R.id.btn_all_delete).performClick();
        confirm();
        TestBackend.waitFor(() -> count(shop, R.id.rv_goods) == 0);
        assertEquals(0, TestBackend.call("shop/goodsList", null).getAsJsonArray("data").size());

        // With the id field empty, saving only shows the add hint toast; nothing is added.
        shop.findViewById(R.id.btn_save).performClick();
        assertEquals(shop.getString(R.string.mine_live_shop_personnel_manager_add_hint), ShadowToast.getTextOfLatestToast());
        ((TextView) shop.findViewById(R.id.edit_id)).setText(String.valueOf(adminNumber));
        shop.findViewById(R.id.btn_save).performClick();
        TestBackend.waitFor(() -> count(shop, R.id.rv_personnel) == 1);
        // After a successful add the id field is cleared and the personnel list holds exactly the
        // added number.
        assertEquals("", ((TextView) shop.findViewById(R.id.edit_id)).getText().toString());
        assertEquals(adminNumber, TestBackend.call("shop/adminList", null).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("number").getAsInt());
        // The same row-delete-and-confirm path removes the admin, both from the screen and from
        // the backend list.
        deleteRow(shop, R.id.rv_personnel);
        TestBackend.waitFor(() -> count(shop, R.id.rv_personnel) == 0);
        assertEquals(0, TestBackend.call("shop/adminList", null).getAsJsonArray("data").size());
    }
}
