/*
 * Runs sign-in by password, by SMS code or by WeChat. The chosen type, held in currType, decides
 * which fields go into the LoginInfo request. onClick switches the visible form, sends codes, and
 * gates both login paths on the agreement checkbox. login() validates the input for the current
 * type and posts the request. On success it stores the returned profile through
 * SharePreferenceManager, announces the login through ListenerManager, and closes the screen.
 * WeChat sign-in first obtains the user's profile through UMShareAPI, and authListener then feeds
 * that profile into login().
 */
package com.priroria.yunhui.world.activity.login;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.model.request.LoginInfo;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.commonlibrary.util.TimeCounter;
import com.priroria.yunhui.world.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * @describe 登陆页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout linear_pwd, linear_code;
    private TextView txt_pwd_title, txt_code_title;
    private LinearLayout linear_pwd_view, linear_code_view;
    private EditText edit_phone, edit_pwd, edit_code;
    private TextView txt_send;
    private ImageView img_close;
    private TextView txt_login, txt_register;
    private ImageView img_wechat;
    private ImageView img_agree;
    private TextView txt_agreement;

    /**
     * These values are sent as LoginInfo.type, so they must match what the login endpoint expects
     * for each method.
     */
    private final int LOGIN_TYPE_PWD = 0;
    private final int LOGIN_TYPE_CODE = 1;
    private final int LOGIN_TYPE_WECHAT = 2;
    /**
     * Starts as password login. It is changed by loginTypeView, by the WeChat button and by the
     * login button.
     */
    private int currType = LOGIN_TYPE_PWD;

    /**
     * A new LoginInfo is built on every attempt, so fields from an earlier attempt never carry
     * over.
     */
    private LoginInfo loginInfo;
    private UserLoginPreferencesInfo loginPreferencesInfo;
    /**
     * Stays null until a code has been sent successfully. onDestroy checks for that case.
     */
    private TimeCounter timeCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Immersive status-bar mode and padding are applied only when the layout contains a
        // toolbar view.
        View statausBarView = findViewById(R.id.toolbar);
        if(statausBarView != null){
            StatusBarUtil.immersive(this);
            StatusBarUtil.setPaddingSmart(this,statausBarView);
        }

        initView();
    }

    private void initView(){
        linear_pwd = findViewById(R.id.linear_pwd);
        linear_pwd.setOnClickListener(this);
        txt_pwd_title = findViewById(R.id.txt_pwd_title);
        linear_code = findViewById(R.id.linear_code);
        linear_code.setOnClickListener(this);
        txt_code_title = findViewById(R.id.txt_code_title);

        linear_pwd_view = findViewById(R.id.linear_pwd_view);
        edit_phone = findViewById(R.id.edit_phone);
        edit_pwd = findViewById(R.id.edit_pwd);

        linear_code_view = findViewById(R.id.linear_code_view);
        edit_code = findViewById(R.id.edit_code);
        txt_send = findViewById(R.id.txt_send);
        txt_send.setOnClickListener(this);

        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
        txt_login = findViewById(R.id.txt_login);
        txt_login.setOnClickListener(this);
        txt_register = findViewById(R.id.txt_register);
        txt_register.setOnClickListener(this);

        img_wechat = findViewById(R.id.img_wechat);
        img_wechat.setOnClickListener(this);

        img_agree = findViewById(R.id.img_agree);
        img_agree.setOnClickListener(this);
        txt_agreement = findViewById(R.id.txt_agreement);
        setAgreeUI();

        // The password form is shown first. Its tab title is drawn larger and bold.
        loginTypeView(LOGIN_TYPE_PWD);
    }

    /**
     * Builds the agreement line from the login_read string, making two character ranges coloured
     * and tappable, each opening a page in WebViewActivity.
     */
    private void setAgreeUI(){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getResources().getString(R.string.login_read));

        ClickableSpan clickServiceSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0b1688"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                doStartActivity(LoginActivity.this,WebViewActivity.class,getResources().getString(R.string.login_service_title),"https://app.service-portal.example/yhxy.html");
            }
        };

        ClickableSpan clickAgreementSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0b1688"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                doStartActivity(LoginActivity.this,WebViewActivity.class,getResources().getString(R.string.login_agreement_title),"https://app.service-portal.example/yszc.html");
            }
        };

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0b1688"));
        // The indices are offsets into login_read, so changing that string's text means updating
        // these ranges. Characters 9 to 14 open the agreement page and 16 to 21 open the service
        // page; each end index is exclusive.
        spannableStringBuilder.setSpan(colorSpan,9,15,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(colorSpan,16,22,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickAgreementSpan, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickServiceSpan, 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        txt_agreement.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        txt_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // Every click first goes through SingleButton.ondelay with the clicked view.
        SingleButton.ondelay(v);
        switch (v.getId()){
            case R.id.img_close:
                finish();
                break;

            case R.id.linear_pwd:
                loginTypeView(LOGIN_TYPE_PWD);
                break;

            case R.id.linear_code:
                loginTypeView(LOGIN_TYPE_CODE);
                break;

            case R.id.txt_send:
                sendCode();
                break;

            case R.id.img_agree:
                // The selected state of img_agree is the only record of consent. Both login
                // buttons check it.
                img_agree.setSelected(!img_agree.isSelected());
                break;

            case R.id.img_wechat:
                // Without consent the WeChat flow is not started, and currType is left unchanged.
                if(!img_agree.isSelected()){
                    CommonUtils.showToast(this,getResources().getString(R.string.login_hint),Toast.LENGTH_LONG);
                    return;
                }
                // currType must be WECHAT before authorising, so that login(), called from
                // authListener, builds the WeChat request. Tapping either tab or the login button
                // sets it back to a form type.
                currType = LOGIN_TYPE_WECHAT;
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this,SHARE_MEDIA.WEIXIN, authListener);
                break;

            case R.id.txt_login:
                // The login button applies the same consent check before any input is validated.
                if(!img_agree.isSelected()){
                    CommonUtils.showToast(this,getResources().getString(R.string.login_hint),Toast.LENGTH_LONG);
                    return;
                }
                // The form on screen decides the type, also after a cancelled or failed WeChat
                // attempt. The arguments are only used for WeChat. For password and code login,
                // login() reads the phone number, password and code from the input fields.
                currType = linear_code_view.getVisibility() == View.VISIBLE ? LOGIN_TYPE_CODE : LOGIN_TYPE_PWD;
                login("","","",0);
                break;

            case R.id.txt_register:
                doStartActivity(LoginActivity.this,RegisterActivity.class);
                break;
        }
    }

    /**
     * Only the password and code types have layout cases. A WeChat value would just set currType
     * and leave the forms as they are.
     */
    private void loginTypeView(int type){
        currType = type;
        switch (type){
            case LOGIN_TYPE_PWD:
                txt_pwd_title.setTextSize(18);
                txt_pwd_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                txt_code_title.setTextSize(14);
                txt_code_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                linear_pwd_view.setVisibility(View.VISIBLE);
                linear_code_view.setVisibility(View.GONE);

                break;

            case LOGIN_TYPE_CODE:
                txt_code_title.setTextSize(18);
                txt_code_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                txt_pwd_title.setTextSize(14);
                txt_pwd_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                linear_code_view.setVisibility(View.VISIBLE);
                linear_pwd_view.setVisibility(View.GONE);
                break;
        }
    }

    //获取验证码
    private void sendCode(){
        String phoneNumber = edit_phone.getText().toString();
        // An empty phone field stops here with a hint, and no request is sent.
        if(TextUtils.isEmpty(phoneNumber)){
            CommonUtils.showToast(LoginActivity.this,getResources().getString(R.string.login_phone_hint),Toast.LENGTH_LONG);
            return;
        }

        disposable = getApiHttpClient().sendCode(phoneNumber, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int code) {
                // The countdown starts only after the server accepts the request. A failure leaves
                // txt_send as it was so the user can retry.
                startCounter();
            }

            @Override
            public void onFailure(int code, String errorInfo) {
                CommonUtils.showToast(LoginActivity.this,errorInfo,Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable,this.getClass().getName());
    }

    private void startCounter(){
        // txt_send is driven for 60000 ms in 1000 ms steps, that is 60 one-second ticks. Each
        // successful send creates a new TimeCounter.
        timeCounter = new TimeCounter(this,txt_send,60000,1000);
        timeCounter.start();
    }

    //信息登陆
    private void login(final String nicname, final String header, final String openId, final int sex){
        loginInfo = new LoginInfo();
        loginInfo.type = currType;
        // For WeChat the arguments from authListener are used, and the phone, password and code
        // fields are not read.
        if(currType == LOGIN_TYPE_WECHAT){
            loginInfo.nickname = nicname;
            loginInfo.iconUrl = header;
            loginInfo.wxOpenid = openId;
            loginInfo.sex = sex;

        }else{
            // Both form logins need the phone number, and an empty one stops the attempt before
            // the request.
            String phoneNumber = edit_phone.getText().toString();
            if(TextUtils.isEmpty(phoneNumber)){
                CommonUtils.showToast(LoginActivity.this,getResources().getString(R.string.login_phone_hint),Toast.LENGTH_LONG);
                return;
            }
            loginInfo.tel = phoneNumber;
            // Password login sends only tel and password. Code login sends only tel and code. Each
            // returns early with its own hint when its field is empty.
            if(currType == LOGIN_TYPE_PWD){
                String pwd = edit_pwd.getText().toString();
                if(TextUtils.isEmpty(pwd)){
                    CommonUtils.showToast(LoginActivity.this,getResources().getString(R.string.login_pwd_hint),Toast.LENGTH_LONG);
                    return;
                }
                loginInfo.password = pwd;
            }
            else if(currType == LOGIN_TYPE_CODE){
                String code = edit_code.getText().toString();
                if(TextUtils.isEmpty(code)){
                    CommonUtils.showToast(LoginActivity.this,getResources().getString(R.string.login_code_hint),Toast.LENGTH_LONG);
                    return;
                }
                loginInfo.code = code;
            }
        }

        // One request serves every login type, and the server tells them apart by loginInfo.type.
        disposable =  getApiHttpClient().login(loginInfo, new ApiCallBack<BaseResponse<LoginInfoRetInfo>>() {
            @Override
            public void onSuccess(BaseResponse<LoginInfoRetInfo> response, int code) {
                // Each field of the returned profile is copied into a UserLoginPreferencesInfo,
                // which is then saved as the stored login.
                loginPreferencesInfo = new UserLoginPreferencesInfo();
                loginPreferencesInfo.setUserId(response.getData().getUserId());
                loginPreferencesInfo.setNickname(response.getData().getNickname());
                loginPreferencesInfo.setIconUrl(response.getData().getIconUrl());
                loginPreferencesInfo.setSex(response.getData().getSex());
                loginPreferencesInfo.setTel(response.getData().getTel());
                loginPreferencesInfo.setSecretKey(response.getData().getSecretKey());
                loginPreferencesInfo.setNumber(response.getData().getNumber());
                loginPreferencesInfo.setLevel(response.getData().getLevel());
                loginPreferencesInfo.setBackground(response.getData().getBackground());
                loginPreferencesInfo.setContext(response.getData().getContext());
                loginPreferencesInfo.setIsPretty(response.getData().getIsPretty());
                loginPreferencesInfo.setWorksNum(response.getData().getWorksNum());
                loginPreferencesInfo.setLikes(response.getData().getLikes());
                loginPreferencesInfo.setFollows(response.getData().getFollows());
                loginPreferencesInfo.setFans(response.getData().getFans());
                loginPreferencesInfo.setDiamonds(response.getData().getDiamonds());
                loginPreferencesInfo.setStatus(response.getData().getStatus());
                loginPreferencesInfo.setIsShop(response.getData().getIsShop());
				loginPreferencesInfo.setProfit(response.getData().getProfit());
                loginPreferencesInfo.setBalance(response.getData().getBalance());
                loginPreferencesInfo.setAccountBalance(response.getData().getAccountBalance());
                loginPreferencesInfo.setBossId(response.getData().getBossId());
                loginPreferencesInfo.setSharecode(response.getData().getSharecode());
                loginPreferencesInfo.setShareuid(response.getData().getShareuid());
                // The profile is saved before the broadcast, so listeners that react to the login
                // can already read the stored data.
                new SharePreferenceManager().save(loginPreferencesInfo);

                // The login is announced through ListenerManager, the same manager that
                // InformationFragment registers its login listener with.
                ListenerManager.getInstance().sendLoginUIBroadCast();
                // The screen closes only on success. On failure it stays open with the error
                // shown, so the user can try again.
                finish();
            }

            @Override
            public void onFailure(int code, String errorInfo) {
                CommonUtils.showToast(LoginActivity.this,errorInfo,Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable,this.getClass().getName());
    }

    /**
     * Receives the WeChat profile request started in onClick. Only onComplete continues to
     * login(), and onCancel does nothing.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // The "unionid" value, not "uid", is sent as wxOpenid.
            String openId = map.get("unionid");// uid
            String nicname = map.get("name");
            String header = map.get("iconurl");
            // The gender string is parsed as an int, so a missing or non-numeric value throws
            // NumberFormatException before login() is reached.
            int sex = Integer.parseInt(map.get("gender"));
            login(nicname,header,openId,sex);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // The failure message from the throwable is shown, and currType stays at the WeChat
            // value until a tab or the login button is tapped.
            CommonUtils.showToast(LoginActivity.this,"微信授权失败："+throwable.getMessage(),Toast.LENGTH_LONG);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the UMShareAPI instance obtained for this activity, and stops a running code
        // countdown.
        UMShareAPI.get(this).release();
        // The null check covers a session in which no code was ever sent successfully.
        if (timeCounter != null) {
            timeCounter.cancel();
        }
    }
}
