/*
 * Shows one shopping category as a swipeable set of tabs. The category arrives as a serialized
 * intent extra under "REQUEST"; its name becomes the title and each of its children becomes a
 * pager page, with the tab row linked to the pager through setupWithViewPager. The tab row is
 * hidden when there are fewer than two children.
 */
package com.priroria.yunhui.world.activity.shopping;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.base.BaseFragment;
import com.priroria.commonlibrary.model.response.GetShopSortListRetInfo;
import com.priroria.commonlibrary.util.TabLayoutHelper;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.shopping.SortTabListAdapter;
import com.priroria.yunhui.world.component.TopBarViewHolder;

public class ShoppingSortActivity extends BaseActivity implements ViewPager.OnPageChangeListener, BaseFragment.CallBacks {

    private TopBarViewHolder topBarViewHolder;
    private TabLayoutHelper mTabLayoutHelper;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private int currIndex = 0;
    private SortTabListAdapter mTabListAdapter;
    private GetShopSortListRetInfo sortInfo;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_shopping_sort);
        initView();
    }

    private void initView() {

        // getName and getChildren are called on this object with no checks, so the extra and its
        // children list must both be present.
        sortInfo = (GetShopSortListRetInfo) getIntent().getSerializableExtra("REQUEST");

        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitle(sortInfo.getName());

        mTabLayout = this.findViewById(R.id.tableLayout);
        mViewPager = this.findViewById(R.id.viewpager_sorts);
        mTabListAdapter = new SortTabListAdapter(this, sortInfo.getChildren());
        mViewPager.setAdapter(mTabListAdapter);

        mTabLayoutHelper = new TabLayoutHelper(mTabLayout, mViewPager);
        mTabLayoutHelper.setAutoAdjustTabModeEnabled(true);

        mTabLayout.setupWithViewPager(mViewPager);
        // Setting the limit to the child count keeps every page alive once created; with 4
        // children the limit is 4, so no tab page is torn down while swiping.
        mViewPager.setOffscreenPageLimit(sortInfo.getChildren().size());
        // currIndex is still 0 here, so the pager opens on the first child.
        mViewPager.setCurrentItem(currIndex);
        mViewPager.addOnPageChangeListener(this);

        // With zero or one child there is nothing to switch between, so the tab row is hidden.
        if (sortInfo.getChildren().size() <= 1){
            mTabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Records the position onPageScrolled reports while the pager moves, so currIndex follows
        // scrolling rather than only settled selections.
        currIndex = position;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onChanged(Message msg) {

    }
}
