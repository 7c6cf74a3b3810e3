/*
 * Walks one account's receiving addresses through a single list: add, edit, clear default, pick
 * and delete. Each UI step is checked on screen and against the backend address list. The list
 * activity is first opened with REQUEST 100, which makes tapping an address return it as the
 * result. A second list opened without that extra is used for deleting. The test keeps exactly one
 * address, so only() can always read entry 0 of the backend list.
 */
package com.priroria.yunhui.world.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.priroria.commonlibrary.model.response.GetAddressListRetInfo;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.mine.ReceivingAddressAddActivity;
import com.priroria.yunhui.world.activity.mine.ReceivingAddressListActivity;
import com.priroria.yunhui.world.adapter.mine.ReceivingAddressListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Receiving addresses: add (an empty field is refused), edit, default, pick for GoodsActivity, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @Before
    public void setUp() {
        // Each test starts logged in as a fresh account with no addresses.
        TestBackend.ensureStarted();
        TestBackend.login();
    }

    /**
     * First entry of the backend address list; with one address it is the address under test.
     */
    private static JsonObject only() {
        return TestBackend.call("address/appList", null).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void addEditDefaultPickDelete() {
        // The REQUEST 100 extra puts the list into pick mode, used near the end.
        ReceivingAddressListActivity list = Robolectric.buildActivity(ReceivingAddressListActivity.class,
                new Intent().putExtra("REQUEST", 100)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_address);

        // 新增：地区为空时提示，填好后保存为默认地址
        list.findViewById(R.id.btn_add).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        ReceivingAddressAddActivity add = Robolectric.buildActivity(ReceivingAddressAddActivity.class, addIntent).setup().get();
        // A new address shows the plain save label on its button.
        assertEquals(list.getString(R.string.save), ((TextView) add.findViewById(R.id.btn_save)).getText().toString());
        set(add, R.id.edit_username, "李四");
        set(add, R.id.edit_tele, "13911112222");
        // The area is still empty, so saving is refused with the area hint and nothing is created.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(list.getString(R.string.mine_receiving_address_add_area_hint), ShadowToast.getTextOfLatestToast());
        set(add, R.id.edit_area, "江苏南京");
        set(add, R.id.edit_address, "中山路3号");
        // Toggling default before save makes the new address the default; the backend stores
        // isDefault 1.
        add.findViewById(R.id.txt_default).performClick();
        add.findViewById(R.id.btn_save).performClick();
        TestBackend.waitFor(add::isFinishing);
        // The add screen finishes with RESULT_OK, which is fed back to the list to reload it.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(1, only().get("isDefault").getAsInt());
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        TestBackend.waitForTimed(() -> rv.getChildCount() == 1);
        assertEquals("江苏南京中山路3号", ((TextView) rv.getChildAt(0).findViewById(R.id.txt_address)).getText().toString());
        // The row joins area and address into one line and marks the default toggle as selected.
        assertTrue(rv.getChildAt(0).findViewById(R.id.txt_default).isSelected());

        // 修改
        rv.getChildAt(0).findViewById(R.id.txt_modify).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        ReceivingAddressAddActivity edit = Robolectric.buildActivity(ReceivingAddressAddActivity.class, editIntent).setup().get();
        // The edit screen opens filled with the stored address; changing only the address keeps
        // the default flag at 1.
        assertEquals("中山路3号", ((EditText) edit.findViewById(R.id.edit_address)).getText().toString());
        set(edit, R.id.edit_address, "中山路5号");
        edit.findViewById(R.id.btn_save).performClick();
        TestBackend.waitFor(edit::isFinishing);
        assertEquals("中山路5号", only().get("address").getAsString());
        assertEquals(1, only().get("isDefault").getAsInt());

        // 取消默认：只发地址id和默认标记
        rv.getChildAt(0).findViewById(R.id.txt_default).performClick();
        // Tapping the row's default toggle clears it on screen and on the backend and leaves the
        // address unchanged.
        TestBackend.waitForTimed(() -> !rv.getChildAt(0).findViewById(R.id.txt_default).isSelected());
        assertEquals(0, only().get("isDefault").getAsInt());
        assertEquals("中山路5号", only().get("address").getAsString());

        // 选择（REQUEST 100）：返回点中的地址
        rv.getChildAt(0).findViewById(R.id.linear_address).performClick();
        // In pick mode a tapped row finishes the list with the chosen address under REQUEST.
        assertTrue(list.isFinishing());
        GetAddressListRetInfo picked = (GetAddressListRetInfo) shadowOf(list).getResultIntent().getSerializableExtra("REQUEST");
        assertEquals(only().get("addressId").getAsInt(), picked.getAddressId());

        // 删除：确认后从列表和后台消失
        ReceivingAddressListActivity manage = Robolectric.buildActivity(ReceivingAddressListActivity.class).setup().get();
        RecyclerView rv2 = manage.findViewById(R.id.rv_address);
        TestBackend.waitForTimed(() -> rv2.getChildCount() == 1);
        rv2.getChildAt(0).findViewById(R.id.txt_delete).performClick();
        // The delete control opens a confirm popup; its OK button does the delete.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.txt_ok).performClick();
        // The address must disappear from both the backend list and the adapter's data.
        TestBackend.waitFor(() -> TestBackend.call("address/appList", null).getAsJsonArray("data").size() == 0);
        TestBackend.waitFor(() -> ((ReceivingAddressListAdapter) rv2.getAdapter()).getData().isEmpty());
    }
}
