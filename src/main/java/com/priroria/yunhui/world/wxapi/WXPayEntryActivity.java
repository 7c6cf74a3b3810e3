/*
 * Screen the WeChat SDK opens to deliver a result. handleIntent routes it to onResp, which for a
 * payment picks a message string, shows it as a toast and reports success or failure through
 * ListenerManager. Every response closes the activity, whether it is a payment or not.
 */
package com.priroria.yunhui.world.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.yunhui.world.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页，结果通知给注册了支付监听的页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 与下单时相同，不带appId创建
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An existing instance can receive the next result here, so the new intent replaces the
        // old one and is handled the same way.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int msg;
            // ERR_COMM and ERR_SENT_FAILED share the failure text, and any code not listed gets
            // the unknown text.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    msg = R.string.wxpay_errcode_success;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    msg = R.string.wxpay_errcode_cancel;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    msg = R.string.wxpay_errcode_deny;
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    msg = R.string.wxpay_errcode_unsupported;
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    msg = R.string.wxpay_errcode_fail;
                    break;
                default:
                    msg = R.string.wxpay_errcode_unknown;
                    break;
            }
            CommonUtils.showToast(this, getResources().getString(msg), Toast.LENGTH_LONG);
            // Only ERR_OK counts as success; a cancel or a denial is reported as false, like any
            // other failure.
            ListenerManager.getInstance().sendPayUIBroadCast(resp.errCode == BaseResp.ErrCode.ERR_OK);
        }
        finish();
    }
}
