/*
 * Password change screen that works with a verification code. The user requests a code for the
 * phone number in the stored login info, enters it with the new password twice, and saves. A
 * successful send starts a countdown on the send label. A successful save shows the server message
 * and closes without setting a result. onDestroy cancels any running countdown.
 */
package com.priroria.yunhui.world.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.request.UpdatePasswordInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.TimeCounter;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.component.TopBarViewHolder;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity {

    private TopBarViewHolder topBarViewHolder;
    private EditText edit_code,
            edit_pwd,
            edit_confirm_pwd;
    private TextView txt_send;
    private Button btn_save;
    private TimeCounter timeCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        initView();
    }

    private void initView() {
        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitle(getResources().getString(R.string.mine_setting_password));

        edit_code = findViewById(R.id.edit_code);
        txt_send = findViewById(R.id.txt_send);
        txt_send.setOnClickListener(myOnClickListener);
        edit_pwd = findViewById(R.id.edit_pwd);
        edit_confirm_pwd = findViewById(R.id.edit_confirm_pwd);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(myOnClickListener);
    }


    private void sendCode() {
        // The phone number comes from the stored login info, not from anything typed on this
        // screen. SettingActivity hides the entry row when that number is empty.
        String tel = preferenceManager.getLoginInfo().getTel();
        disposable = getApiHttpClient().sendCode(tel, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int code) {
                // Only a successful send starts the countdown; a failure just shows the message.
                startCounter();
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(UpdatePasswordActivity.this,msg,Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable,this.getClass().getName());
    }

    /**
     * The checks run in order, and the first failure shows its hint and returns without sending a
     * request: empty code, empty password, then an empty or mismatched confirmation. For example,
     * password "abc" with confirmation "abd" passes the first two checks and stops at the third.
     */
    private void updatePassword() {
        String code = edit_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast(UpdatePasswordActivity.this, getResources().getString(R.string.login_code_hint), Toast.LENGTH_LONG);
            return;
        }

        String password = edit_pwd.getText().toString();
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(UpdatePasswordActivity.this, getResources().getString(R.string.register_pwd_hint), Toast.LENGTH_LONG);
            return;
        }

        String confirm_pwd = edit_confirm_pwd.getText().toString();
        if (TextUtils.isEmpty(confirm_pwd)||!(password.equals(confirm_pwd))) {
            CommonUtils.showToast(UpdatePasswordActivity.this, getResources().getString(R.string.register_confirm_pwd_hint), Toast.LENGTH_LONG);
            return;
        }

        // Only the code and the new password are sent; this request carries no phone number.
        UpdatePasswordInfo passwordInfo = new UpdatePasswordInfo();
        passwordInfo.code = code;
        passwordInfo.password = password;

        disposable = getApiHttpClient().updatePassword(passwordInfo, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int code) {
                CommonUtils.showToast(UpdatePasswordActivity.this, response.getMsg(), Toast.LENGTH_LONG);
                // No result is set on finish, and SettingActivity opened this screen with
                // doStartActivity rather than for a result, so the change is not reported back to
                // it.
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(UpdatePasswordActivity.this,msg,Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable,this.getClass().getName());
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_save:
                    updatePassword();
                    break;
                case R.id.txt_send:
                    sendCode();
                    break;
            }
        }
    };

    /**
     * 开始倒计时
     */
    private void startCounter() {
        // Each successful send builds a new TimeCounter bound to txt_send, with the values 60000
        // and 1000, so the countdown starts over on every send.
        timeCounter = new TimeCounter(UpdatePasswordActivity.this, txt_send, 60000, 1000);
        timeCounter.start();
    }

    @Override
    protected void onDestroy() {
        // A running code countdown stops with the screen.
        if (timeCounter != null) {
            timeCounter.cancel();
        }
        super.onDestroy();
    }
}
