/*
 * Runs the registration screen: the user enters a phone number, a verification code, a password
 * typed twice and a sex, and ticks an agreement box. The send button requests a code for the phone
 * number through the API client, and only a successful reply starts a TimeCounter on that button.
 * The register button checks the fields in a fixed order and stops at the first one that fails,
 * with a toast. When all of them pass, it posts a RegisterInfo and closes the screen on success.
 * The sex field and the agreement image's selected state are the screen's shared state, set by
 * clicks and read by register.
 */
package com.priroria.yunhui.world.activity.login;

import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.request.RegisterInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.commonlibrary.util.TimeCounter;
import com.priroria.yunhui.world.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_close;
    private EditText edit_phone;
    private EditText edit_code;
    private TextView txt_send;
    private EditText edit_pwd;
    private EditText edit_confirm_pwd;
    private TextView txt_agreement;
    private LinearLayout linear_boy;
    private LinearLayout linear_girl;
    private final int SEX_BOY=1;
    private final int SEX_GIRL=0;
    /**
     * The value sent as RegisterInfo.sex: 1 for SEX_BOY and 0 for SEX_GIRL. It starts as SEX_BOY,
     * and initView selects the matching layout.
     */
    private int sex=SEX_BOY;
    private TextView txt_register;
    private ImageView img_agree;
    /**
     * Holds only the most recent counter, built on each successful send, so onDestroy cancels only
     * that one.
     */
    private TimeCounter timeCounter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        View toolbar=findViewById(R.id.toolbar);
        if (toolbar != null) {
            StatusBarUtil.immersive(this);//状态栏透明
            StatusBarUtil.setPaddingSmart(this, toolbar);//toolbar布局中添加状态栏高度
        }
        initView();
    }

    /**
     * Every clickable view is routed to this activity's onClick. The edit fields get no listener
     * because register and sendCode read them only when a button is pressed.
     */
    private void initView(){
        img_close=findViewById(R.id.img_close);
        img_close.setOnClickListener(this);

        edit_phone=findViewById(R.id.edit_phone);
        edit_code=findViewById(R.id.edit_code);
        txt_send=findViewById(R.id.txt_send);
        txt_send.setOnClickListener(this);

        edit_pwd=findViewById(R.id.edit_pwd);
        edit_confirm_pwd=findViewById(R.id.edit_confirm_pwd);

        linear_boy=findViewById(R.id.linear_boy);
        linear_boy.setOnClickListener(this);
        linear_girl=findViewById(R.id.linear_girl);
        linear_girl.setOnClickListener(this);

        txt_register=findViewById(R.id.txt_register);
        txt_register.setOnClickListener(this);

        img_agree=findViewById(R.id.img_agree);
        img_agree.setOnClickListener(this);

        txt_agreement=findViewById(R.id.txt_agreement);
        setAgreeUI();
        setSexType(SEX_BOY);
    }

    /**
     * Builds the agreement line from the login_read string and makes two ranges of it clickable,
     * each opening WebViewActivity with a title and a page address. Both links are drawn in the
     * same colour with no underline.
     */
    private void setAgreeUI(){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getResources().getString(R.string.login_read));
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                doStartActivity(RegisterActivity.this,WebViewActivity.class,getResources().getString(R.string.login_service_title)
                        ,"https://agreements.example/yhxy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0b1688"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                doStartActivity(RegisterActivity.this,WebViewActivity.class,getResources().getString(R.string.login_agreement_title)
                        ,"https://agreements.example/yszc.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0b1688"));
                ds.setUnderlineText(false);
            }
        };
        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#0b1688"));
        // The ranges are fixed character offsets into the login_read text, so the links stay
        // correct only while that text keeps the same layout in every locale. The end index is
        // exclusive: 9 to 15 covers six characters.
        spannableStringBuilder.setSpan(span3, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(span3, 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The first range opens the page titled login_agreement_title, and the second range opens
        // login_service_title.
        spannableStringBuilder.setSpan(span2, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(span1, 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_agreement.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.onClick, so
        // the links would not respond.
        txt_agreement.setMovementMethod(LinkMovementMethod.getInstance());

    }


    @Override
    public void onClick(View v) {
        // SingleButton.ondelay is called with the view before any case is handled, for every view
        // routed here.
        SingleButton.ondelay(v);
        switch (v.getId()){
            case R.id.img_agree:
                // The selected state is the agreement flag itself; register refuses to continue
                // while it is false.
                img_agree.setSelected(!img_agree.isSelected());
                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.linear_boy:
                setSexType(SEX_BOY);
                break;
            case R.id.linear_girl:
                setSexType(SEX_GIRL);
                break;
            case R.id.txt_register:
                register();
                break;
            case R.id.txt_send:
                sendCode();
                break;
        }
    }

    /**
     * Stores the type first, then mirrors it on the two layouts. A value other than SEX_BOY or
     * SEX_GIRL would be stored but leave both selections unchanged.
     */
    private void setSexType(int type){
        sex=type;
        switch (sex){
            case SEX_BOY:
                linear_boy.setSelected(true);
                linear_girl.setSelected(false);
                break;
            case SEX_GIRL:
                linear_boy.setSelected(false);
                linear_girl.setSelected(true);
                break;
        }
    }

    private void startCounter(){
        // The counter is built with 60000 and 1000 and drives txt_send.
        timeCounter = new TimeCounter(this, txt_send, 60000, 1000);
        timeCounter.start();
    }

    /**
     * An empty phone field stops here with the phone hint toast and no request. Otherwise the
     * counter starts only in onSuccess, so a failed request leaves the button as it was and shows
     * the server's error text.
     */
    private void sendCode(){
        String phone=edit_phone.getText().toString();
        if (TextUtils.isEmpty(phone)){
            CommonUtils.showToast(this,getResources().getString(R.string.login_phone_hint),Toast.LENGTH_LONG);
            return;
        }
        disposable=getApiHttpClient().sendCode(phone,new ApiCallBack<BaseResponse>(){
            @Override
            public void onSuccess(BaseResponse data, int code) {
                startCounter();
            }

            @Override
            public void onFailure(int code, String error) {
                CommonUtils.showToast(RegisterActivity.this,error,Toast.LENGTH_LONG);
            }
        });
        // The subscription returned by the client is handed to setDisposable together with this
        // class's name.
        setDisposable(disposable,getClass().getName());
    }

    /**
     * The checks run in order: phone, code, password, confirm, agreement. For example, password
     * "abc" with confirm "abd" passes the first three checks and stops at the confirm check with
     * the register_confirm_pwd_hint toast, before the agreement is looked at.
     */
    private void register(){
        String phone=edit_phone.getText().toString();
        if (TextUtils.isEmpty(phone)){
            CommonUtils.showToast(this,getResources().getString(R.string.login_phone_hint),Toast.LENGTH_LONG);
            return;
        }
        String code=edit_code.getText().toString();
        if (TextUtils.isEmpty(code)){
            CommonUtils.showToast(this,getResources().getString(R.string.login_code_hint),Toast.LENGTH_LONG);
            return;
        }
        String password=edit_pwd.getText().toString();
        if (TextUtils.isEmpty(password)){
            CommonUtils.showToast(this,getResources().getString(R.string.register_pwd_hint),Toast.LENGTH_LONG);
            return;
        }
        String confirm_pwd=edit_confirm_pwd.getText().toString();
        // An empty confirmation and a mismatch both show the same hint.
        if (TextUtils.isEmpty(confirm_pwd)||!password.equals(confirm_pwd)){
            CommonUtils.showToast(this,getResources().getString(R.string.register_confirm_pwd_hint),Toast.LENGTH_LONG);
            return;
        }
        if (!img_agree.isSelected()){
            CommonUtils.showToast(this,getResources().getString(R.string.register_hint),Toast.LENGTH_LONG);
            return;
        }
        // The request carries the raw field text, with no trimming, plus the current sex value.
        RegisterInfo info=new RegisterInfo();
        info.tel=phone;
        info.code=code;
        info.password=password;
        info.sex=sex;
        disposable=getApiHttpClient().register(info,new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data, int code) {
                // On success the server's message is shown and the screen closes. On failure the
                // screen stays open with every field intact.
                CommonUtils.showToast(RegisterActivity.this,data.getMsg(),Toast.LENGTH_LONG);
                finish();
            }

            @Override
            public void onFailure(int code, String error) {
                CommonUtils.showToast(RegisterActivity.this,error,Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable,getClass().getName());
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
