/*
 * Shows a static recruitment page from activity_mine_anchor_recruitment whose only behaviour is a
 * close image that finishes the activity. When the layout has a toolbar view, the status bar is
 * made immersive and the toolbar is padded to sit below it.
 */
package com.priroria.yunhui.world.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;

/**
 * 我的模块-主播招募页面
 *
 */

public class AnchorRecruitmentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_anchor_recruitment);
        initView();
    }

    private void initView() {
        View viewTopBar = findViewById(R.id.toolbar);
        if (null != viewTopBar) {
            StatusBarUtil.immersive(this);
            StatusBarUtil.setPaddingSmart(this, viewTopBar);
        }
        // img_close is not null-checked like the toolbar above, so the layout must contain it.
        ImageView imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
