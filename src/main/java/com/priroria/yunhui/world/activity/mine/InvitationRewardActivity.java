/*
 * Shows the user's own invitation code and lets them enter someone else's code once. initView
 * fills in the user's own code from saved login info. When a shareuid is already stored, it puts
 * that value in the input and disables both the input and the button. sendCode posts the entered
 * code; on success it locks the same controls and broadcasts a reward-code UI update through
 * ListenerManager. The copy row puts the user's own code on the clipboard, and the share button
 * opens InvitationRewardShareActivity.
 */
package com.priroria.yunhui.world.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;

public class InvitationRewardActivity extends BaseActivity implements View.OnClickListener{
    private ImageView img_close;
    private TextView txt_my_code;
    private EditText edit_code;
    private Button btn_ok;
    private LinearLayout linear_copy;
    private Button btn_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_invitation_reward);
        View toolbar=findViewById(R.id.toolbar);
        // The immersive status bar and toolbar padding are applied only when the layout has a
        // toolbar view.
        if (toolbar != null) {
            StatusBarUtil.immersive(this);
            StatusBarUtil.setPaddingSmart(this, toolbar);
        }
        initView();
    }

    private void initView() {
        img_close=findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
        txt_my_code=findViewById(R.id.txt_my_code);
        edit_code=findViewById(R.id.edit_code);
        btn_ok=findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        linear_copy=findViewById(R.id.linear_copy);
        linear_copy.setOnClickListener(this);
        btn_share=findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);

        UserLoginPreferencesInfo info=preferenceManager.getLoginInfo();
        txt_my_code.setText(info.getSharecode());
        // A nonempty stored shareuid makes the screen open in the same locked state that a
        // successful sendCode leaves.
        if(!TextUtils.isEmpty(info.getShareuid())){
            edit_code.setText(info.getShareuid());
            edit_code.setEnabled(false);
            btn_ok.setText(R.string.mine_invitation_reward_btn);
            btn_ok.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_close:
                finish();
                break;
            case R.id.btn_ok:
                sendCode();
                break;
            case R.id.linear_copy:
                // Copies the text currently shown, which is the sharecode read in initView.
                CommonMethod.copy(txt_my_code.getText().toString(),InvitationRewardActivity.this);
                CommonUtils.showToast(this,getResources().getString(R.string.mine_invitation_reward_copy),Toast.LENGTH_LONG);
                break;
            case R.id.btn_share:
                doStartActivity(InvitationRewardActivity.this,InvitationRewardShareActivity.class);
                break;
        }
    }


    /**
    *接口逻辑
    * */

    private void sendCode() {//判断不为空
        String shareCode=edit_code.getText().toString();
        // An empty input shows a hint and sends nothing; text made only of spaces is not empty
        // here and is sent.
        if(TextUtils.isEmpty(shareCode)){
            CommonUtils.showToast(this,getResources().getString(R.string.mine_invitation_reward_hint),Toast.LENGTH_LONG);
            return;
        }
        disposable=getApiHttpClient().shareCode(shareCode,new ApiCallBack<BaseResponse>(){
            @Override
            public void onSuccess(BaseResponse result, int statusCode) {
                // Controls are locked only after the server accepts the code; on failure the input
                // stays editable for another try.
                edit_code.setEnabled(false);
                btn_ok.setText(R.string.mine_invitation_reward_btn);
                btn_ok.setEnabled(false);
                CommonUtils.showToast(InvitationRewardActivity.this,result.getMsg(),Toast.LENGTH_LONG);
                // The broadcast lets other screens that listen through ListenerManager refresh
                // after a code is accepted.
                ListenerManager.getInstance().sendRewardCodeUIBroadCast();
            }

            @Override
            public void onFailure(int code, String msg){
                CommonUtils.showToast(InvitationRewardActivity.this,msg,Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable,getClass().getName());
    }
}
