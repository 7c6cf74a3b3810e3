/*
 * Cash-out screen with two modes held in profitType: mode 0 shows the profit and balance header
 * with the gift amount input, and mode 1 shows the account balance header with the other amount
 * input. Header figures start from stored login info, and while the user types, txt_money shows a
 * yuan preview of the amount. OK validates account, name and the current mode's amount, builds a
 * CashOutCreateInfo and posts it. On success the inputs are cleared, a profit UI broadcast goes
 * out through ListenerManager, and getUserCenter re-fetches profit and balances into the header
 * texts. Every request's disposable is registered with setDisposable under the class name.
 */
package com.priroria.yunhui.world.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.model.request.CashOutCreateInfo;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.component.TopBarViewHolder;

import java.math.BigDecimal;

public class ProfitActivity extends BaseActivity implements View.OnClickListener {

    private TopBarViewHolder topBarViewHolder;
    private TextView txt_tip;
    private RelativeLayout linear_gif, linear_other;

    private LinearLayout linear_profit_top, linear_other_top, linear_gif_content, linear_other_content;

    private TextView txt_profit, txt_balance, txt_accountBalance;
    /**
     * txt_gif_number and txt_other_number are the amount inputs for modes 0 and 1; edit_number and
     * edit_username hold the account and name that ok() requires.
     */
    private EditText txt_gif_number, txt_other_number, edit_number, edit_username;

    private LinearLayout linear_ok;

