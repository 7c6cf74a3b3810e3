/*
 * Drives GoodsActivity through a whole purchase under Robolectric, checking against TestBackend as
 * it goes. Each step clicks a view, then checks the screen, the next started intent, the latest
 * dialog or toast, or the backend's own order and address lists. The steps in buy() build on each
 * other in a fixed order: login, then a spec, then an address, then the payment dialog. Until each
 * of these is in place, a buy click only starts LoginActivity or shows a toast. payAnswer builds
 * the intent WXPayEntryActivity receives, so the WeChat result path runs without the WeChat app.
 */
package com.priroria.yunhui.world.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.model.response.GetAddressListRetInfo;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.login.LoginActivity;
import com.priroria.yunhui.world.activity.login.WebViewActivity;
import com.priroria.yunhui.world.activity.mine.ReceivingAddressListActivity;
import com.priroria.yunhui.world.activity.shopping.GoodsActivity;
import com.priroria.yunhui.world.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods detail, spec and quantity, login and address first, order, WeChat / Alipay payment. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    @Before
    public void setUp() {
        // Runs before each test, since every test reaches the backend both directly through
        // TestBackend.call and through the activities' own requests.
        TestBackend.ensureStarted();
    }

    private static String text(Activity a, int id) {
        // Casts to TextView, so id must name a TextView or a subclass in a's layout; any other
        // view throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started activities in order; when none is left it returns null and this line throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void assertToast(int res) {
        // Waits because the toast may follow an asynchronous response; the reset afterwards keeps
        // the next assertToast from passing on this same toast.
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(res), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** The intent the WeChat app sends back to WXPayEntryActivity after a payment. */
    private static Intent payAnswer(int errCode) {
        // Only the error code is set on the PayResp; toBundle writes it into the extras, next to
        // the token, content, SDK version and package extras and the CHECK_SUM extra computed from
        // content, SDK_INT and pkg.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        return new Intent().putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content).putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, pkg)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.b.a(content, Build.SDK_INT, pkg));
    }

    @Test
    public void buy() {
        // REQUEST carries the goods id, 1 here; OrderTest's buy-again and ShopHomeTest's banner
        // start GoodsActivity with this same value.
        ActivityController<GoodsActivity> c = Robolectric.buildActivity(GoodsActivity.class,
                new Intent().putExtra("REQUEST", 1)).setup();
        GoodsActivity a = c.get();
        // The title is filled only once the detail response has arrived, so the price and discount
        // below are read after it.
        TestBackend.waitFor(() -> text(a, R.id.txt_title).length() > 0);
        // 59.00 is shown before any spec is picked; once a spec is picked the price becomes unit
        // price times quantity.
        assertEquals("59.00", text(a, R.id.txt_price));
        assertEquals("可用100钻石抵扣5.00元", text(a, R.id.txt_discount));

        // 先登录
        a.findViewById(R.id.txt_buy).performClick();
        // Without login the buy click only starts LoginActivity; the backend login plus the
        // broadcast lets the page, still open, go on as logged in.
        assertEquals(LoginActivity.class.getName(), started(a));
        TestBackend.login();
        ListenerManager.getInstance().sendLoginUIBroadCast();

        // 未选规格
        a.findViewById(R.id.txt_buy).performClick();
        assertToast(R.string.shopping_detail_choice_title);

        // 规格和数量：默认第一个规格，加到2件，再换第二个规格
        a.findViewById(R.id.txt_choice).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        // Raises the quantity on the default first spec from 1 to 2: 98.00 = 2 x 49.00, shown both
        // on the page and in the dialog.
        spec.findViewById(R.id.img_add).performClick();
        assertEquals("白色 M(2件)", text(a, R.id.txt_choice));
        assertEquals("98.00", text(a, R.id.txt_price));
        assertEquals("￥98.00", ((TextView) spec.findViewById(R.id.txt_price)).getText().toString());
        RecyclerView specs = spec.findViewById(R.id.rv_spec);
        // The spec rows bind asynchronously; clicking the second one keeps the quantity at 2 and
        // changes only the spec name.
        TestBackend.waitForTimed(() -> specs.getChildCount() == 2);
        specs.getChildAt(1).performClick();
        assertEquals("黑色 L(2件)", text(a, R.id.txt_choice));
        spec.dismiss();

        // 没有收货地址
        a.findViewById(R.id.txt_buy).performClick();
        // Spec is set now, so the refusal moves on to the missing address.
        assertToast(R.string.shopping_send_to_hint);

        // 选择地址（地址列表以REQUEST 100打开，返回选中的地址）
        TestBackend.call("address", "{\"linkman\":\"张三\",\"phone\":\"13900000000\",\"area\":\"浙江杭州\",\"address\":\"文一路2号\",\"isDefault\":0}");
        JsonArray list = TestBackend.call("address/appList", null).getAsJsonArray("data");
        a.findViewById(R.id.txt_send_to).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(ReceivingAddressListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(100, pick.getIntExtra("REQUEST", 0));
        // Simulates the address list finishing with RESULT_OK and a GetAddressListRetInfo under
        // REQUEST; the page joins area and address with no separator.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("REQUEST",
                new Gson().fromJson(list.get(0), GetAddressListRetInfo.class)));
        assertEquals("浙江杭州文一路2号", text(a, R.id.txt_send_to));

        // 支付弹窗：先选支付方式
        a.findViewById(R.id.txt_buy).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // Equals the page price, 98.00, because the diamond deduction was never ticked.
        assertEquals("￥98.00", ((TextView) pay.findViewById(R.id.txt_money)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        assertToast(R.string.mine_voucher_center_payment_hint);

        // 微信：下单后调起微信，没有微信时无应答，弹窗仍在
        pay.findViewById(R.id.linear_wechat).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // An order count of 1 shows the order was created even though no WeChat answer follows.
        TestBackend.waitFor(() -> TestBackend.call("order/appList?status=&pageNum=1", null).getAsJsonArray("data").size() == 1);
        assertTrue(pay.isShowing());

        // 支付宝：未支付，提示失败，弹窗仍在。真实的PayTask在测试时钟下（开机不到3秒）按重复请求立即答5000，
        // 时钟过了3秒则去连它的服务器，约11秒后答4000
        pay.findViewById(R.id.linear_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        assertToast(R.string.wxpay_errcode_fail);
        assertTrue(pay.isShowing());
        // Each of the two payment tries created its own order, hence 2; status "0" shows the order
        // stayed unpaid after the Alipay failure.
        JsonArray orders = TestBackend.call("order/appList?status=&pageNum=1", null).getAsJsonArray("data");
        assertEquals(2, orders.size());
        assertEquals("黑色 L", orders.get(0).getAsJsonObject().get("specName").getAsString());
        assertEquals(2, orders.get(0).getAsJsonObject().get("nums").getAsInt());
        assertEquals("0", orders.get(0).getAsJsonObject().get("status").getAsString());

        // 微信的支付结果经WXPayEntryActivity到达商品页：失败时弹窗仍在，成功时关闭
        Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(BaseResp.ErrCode.ERR_COMM)).setup();
        assertToast(R.string.wxpay_errcode_fail);
        assertTrue(pay.isShowing());
        Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(BaseResp.ErrCode.ERR_OK)).setup();
        assertToast(R.string.wxpay_errcode_success);
        assertFalse(pay.isShowing());

        // 客服
        a.findViewById(R.id.linear_customer).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The customer-service entry passes the shopping_customer text as its REQUEST extra.
        assertEquals(a.getString(R.string.shopping_customer), web.getStringExtra("REQUEST"));
        // Ends the activity's lifecycle before the next test.
        c.destroy();
    }

    /** Goods with no diamond price, deduction ticked: the payment dialog still shows the amount (1 x 119.00, no postage). */
    @Test
    public void paymentAmountOfGoodsWithoutADiamondPrice() {
        // Logged in before the page is built, so no LoginActivity step is needed here.
        TestBackend.login();
        ActivityController<GoodsActivity> c = Robolectric.buildActivity(GoodsActivity.class,
                new Intent().putExtra("REQUEST", 3)).setup();
        GoodsActivity a = c.get();
        TestBackend.waitFor(() -> text(a, R.id.txt_title).length() > 0);
        // Ticks the deduction first; dismissing the spec dialog at once keeps the default spec and
        // quantity 1.
        a.findViewById(R.id.txt_discount).performClick();
        a.findViewById(R.id.txt_choice).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        TestBackend.call("address", "{\"linkman\":\"李四\",\"phone\":\"13900000001\",\"area\":\"广东佛山\",\"address\":\"祖庙路1号\",\"isDefault\":0}");
        JsonArray list = TestBackend.call("address/appList", null).getAsJsonArray("data");
        a.findViewById(R.id.txt_send_to).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("REQUEST",
                new Gson().fromJson(list.get(0), GetAddressListRetInfo.class)));

        a.findViewById(R.id.txt_buy).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // 1 x 119.00 with nothing taken off, since this goods has no diamond price to deduct.
        assertEquals("￥119.00", ((TextView) pay.findViewById(R.id.txt_money)).getText().toString());
        c.destroy();
    }
}
