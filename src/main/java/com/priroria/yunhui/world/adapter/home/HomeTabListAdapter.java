/*
 * Pager adapter for the home screen tabs. The constructor builds one fragment per tab up front: a
 * live list for the tab whose id is "LIVE", and a short video player for every other tab. The
 * pager then reads each title from the tab list and each page from the fragment list at the same
 * index.
 */
package com.priroria.yunhui.world.adapter.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.priroria.commonlibrary.base.BaseFragment;
import com.priroria.yunhui.world.activity.home.LiveVideoListFragment;
import com.priroria.yunhui.world.shortvideo.fragment.ShortVideoPlayFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页标签：直播、视频
 */
public class HomeTabListAdapter extends FragmentPagerAdapter {

    /**
     * Kept as given, so it must not change after construction: getCount reads its size, but the
     * fragments were built only once from its items.
     */
    private List<CategoryItemInfo> tabList; //标签数据
    public List<BaseFragment> fragments; //页面列表

    public HomeTabListAdapter(Fragment fragment, List<CategoryItemInfo> list) {
        super(fragment.getChildFragmentManager());
        tabList = list;

        // 按标签顺序建页面，与tabList下标一致："LIVE"为直播列表，其余为短视频播放
        fragments = new ArrayList<>();
        for (CategoryItemInfo item : list) {
            if ("LIVE".equals(item.getId())) {
                fragments.add(new LiveVideoListFragment());
            } else {
                fragments.add(new ShortVideoPlayFragment());
            }
        }
    }

    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance rather than a new one, so the public fragments list also
        // lets callers reach each page; for example, index 0 is the first tab's fragment.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position).getName();
    }

    /**
     * 标签信息
     */
    public static class CategoryItemInfo {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
