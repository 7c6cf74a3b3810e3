/*
 * Shows the user's evaluation page: it inflates activity_mine_evaluate and titles the shared top
 * bar from mine_order_center_8, and nothing else is loaded or handled.
 */
package com.priroria.yunhui.world.activity.mine;

import android.os.Bundle;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.component.TopBarViewHolder;

/**
 * 我的模块-我的评价页面
 *
 */
public class EvaluateActivity extends BaseActivity {
    private TopBarViewHolder topBarViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_evaluate);
        initView();
    }

    private void initView() {
        // Created only after setContentView, so the layout already exists when the holder is
        // built.
        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitle(getResources().getString(R.string.mine_order_center_8));
    }
}
