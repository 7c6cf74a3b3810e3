/*
 * Shows one author's profile above a three-column staggered grid of their videos. A 1005 message
 * from the host supplies the video whose author is shown. getUserCenter then fills the header and
 * starts an automatic refresh, which reloads the profile and page 1, while load-more asks for
 * later pages. Scrolling fades the toolbar in and slides the parallax background, and pulling down
 * also moves it. Follow changes made here or in the works list set isUpdateData, which is reported
 * to the host with a 1008 message when the page is hidden.
 */
package com.priroria.yunhui.world.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.priroria.commonlibrary.base.BaseFragment;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.login.LoginActivity;
import com.priroria.yunhui.world.adapter.home.UserHomeVideoListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnMultiListener;
import com.scwang.smart.refresh.layout.util.SmartUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：个人作品Fragment
 */

public class UserHomePageFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private Toolbar mToolbar;
    private ImageView img_close;
    private SmartRefreshLayout mRefreshLayout;
    private NestedScrollView scrollView;
    private ImageView parallax;

    private RecyclerView mRecyclerView;
    /**
     * Set when the page becomes visible and cleared when it is hidden, so the reset in
     * setUserVisibleHint runs once for each change from visible to hidden.
     */
    private boolean isFirstLoad = false;

    private UserHomeVideoListAdapter videoListAdapter;
    /**
     * The video whose author is shown. Its userId keys every request, and it is replaced by a 1005
     * message or by a result from the works list.
     */
    private ShortVideoBean mShortVideo;
    /**
     * Null until the first profile response arrives. initData, refreshList and onActivityResult
     * read it without a null check.
     */
    private LoginInfoRetInfo mUserInfo;
    /**
     * Half of the refresh header's pull offset. The parallax translation is this value minus
     * mScrollY.
     */
    private int mOffset = 0;
    /**
     * Scroll distance clamped to the range 0 to headerHeight. It drives both the toolbar alpha and
     * the parallax position.
     */
    private int mScrollY = 0;
    /**
     * One-based page of the video list. A refresh resets it to 1, load-more raises it before the
     * request, and a failed load-more steps it back.
     */
    private int pageNum = 1;
    /**
     * Holds every page loaded so far. The adapter shows it, and the works list receives it as its
     * starting data.
     */
    private List<ShortVideoBean> videoList;

    private int headerHeight;//滑动距离
    /**
     * White with its alpha byte cleared: 0xFFFFFFFF & 0x00FFFFFF = 0x00FFFFFF. The scroll-derived
     * alpha is ORed into the top byte.
     */
    private int color;
    private ImageView img_head;
    private TextView txt_like;
    private TextView txt_follow;
    private TextView txt_fans;
    private TextView txt_username;
    private ImageView img_sex;
    private TextView txt_id;
    private ImageView img_copy;
    private TextView txt_content;
    private TextView btn_follow;
    private TextView btn_letter;

    private TextView txt_work_num;
    /**
     * Set when the follow state changes here or the works list returns RESULT_OK. It is cleared
     * after the 1008 message reports it.
     */
    private boolean isUpdateData = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_home_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Status bar handling runs only when the layout contains a toolbar. The margin is applied
        // to the activity's header view, not to one inside this fragment.
        mToolbar = rootView.findViewById(R.id.toolbar);
        if (mToolbar != null) {
            //修改状态栏颜色及隐藏状态栏
            StatusBarUtil.immersive(mActivity.get());
            //设置Padding
            StatusBarUtil.setPaddingSmart(mActivity.get(), mToolbar);
            //设置Margin
            StatusBarUtil.setMargin(mActivity.get(), mActivity.get().findViewById(R.id.header));
        }
        img_close = rootView.findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
        parallax = rootView.findViewById(R.id.parallax);
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollView =  rootView.findViewById(R.id.scrollView);
        mRecyclerView = rootView.findViewById(R.id.rv_user_home);

        // This one listener drives pull-down parallax, refresh and load-more.
        mRefreshLayout.setOnMultiListener(multiListener);

        // The toolbar goes from fully transparent to fully opaque over this distance.
        headerHeight = SmartUtil.dp2px(170);
        color = ContextCompat.getColor(mActivity.get(),R.color.white) & 0x00ffffff;
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Holds the position from the previous scroll event. It gates updates on where the
            // last event was, not on where the current one is.
            int lastScrollY = 0;
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Updates only while the previous position was below headerHeight. Past it the
                // toolbar stays opaque until an event arrives from below headerHeight.
                if (lastScrollY < headerHeight) {
                    // Clamping to headerHeight keeps the alpha at or below 255, so the shift by
                    // 24 stays inside the alpha byte.
                    scrollY = Math.min(headerHeight, scrollY);
                    mScrollY = Math.min(scrollY, headerHeight);

                    // Alpha is mScrollY * 255 / headerHeight. With headerHeight = 510 px (170 dp at
                    // density 3), a scroll of 255 px gives alpha 127 and colour 0x7FFFFFFF.
                    mToolbar.setBackgroundColor((((mScrollY * 255 / headerHeight) << 24) | color));
                    // The background rises with scrolling and drops with half the pull offset. For
                    // example, mOffset 40 and mScrollY 100 give a translation of -60.
                    parallax.setTranslationY(mOffset - mScrollY);
                }
                lastScrollY = scrollY;
            }
        });
        // Three columns laid out vertically. Staggered rows let items of different heights fill
        // the gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        videoListAdapter = new UserHomeVideoListAdapter(mActivity.get());
        videoListAdapter.setUserHomeVideoListListener(videoListListener);
        videoList = new ArrayList<>();
        mRecyclerView.setAdapter(videoListAdapter);

        // The header is inflated against the list for its layout params but not attached to it.
        // addHeaderView places it, and its views are kept in fields so initData can fill them
        // later.
        View headerView = LayoutInflater.from(mActivity.get()).inflate(R.layout.header_user_home_list_view, mRecyclerView, false);
        img_head = headerView.findViewById(R.id.img_head);
        txt_like = headerView.findViewById(R.id.txt_like);
        txt_follow = headerView.findViewById(R.id.txt_follow);
        txt_fans = headerView.findViewById(R.id.txt_fans);
        txt_username = headerView.findViewById(R.id.txt_username);
        img_sex = headerView.findViewById(R.id.img_sex);
        txt_id = headerView.findViewById(R.id.txt_id);
        img_copy = headerView.findViewById(R.id.img_copy);
        img_copy.setOnClickListener(this);
        txt_content = headerView.findViewById(R.id.txt_content);
        btn_follow = headerView.findViewById(R.id.btn_follow);
        btn_follow.setOnClickListener(this);
        btn_letter = headerView.findViewById(R.id.btn_letter);
        btn_letter.setOnClickListener(this);
        txt_work_num = headerView.findViewById(R.id.txt_work_num);
        videoListAdapter.addHeaderView(headerView);
        // The profile header stays above the empty view of an author without works.
        videoListAdapter.setHeaderWithEmptyEnable(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only records that the page has been shown. All the real work happens on the later hide.
        if (!isFirstLoad && isVisibleToUser) {
            isFirstLoad = true;
        }

        // On hiding after being shown, the page returns to a fresh state: scrolled to top, toolbar
        // transparent, parallax at the pull offset.
        if (isFirstLoad && !isVisibleToUser) {
            isFirstLoad = false;
            scrollView.fullScroll(View.FOCUS_UP);
            scrollView.scrollTo(0, 0);
            // For any positive headerHeight this is 0, so the alpha byte is 0 and the toolbar
            // colour becomes 0x00FFFFFF.
            mScrollY = Math.min(Math.min(headerHeight, 0), headerHeight);
            mToolbar.setBackgroundColor(((mScrollY * 255 / headerHeight) << 24) | color);
            parallax.setTranslationY(mOffset - mScrollY);
            mRecyclerView.removeAllViews();
            // Sends the host the possibly updated video with message 1008. The flag is then
            // cleared, so each change is reported once.
            if (isUpdateData) {
                Message message = new Message();
                message.what = 1008;
                Bundle bundle = new Bundle();
                bundle.putSerializable("ShortVideoBean", mShortVideo);
                bundle.putBoolean("isUpdateData", isUpdateData);
                message.setData(bundle);
                mCallBack.onChanged(message);
                isUpdateData = false;
            }
        }
    }

    /**
     * Copies mUserInfo into the header views and needs it to be non-null. getSex must also be
     * non-null because equals is called on it.
     */
    private void initData() {

        // The background image is cached on disk and shows a placeholder until it loads.
        Glide.with(this)
                .load(mUserInfo.getBackground())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.mipmap.user_tail_bg)
                .into(parallax);

        Glide.with(this)
                .load(mUserInfo.getIconUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(img_head);
        txt_username.setText(mUserInfo.getNickname());
        // Appending an empty string makes the value text, so setText receives a string.
        txt_id.setText(mUserInfo.getNumber() + "");
        txt_like.setText(CommonMethod.getNumFormat(mUserInfo.getLikes(), ""));
        txt_follow.setText(CommonMethod.getNumFormat(mUserInfo.getFollows(), ""));
        txt_fans.setText(CommonMethod.getNumFormat(mUserInfo.getFans(), ""));
        img_sex.setSelected(mUserInfo.getSex().equals("1"));
        txt_content.setText(mUserInfo.getContext());
        // An isFollow of 1 means followed. The button is then selected and labelled as
        // cancel-follow, and any other value shows the follow label.
        btn_follow.setSelected(mUserInfo.getIsFollow() == 1);
        if (mUserInfo.getIsFollow() == 1) {
            btn_follow.setText(R.string.user_home_follow_cancel);
        } else {
            btn_follow.setText(R.string.user_home_follow);
        }
        txt_work_num.setText(mUserInfo.getWorksNum() + "");
    }

    @Override
    public void onClick(View v) {
        // Each clickable view registered in onViewCreated routes through this one switch.
        switch (v.getId()) {
            case R.id.img_close:
                Message message = new Message();
                // Message 1000 asks the host to close this page.
                message.what = 1000;
                mCallBack.onChanged(message);
                break;
            case R.id.img_copy:
                // Copies the ID exactly as displayed, then confirms with a toast.
                CommonMethod.copy(txt_id.getText().toString(), mActivity.get());
                CommonUtils.showToast(mActivity.get(), mActivity.get().getResources().getString(R.string.short_video_user_home_copy), Toast.LENGTH_LONG);
                break;
            case R.id.btn_follow:
                if (preferenceManager.isLogin()) {
                    // Until the profile has arrived there is no follow state to toggle.
                    if (mUserInfo == null) {
                        break;
                    }
                    // Requests the opposite state: 1 becomes 0, and any other value becomes 1.
                    setFollowState(mShortVideo.userId, (mUserInfo.getIsFollow() == 1) ? 0 : 1);
                } else {
                    mActivity.get().doStartActivity(mActivity.get(), LoginActivity.class);
                }
                break;
        }
    }

    /**
     * 获取用户信息
     *
     * @param thenRefresh true outside a refresh: the profile then starts the refresh that loads the
     *                    first page. onRefresh passes false, or the two would start each other
     *                    without end.
     */
    private void getUserCenter(boolean thenRefresh) {
        // The request is registered under this class's name through setDisposable.
        disposable = getApiHttpClient().getUserCenter(mShortVideo.userId, new ApiCallBack<BaseResponse<LoginInfoRetInfo>>() {
            @Override
            public void onSuccess(BaseResponse<LoginInfoRetInfo> data, int code) {
                // Replaces the profile and redraws the whole header from it. On failure the old
                // profile stays, which is null on first load, and no refresh starts.
                mUserInfo = data.getData();
                initData();
                if (thenRefresh) {
                    mRefreshLayout.autoRefresh();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(mActivity.get(), msg, Toast.LENGTH_LONG);
            }
        });

        setDisposable(disposable, getClass().getName());
    }

    private void getVideoList() {
        // Asks for pageNum of the author's videos.
        disposable = getApiHttpClient().getVideoList(pageNum, 0, mShortVideo.userId, new ApiCallBack<BaseResponse<List<ShortVideoBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<ShortVideoBean>> data, int code) {
                // A success ends the refresh indicator whether this call came from a refresh or a
                // load-more.
                mRefreshLayout.finishRefresh();
                // A null or empty page ends paging. On page 1 it also empties the list, so the
                // previous author's videos do not remain, and shows the empty view.
                if (data.getData() == null || data.getData().size() == 0) {//没有数据了
                    mRefreshLayout.setNoMoreData(true);//将不会再次触发加载更多事件
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    if (pageNum == 1) {
                        videoList.clear();
                        videoListAdapter.setEmptyView(R.layout.view_common_nodata);
                        videoListAdapter.setList(videoList);
                    }
                    return;
                }

                // Page 1 replaces the list, and later pages append to it.
                if (pageNum == 1) {
                    videoList.clear();
                }
                videoList.addAll(data.getData());
                videoListAdapter.setList(videoList);
                if (videoList.size() == 0) {
                    videoListAdapter.setEmptyView(R.layout.view_common_nodata);
                }
                // Ends the load-more indicator as successful, so further pages can be requested.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failed page is stepped back, so the next load-more asks for the same page
                // again. A failed refresh keeps page 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                mRefreshLayout.finishRefresh();
                // Passing false marks the load-more as failed.
                mRefreshLayout.finishLoadMore(false);
                CommonUtils.showToast(mActivity.get(), msg, Toast.LENGTH_LONG);
            }
        });

        setDisposable(disposable, getClass().getName());
    }


    /**
     * 设置用户关注
     */
    private void setFollowState(String userId, int followState) {
        // On failure the toast is the only effect, and the button and stored state keep their old
        // values.
        disposable = getApiHttpClient().setFollow(userId, followState, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data, int code) {
                // A success updates the button, the stored profile and the shown video, then flags
                // the change for the host. refreshList copies the new state to every loaded video.
                btn_follow.setSelected(followState == 1);
                mUserInfo.setIsFollow(followState);
                mShortVideo.isFollow = followState;
                isUpdateData = true;
                refreshList();
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(mActivity.get(), msg, Toast.LENGTH_LONG);
            }
        });

        setDisposable(disposable, getClass().getName());
    }

    @Override
    public void onStateChanged(@NonNull Message message) {
        Bundle bundle;
        switch (message.what) {
            // Message 1005 carries the video whose author to show. Passing true chains the profile
            // load into an automatic refresh, which loads page 1.
            case 1005:
                bundle = message.getData();
                mShortVideo = (ShortVideoBean) bundle.getSerializable("ShortVideoBean");
                getUserCenter(true);
                break;
        }
    }

    /**
     * Every loaded video belongs to this author, so each one takes the author's follow state. The
     * button is then relabelled to match.
     */
    private void refreshList() {
        int isFollow = mUserInfo.getIsFollow();
        for (int i = 0; i < videoList.size(); i++) {
            videoList.get(i).isFollow = isFollow;
        }
        btn_follow.setSelected(mUserInfo.getIsFollow() == 1);
        if (mUserInfo.getIsFollow() == 1) {
            btn_follow.setText(R.string.user_home_follow_cancel);
        } else {
            btn_follow.setText(R.string.user_home_follow);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted, but only RESULT_OK is handled. data is read without a null
        // check.
        if (resultCode == Activity.RESULT_OK) {
            isUpdateData = true;
            // The shown video is always replaced from the works list. isUpdateData is set even
            // when nothing changed.
            mShortVideo = (ShortVideoBean)data.getSerializableExtra("mShortVideo");
            LoginInfoRetInfo userInfo = (LoginInfoRetInfo)data.getSerializableExtra("mUserInfo");
            // The returned profile replaces the stored one only if its follow state differs. Any
            // other change it carries is dropped.
            if (userInfo.getIsFollow() != mUserInfo.getIsFollow()) {
                mUserInfo = userInfo;
                refreshList();
            }
        }
    }

    private UserHomeVideoListAdapter.UserHomeVideoListListener videoListListener = new UserHomeVideoListAdapter.UserHomeVideoListListener() {
        @Override
        public void onItemClick(ShortVideoBean shortVideoBean) {
            // The tapped item's position, the whole list, the current page, the video and the
            // profile let the works list open at that item and keep paging. Request code 100
            // routes its result back to onActivityResult.
            int position = videoListAdapter.getItemPosition(shortVideoBean);
            Intent intent = new Intent(mActivity.get(), UserWorksListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putSerializable("shortVideoList", (Serializable) videoList);
            bundle.putInt("pageNum", pageNum);
            bundle.putSerializable("mShortVideo", mShortVideo);
            bundle.putSerializable("mUserInfo", mUserInfo);
            intent.putExtras(bundle);
            startActivityForResult(intent, 100);
        }

        @Override
        public void onDeleteClick(ShortVideoBean shortVideoBean) {

        }
    };

    private OnMultiListener multiListener = new OnMultiListener() {
        @Override
        public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

        }

        @Override
        public void onFooterReleased(RefreshFooter footer, int offset, int footerHeight) {

        }

        @Override
        public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
            // Halving the offset makes the background move slower than the pull. An offset of 120
            // gives mOffset 60, and with mScrollY 0 the translation is 60.
            mOffset = offset / 2;
            parallax.setTranslationY(mOffset - mScrollY);
            // The toolbar fades out as the header is pulled. percent 0.5 gives alpha 0.5, and any
            // percent of 1 or more hides it.
            mToolbar.setAlpha(1 - Math.min(percent, 1));
        }

        @Override
        public void onHeaderReleased(RefreshHeader header, int offset, int headerHeight) {

        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is raised before the request, and the failure handler steps it back.
            pageNum++;
            getVideoList();
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Resets to page 1, then asks for the profile and the first page at the same time.
            // Passing false keeps the profile load from starting another refresh.
            pageNum = 1;
            getUserCenter(false);
            getVideoList();
        }

        @Override
        public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

        }

        @Override
        public void onFooterFinish(RefreshFooter footer, boolean success) {

        }

        @Override
        public void onHeaderFinish(RefreshHeader header, boolean success) {

        }

        @Override
        public void onFooterStartAnimator(RefreshFooter footer, int headerHeight, int maxDragHeight) {

        }

        @Override
        public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

        }
    };
}