    //proft_type[0:礼金 1:其他]
    private int profitType = 0;
    /**
     * Shared by both amount watchers, so it shows the preview of whichever input changed last;
     * setProfitTypeUi does not clear it.
     */
    private TextView txt_money;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_profit);
        initView();
    }

    private void initView() {
        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitle(getResources().getString(R.string.mine_profit_title));

        txt_tip=findViewById(R.id.txt_tip);
        linear_gif = findViewById(R.id.linear_gif);
        linear_gif.setOnClickListener(this);
        linear_other = findViewById(R.id.linear_other);
        linear_other.setOnClickListener(this);

        linear_profit_top = findViewById(R.id.linear_profit_top);
        txt_profit = findViewById(R.id.txt_profit);
        txt_balance = findViewById(R.id.txt_balance);

        linear_other_top = findViewById(R.id.linear_other_top);
        txt_accountBalance = findViewById(R.id.txt_accountBalance);

        linear_gif_content = findViewById(R.id.linear_gif_content);
        txt_gif_number = findViewById(R.id.txt_gif_number);

        linear_other_content = findViewById(R.id.linear_other_content);
        txt_other_number = findViewById(R.id.txt_other_number);

        edit_number=findViewById(R.id.edit_number);
        edit_username=findViewById(R.id.edit_username);

        linear_ok=findViewById(R.id.linear_ok);
        linear_ok.setOnClickListener(this);

        txt_money=findViewById(R.id.txt_money);

        // Texts are filled before setProfitTypeUi picks the visible views; profitType starts at 0,
        // so gift mode is shown first.
        initData();
        setProfitTypeUi(profitType);

        txt_gif_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty input clears the preview instead of parsing, since new BigDecimal("")
                // throws NumberFormatException.
                if(TextUtils.isEmpty(s.toString())){
                    txt_money.setText("");
                }else{
                    // Preview is amount / 1000 * 7, rounded half-up to two decimals; e.g. "2500"
                    // gives 2.5, then 17.5, shown as "(17.50元)", and "1" gives 0.007, shown as
                    // "(0.01元)".
                    BigDecimal money=new BigDecimal(s.toString()).divide(new BigDecimal(1000)).multiply(new BigDecimal(7)).setScale(2,BigDecimal.ROUND_HALF_UP);
                    txt_money.setText("("+money+"元)");
                }
            }
        });

        txt_other_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s.toString())){
                    txt_money.setText("");
                }else{
                    // Mode 1 echoes the raw text unchanged, e.g. "50" is shown as "(50元)".
                    txt_money.setText("("+s.toString()+"元)");
                }
            }
        });
    }

    private void initData() {
        UserLoginPreferencesInfo userLoginPreferencesInfo = preferenceManager.getLoginInfo();
        txt_profit.setText(userLoginPreferencesInfo.getProfit());
        txt_balance.setText(userLoginPreferencesInfo.getBalance());
        // Account balance falls back to "0" when empty, while profit and balance are shown as
        // stored.
        txt_accountBalance.setText(TextUtils.isEmpty(userLoginPreferencesInfo.getAccountBalance()) ? "0" : userLoginPreferencesInfo.getAccountBalance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_gif:
                setProfitTypeUi(0);
                break;
            case R.id.linear_other:
                setProfitTypeUi(1);
                break;
            case R.id.linear_ok:
                ok();
                break;
        }
    }

    private void setProfitTypeUi(int type) {
        this.profitType = type;
        // Both branches toggle every view, so exactly one mode's header and input are visible; any
        // type other than 0 is treated as mode 1.
        if (this.profitType == 0) {
            txt_tip.setVisibility(View.VISIBLE);
            linear_gif.setSelected(true);
            linear_other.setSelected(false);
            linear_profit_top.setVisibility(View.VISIBLE);
            linear_other_top.setVisibility(View.GONE);
            linear_gif_content.setVisibility(View.VISIBLE);
            linear_other_content.setVisibility(View.GONE);
        } else {
            txt_tip.setVisibility(View.GONE);
            linear_gif.setSelected(false);
            linear_other.setSelected(true);
            linear_profit_top.setVisibility(View.GONE);
            linear_other_top.setVisibility(View.VISIBLE);
            linear_gif_content.setVisibility(View.GONE);
            linear_other_content.setVisibility(View.VISIBLE);
        }
    }

    private void ok() {
        CashOutCreateInfo cashOutCreateInfo = new CashOutCreateInfo();
        String account = edit_number.getText().toString();
        String name = edit_username.getText().toString();

        // Checks run in order: account, name, then the current mode's amount. The first empty
        // field shows its hint toast and returns before any request is made.
        if (TextUtils.isEmpty(account)) {
            CommonUtils.showToast(this, getResources().getString(R.string.mine_profit_alipay_number), Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            CommonUtils.showToast(this, getResources().getString(R.string.mine_profit_alipay_username), Toast.LENGTH_LONG);
            return;
        }

        // type carries the current mode, so the server knows which of the two amounts was entered.
        cashOutCreateInfo.type = profitType;
        cashOutCreateInfo.account = account;
        cashOutCreateInfo.name = name;

        if (profitType == 0) {
            String amount = txt_gif_number.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                CommonUtils.showToast(this, getResources().getString(R.string.mine_profit_gif_hint), Toast.LENGTH_LONG);
                return;
            }
            // The raw input text is sent as the amount, not the computed preview.
            cashOutCreateInfo.amount = amount;
        } else {
            String amount = txt_other_number.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                CommonUtils.showToast(this, getResources().getString(R.string.mine_profit_other_hint), Toast.LENGTH_LONG);
                return;
            }
            cashOutCreateInfo.amount = amount;
        }

        disposable= getApiHttpClient().cashOutCreate(cashOutCreateInfo, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result, int code) {
                // Both inputs and the preview are cleared whichever mode was used.
                txt_gif_number.setText("");
                txt_other_number.setText("");
                txt_money.setText("");
                ListenerManager.getInstance().sendProfitUIBroadCast();
                CommonUtils.showToast(ProfitActivity.this, result.getMsg(), Toast.LENGTH_LONG);
                // Header figures are refreshed from the server response rather than from stored
                // login info.
                getUserCenter();
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(ProfitActivity.this, msg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    private void getUserCenter() {
        // The user id comes from stored login info; unlike initData, the account balance is shown
        // here without the "0" fallback.
        disposable= getApiHttpClient().getUserCenter(preferenceManager.getLoginInfo().getUserId(), new ApiCallBack<BaseResponse<LoginInfoRetInfo>>() {
            @Override
            public void onSuccess(BaseResponse<LoginInfoRetInfo> result, int code) {
                txt_profit.setText(result.getData().getProfit());
                txt_balance.setText(result.getData().getBalance());
                txt_accountBalance.setText(result.getData().getAccountBalance());
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(ProfitActivity.this, msg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }
}
