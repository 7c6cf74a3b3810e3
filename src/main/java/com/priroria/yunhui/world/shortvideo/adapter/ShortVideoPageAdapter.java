/*
 * Pages the caller's fragment list in list order. getCount and getItem both read that same list,
 * which the adapter keeps rather than copies.
 */
package com.priroria.yunhui.world.shortvideo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.priroria.commonlibrary.base.BaseFragment;

import java.util.List;

/**
 * 首页与个人主页左右翻页
 */
public class ShortVideoPageAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragmentList;

    public ShortVideoPageAdapter(FragmentManager fm, List<BaseFragment> list) {
        super(fm);
        fragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Index 0 is the leftmost page.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
