/*
 * Displays a share card with the user's avatar, nickname, ID number and invitation code, all read
 * once from saved login info in initView. The ID goes into one of two text views depending on the
 * isPretty flag. The copy row puts the code on the clipboard.
 */
package com.priroria.yunhui.world.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.commonlibrary.view.GradientColorTextView;
import com.priroria.yunhui.world.R;

public class InvitationRewardShareActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_close;
    private ImageView img_head;
    private TextView txt_username;
    private TextView txt_id;
    private GradientColorTextView txt_id_vip;
    private TextView txt_my_code;
    private LinearLayout linear_copy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_invitation_reward_share);
        View toolbar=findViewById(R.id.toolbar);
        // Status bar styling and toolbar padding run only when the layout provides a toolbar view.
        if (toolbar != null) {
            StatusBarUtil.immersive(this);
            StatusBarUtil.setPaddingSmart(this, toolbar);
        }
        initView();
    }

    private void initView() {
        img_close=findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
        img_head=findViewById(R.id.img_head);
        txt_username=findViewById(R.id.txt_username);
        txt_id=findViewById(R.id.txt_id);
        txt_id_vip=findViewById(R.id.txt_id_vip);
        txt_my_code=findViewById(R.id.txt_my_code);

        linear_copy=findViewById(R.id.linear_copy);
        linear_copy.setOnClickListener(this);
        UserLoginPreferencesInfo info=preferenceManager.getLoginInfo();
        txt_my_code.setText(info.getSharecode());

        // The avatar URL is loaded with a circle-crop transformation, so the head image appears
        // round.
        Glide.with(this).load(info.getIconUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_head);
        txt_username.setText(info.getNickname());
        // Comparing from the literal means a null isPretty does not throw and falls into the plain
        // branch; only the exact string 1 selects the gradient view.
        if("1".equals(info.getIsPretty())){
            // Exactly one of the two ID views is visible, and both branches show the same ID label
            // followed by the number.
            txt_id_vip.setVisibility(View.VISIBLE);
            txt_id.setVisibility(View.GONE);
            txt_id_vip.setText("ID："+info.getNumber());
        }else{
            txt_id_vip.setVisibility(View.GONE);
            txt_id.setVisibility(View.VISIBLE);
            txt_id.setText("ID："+info.getNumber());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_close:
                finish();
                break;
            case R.id.linear_copy:
                // Copies the code as displayed on screen and confirms with a long toast.
                CommonMethod.copy(txt_my_code.getText().toString(),InvitationRewardShareActivity.this);
                CommonUtils.showToast(this,getResources().getString(R.string.mine_invitation_reward_copy),Toast.LENGTH_LONG);
                break;
        }

    }

}
