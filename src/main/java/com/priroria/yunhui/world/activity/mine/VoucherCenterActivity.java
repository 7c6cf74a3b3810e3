/*
 * Recharge screen. It shows the diamond balance from the stored login info, loads recharge amounts
 * into a three-column grid, and lets the user pick one amount and a pay method. Confirm checks
 * that both are chosen, asks the server to create an order for the chosen rechargeId and type,
 * then either passes the returned fields to the WeChat SDK or runs Alipay's PayTask on a worker
 * thread whose result returns through a Handler. On success both paths display the stored balance
 * plus the item's diamonds and send a profit-UI broadcast. The WeChat outcome arrives through
 * payListenner, registered in initData and removed in onDestroy.
 */
package com.priroria.yunhui.world.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.listener.PayListenner;
import com.priroria.commonlibrary.model.request.SetVoucherInfo;
import com.priroria.commonlibrary.model.response.CreateShopOrderRetInfo;
import com.priroria.commonlibrary.model.response.GetVoucherListRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.ConstantInterface;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.mine.VoucherCenterListAdapter;
import com.priroria.yunhui.world.component.TopBarViewHolder;
import com.priroria.yunhui.world.util.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能介绍：代金券
 */
public class VoucherCenterActivity extends BaseActivity {
    private TopBarViewHolder topBarViewHolder;
    private TextView txt_diamond;
    private Button btn_ok;
    private LinearLayout linear_wechat, linear_alipay;
    private RecyclerView rv_money;
    private VoucherCenterListAdapter listAdapter;
    /**
     * This single list is shared with the adapter through setList, and the selection state lives
     * on its items.
     */
    private List<GetVoucherListRetInfo> voucherList;
    /**
     * Stays null until the user taps an amount; voucher() refuses to create an order while it is
     * null.
     */
    private GetVoucherListRetInfo currVoucherInfo;
    /**
     * 0 means no method chosen yet; clicks set it to WECHAT_PAY or ALIPAY_PAY and nothing else.
     */
    private int payType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_voucher_center);
        initView();
    }

    private void initView() {
        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitle(getResources().getString(R.string.mine_voucher_center));

        txt_diamond = findViewById(R.id.txt_diamond);

        linear_wechat = findViewById(R.id.linear_wechat);
        linear_wechat.setOnClickListener(myOnClickListener);

        linear_alipay = findViewById(R.id.linear_alipay);
        linear_alipay.setOnClickListener(myOnClickListener);

        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(myOnClickListener);

        rv_money = findViewById(R.id.rv_money);
        rv_money.setLayoutManager(new GridLayoutManager(this, 3));

        voucherList = new ArrayList<>();
        listAdapter = new VoucherCenterListAdapter(this);
        // Every item is cleared before the tapped one is marked, so at most one amount is
        // selected; the list is then handed back so the adapter redraws.
        listAdapter.setVoucherListListener((voucherInfo, position) -> {
            for (GetVoucherListRetInfo voucher : voucherList) {
                voucher.setSelected(false);
            }
            voucherInfo.setSelected(true);
            currVoucherInfo = voucherInfo;
            voucherList.set(position, voucherInfo);
            listAdapter.setList(voucherList);
        });
        rv_money.setAdapter(listAdapter);

        initData();
    }

    private void initData() {
        // Registered before any payment can be started, so the WeChat result callback has a
        // listener in place.
        ListenerManager.getInstance().registerPayListtener(payListenner);
        // Prefixing with "" passes a String, because TextView.setText(int) would treat the number
        // as a string resource id.
        txt_diamond.setText("" + preferenceManager.getLoginInfo().getDiamonds());

        getVoucherList();
    }

    //获取代金券列表
    private void getVoucherList() {
        disposable = getApiHttpClient().getVoucherList(new ApiCallBack<BaseResponse<List<GetVoucherListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetVoucherListRetInfo>> data, int code) {
                // Clearing first makes a reload replace the list rather than append to it.
                voucherList.clear();
                voucherList.addAll(data.getData());
                listAdapter.setList(voucherList);
            }

            @Override
            public void onFailure(int code, String message) {
                CommonUtils.showToast(VoucherCenterActivity.this, message, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    //生成代金券
    private void setVoucher() {
        SetVoucherInfo voucherInfo = new SetVoucherInfo();
        // currVoucherInfo is non-null here because voucher() returned early otherwise.
        voucherInfo.rechargeId = currVoucherInfo.getRechargeId();
        voucherInfo.type = payType;

        disposable = getApiHttpClient().setVoucher(voucherInfo, new ApiCallBack<BaseResponse<CreateShopOrderRetInfo>>() {
            @Override
            public void onSuccess(BaseResponse<CreateShopOrderRetInfo> data, int code) {
                // payType can only be 0 or one of these two constants, and voucher() rejects 0, so
                // exactly one branch runs. WeChat receives the whole order object, while Alipay
                // receives only its info string.
                if (payType == ConstantInterface.WECHAT_PAY) {
                    weChatPay(data.getData());
                } else if (payType == ConstantInterface.ALIPAY_PAY) {
                    alipayPay(data.getData().getInfo());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                CommonUtils.showToast(VoucherCenterActivity.this, message, Toast.LENGTH_LONG);
            }
        });

        setDisposable(disposable, getClass().getName());
    }

    private void setPayType() {
        // After any pay-method click, exactly one of the two rows is marked selected to match
        // payType.
        linear_wechat.setSelected(payType == ConstantInterface.WECHAT_PAY);
        linear_alipay.setSelected(payType == ConstantInterface.ALIPAY_PAY);
    }

    private void voucher() {
        if (currVoucherInfo == null) {
            CommonUtils.showToast(VoucherCenterActivity.this, getResources().getString(R.string.mine_voucher_center_money_hint), Toast.LENGTH_LONG);
            return;
        }
        if (payType == 0) {
            CommonUtils.showToast(VoucherCenterActivity.this, getResources().getString(R.string.mine_voucher_center_payment_hint), Toast.LENGTH_LONG);
            return;
        }

        setVoucher();
    }

    private View.OnClickListener myOnClickListener = v -> {
        int id = v.getId();
        if (id == R.id.linear_wechat) {
            payType = ConstantInterface.WECHAT_PAY;
            setPayType();
        } else if (id == R.id.linear_alipay) {
            payType = ConstantInterface.ALIPAY_PAY;
            setPayType();
        } else if (id == R.id.btn_ok) {
            voucher();
        }
    };

    //微信支付
    private void weChatPay(CreateShopOrderRetInfo data) {
        IWXAPI api;
        // The API is created without an app id and then registered with the appid the server
        // returned for this order.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(data.getAppid());
        PayReq request = new PayReq();
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.packageValue = data.getPackagevalue();//扩展字段
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        request.sign = data.getSign();
        // No result is returned here; the WeChat outcome reaches this screen through payListenner.
        api.sendReq(request);
    }

    private PayListenner payListenner = is -> {
        if (is) {
            // Example: a stored balance of 100 and an item worth 50 show 150. Only the label
            // changes here, and the stored login info is not modified.
            int diamond = preferenceManager.getLoginInfo().getDiamonds() + currVoucherInfo.getDiamonds();
            txt_diamond.setText("" + diamond);
            ListenerManager.getInstance().sendProfitUIBroadCast();
        }
    };

    //支付宝支付
    private void alipayPay(String orderInfo) {
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(VoucherCenterActivity.this);
            // payV2 blocks until the payment ends and returns the result map, which is why it runs
            // on this worker thread.
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            // 1 is the only what-code handleMessage acts on.
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and can update views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // The cast holds because the worker thread only ever posts the Map returned by
                // payV2.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    int diamond = preferenceManager.getLoginInfo().getDiamonds() + currVoucherInfo.getDiamonds();
                    txt_diamond.setText("" + diamond);
                    ListenerManager.getInstance().sendProfitUIBroadCast();

                    CommonUtils.showToast(VoucherCenterActivity.this, getResources().getString(R.string.wxpay_errcode_success), Toast.LENGTH_LONG);
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    CommonUtils.showToast(VoucherCenterActivity.this, getResources().getString(R.string.wxpay_errcode_fail), Toast.LENGTH_LONG);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The listener is removed before the base teardown, so the manager keeps no reference to
        // this finished screen.
        ListenerManager.getInstance().unRegisterPayListener(payListenner);
        super.onDestroy();
    }
}
