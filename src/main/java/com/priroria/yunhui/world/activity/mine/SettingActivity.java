/*
 * Settings screen for the signed-in user. It shows the nickname, content text, sex, version state
 * and cache size, and sends each row tap to an editor screen, a web page, the sex picker or a
 * confirm dialog. Three VersionUpdateDialog instances act as confirm dialogs, for the update, for
 * clearing the cache and for logout, and all three share one dismiss listener. initData fills the
 * profile labels from the stored login info, and setLoginState sets which rows are visible; each
 * runs again after edits, logout or account cancellation. On leaving, doFinish reports through the
 * activity result whether the user logged out or changed profile data.
 */
package com.priroria.yunhui.world.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.model.request.UpdateUserInfo;
import com.priroria.commonlibrary.model.response.CheckVersionRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.AppUtil;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.DataCleanManager;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.login.WebViewActivity;
import com.priroria.yunhui.world.component.TopBarViewHolder;
import com.priroria.yunhui.world.component.UpdateSexDialog;
import com.priroria.yunhui.world.component.VersionUpdateDialog;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    /**
     * Row containers that take taps. The username, content, sex, password, unsubscribe and logout
     * rows are visible only while logged in.
     */
    private RelativeLayout linear_username,
            linear_content,
            linear_sex,
            linear_password,
            linear_agreemente,
            linear_policy,
            linear_version,
            linear_clear,
            linear_logout,
            linear_unsubscribe;
    /**
     * Value labels inside the rows. checkVersion fills txt_version, and the cache size reads fill
     * txt_clear.
     */
    private TextView txt_username,
            txt_content,
            txt_sex,
            txt_version,
            txt_clear;
    /**
     * Only versionUpdateDialog offers an app update. The other two are used as OK/cancel prompts:
     * setData sets their texts before each show, and onUpdate is the confirm action.
     */
    private VersionUpdateDialog logoutDialog,  versionUpdateDialog,clearCacheDialog;
    private UpdateSexDialog sexDialog;
    private TopBarViewHolder topBarViewHolder;
    /**
     * Set only by a successful checkVersion with a non-empty latest version. While it is false,
     * tapping the version row does nothing, including before the check has answered.
     */
    private boolean isUpdate;
    /**
     * Payload of the last version check; the update dialog reads its URL when the user accepts.
     */
    private CheckVersionRetInfo currVersionInfo;
    private String cacheSize ="";
    private String versionName;
    /**
     * isModify and isLogout record what happened during this visit, and doFinish uses them to pick
     * the result code.
     */
    private boolean isModify=false;
    private boolean isLogout=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();

    }

    /**
     * The views must be looked up and the dialogs built before setLoginState and initData run at
     * the end, because both write to these views. The version check only starts here; its answer
     * fills txt_version later.
     */
    private void initView() {
        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setOnTopButtonClickedListener(topButtonClickedListener);
        topBarViewHolder.setTitle(getResources().getString(R.string.mine_setting_title));
        linear_username = findViewById(R.id.linear_username);
        linear_username.setOnClickListener(myOnClickListener);
        txt_username = findViewById(R.id.txt_username);
        linear_content = findViewById(R.id.linear_content);
        linear_content.setOnClickListener(myOnClickListener);
        txt_content= findViewById(R.id.txt_content);
        linear_sex = findViewById(R.id.linear_sex);
        linear_sex.setOnClickListener(myOnClickListener);
        txt_sex= findViewById(R.id.txt_sex);
        linear_password = findViewById(R.id.linear_password);
        linear_password.setOnClickListener(myOnClickListener);
        linear_agreemente = findViewById(R.id.linear_agreemente);
        linear_agreemente.setOnClickListener(myOnClickListener);
        linear_policy = findViewById(R.id.linear_policy);
        linear_policy.setOnClickListener(myOnClickListener);
        linear_version = findViewById(R.id.linear_version);
        linear_version.setOnClickListener(myOnClickListener);
        txt_version = findViewById(R.id.txt_version);
        linear_clear = findViewById(R.id.linear_clear);
        linear_clear.setOnClickListener(myOnClickListener);
        txt_clear = findViewById(R.id.txt_clear);
        linear_logout = findViewById(R.id.linear_logout);
        linear_logout.setOnClickListener(myOnClickListener);
        linear_unsubscribe = findViewById(R.id.linear_unsubscribe);
        linear_unsubscribe.setOnClickListener(myOnClickListener);

        // Installed version name. checkVersion sends it to the server and compares it with the
        // latest version returned.
        versionName= AppUtil.getVersionName(SettingActivity.this);
        versionUpdateDialog = new VersionUpdateDialog(SettingActivity.this);
        versionUpdateDialog.setOnDismissListener(onDismissListener);
        versionUpdateDialog.setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
            @Override
            public void onUpdate() {
                versionUpdateDialog.dismiss();
                // Opens the update URL with ACTION_VIEW, so another app such as the browser
                // handles it instead of this screen.
                Uri uri = Uri.parse(currVersionInfo.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
                versionUpdateDialog.dismiss();
            }
        });

        clearCacheDialog = new VersionUpdateDialog(SettingActivity.this);
        clearCacheDialog.setOnDismissListener(onDismissListener);
        clearCacheDialog.setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
            @Override
            public void onUpdate() {
                try {
                    // The cache is cleared first and then measured again, so the label shows what
                    // remains after clearing. If any step throws, the stack trace is printed and
                    // the dialog is not dismissed.
                    DataCleanManager.clearAllCache(SettingActivity.this);
                    cacheSize=DataCleanManager.getTotalCacheSize(SettingActivity.this);
                    txt_clear.setText(cacheSize);
                    clearCacheDialog.dismiss();
                    CommonUtils.showToast(SettingActivity.this,getResources().getString(R.string.mine_clear_succ),Toast.LENGTH_LONG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                clearCacheDialog.dismiss();
            }
        });

        logoutDialog = new VersionUpdateDialog(SettingActivity.this);
        logoutDialog.setOnDismissListener(onDismissListener);
        logoutDialog.setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
            @Override
            public void onUpdate() {
                // Logout blanks only the stored secret key and saves it; the rest of the login
                // info stays. setLoginState then reads the login state again to hide the account
                // rows, and isLogout makes doFinish return result code 1.
                isLogout=true;
                UserLoginPreferencesInfo userInfo = preferenceManager.getLoginInfo();
                userInfo.setSecretKey("");
                preferenceManager.save(userInfo);
                setLoginState();
                logoutDialog.dismiss();
            }

            @Override
            public void onCancel() {
                logoutDialog.dismiss();
            }
        });

        sexDialog = new UpdateSexDialog(SettingActivity.this);
        // The picked value becomes a string and is the only field set on UpdateUserInfo. The sex
        // label changes only after the server accepts the update.
        sexDialog.setUpdateSexListener(sex -> {
            sexDialog.dismiss();
            UpdateUserInfo userInfo = new UpdateUserInfo();
            userInfo.sex = "" + sex;
            updateUser(userInfo);
        });

        // If reading the cache size fails, txt_clear keeps its layout text.
        try {
            cacheSize=DataCleanManager.getTotalCacheSize(SettingActivity.this);
            txt_clear.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkVersion();
        setLoginState();
        initData();
    }

    private void initData(){
        // The sex label is chosen by string match: a stored "1" shows the first label, and any
        // other value, null included, shows the second.
        txt_username.setText(preferenceManager.getLoginInfo().getNickname());
        txt_content.setText(preferenceManager.getLoginInfo().getContext());
        txt_sex.setText("1".equals(preferenceManager.getLoginInfo().getSex())?"男":"女");
    }

    /**
     * All account rows share one visibility: VISIBLE when logged in, GONE otherwise. The password
     * row is also hidden for a logged-in user with no stored phone number, because
     * UpdatePasswordActivity sends its verification code to that number.
     */
    private void setLoginState(){
        int show = View.VISIBLE;
        if (!preferenceManager.isLogin()){
            show=View.GONE;
        }
        linear_username.setVisibility(show);
        linear_content.setVisibility(show);
        linear_sex.setVisibility(show);
        linear_password.setVisibility(show);
        if (preferenceManager.isLogin() && TextUtils.isEmpty(preferenceManager.getLoginInfo().getTel())){
            linear_password.setVisibility(View.GONE);
        }
        linear_unsubscribe.setVisibility(show);
        linear_logout.setVisibility(show);
    }

    private void checkVersion() {
        disposable= getApiHttpClient().checkVersion(versionName, new ApiCallBack<BaseResponse<CheckVersionRetInfo>>() {
            @Override
            public void onSuccess(BaseResponse<CheckVersionRetInfo> response, int code) {
                currVersionInfo = response.getData();
                // An empty latest version leaves txt_version and isUpdate as they were. Otherwise
                // comparisonVersion chooses which hint prefix goes in front of the latest version
                // shown.
                if(!TextUtils.isEmpty(currVersionInfo.getLastVersion())) {
                    isUpdate = AppUtil.comparisonVersion(currVersionInfo.getLastVersion(),versionName);
                    if(isUpdate) {
                        String tip = getResources().getString(R.string.mine_setting_version_update_hint2)+currVersionInfo.getLastVersion();
                        txt_version.setText(tip);
                    } else {
                        String tip = getResources().getString(R.string.mine_setting_version_update_hint)+currVersionInfo.getLastVersion();
                        txt_version.setText(tip);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(SettingActivity.this,msg,Toast.LENGTH_LONG);
            }
        });
        // The request's subscription is passed to setDisposable, keyed by this class name; the
        // other requests in these files are registered the same way.
        setDisposable(disposable,this.getClass().getName());
    }

    private void updateUser(UpdateUserInfo userInfo){
        disposable = getApiHttpClient().updateUser(userInfo, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int code) {
                // On success the new sex is written back into the stored login info and the labels
                // are redrawn from it. isModify makes doFinish report RESULT_OK.
                isModify=true;
                UserLoginPreferencesInfo userLoginPreferencesInfo = preferenceManager.getLoginInfo();
                userLoginPreferencesInfo.setSex(userInfo.sex);
                preferenceManager.save(userLoginPreferencesInfo);
                initData();
                CommonUtils.showToast(SettingActivity.this, response.getMsg(), Toast.LENGTH_LONG);
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(SettingActivity.this,msg,Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable,this.getClass().getName());

    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SingleButton.ondelay(v);
            switch (v.getId()) {
                // Both the nickname and content rows open UpdateUserActivity with request code
                // 100. They pass "1" for the nickname row or "2" for the content row, plus the
                // label's current text. onActivityResult reloads the labels on RESULT_OK.
                case R.id.linear_username:
                    String username = txt_username.getText().toString();
                    doStartActivityForResult(SettingActivity.this,UpdateUserActivity.class,"1",username,100);
                    break;
                case R.id.linear_content:
                    String content = txt_content.getText().toString();
                    doStartActivityForResult(SettingActivity.this,UpdateUserActivity.class,"2",content,100);
                    break;
                case R.id.linear_sex:
                    sexDialog.show();
                    break;
                case R.id.linear_password:
                    doStartActivity(SettingActivity.this, UpdatePasswordActivity.class);
                    break;
                case R.id.linear_agreemente:
                    // Both web rows open WebViewActivity with a title string and a fixed page
                    // address.
                    doStartActivity(SettingActivity.this, WebViewActivity.class, getResources().getString(R.string.login_service_title), "https://app.example/yhxy.html");
                    break;
                case R.id.linear_policy:
                    doStartActivity(SettingActivity.this, WebViewActivity.class, getResources().getString(R.string.login_agreement_title), "https://app.example/yszc.html");
                    break;
                case R.id.linear_version:
                    if (isUpdate){
                        // Each popup is shown centered over mContentView after the window is
                        // dimmed to half alpha.
                        setWindowAlpha(0.5f);
                        versionUpdateDialog.setVersionInfo(currVersionInfo);
                        versionUpdateDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                    }
                    break;
                case R.id.linear_clear:
                    setWindowAlpha(0.5f);
                    clearCacheDialog.setData(getResources().getString(R.string.tip),getResources().getString(R.string.mine_clear_dialog),getResources().getString(R.string.ok),getResources().getString(R.string.cancel));
                    clearCacheDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                    break;
                case R.id.linear_logout:
                    setWindowAlpha(0.5f);
                    logoutDialog .setData(getResources().getString(R.string.tip),getResources().getString(R.string.mine_setting_exit),getResources().getString(R.string.ok),getResources().getString(R.string.cancel));
                    logoutDialog .showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                    break;

                // Request code 101 ties this row to onActivityResult, which treats RESULT_OK as a
                // logout.
                case R.id.linear_unsubscribe:
                    doStartActivityForResult(SettingActivity.this,UnsubscribeActivity.class,101);
                    break;
            }
        }
    };

    private TopBarViewHolder.OnTopButtonClickedListener topButtonClickedListener = () -> doFinish();

    @Override
    public void onBackPressed() {
        doFinish();
    }

    /**
     * Logout takes priority: if both logout and a change happened, only result code 1 is set. If
     * neither happened, no result is set, so the caller receives RESULT_CANCELED.
     */
    private void doFinish(){
        if (isLogout){
            setResult(1);
        }else if (isModify) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * Dismisses the dialogs, so none outlives the activity, and drops the references.
     */
    @Override
    protected void onDestroy() {
        if (versionUpdateDialog != null) {
            versionUpdateDialog.dismiss();
            versionUpdateDialog = null;
        }

        if (clearCacheDialog != null) {
            clearCacheDialog.dismiss();
            clearCacheDialog = null;
        }

        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
        if (sexDialog != null) {
            sexDialog.dismiss();
            sexDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the nickname or content editor reloads the labels; one from
        // the account cancellation leaves settings logged out, as the logout dialog does.
        if (resultCode == Activity.RESULT_OK&&requestCode==100) {
            isModify=true;
            initData();
        } else if (resultCode == Activity.RESULT_OK&&requestCode==101) {
            isLogout=true;
            setLoginState();
        }
    }
}
