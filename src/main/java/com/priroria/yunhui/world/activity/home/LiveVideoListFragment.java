/*
 * Shows live streams in a two-column staggered grid under a header row of followed streams,
 * loading pages from the backend through a pull-to-refresh layout. The first load waits until the
 * fragment becomes visible. A refresh reloads the follow header and page 1, while load-more
 * appends the next page. Login, logout and a successful return from the player each trigger
 * another refresh. Tapping a stream of type 1 asks for a password in a reused dialog; other
 * streams open the player directly with request code 1001.
 */
package com.priroria.yunhui.world.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.priroria.commonlibrary.base.BaseFragment;
import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.listener.LoginListenner;
import com.priroria.commonlibrary.model.PushVideoBean;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.home.LiveVideoHeaderListAdapter;
import com.priroria.yunhui.world.adapter.home.LiveVideoListAdapter;
import com.priroria.yunhui.world.component.LivePasswordDialog;
import com.priroria.yunhui.world.shortvideo.activity.LiveVideoPlayActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class LiveVideoListFragment extends BaseFragment {

    /**
     * True only between view creation and the first time the fragment becomes visible, so the
     * automatic first load runs once per created view.
     */
    private boolean isFirstLoad = false;
    /**
     * 1-based number of the page most recently requested; a refresh resets it to 1.
     */
    private int pageNum = 1;
    private View rootView;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView, mRecyclerFollow;
    private LiveVideoListAdapter listAdapter;
    private LiveVideoHeaderListAdapter headerListAdapter;
    /**
     * Items accumulated across all loaded pages, handed to the adapter after each load.
     */
    private List<PushVideoBean> liveVideoList;
    private LinearLayout linear_follow;
    private TextView txt_follow;
    private LivePasswordDialog passwordDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_video_list, container, false);
        isFirstLoad = true;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View topContainer = rootView.findViewById(R.id.empty_top_view);
        if (topContainer != null) {
            StatusBarUtil.immersive(mActivity.get());
            StatusBarUtil.setPaddingSmart(mActivity.get(), topContainer);
        }
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mRecyclerView = rootView.findViewById(R.id.rv_live_video);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        liveVideoList = new ArrayList<>();
        listAdapter = new LiveVideoListAdapter(mActivity.get());
        listAdapter.setLiveVideoListListener(videoListListener);
        mRecyclerView.setAdapter(listAdapter);
        View headerView = LayoutInflater.from(mActivity.get()).inflate(R.layout.header_live_video_list_view, mRecyclerView, false);
        linear_follow = headerView.findViewById(R.id.linear_follow);
        txt_follow = headerView.findViewById(R.id.txt_follow);
        mRecyclerFollow = headerView.findViewById(R.id.rv_live_follow);
        mRecyclerFollow.setLayoutManager(new LinearLayoutManager(mActivity.get(), LinearLayoutManager.HORIZONTAL, false));
        headerListAdapter = new LiveVideoHeaderListAdapter(mActivity.get());
        headerListAdapter.setHeaderLiveVideoListListener(headerLiveVideoListListener);
        mRecyclerFollow.setAdapter(headerListAdapter);
        // The followed-streams row is added as the grid adapter's header rather than laid out
        // separately.
        listAdapter.addHeaderView(headerView);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNum += 1;
                getPushVideoList();
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts paging at page 1 and also reloads the follow header;
                // load-more touches only the grid.
                pageNum = 1;
                getFollowList();
                getPushVideoList();
            }
        });
        // Paired with the removal in onDestroyView.
        ListenerManager.getInstance().registerListtener(loginListenner);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // autoRefresh fires the refresh callback, which loads page 1 and the follow list.
        // isFirstLoad starts false, so a visibility hint that arrives before onCreateView does
        // nothing.
        if (isFirstLoad && isVisibleToUser) {
            isFirstLoad = false;
            mRefreshLayout.autoRefresh();
        }
    }

    private void getFollowList() {
        disposable = getApiHttpClient().getFollowList(new ApiCallBack<BaseResponse<List<PushVideoBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<PushVideoBean>> model, int code) {
                // A null or empty follow list hides the whole header section. Otherwise the count
                // is shown before the string resource's text, so 3 followed streams give "3"
                // followed by that text.
                if (model.getData() == null || model.getData().size() == 0) {
                    linear_follow.setVisibility(View.GONE);
                } else {
                    linear_follow.setVisibility(View.VISIBLE);
                    int size = model.getData().size();
                    txt_follow.setText(size + getResources().getString(R.string.live_video_list_follow_num));
                    headerListAdapter.setList(model.getData());
                }
            }
            @Override
            public void onFailure(int code, String error) {
                // A failure only shows the error; the header keeps whatever it showed before.
                CommonUtils.showToast(mActivity.get(), error, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    private void getPushVideoList() {
        disposable = getApiHttpClient().getPushVideoList(pageNum, new ApiCallBack<BaseResponse<List<PushVideoBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<PushVideoBean>> model, int code) {
                // One callback serves both refresh and load-more, so finishRefresh runs on every
                // success.
                mRefreshLayout.finishRefresh();
                if (model.getData() == null || model.getData().size() == 0) {
                    // An empty page ends paging. On page 1 it also empties the grid, so items from
                    // the previous load do not remain, and shows the empty view.
                    mRefreshLayout.setNoMoreData(true);
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    if (pageNum == 1) {
                        liveVideoList.clear();
                        listAdapter.setEmptyView(R.layout.view_common_nodata);
                        listAdapter.setList(liveVideoList);
                    }
                } else {
                    // Page 1 replaces the grid's items and later pages append to them: 10 items on
                    // page 1 and then 10 on page 2 give 20.
                    mRefreshLayout.finishLoadMore();
                    if (pageNum == 1) {
                        liveVideoList.clear();
                    }
                    liveVideoList.addAll(model.getData());
                    if (liveVideoList.size() == 0) {
                        listAdapter.setEmptyView(R.layout.view_common_nodata);
                    }
                    listAdapter.setList(liveVideoList);
                }
            }
            @Override
            public void onFailure(int code, String error) {
                // Rolls back the increment made before the request. A failed page 3 leaves pageNum
                // at 2, so the next load-more asks for page 3 again. A failed refresh keeps page 1.
                if (pageNum > 1) {
                    pageNum = pageNum - 1;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore(false);
                CommonUtils.showToast(mActivity.get(), error, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    /**
     * The dialog is built once and reused, and setPassword hands it the tapped stream on each
     * show. Its onOk receives the stream back from the dialog and opens the player through the
     * host activity, not with request code 1001 from this fragment.
     */
    private void showPasswordDialog(PushVideoBean bean) {
        if (passwordDialog == null) {
            passwordDialog = new LivePasswordDialog(mActivity.get());
            passwordDialog.setOnLivePasswordListener(new LivePasswordDialog.OnLivePasswordListener() {
                @Override
                public void onOk(PushVideoBean bean) {
                    mActivity.get().doStartActivity(mActivity.get(), LiveVideoPlayActivity.class, bean);
                    passwordDialog.dismiss();
                }
                @Override
                public void onCancel() {
                    passwordDialog.dismiss();
                }
            });
        }
        passwordDialog.setPassword(bean);
        passwordDialog.showAtLocation(rootView, Gravity.CENTER,0,0);
    }

    /**
     * Play-state messages need no handling on this list.
     */
    @Override
    public void onStateChanged(Message message) {

    }

    /**
     * A login and a logout both reload the list and the follow header through autoRefresh.
     */
    private LoginListenner loginListenner = new LoginListenner() {
        @Override
        public void notifyLoginActivity() {
            mRefreshLayout.autoRefresh();
        }

        @Override
        public void notifyLogoutActivity() {
            mRefreshLayout.autoRefresh();
        }

        @Override
        public void notifyRewardCodeActivity() {}

        @Override
        public void notifyProfitActivity() {}
    };

    /**
     * Grid taps and header taps follow the same rule. Type 1 goes to the password dialog. Any
     * other type opens the player directly, with the stream under the "REQUEST" extra and request
     * code 1001, whose result is handled in onActivityResult.
     */
    private LiveVideoListAdapter.LiveVideoListListener videoListListener = bean -> {
        if (bean.getType() == 1) {
            //加密
            showPasswordDialog(bean);
        } else {
            Intent intent = new Intent(mActivity.get(), LiveVideoPlayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("REQUEST", bean);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1001);
        }
    };

    /**
     * Same handling as videoListListener, for taps in the followed-streams row.
     */
    private LiveVideoHeaderListAdapter.HeaderLiveVideoListListener headerLiveVideoListListener = bean -> {
        if (bean.getType() == 1) {
            //加密
            showPasswordDialog(bean);
        } else {
            Intent intent = new Intent(mActivity.get(), LiveVideoPlayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("REQUEST", bean);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1001);
        }
    };

    @Override
    public void onDestroyView() {
        // Resetting the flag and nulling the dialog let a recreated view start fresh: onCreateView
        // sets the flag again, and showPasswordDialog builds a new dialog.
        isFirstLoad = false;
        ListenerManager.getInstance().unRegisterListener(loginListenner);
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a RESULT_OK return from a player started with code 1001 refreshes the list. Other
        // results and codes are ignored, and super is not called.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    mRefreshLayout.autoRefresh();
                    break;
            }
        }
    }

}
