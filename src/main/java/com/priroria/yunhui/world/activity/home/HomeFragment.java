/*
 * Hosts two swipeable tabs, live streams at index 0 and short-video playback at index 1, and keeps
 * video playback in step with the visible tab and with whether this fragment is shown. Stop and
 * resume reach the playback page as Message objects, with what set to 1002 to stop and 1003 to
 * resume, through its onStateChanged. currIndex is updated on every page scroll, and it decides
 * whether hide/show events and host messages reach the playback page.
 */
package com.priroria.yunhui.world.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.priroria.commonlibrary.base.BaseFragment;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.commonlibrary.util.TabLayoutHelper;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.home.HomeTabListAdapter;
import com.priroria.yunhui.world.adapter.home.HomeTabListAdapter.CategoryItemInfo;
import com.priroria.yunhui.world.shortvideo.fragment.ShortVideoPlayFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * These indices must match the order categories are added to categoryList (LIVE first, VIDEO
     * second), because page positions are compared against them.
     */
    private static final int LIST_FRAGMENT = 0; // 列表Fragment
    private static final int PLAY_FRAGMENT = 1; // 播放Fragment

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TabLayoutHelper mTabLayoutHelper;
    private HomeTabListAdapter mTabListAdapter;
    private List<CategoryItemInfo> categoryList;
    /**
     * Starts on the playback tab; onViewCreated opens the pager there.
     */
    private int currIndex = PLAY_FRAGMENT;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            StatusBarUtil.immersive(mActivity.get());
            StatusBarUtil.setPaddingSmart(mActivity.get(), toolbar);
        }
        mTabLayout = rootView.findViewById(R.id.tableLayout);
        mViewPager = rootView.findViewById(R.id.viewpager_short_video);

        categoryList = new ArrayList<>();
        CategoryItemInfo liveItem = new CategoryItemInfo();
        liveItem.setName("直播");
        liveItem.setId("LIVE");
        categoryList.add(liveItem);
        CategoryItemInfo videoItem = new CategoryItemInfo();
        videoItem.setName("视频");
        videoItem.setId("VIDEO");
        categoryList.add(videoItem);
        mTabListAdapter = new HomeTabListAdapter(this, categoryList);
        mViewPager.setAdapter(mTabListAdapter);
        mTabLayoutHelper = new TabLayoutHelper(mTabLayout, mViewPager);
        mTabLayoutHelper.setAutoAdjustTabModeEnabled(true);
        mTabLayout.setupWithViewPager(mViewPager);
        // The limit equals the page count, so neither page is destroyed while the other is
        // showing.
        mViewPager.setOffscreenPageLimit(categoryList.size());
        mViewPager.setCurrentItem(currIndex);
        // The listener is added after the initial setCurrentItem, so that jump is not reported
        // here; currIndex already holds PLAY_FRAGMENT.
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding this fragment stops playback and showing it again resumes it, but only when the
        // playback tab is current. On the live tab nothing is sent.
        if (hidden) {
            if (currIndex == PLAY_FRAGMENT) {
                // 停止播放
                Message message = new Message();
                message.what = 1002;
                mTabListAdapter.fragments.get(PLAY_FRAGMENT).onStateChanged(message);
            }
        } else {
            if (currIndex == PLAY_FRAGMENT) {
                // 继续播放
                Message message = new Message();
                message.what = 1003;
                mTabListAdapter.fragments.get(PLAY_FRAGMENT).onStateChanged(message);
            }
        }
    }

    @Override
    public void onStateChanged(Message message) {
        // Host messages are forwarded only while the playback tab is current and the adapter holds
        // at least two fragments.
        if (currIndex == PLAY_FRAGMENT && mTabListAdapter.fragments.size() > 1) {
            mTabListAdapter.fragments.get(PLAY_FRAGMENT).onStateChanged(message);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager calls this on every scroll frame with the index of the leftmost visible page.
        // Dragging from the playback tab toward the live tab therefore already reports 0 and stops
        // playback. The stop or resume message can also be sent many times during one swipe.
        currIndex = position;
        if (position == LIST_FRAGMENT) {
            // 停止播放
            Message message = new Message();
            message.what = 1002;
            mTabListAdapter.fragments.get(PLAY_FRAGMENT).onStateChanged(message);
        } else if (position == PLAY_FRAGMENT) {
            // The adapter's page at index 1 must be a ShortVideoPlayFragment for this cast to
            // hold.
            ShortVideoPlayFragment fragment = (ShortVideoPlayFragment) mTabListAdapter.getItem(position);
            fragment.onListPageScrolled();
            // 继续播放
            Message message = new Message();
            message.what = 1003;
            mTabListAdapter.fragments.get(PLAY_FRAGMENT).onStateChanged(message);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {}

}
