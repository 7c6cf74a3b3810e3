/*
 * Lists daily tasks under a banner header and lets the user claim a task's reward. initView wires
 * the pull-to-refresh layout, the adapter and the banner, then calls autoRefresh, which fires the
 * refresh listener and so getDailyList. getDailyList replaces the shared dailyList with the
 * server's list, or shows a no-data view when the list is empty. Tapping an item calls
 * getDailyReward, which on success marks that entry locally and gives dailyList to the adapter
 * again. Both requests store their handle in the inherited disposable field and pass it to
 * setDisposable.
 */
package com.priroria.yunhui.world.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.response.GetDailyListRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.mine.DailyTaskListAdapter;
import com.priroria.yunhui.world.component.TopBarViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的模块-每日任务页面
 *
 */

public class DailyTaskActivity extends BaseActivity {
    private TopBarViewHolder topBarViewHolder;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private DailyTaskListAdapter listAdapter;

    /**
     * Backing list shared by both requests: getDailyList replaces its contents and getDailyReward
     * edits one entry in place.
     */
    private List<GetDailyListRetInfo> dailyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_daily_task);
        initView();
    }

    private void initView() {
        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitle(getResources().getString(R.string.mine_manage_center_1));

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.rv_task);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        
        // Registered before autoRefresh at the end of initView, so the first automatic refresh
        // already loads the list.
        mRefreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> getDailyList());

        dailyList = new ArrayList<>();
        listAdapter = new DailyTaskListAdapter(this);
        listAdapter.setDailyTaskListListener(new DailyTaskListAdapter.DailyTaskListListener() {
            @Override
            public void onItemClick(GetDailyListRetInfo value, int position) {
                getDailyReward(value, position);
            }
        });

        mRecyclerView.setAdapter(listAdapter);
        View viewBanner = LayoutInflater.from(this).inflate(R.layout.header_mine_daily_task_banner_view, mRecyclerView, false);
        ImageView imgBanner = viewBanner.findViewById(R.id.img_banner);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int imageWidth = windowManager.getDefaultDisplay().getWidth();
        // Divides before multiplying, so the height is rounded down early: a 1080-pixel width
        // gives 1080 / 16 = 67, times 9 = 603, a little under the 607 that a 16:9 height would
        // give.
        int imageHeight = imageWidth / 16 * 9;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth,imageHeight);
        imgBanner.setLayoutParams(layoutParams);
        listAdapter.addHeaderView(viewBanner);

        mRefreshLayout.autoRefresh();
    }

    //每日任务列表列表
    private void getDailyList() {
        disposable = getApiHttpClient().getDailyList(new ApiCallBack<BaseResponse<List<GetDailyListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetDailyListRetInfo>> t, int code) {
                // Stops the refresh spinner before the list is rebuilt; the failure path does the
                // same.
                mRefreshLayout.finishRefresh();
                dailyList.clear();
                if (null != t.getData() && t.getData().size() != 0) {
                    dailyList.addAll(t.getData());
                    listAdapter.setList(dailyList);
                } else {
                    // On a null or empty list the adapter only gets the no-data layout, and
                    // dailyList has already been cleared above.
                    listAdapter.setEmptyView(R.layout.view_common_nodata);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mRefreshLayout.finishRefresh();
                CommonUtils.showToast(DailyTaskActivity.this, errMsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    //领取每日奖励
    private void getDailyReward(GetDailyListRetInfo value, final int position) {
        disposable = getApiHttpClient().getDailyReward(value.getDetailsId(), new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse t, int code) {
                // position is used directly as an index into dailyList, and the entry's state is
                // set to 2 locally instead of reloading the list from the server.
                dailyList.get(position).setState(2);
                listAdapter.setList(dailyList);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                CommonUtils.showToast(DailyTaskActivity.this, errMsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }
}
