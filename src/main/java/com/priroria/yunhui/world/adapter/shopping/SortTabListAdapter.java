/*
 * Pager adapter that builds one ShoppingSortFragment per category up front, gives each fragment
 * its category through setTabInfo, and serves the fragments by position with the category name as
 * the page title.
 */
package com.priroria.yunhui.world.adapter.shopping;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.base.BaseFragment;
import com.priroria.commonlibrary.model.response.GetShopSortListRetInfo;
import com.priroria.yunhui.world.activity.shopping.ShoppingSortFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类列表
 */
public class SortTabListAdapter extends FragmentStatePagerAdapter {

    private List<GetShopSortListRetInfo> tabList; //列表数据
    /**
     * Filled once in the constructor, in the same order as tabList. getItem returns these
     * instances rather than creating new ones.
     */
    public List<BaseFragment> fragments; //页面列表

    /**
     * 商品列表
     * @param context 上下文
     */
    public SortTabListAdapter(BaseActivity context, List<GetShopSortListRetInfo> list) {
        super(context.getSupportFragmentManager());
        tabList = list;

        fragments = new ArrayList<>();
        for(GetShopSortListRetInfo item : list){
            ShoppingSortFragment mFragment = new ShoppingSortFragment();
            mFragment.setTabInfo(item);

            fragments.add(mFragment);
        }
    }

    @Override
    public int getCount() {
        // The count comes from tabList while the pages come from fragments, so the two agree only
        // while the passed list is left unchanged after construction.
        return tabList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position).getName();
    }
}
