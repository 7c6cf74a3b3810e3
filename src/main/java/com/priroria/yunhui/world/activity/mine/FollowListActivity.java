/*
 * Shows the accounts the user follows in a paged, pull-to-refresh list, reusing FansListAdapter,
 * and opens a user's home page when an entry is tapped. pageNum is the shared paging state:
 * refresh sets it to 1, load more adds 1, and getFollowsList requests that page. The success
 * handler clears followList first when it is page 1 and appends otherwise. An empty or null page
 * ends paging, and a failed load more moves pageNum back. The first load comes from autoRefresh at
 * the end of initView.
 */
package com.priroria.yunhui.world.activity.mine;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.home.UserHomePageActivity;
import com.priroria.yunhui.world.adapter.mine.FansListAdapter;
import com.priroria.yunhui.world.component.TopBarViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的模块-我的关注页面
 *
 */

public class FollowListActivity extends BaseActivity {
    private TopBarViewHolder topBarViewHolder;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Accumulates every page loaded since the last refresh; the adapter is given this whole list,
     * not just the newest page.
     */
    private List<LoginInfoRetInfo> followList;
    private FansListAdapter listAdapter;

    /**
     * 1-based page number read by getFollowsList when it builds the request.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        initView();
    }

    private void initView() {
        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitle(getResources().getString(R.string.mine_follow_list));

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.rv_common);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                getFollowsList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 before the call makes the success handler clear followList
                // instead of appending to it.
                pageNum = 1;
                getFollowsList();
            }
        });

        followList = new ArrayList<>();
        listAdapter = new FansListAdapter(this);
        // Tapping an entry passes it to doStartActivity to open UserHomePageActivity.
        listAdapter.setFansListListener((LoginInfoRetInfo value) -> {
            doStartActivity(FollowListActivity.this, UserHomePageActivity.class, value);
        });

        mRecyclerView.setAdapter(listAdapter);
        mRefreshLayout.autoRefresh();
    }

    //获取关注信息
    private void getFollowsList() {
        disposable = getApiHttpClient().getFollowsList(pageNum, new ApiCallBack<BaseResponse<List<LoginInfoRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<LoginInfoRetInfo>> t, int code) {
                mRefreshLayout.finishRefresh();
                if (null != t.getData() && t.getData().size() != 0) {
                    // finishLoadMore is only called once data has arrived; the empty branch ends
                    // load more through finishLoadMoreWithNoMoreData instead.
                    mRefreshLayout.finishLoadMore();
                    if (pageNum == 1) {
                        followList.clear();
                    }
                    // Appends the page, e.g. after a refresh of 10 entries and one load more of
                    // 10, followList holds 20.
                    followList.addAll(t.getData());
                    listAdapter.setList(followList);
                } else {
                    // An empty or null page means there is no more data. Only on page 1 is the
                    // list cleared and the no-data view set, so a stale list is not left on screen.
                    mRefreshLayout.setNoMoreData(true);
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    if (pageNum == 1) {
                        followList.clear();
                        listAdapter.setEmptyView(R.layout.view_common_nodata);
                        listAdapter.setList(followList);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failed load more steps the page number back so that the next load more asks
                // for the same page again. A failed refresh stays on page 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                mRefreshLayout.finishRefresh();
                // Both finish calls run on failure since the request may have come from either
                // gesture; false marks the load more as unsuccessful.
                mRefreshLayout.finishLoadMore(false);
                CommonUtils.showToast(FollowListActivity.this, errMsg, Toast.LENGTH_LONG);
            }
        });
        // Registers the request handle with the base class under this class's name.
        setDisposable(disposable, getClass().getName());
    }
}
