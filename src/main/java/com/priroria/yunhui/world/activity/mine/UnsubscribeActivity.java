/*
 * Account cancellation screen. Its one button calls the cancellation API; once the server accepts,
 * the screen signs the user out locally and closes with RESULT_OK. SettingActivity, which opened
 * it with request code 101, treats that result as a logout.
 */
package com.priroria.yunhui.world.activity.mine;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.component.TopBarViewHolder;

/**
 * 注销
 */
public class UnsubscribeActivity extends BaseActivity {

    private TopBarViewHolder topBarViewHolder;
    private Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsubscribe);
        initView();
    }

    private void initView() {
        topBarViewHolder = new TopBarViewHolder(this);
        // The top bar gets a title but, unlike in SettingActivity, no button listener.
        topBarViewHolder.setTitle(getResources().getString(R.string.mine_setting_unsubscribe));

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(v -> cancellation());
    }

    private void cancellation(){
        disposable = getApiHttpClient().cancellation(new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int code) {
                CommonUtils.showToast(UnsubscribeActivity.this, response.getMsg(), Toast.LENGTH_LONG);
                // The stored secret key is blanked as on logout, and RESULT_OK tells settings.
                UserLoginPreferencesInfo userInfo = preferenceManager.getLoginInfo();
                userInfo.setSecretKey("");
                preferenceManager.save(userInfo);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the screen stays open and shows the server message; stored login info
                // and the result are left unchanged.
                CommonUtils.showToast(UnsubscribeActivity.this,msg,Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable,this.getClass().getName());
    }
}
