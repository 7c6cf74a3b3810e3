/*
 * Shows another user's profile page: it fetches that user's profile by the id passed in the
 * launching intent, fills a header view from it, and pages the user's videos into a three-column
 * staggered grid inside a pull-to-refresh layout. On first open getUserCenter(true) loads the
 * profile and then starts autoRefresh. onRefresh then reloads the profile without restarting the
 * refresh and requests page 1, while onLoadMore requests the next page. The scroll listener and
 * the header-drag listener share mScrollY and mOffset to fade the toolbar and shift the parallax
 * background. Follow toggles, and results returned from the works list screen, write the follow
 * state into mUserInfo and every loaded video bean.
 */
package com.priroria.yunhui.world.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.priroria.commonlibrary.base.BaseActivity;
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

public class UserHomePageActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private ImageView parallax;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private NestedScrollView scrollView;

    private UserHomeVideoListAdapter videoListAdapter;
    private List<ShortVideoBean> videoList;
    /**
     * Profile object passed in by the caller; only its user id is read, to request both the
     * profile and the videos.
     */
    private LoginInfoRetInfo userInfo;
    /**
     * Profile returned by the server. It is null until the first getUserCenter succeeds and is
     * replaced by onActivityResult when the follow state differs; initData, onClick,
     * setFollowState and refreshList all read it.
     */
    private LoginInfoRetInfo mUserInfo;
    /**
     * Half the current pull-down offset of the refresh header, written by onHeaderMoving.
     */
    private int mOffset = 0;
    /**
     * Scroll position clamped to headerHeight. Both listeners set the parallax translation to
     * mOffset - mScrollY, so each keeps the other's share of it.
     */
    private int mScrollY = 0;

    /**
     * Toolbar colour with its alpha byte cleared, so OR-ing an alpha into the top byte gives a
     * translucent version of it.
     */
    private @ColorInt
    int color;//rgb
    /**
     * Scroll distance, 170dp in pixels, over which the toolbar goes from transparent to opaque.
     */
    private int headerHeight;

    private TextView txt_username;
    private TextView txt_follow;
    private TextView txt_fans;
    private TextView txt_id;
    private TextView txt_content;
    private TextView txt_like;
    private TextView btn_follow;
    private TextView btn_letter;
    private TextView txt_work_num;
    private ImageView img_head;
    private ImageView img_sex;
    private ImageView img_copy;
    private ImageView img_close;

    /**
     * 1-based page of the video list last requested; onRefresh resets it, onLoadMore raises it and
     * a failed load-more lowers it.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_home_page);
        initView();
    }

    private void initView() {
        // The caller must supply a LoginInfoRetInfo under the key REQUEST; every profile and video
        // request reads its user id.
        userInfo = (LoginInfoRetInfo) getIntent().getSerializableExtra("REQUEST");

        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            StatusBarUtil.immersive(this);
            StatusBarUtil.setPaddingSmart(this, mToolbar);
            StatusBarUtil.setMargin(this, findViewById(R.id.header));
        }
        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
        parallax = findViewById(R.id.parallax);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        scrollView = findViewById(R.id.scrollView);
        mRecyclerView = findViewById(R.id.rv_user_home);

        mRefreshLayout.setOnMultiListener(multiListener);
        headerHeight = SmartUtil.dp2px(170);
        // Masking with 0x00ffffff keeps the RGB bits and drops alpha, ready for the alpha computed
        // in the scroll listener.
        color = ContextCompat.getColor(this, R.color.white) & 0x00ffffff;
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int lastScrollY = 0;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The test uses the previous position, so the first event that crosses
                // headerHeight still runs and clamps to it, leaving the toolbar fully opaque;
                // later events below the header are skipped.
                if (lastScrollY < headerHeight) {
                    scrollY = Math.min(headerHeight, scrollY);
                    mScrollY = Math.min(scrollY, headerHeight);
                    // Example: with headerHeight 510 px and scrollY 255, alpha is 255*255/510 =
                    // 127, so the background becomes 0x7F in the top byte OR color, and the
                    // parallax moves up by 255 minus mOffset.
                    mToolbar.setBackgroundColor(((255 * mScrollY / headerHeight) << 24) | color);
                    parallax.setTranslationY(mOffset - mScrollY);
                }
                lastScrollY = scrollY;
            }
        });
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        videoListAdapter = new UserHomeVideoListAdapter(this);
        videoListAdapter.setUserHomeVideoListListener(videoListListener);
        videoList = new ArrayList<>();
        mRecyclerView.setAdapter(videoListAdapter);
        // Inflated against the RecyclerView for its layout params but not attached, because the
        // adapter adds it as a header.
        View header = LayoutInflater.from(this).inflate(R.layout.header_user_home_list_view,mRecyclerView,false);
        img_head = header.findViewById(R.id.img_head);
        txt_like = header.findViewById(R.id.txt_like);
        txt_follow = header.findViewById(R.id.txt_follow);
        txt_fans = header.findViewById(R.id.txt_fans);
        txt_username = header.findViewById(R.id.txt_username);
        img_sex = header.findViewById(R.id.img_sex);
        txt_id = header.findViewById(R.id.txt_id);
        img_copy = header.findViewById(R.id.img_copy);
        img_copy.setOnClickListener(this);
        txt_content = header.findViewById(R.id.txt_content);
        btn_follow = header.findViewById(R.id.btn_follow);
        btn_follow.setOnClickListener(this);
        btn_letter = header.findViewById(R.id.btn_letter);
        btn_letter.setOnClickListener(this);
        txt_work_num = header.findViewById(R.id.txt_work_num);
        videoListAdapter.addHeaderView(header);
        // The profile header stays above the empty view of a user without works.
        videoListAdapter.setHeaderWithEmptyEnable(true);
        //获取个人中心服务
        getUserCenter(true);
    }

    /**
     * Requires mUserInfo to be set, and it runs only after a successful profile response; getSex
     * must be non-null because equals is called on it.
     */
    private void initData() {
        Glide.with(this)
                .load(mUserInfo.getBackground())//加载图片地址
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.mipmap.user_tail_bg)
                .into(parallax);
        Glide.with(this)
                .load(mUserInfo.getIconUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(img_head);
        txt_username.setText(mUserInfo.getNickname());
        // Concatenating with an empty string hands setText a CharSequence, so a numeric value is
        // shown as text rather than taken as a resource id.
        txt_id.setText(mUserInfo.getNumber() + "");
        txt_like.setText(CommonMethod.getNumFormat(mUserInfo.getLikes(), ""));
        txt_follow.setText(CommonMethod.getNumFormat(mUserInfo.getFollows(), ""));
        txt_fans.setText(CommonMethod.getNumFormat(mUserInfo.getFans(), ""));
        img_sex.setSelected(mUserInfo.getSex().equals("1"));
        txt_content.setText(mUserInfo.getContext());
        // A follow state of 1 selects the button and shows the cancel label; any other value shows
        // the follow label.
        btn_follow.setSelected(mUserInfo.getIsFollow() == 1);
        if (mUserInfo.getIsFollow() == 1) {
            btn_follow.setText(R.string.user_home_follow_cancel);
        } else {
            btn_follow.setText(R.string.user_home_follow);
        }
        txt_work_num.setText(mUserInfo.getWorksNum() + "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_follow:
                if (preferenceManager.isLogin()) {
                    // Until the profile has arrived there is no follow state to toggle.
                    if (mUserInfo == null) {
                        break;
                    }
                    // Flips 1 to 0 and any other value to 1, which is then sent to the server.
                    int followState = mUserInfo.getIsFollow() == 1 ? 0:1;
                    //关注
                    setFollowState(mUserInfo.getUserId(), followState);
                } else {
                    // A user who is not logged in is only sent to the login screen; no follow
                    // request is made.
                    doStartActivity(this, LoginActivity.class);
                }

                break;
            case R.id.btn_letter:
                break;
            case R.id.img_copy:
                // Copies the id text currently shown, which initData filled from the profile.
                CommonMethod.copy(txt_id.getText().toString(), this);
                CommonUtils.showToast(this, getResources().getString(R.string.short_video_user_home_copy), Toast.LENGTH_LONG);
                break;
            case R.id.img_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens UserWorksListActivity with request code 100. It passes the clicked position, the
     * loaded list, pageNum and the profile so that screen can continue from the same page.
     * onActivityResult reads the "mUserInfo" extra back.
     */
    private UserHomeVideoListAdapter.UserHomeVideoListListener videoListListener = new UserHomeVideoListAdapter.UserHomeVideoListListener() {
        @Override
        public void onItemClick(ShortVideoBean shortVideoBean) {
            int position = videoListAdapter.getItemPosition(shortVideoBean);
            //视频播放
            Intent intent = new Intent(UserHomePageActivity.this, UserWorksListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            // The cast holds because videoList is always the ArrayList created in initView.
            bundle.putSerializable("shortVideoList", (Serializable) videoList);
            bundle.putInt("pageNum",pageNum);
            bundle.putSerializable("mUserInfo",mUserInfo);
            intent.putExtras(bundle);
            startActivityForResult(intent, 100);
        }

        @Override
        public void onDeleteClick(ShortVideoBean shortVideoBean) {

        }
    };

    /**
     * Only onHeaderMoving, onLoadMore and onRefresh act; the other callbacks are empty.
     */
    private OnMultiListener multiListener = new OnMultiListener() {
        @Override
        public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
            // Example: dragging the header to offset 200 gives mOffset 100, so the background
            // moves down by 100 minus mScrollY; percent 0.5 gives toolbar alpha 0.5, and at 1 or
            // beyond the toolbar is invisible.
            mOffset = offset / 2;
            parallax.setTranslationY(mOffset - mScrollY);
            mToolbar.setAlpha(1 - Math.min(percent, 1));
        }

        @Override
        public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

        }

        @Override
        public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

        }

        @Override
        public void onHeaderFinish(RefreshHeader header, boolean success) {

        }

        @Override
        public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

        }

        @Override
        public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {

        }

        @Override
        public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

        }

        @Override
        public void onFooterFinish(RefreshFooter footer, boolean success) {

        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page number rises before the request; onFailure in getVideoList steps it back.
            pageNum++;
            getVideoList();
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Both requests run at once and finish independently; this path never calls
            // autoRefresh.
            pageNum = 1;
            //获取个人中心服务
            getUserCenter(false);
            //获取视频列表
            getVideoList();
        }

        @Override
        public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

        }
    };

    /**
     * 获取个人中心
     *
     * @param thenRefresh true outside a refresh: the profile then starts the refresh that loads the
     *                    first page. onRefresh passes false, or the two would start each other
     *                    without end.
     */
    private void getUserCenter(boolean thenRefresh) {
        // Each request stores its handle in the shared disposable field and passes it to
        // setDisposable under this class name.
        disposable = getApiHttpClient().getUserCenter(userInfo.getUserId(), new ApiCallBack<BaseResponse<LoginInfoRetInfo>>() {
            @Override
            public void onSuccess(BaseResponse<LoginInfoRetInfo> response, int code) {
                mUserInfo = response.getData();
                initData();
                if (thenRefresh) {
                    mRefreshLayout.autoRefresh();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure only a toast appears. With thenRefresh true, autoRefresh is then
                // never started, so no videos load until the user pulls.
                CommonUtils.showToast(UserHomePageActivity.this, errorMsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    /**
     * 获取视频列表
     */
    private void getVideoList() {
        disposable = getApiHttpClient().getVideoList(pageNum, 0, userInfo.getUserId(), new ApiCallBack<BaseResponse<List<ShortVideoBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<ShortVideoBean>> response, int code) {
                // Ends the refresh animation whether the request came from a refresh or a
                // load-more.
                mRefreshLayout.finishRefresh();//传入false表示刷新失败
                // A null or empty page ends paging, and no further load-more events fire. An empty
                // page 1 also empties the list, so videos from the previous load do not remain, and
                // shows the empty view.
                if (response.getData() == null || response.getData().size() == 0) {
                    mRefreshLayout.setNoMoreData(true);
                    mRefreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                    if (pageNum == 1) {
                        videoList.clear();
                        videoListAdapter.setEmptyView(R.layout.view_common_nodata);
                        videoListAdapter.setList(videoList);
                    }
                } else {
                    // Page 1 replaces the list and later pages append. Example: page 1 with 12
                    // items gives 12, and page 2 with 12 more gives 24.
                    if (pageNum == 1) {
                        videoList.clear();
                    }
                    videoList.addAll(response.getData());
                    videoListAdapter.setList(videoList);
                    if (videoList.size() == 0) {
                        videoListAdapter.setEmptyView(R.layout.view_common_nodata);
                    }
                    mRefreshLayout.finishLoadMore();//传入false表示加载失败
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failed load-more steps back to the last page loaded; a failed refresh keeps
                // page 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                mRefreshLayout.finishRefresh();//传入false表示刷新失败
                // Both finish calls run because the failing request may have come from either a
                // refresh or a load-more.
                mRefreshLayout.finishLoadMore(false);//传入false表示加载失败
                CommonUtils.showToast(UserHomePageActivity.this, errorMsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    /**
     * Sends the new follow state. Only on success are mUserInfo and the UI updated; on failure the
     * old state stays and a toast shows.
     */
    private void setFollowState(String userId, int followState) {
        disposable = getApiHttpClient().setFollow(userId, followState, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int code) {
                btn_follow.setSelected(followState == 1);
                mUserInfo.setIsFollow(followState);
                refreshList();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                CommonUtils.showToast(UserHomePageActivity.this, errorMsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    /**
     * Copies the profile's follow state into every loaded video bean, so the list agrees with the
     * header, then sets the button state and label by the same rule as initData.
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
        // The request code is not checked; data must be non-null and carry a LoginInfoRetInfo
        // under "mUserInfo". The profile is replaced only when the follow state differs, so an
        // unchanged result keeps the current profile.
        if (resultCode == RESULT_OK) {
            LoginInfoRetInfo loginInfo = (LoginInfoRetInfo) data.getSerializableExtra("mUserInfo");
            if (loginInfo.getIsFollow() != mUserInfo.getIsFollow()) {
                mUserInfo = loginInfo;
                refreshList();
            }
        }
    }
}
