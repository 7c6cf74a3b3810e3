/*
 * Edits one text field of the user profile, selected by the "REQUEST" extra: "1" edits the
 * nickname and any other value edits the context (intro) field, with "PARAM" prefilling the edit
 * box. Save sends an UpdateUserInfo carrying only that field. On success the same text is written
 * into the stored login info, then the screen returns RESULT_OK and finishes. On failure it shows
 * the message as a toast and stays open.
 */
package com.priroria.yunhui.world.activity.mine;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.model.request.UpdateUserInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.component.TopBarViewHolder;

public class UpdateUserActivity extends BaseActivity {
    private EditText edit_value;
    private Button btn_save;
    private String flag = "1";//1.昵称 2.简介
    private boolean isModify = false;
    private TopBarViewHolder topBarViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_userinfo);
        initView();
    }

    private void initView() {
        // Replaces the "1" default. If the extra is absent, flag becomes null, and
        // "1".equals(null) is false, so the screen edits context.
        flag = getIntent().getStringExtra("REQUEST");
        String value = getIntent().getStringExtra("PARAM");

        topBarViewHolder = new TopBarViewHolder(this);
        if ("1".equals(flag)) {
            topBarViewHolder.setTitle(getResources().getString(R.string.mine_setting_user_username));
        } else {
            topBarViewHolder.setTitle(getResources().getString(R.string.mine_setting_user_content));
        }

        edit_value = findViewById(R.id.edit_value);
        edit_value.setText(value);

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(v -> {
            // The text is sent as typed, including an empty string; nothing here trims or
            // validates it.
            String info = edit_value.getText().toString();
            UpdateUserInfo userInfo = new UpdateUserInfo();
            if ("1".equals(flag)) {
                userInfo.nickname = info;
            } else {
                userInfo.context = info;
            }
            updateUser(userInfo);
        });

    }

    private void updateUser(UpdateUserInfo userInfo) {
        // The server's own message is toasted on success before the screen closes.
        disposable = getApiHttpClient().updateUser(userInfo, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data, int code) {
                isModify = true;
                CommonUtils.showToast(UpdateUserActivity.this,data.getMsg(),Toast.LENGTH_LONG);
                UserLoginPreferencesInfo loginInfo = preferenceManager.getLoginInfo();
                if ("1".equals(flag)) {
                    // The edit box is re-read when the response arrives, so the stored value is
                    // whatever the box holds at that moment.
                    loginInfo.setNickname(edit_value.getText().toString());
                } else {
                    loginInfo.setContext(edit_value.getText().toString());
                }
                // The changed login info is written back through preferenceManager; the screen
                // only finishes after this save.
                preferenceManager.save(loginInfo);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                CommonUtils.showToast(UpdateUserActivity.this,message,Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }
}
