/*
 * Shows the logged-in user's published short videos in a three-column staggered grid, with
 * pull-to-refresh, paged load-more, and per-item open and delete actions. Refresh and load-more
 * both set the shared pageNum and then call getVideoList. Its callback replaces videoList on page
 * 1 and appends to it on later pages, then hands the same list to the adapter. A delete tap
 * remembers the video and shows a confirmation popup whose confirm button calls delVideo. delVideo
 * drops the video from videoList only after the server reports success.
 */
package com.priroria.yunhui.world.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.home.UserWorksListActivity;
import com.priroria.yunhui.world.adapter.home.UserHomeVideoListAdapter;
import com.priroria.yunhui.world.component.TopBarViewHolder;
import com.priroria.yunhui.world.component.VersionUpdateDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishVideoListActivity extends BaseActivity {

    private TopBarViewHolder topBarViewHolder;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private UserHomeVideoListAdapter videoListAdapter;

    /**
     * 1-based page cursor. onRefresh resets it to 1, onLoadMore increments it before the request,
     * and onFailure decrements it when above 1. Example: with pages 1 and 2 loaded, load-more asks
     * for 3; if that fails the cursor returns to 2, so the next load-more asks for 3 again.
     */
    private int pageNum = 1;
    /**
     * Holds the items from every loaded page in order. The same instance is given to the adapter
     * and put into the works-list intent. It is cleared only when a page-1 response arrives.
     */
    private List<ShortVideoBean> videoList;

    /**
     * Built on the first delete tap and reused afterwards. Its confirm handler reads
     * deleteVideoInfo when pressed, so it acts on the most recently tapped video rather than the
     * first one.
     */
    private VersionUpdateDialog deleteDialog;

    private ShortVideoBean deleteVideoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video_list);
        initView();
    }

    private void initView() {
        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitle(getResources().getString(R.string.mine_create_center_1));
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.rv_live_video);
        // Three columns laid out vertically; item heights may differ because the layout is
        // staggered.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        videoListAdapter = new UserHomeVideoListAdapter(this);
        videoListAdapter.setUserHomeVideoListListener(videoListListener);
        videoList = new ArrayList<>();
        mRecyclerView.setAdapter(videoListAdapter);

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNum++;
                getVideoList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                getVideoList();
            }
        });
        // Starts the first load through onRefresh, so pageNum is 1 for the initial request.
        mRefreshLayout.autoRefresh();
    }

    private UserHomeVideoListAdapter.UserHomeVideoListListener videoListListener = new UserHomeVideoListAdapter.UserHomeVideoListListener() {
        @Override
        public void onItemClick(ShortVideoBean videoInfo) {
            // Passes the tapped item's index, the whole loaded list and the current page number.
            // Request code 100 is used, and this class does not override onActivityResult.
            int position = videoListAdapter.getItemPosition(videoInfo);
            Intent intent = new Intent(PublishVideoListActivity.this, UserWorksListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            // The cast holds because initView assigns an ArrayList, which is Serializable.
            bundle.putSerializable("shortVideoList", (Serializable) videoList);
            bundle.putInt("pageNum", pageNum);
            intent.putExtras(bundle);
            startActivityForResult(intent, 100);
        }

        @Override
        public void onDeleteClick(ShortVideoBean videoInfo) {
            deleteVideoInfo = videoInfo;
            if (deleteDialog == null) {
                deleteDialog = new VersionUpdateDialog(PublishVideoListActivity.this);
                deleteDialog.setOnDismissListener(onDismissListener);
                deleteDialog.setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
                    @Override
                    public void onUpdate() {
                        delVideo(deleteVideoInfo);
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        deleteDialog.dismiss();
                    }
                });
            }
            // The window is dimmed before every show. The popup's dismiss callback is the shared
            // onDismissListener.
            setWindowAlpha(0.5f);
            // Title, message and button labels are set again on each show because the dialog
            // instance is reused.
            deleteDialog.setData(getResources().getString(R.string.tip), getResources().getString(R.string.mine_create_center_1_hint), getResources().getString(R.string.mine_receiving_address_delete), getResources().getString(R.string.cancel));
            deleteDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
        }
    };

    /**
     * 获取视频列表
     */
    private void getVideoList() {
        disposable = getApiHttpClient().getVideoList(pageNum, 0, preferenceManager.getLoginInfo().getUserId(), new ApiCallBack<BaseResponse<List<ShortVideoBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<ShortVideoBean>> data, int code) {
                // Runs on every success, whether refresh or load-more started the request.
                mRefreshLayout.finishRefresh();
                // A null or empty page turns off further load-more. pageNum keeps the number of
                // the empty page. On page 1 the old items are cleared so the empty placeholder
                // replaces them.
                if (data.getData() == null || data.getData().size() == 0) {
                    mRefreshLayout.setNoMoreData(true);
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    if (pageNum == 1) {
                        videoList.clear();
                        videoListAdapter.setList(videoList);
                        if (videoList.size() == 0) {
                            videoListAdapter.setEmptyView(R.layout.view_common_nodata);
                        }
                    }
                } else {
                    // Only a page-1 response discards earlier items; later pages are appended
                    // after them.
                    if (pageNum == 1) {
                        videoList.clear();
                    }
                    videoList.addAll(data.getData());
                    videoListAdapter.setList(videoList);
                    if (videoList.size() == 0) {
                        videoListAdapter.setEmptyView(R.layout.view_common_nodata);
                    }
                    mRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure(int status, String message) {
                // Reverses the increment made by onLoadMore, so the next load-more asks for the
                // same page again. A failed refresh made no increment and stays on page 1.
                if (pageNum > 1) {
                    // A failed refresh leaves pageNum at 1, so this branch only undoes a load-more
                    // increment.
                    pageNum--;
                }
                mRefreshLayout.finishRefresh();
                // Passing false ends the load-more animation and marks the load as failed.
                mRefreshLayout.finishLoadMore(false);
                CommonUtils.showToast(PublishVideoListActivity.this, message, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }

    /**
     * 删除视频
     */
    private void delVideo(ShortVideoBean videoModel) {
        // The video is looked up by its videoId field only.
        disposable = getApiHttpClient().delVideo(videoModel.videoId, new ApiCallBack<BaseResponse<Integer>>() {
            @Override
            public void onSuccess(BaseResponse<Integer> data, int code) {
                // Runs only after the server confirms the delete; on failure the grid keeps the
                // item and shows the server message. remove() drops the first element equal to the
                // bean that was handed in.
                videoList.remove(videoModel);
                videoListAdapter.setList(videoList);
                // The toast shows the message returned by the server, not a local string.
                CommonUtils.showToast(PublishVideoListActivity.this, data.getMsg(), Toast.LENGTH_LONG);
            }

            @Override
            public void onFailure(int status, String message) {
                CommonUtils.showToast(PublishVideoListActivity.this, message, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }
}
