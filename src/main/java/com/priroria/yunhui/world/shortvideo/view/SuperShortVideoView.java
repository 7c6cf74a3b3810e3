/*
 * Full-screen vertical video feed: a snapping RecyclerView inside a SmartRefreshLayout, where
 * playSnapPage alone decides which page plays. It runs when a scroll settles, after each layout
 * pass and when onListPageScrolled is called. Each run stops the old player and records the new
 * one in mCurrBaseView and mCurrPosition, which pause, resume, release and getCurrShortVideoInfo
 * then use. Refresh and load-more send a page number to the listener, and the caller answers with
 * setDataSource or setPageNum, both of which end the spinner.
 */
package com.priroria.yunhui.world.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.shortvideo.adapter.ShortVideoPlayAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 竖向翻页的短视频列表：下拉刷新、上拉加载更多，停在哪一页就播放哪一页
 */
public class SuperShortVideoView extends FrameLayout {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PagerSnapHelper mSnapHelper;
    private ShortVideoPlayAdapter mAdapter;
    private OnShortVideoRefreshListener mListener;
    /**
     * The page last asked for. onLoadMore raises it before the request goes out, so a failed load
     * must be rolled back through setPageNum.
     */
    private int pageNum = 1;
    /**
     * Adapter position of the playing page. It stays NO_POSITION (-1) until playSnapPage first
     * succeeds, and getCurrShortVideoInfo passes that value on as it is.
     */
    private int mCurrPosition = RecyclerView.NO_POSITION;
    private TXVideoBaseView mCurrBaseView;

    public SuperShortVideoView(Context context) {
        this(context, null);
    }

    public SuperShortVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperShortVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.super_short_video_view, this);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.rv_super_short_video);

        mLayoutManager = new LinearLayoutManager(context) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // 数据或位置变化后，布局完成再播放停住的那一页
                mRecyclerView.post(SuperShortVideoView.this::playSnapPage);
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        mSnapHelper = new PagerSnapHelper();
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the settled state matters; reacting to the dragging or settling states
                // would switch videos on every page passed along the way.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playSnapPage();
                }
            }
        });
        mAdapter = new ShortVideoPlayAdapter(context);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                // The listener must already be set before the user can pull or load more.
                mListener.onRefresh(pageNum);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // For example, after page 2 has loaded, load-more asks for page 3.
                pageNum = pageNum + 1;
                mListener.onLoadMore(pageNum);
            }
        });
    }

    public void setOnShortVideoRefreshListener(OnShortVideoRefreshListener listener) {
        mListener = listener;
        mAdapter.setShortVideoListListener(listener);
    }

    /**
     * 第1页替换列表，之后的页追加；空页表示没有更多
     */
    public void setDataSource(List<ShortVideoBean> list, int pageNum) {
        this.pageNum = pageNum;
        mRefreshLayout.finishRefresh();
        // For example, (10 items, 1) replaces the whole list and ends load-more normally. (empty
        // list, 4) appends nothing and marks the list as having no more data. A null or empty
        // first page is also treated as no more data.
        if (pageNum == 1) {
            mAdapter.setList(list);
        } else if (list != null) {
            mAdapter.addData(list);
        }
        if (list == null || list.size() == 0) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * 请求失败时由调用方回退页码，同时结束刷新/加载状态
     */
    public void setPageNum(int pageNum) {
        // For example, if loading page 3 fails, the caller passes 2, so the next load-more asks
        // for page 3 again.
        this.pageNum = pageNum;
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    public void scrollPosition(int position) {
        // The jump causes a layout, and onLayoutCompleted then plays the target page, so no
        // separate play call is needed.
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * 外层页面滑到播放页时，确保播放的是当前停住的一页
     */
    public void onListPageScrolled() {
        playSnapPage();
    }

    public void pause() {
        // Pause and resume act only on the current player; they do nothing before the first play
        // or after releasePlayer.
        if (mCurrBaseView != null) {
            mCurrBaseView.pausePlay();
        }
    }

    public void resumePlay() {
        if (mCurrBaseView != null) {
            mCurrBaseView.resumePlay();
        }
    }

    public void releasePlayer() {
        if (mCurrBaseView != null) {
            // Clearing the reference makes the next playSnapPage start even the same page afresh.
            mCurrBaseView.stopForPlaying();
            mCurrBaseView = null;
        }
    }

    public ShortVideoBean getCurrShortVideoInfo() {
        return mAdapter.getItemOrNull(mCurrPosition);
    }

    /**
     * 按videoId替换列表里的该视频（如从个人主页带回的新数据），并刷新其页面
     */
    public void refreshData(ShortVideoBean shortVideoInfo) {
        List<ShortVideoBean> data = mAdapter.getData();
        // Every entry with that videoId is replaced in the list without notifying the adapter, so
        // no rebind happens. Only pages that currently have a view holder get their texts updated
        // now.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).videoId == shortVideoInfo.videoId) {
                data.set(i, shortVideoInfo);
                BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    setItemInfo(shortVideoInfo, holder);
                }
            }
        }
    }

    /**
     * 点赞、关注、评论后刷新该页的数字和状态；不重新绑定，播放不中断
     */
    public void refreshData(ShortVideoBean shortVideoInfo, BaseViewHolder holder) {
        // 评论列表翻页后对话框不再持有页面，按videoId查找
        if (holder == null) {
            refreshData(shortVideoInfo);
            return;
        }
        setItemInfo(shortVideoInfo, holder);
    }

    private void setItemInfo(ShortVideoBean item, BaseViewHolder holder) {
        // Writes the like and comment counts through CommonMethod.getNumFormat with a label. It
        // selects the like button when isLike is 1 and hides the follow button when isFollow is 1.
        // Other views, including the player, are left alone.
        holder.setText(R.id.txt_like, CommonMethod.getNumFormat(item.likes, "赞"));
        holder.setText(R.id.txt_news, CommonMethod.getNumFormat(item.comments, "首评"));
        holder.getView(R.id.linear_like).setSelected(item.isLike == 1);
        holder.setGone(R.id.img_add, item.isFollow == 1);
    }

    /**
     * 播放停住的一页，并停掉上一页
     */
    private void playSnapPage() {
        // 数据已变但还没重新布局时，等下一次布局完成
        if (mRecyclerView.hasPendingAdapterUpdates()) {
            return;
        }
        View view = mSnapHelper.findSnapView(mLayoutManager);
        if (view == null) {
            return;
        }
        TXVideoBaseView baseView = view.findViewById(R.id.baseItemView);
        // Comparing the views matters when the same snapped page is handled again, for example
        // after several layouts in a row: that player is not stopped, and startPlay returns early
        // because the href is unchanged. A recycled view now bound to another item is also the
        // same view, but its new href makes startPlay switch videos.
        if (mCurrBaseView != null && mCurrBaseView != baseView) {
            mCurrBaseView.stopForPlaying();
        }
        mCurrBaseView = baseView;
        mCurrPosition = mLayoutManager.getPosition(view);
        baseView.startPlay(mAdapter.getItem(mCurrPosition));
    }

    /**
     * 刷新、加载更多，以及每页上的点击事件
     */
    public interface OnShortVideoRefreshListener extends ShortVideoPlayAdapter.ShortVideoListListener {
        void onRefresh(int pageNum);

        void onLoadMore(int pageNum);
    }
}
