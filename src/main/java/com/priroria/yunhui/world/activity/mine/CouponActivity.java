/*
 * Shows the coupon page: it inflates activity_mine_coupon and titles the shared top bar from the
 * mine_order_center_6 string, with no data loading or other behaviour.
 */
package com.priroria.yunhui.world.activity.mine;

import android.os.Bundle;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.component.TopBarViewHolder;

/**
 * 我的模块-优惠券页面
 *
 */

public class CouponActivity extends BaseActivity {
    private TopBarViewHolder topBarViewHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_coupon);
        initView();
    }

    private void initView() {
        // Created after setContentView, so the layout is already in place when the holder is
        // built.
        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitle(getResources().getString(R.string.mine_order_center_6));
    }
}
