/*
 * Picks a TabLayout mode after layout: fixed and filling the width when all tabs fit, otherwise
 * scrollable. The check is posted so that it runs once the tabs exist and the layout has a width.
 */
package com.priroria.commonlibrary.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout辅助类：标签能一屏放下时平分宽度，放不下时可横向滚动
 */
public class TabLayoutHelper {

    private TabLayout mTabLayout;

    /**
     * 标签由调用方setupWithViewPager(viewPager)生成
     */
    public TabLayoutHelper(TabLayout tabLayout, ViewPager viewPager) {
        mTabLayout = tabLayout;
    }

    /**
     * Passing false does nothing, and it does not undo an earlier adjustment.
     */
    public void setAutoAdjustTabModeEnabled(boolean enabled) {
        if (enabled) {
            // 等标签添加并完成布局后再计算
            mTabLayout.post(this::adjustTabMode);
        }
    }

    private void adjustTabMode() {
        // Child 0 of the TabLayout is its internal strip, which holds one view per tab.
        ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(0);
        int tabsWidth = 0;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            // UNSPECIFIED lets each tab report its natural width; the widths are summed and
            // compared with the layout width.
            tab.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            tabsWidth += tab.getMeasuredWidth();
        }
        // Equal widths count as fitting. For example, tabs totalling 900px in a 1080px layout
        // become fixed.
        if (tabsWidth <= mTabLayout.getWidth()) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }
}
