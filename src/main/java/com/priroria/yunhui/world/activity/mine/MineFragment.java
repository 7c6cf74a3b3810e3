/*
 * The fragment renders the signed-in user's profile page: a header with background, round avatar,
 * name, ID, level, signature, diamond count and follow, fan and like counts, above three
 * four-column grids of shortcuts built from resource arrays. Profile data comes from
 * getUserCenter, which runs at setup when logged in, on pull-to-refresh, on login-related
 * notifications, on an OK activity result and on state message 1001. Success fills the views from
 * the response and writes the fields back into the saved login info; failure fills them from that
 * saved info instead. The scroll listener and the refresh-header listener share mOffset and
 * mScrollY to move the parallax image and fade the toolbar.
 */
package com.priroria.yunhui.world.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.priroria.commonlibrary.base.BaseFragment;
import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.listener.LoginListenner;
import com.priroria.commonlibrary.model.ModelBean;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.commonlibrary.view.GradientColorTextView;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.login.WebViewActivity;
import com.priroria.yunhui.world.adapter.mine.MineModelListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnMultiListener;
import com.scwang.smart.refresh.layout.util.SmartUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * mActivity, preferenceManager, disposable, getApiHttpClient and setDisposable are not declared in
 * this class and are inherited from BaseFragment; mActivity is read through get() at every use.
 */
public class MineFragment extends BaseFragment {

    private String TAG = "MineFragment";
    private View rootView;
    private Toolbar mToolbar;
    private SmartRefreshLayout mRefreshLayout;
    private NestedScrollView scrollView;
    private ImageView img_setting;
    private ImageView parallax;
    private ImageView img_thumb, img_head;
    private TextView txt_username;
    private ImageView img_sex;
    private TextView txt_id;
    private GradientColorTextView txt_grade;
    private GradientColorTextView txt_id_vip;
    private TextView txt_content;
    private TextView txt_diamond;
    private LinearLayout linear_diamond, linear_voucher_center, linear_follow, linear_fans, linear_like;
    private TextView txt_follow_num, txt_fans_num, txt_like_num;
    private RecyclerView rv_order_center, rv_create_center, rv_manage_center;
    /**
     * Stays null until the first successful profile fetch; onStateChanged and the avatar and
     * background click handlers test it and fall back to the saved login info while it is null.
     */
    private LoginInfoRetInfo currUser;
    /**
     * Half of the refresh header's pull offset, written by onHeaderMoving; together with mScrollY
     * it gives the parallax translation mOffset - mScrollY.
     */
    private int mOffset = 0;
    /**
     * Scroll position clamped to maxScrollHeight by the scroll listener, so the parallax image
     * never moves up by more than 170dp.
     */
    private int mScrollY = 0;
    /**
     * Scroll distance in pixels over which the toolbar goes from transparent to opaque, set from
     * 170dp in initView.
     */
    private int maxScrollHeight;
    /**
     * Holds only the RGB bits of white (0x00ffffff) so that an alpha byte can be ORed into the top
     * eight bits when the toolbar background is set.
     */
    private int color;

    /**
     * Login, reward-code and profit notifications reload the profile. Logout notifications are
     * ignored here.
     */
    private LoginListenner loginListenner = new LoginListenner() {
        @Override
        public void notifyLoginActivity() {
            getUserCenter();
        }

        @Override
        public void notifyLogoutActivity() {
        }

        @Override
        public void notifyRewardCodeActivity() {
            getUserCenter();
        }

        @Override
        public void notifyProfitActivity() {
            getUserCenter();
        }
    };

    /**
     * Dispatches taps in the order grid on bean.value; the five order-status values all open
     * OrderListActivity and hand it the tapped bean, while address, coupon and evaluate open their
     * own screens without extras, and any other value does nothing.
     */
    private MineModelListAdapter.MineModelListListener orderModelListener = bean -> {
        String value = bean.value;
        switch (value) {
            case "all_orders":
            case "to_be_shipped":
            case "shipped":
            case "to_be_evaluated":
            case "after_service":
                mActivity.get().doStartActivity(mActivity.get(), OrderListActivity.class, bean);
                break;
            case "address":
                mActivity.get().doStartActivity(mActivity.get(), ReceivingAddressListActivity.class);
                break;
            case "coupon":
                mActivity.get().doStartActivity(mActivity.get(), CouponActivity.class);
                break;
            case "evaluate":
                mActivity.get().doStartActivity(mActivity.get(), EvaluateActivity.class);
                break;
        }
    };

    /**
     * Dispatches taps in the creator grid on bean.value to the video list, identity check, live
     * shopping or profit screen; unmatched values are ignored.
     */
    private MineModelListAdapter.MineModelListListener createModelListener = bean -> {
        String value = bean.value;
        switch (value) {
            case "video_list":
                mActivity.get().doStartActivity(mActivity.get(), PublishVideoListActivity.class);
                break;
            case "identity_authentication":
                mActivity.get().doStartActivity(mActivity.get(), IdentityAuthenticationActivity.class);
                break;
            case "live_shopping":
                mActivity.get().doStartActivity(mActivity.get(), LiveShopActivity.class);
                break;
            case "profit":
                mActivity.get().doStartActivity(mActivity.get(), ProfitActivity.class);
                break;
        }
    };

    /**
     * Dispatches taps in the management grid on bean.value; online service opens a web view titled
     * with the shopping_customer string at a fixed address, and unmatched values are ignored.
     */
    private MineModelListAdapter.MineModelListListener manageModelListener = bean -> {
        String value = bean.value;
        switch (value) {
            case "invitation_reward":
                mActivity.get().doStartActivity(mActivity.get(), InvitationRewardActivity.class);
                break;
            case "anchor_recruitment":
                mActivity.get().doStartActivity(mActivity.get(), AnchorRecruitmentActivity.class);
                break;
            case "online_service":
                mActivity.get().doStartActivity(mActivity.get(), WebViewActivity.class, getResources().getString(R.string.shopping_customer), "https://mai.miyunchat.cn/Web/im.aspx?_=t&accountid=YOUR_ACCOUNT_ID");
                break;
            case "daily_task":
                mActivity.get().doStartActivity(mActivity.get(), DailyTaskActivity.class);
                break;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView because initView and onViewCreated look up every
        // child through it rather than through the view parameter.
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar = rootView.findViewById(R.id.toolbar);
        // Status-bar setup runs only when the layout has a toolbar; the header view is looked up
        // in the activity, not in rootView.
        if (mToolbar != null) {
            StatusBarUtil.immersive(mActivity.get());
            StatusBarUtil.setPaddingSmart(mActivity.get(), mToolbar);
            StatusBarUtil.setMargin(mActivity.get(), mActivity.get().findViewById(R.id.header));
        }
        initView();
    }

    private void initView() {
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnMultiListener(multiListener);
        scrollView = rootView.findViewById(R.id.scrollView);
        img_setting = rootView.findViewById(R.id.img_setting);
        img_setting.setOnClickListener(myOnClickListener);
        parallax = rootView.findViewById(R.id.parallax);
        img_thumb = rootView.findViewById(R.id.img_thumb);
        img_thumb.setOnClickListener(myOnClickListener);
        img_head = rootView.findViewById(R.id.img_head);
        img_head.setOnClickListener(myOnClickListener);
        txt_username = rootView.findViewById(R.id.txt_username);
        img_sex = rootView.findViewById(R.id.img_sex);
        txt_id = rootView.findViewById(R.id.txt_id);
        txt_id_vip = rootView.findViewById(R.id.txt_id_vip);
        txt_grade = rootView.findViewById(R.id.txt_grade);
        txt_content = rootView.findViewById(R.id.txt_content);
        txt_diamond = rootView.findViewById(R.id.txt_diamond);
        linear_diamond = rootView.findViewById(R.id.linear_diamond);
        linear_diamond.setOnClickListener(myOnClickListener);
        linear_voucher_center = rootView.findViewById(R.id.linear_voucher_center);
        linear_voucher_center.setOnClickListener(myOnClickListener);
        linear_fans = rootView.findViewById(R.id.linear_fans);
        linear_fans.setOnClickListener(myOnClickListener);
        txt_fans_num = rootView.findViewById(R.id.txt_fans_num);
        linear_follow = rootView.findViewById(R.id.linear_follow);
        linear_follow.setOnClickListener(myOnClickListener);
        txt_follow_num = rootView.findViewById(R.id.txt_follow_num);
        linear_like = rootView.findViewById(R.id.linear_like);
        linear_like.setOnClickListener(myOnClickListener);
        txt_like_num = rootView.findViewById(R.id.txt_like_num);
        rv_order_center = rootView.findViewById(R.id.rv_order_center);
        rv_create_center = rootView.findViewById(R.id.rv_create_center);
        rv_manage_center = rootView.findViewById(R.id.rv_manage_center);
        // Converted once here so the scroll listener compares raw pixel scroll values against it.
        maxScrollHeight = SmartUtil.dp2px(170);
        // Masking with 0x00ffffff clears the alpha byte; for white this leaves 0x00ffffff, which
        // the scroll listener combines with a computed alpha.
        color = ContextCompat.getColor(mActivity.get(), R.color.white) & 0x00ffffff;
        // Fade the toolbar background in and move the parallax image as the content scrolls
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int lastScrollY = 0;
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Updates run only when the previous event ended below maxScrollHeight, and
                // scrollY is clamped first; so mScrollY stops at the maximum and the toolbar stays
                // opaque once the top area has scrolled away.
                if (lastScrollY < maxScrollHeight) {
                    scrollY = Math.min(maxScrollHeight, scrollY);
                    mScrollY = Math.min(scrollY, maxScrollHeight);
                    // Alpha grows linearly with scroll: with mScrollY at half of maxScrollHeight,
                    // 255 * 0.5 rounds down by integer division to 127, giving 0x7Fffffff, a
                    // half-transparent white; at the maximum it is 0xFFffffff.
                    mToolbar.setBackgroundColor(((255 * mScrollY / maxScrollHeight) << 24) | color);
                    // Same formula as in onHeaderMoving, so the pull offset and the scroll
                    // position both affect the image without overwriting each other.
                    parallax.setTranslationY(mOffset - mScrollY);
                }
                // Recorded even when the update is skipped; after scrolling back below the
                // maximum, the next event sees a small lastScrollY and resumes updating.
                lastScrollY = scrollY;
            }
        });
        // The three grids are built before the first fetch; they come only from resources and do
        // not depend on profile data.
        initOrderModelData();
        initCreateModelData();
        initManageModelData();
        //注册登录状态监听
        ListenerManager.getInstance().registerListtener(loginListenner);
        // Without a login no request is made, and the header keeps whatever the layout defines
        // until a login notification arrives.
        if(preferenceManager.isLogin()) {
            getUserCenter();
        }
    }

    @Override
    public void onDestroyView() {
        //取消登录状态广播监听
        ListenerManager.getInstance().unRegisterListener(loginListenner);
        super.onDestroyView();
    }

    /**
     * Fills the header from currUser, the latest server response, so it must run only after
     * currUser has been set; initLoginData does the same from the saved login info.
     */
    private void initData() {
        Glide.with(this).load(currUser.getBackground()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.mipmap.user_tail_bg).into(parallax);
        txt_username.setText(currUser.getNickname());
        // The selected state is set only when sex is "1"; every other value, null included, leaves
        // it unselected.
        img_sex.setSelected("1".equals( currUser.getSex()));
        // An isPretty of "1" shows the gradient ID view and hides the plain one; any other value
        // does the opposite, so exactly one ID view is visible with the same "ID：" text.
        if ("1".equals(currUser.getIsPretty())) {
            txt_id_vip.setVisibility(View.VISIBLE);
            txt_id.setVisibility(View.GONE);
            txt_id_vip.setText("ID："+currUser.getNumber());
        } else {
            txt_id_vip.setVisibility(View.GONE);
            txt_id.setVisibility(View.VISIBLE);
            txt_id.setText("ID："+currUser.getNumber());
        }
        txt_grade.setText(currUser.getLevel());
        txt_content.setText(currUser.getContext());
        Glide.with(this).load(currUser.getIconUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_head);
        // Concatenating with an empty string turns the diamond value into text before it is passed
        // to setText.
        txt_diamond.setText(currUser.getDiamonds() + "");
        // Counts go through CommonMethod.getNumFormat with an empty second argument rather than
        // being shown raw.
        txt_fans_num.setText(CommonMethod.getNumFormat(currUser.getFans(), ""));
        txt_follow_num.setText(CommonMethod.getNumFormat(currUser.getFollows(), ""));
        txt_like_num.setText(CommonMethod.getNumFormat(currUser.getLikes(), ""));
    }

    /**
     * Mirrors initData field for field but reads the saved login info, so the page still shows the
     * last known profile when the network call fails.
     */
    private void initLoginData() {
        UserLoginPreferencesInfo loginInfo = preferenceManager.getLoginInfo();
        Glide.with(this).load(loginInfo.getBackground()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.mipmap.user_tail_bg).into(parallax);
        txt_username.setText(loginInfo.getNickname());
        img_sex.setSelected("1".equals(loginInfo.getSex()));
        if ("1".equals(loginInfo.getIsPretty())) {
            txt_id_vip.setVisibility(View.VISIBLE);
            txt_id.setVisibility(View.GONE);
            txt_id_vip.setText("ID："+loginInfo.getNumber());
        } else {
            txt_id_vip.setVisibility(View.GONE);
            txt_id.setVisibility(View.VISIBLE);
            txt_id.setText("ID："+loginInfo.getNumber());
        }
        txt_grade.setText(loginInfo.getLevel());
        txt_content.setText(loginInfo.getContext());
        Glide.with(this).load(loginInfo.getIconUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_head);
        txt_diamond.setText(loginInfo.getDiamonds() + "");
        txt_fans_num.setText(CommonMethod.getNumFormat(loginInfo.getFans(), ""));
        txt_follow_num.setText(CommonMethod.getNumFormat(loginInfo.getFollows(), ""));
        txt_like_num.setText(CommonMethod.getNumFormat(loginInfo.getLikes(), ""));
    }

    /**
     * Builds the order grid from four parallel resource arrays; the loop runs over the title
     * array's length, so the value, key and icon arrays must have at least as many entries, and a
     * missing icon resource reads as 0.
     */
    private void initOrderModelData() {
        rv_order_center.setLayoutManager(new GridLayoutManager(mActivity.get(), 4));
        MineModelListAdapter orderModelListAdapter = new MineModelListAdapter(mActivity.get());
        orderModelListAdapter.setMineModelListListener(orderModelListener);
        rv_order_center.setAdapter(orderModelListAdapter);
        String[] order_center_title_array = getResources().getStringArray(R.array.mine_order_center_title_array);
        String[] order_center_value_array = getResources().getStringArray(R.array.mine_order_center_value_array);
        String[] order_center_key_array = getResources().getStringArray(R.array.mine_order_center_key_array);
        TypedArray order_center_icon_array = getResources().obtainTypedArray(R.array.mine_order_center_icon_array);
        List<ModelBean> modelBeanList = new ArrayList<>();
        for (int i = 0; i < order_center_title_array.length; i++) {
            ModelBean modelBean = new ModelBean();
            modelBean.title = order_center_title_array[i];
            modelBean.value = order_center_value_array[i];
            modelBean.icon = order_center_icon_array.getResourceId(i,0);
            modelBean.key = order_center_key_array[i];
            modelBeanList.add(modelBean);
        }
        // The TypedArray is recycled once its resource IDs have been copied into the beans,
        // because a recycled TypedArray must not be read again.
        order_center_icon_array.recycle();
        orderModelListAdapter.setList(modelBeanList);
    }

    /**
     * Same pattern as the order grid but with three arrays; these beans get no key.
     */
    private void initCreateModelData() {
        rv_create_center.setLayoutManager(new GridLayoutManager(mActivity.get(), 4));
        MineModelListAdapter createModelListAdapter = new MineModelListAdapter(mActivity.get());
        createModelListAdapter.setMineModelListListener(createModelListener);
        rv_create_center.setAdapter(createModelListAdapter);
        String[] create_center_title_array = getResources().getStringArray(R.array.mine_create_center_title_array);
        String[] create_center_value_array = getResources().getStringArray(R.array.mine_create_center_value_array);
        TypedArray create_center_icon_array = getResources().obtainTypedArray(R.array.mine_create_center_icon_array);
        List<ModelBean> modelBeanList = new ArrayList<>();
        for (int i = 0; i < create_center_title_array.length; i++) {
            ModelBean modelBean = new ModelBean();
            modelBean.title = create_center_title_array[i];
            modelBean.value = create_center_value_array[i];
            modelBean.icon = create_center_icon_array.getResourceId(i,0);
            modelBeanList.add(modelBean);
        }
        create_center_icon_array.recycle();
        createModelListAdapter.setList(modelBeanList);
    }

    /**
     * Same three-array pattern for the management grid, wired to manageModelListener.
     */
    private void initManageModelData() {
        rv_manage_center.setLayoutManager(new GridLayoutManager(mActivity.get(), 4));
        MineModelListAdapter manageModelListAdapter = new MineModelListAdapter(mActivity.get());
        manageModelListAdapter.setMineModelListListener(manageModelListener);
        rv_manage_center.setAdapter(manageModelListAdapter);
        String[] manage_center_title_array = getResources().getStringArray(R.array.mine_manage_center_title_array);
        String[] manage_center_value_array = getResources().getStringArray(R.array.mine_manage_center_value_array);
        TypedArray manage_center_icon_array = getResources().obtainTypedArray(R.array.mine_manage_center_icon_array);
        List<ModelBean> modelBeanList = new ArrayList<>();
        for (int i = 0; i < manage_center_title_array.length; i++) {
            ModelBean modelBean = new ModelBean();
            modelBean.title = manage_center_title_array[i];
            modelBean.value = manage_center_value_array[i];
            modelBean.icon = manage_center_icon_array.getResourceId(i,0);
            modelBeanList.add(modelBean);
        }
        manage_center_icon_array.recycle();
        manageModelListAdapter.setList(modelBeanList);
    }

    /**
     * Requests the user-center profile with an empty argument; both callbacks end the
     * pull-to-refresh animation, because this method is also the refresh handler.
     */
    private void getUserCenter() {
        // The request handle is stored in disposable and then registered with setDisposable under
        // this class's name.
        disposable = getApiHttpClient().getUserCenter("", new ApiCallBack<BaseResponse<LoginInfoRetInfo>>() {
            @Override
            public void onSuccess(BaseResponse<LoginInfoRetInfo> data, int resultCode) {
                mRefreshLayout.finishRefresh();
                // currUser must be set before initData, which reads every header field from it.
                currUser = data.getData();
                initData();
                // The fresh profile is merged into the saved login info rather than replacing it,
                // so fields not copied here keep their stored values.
                UserLoginPreferencesInfo loginInfo = preferenceManager.getLoginInfo();
                //用户ID
                loginInfo.setUserId(currUser.getUserId());
                //用户昵称
                loginInfo.setNickname(currUser.getNickname());
                //用户头像链接
                loginInfo.setIconUrl(currUser.getIconUrl());
                //用户性别
                loginInfo.setSex(currUser.getSex());
                //手机号
                loginInfo.setTel(currUser.getTel());
                //密钥
                if (!TextUtils.isEmpty(currUser.getSecretKey())) {
                    // An empty or null secret key from the server leaves the stored key unchanged;
                    // every other field is overwritten, even with an empty value.
                    loginInfo.setSecretKey(currUser.getSecretKey());
                }
                //用户ID
                loginInfo.setNumber(currUser.getNumber());
                //用户等级
                loginInfo.setLevel(currUser.getLevel());
                //个人短视频背景
                loginInfo.setBackground(currUser.getBackground());
                //签名
                loginInfo.setContext(currUser.getContext());
                //是否靓号用户  1：是
                loginInfo.setIsPretty(currUser.getIsPretty());
                //短视频个数
                loginInfo.setWorksNum(currUser.getWorksNum());
                //点赞数
                loginInfo.setLikes(currUser.getLikes());
                //关注数
                loginInfo.setFollows(currUser.getFollows());
                //粉丝数
                loginInfo.setFans(currUser.getFans());
                //钻石数量
                loginInfo.setDiamonds(currUser.getDiamonds());
                //状态
                loginInfo.setStatus(currUser.getStatus());
                //是否店铺
                loginInfo.setIsShop(currUser.getIsShop());
                //收益金额
                loginInfo.setProfit(currUser.getProfit());
                //待提现金额
                loginInfo.setBalance(currUser.getBalance());
                //账户余额
                loginInfo.setAccountBalance(currUser.getAccountBalance());
                //上线ID
                loginInfo.setBossId(currUser.getBossId());
                //邀请码
                loginInfo.setSharecode(currUser.getSharecode());
                //分享ID
                loginInfo.setShareuid(currUser.getShareuid());
                // Saving here keeps initLoginData and the avatar and background click handlers in
                // step with the last successful fetch.
                preferenceManager.save(loginInfo);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mRefreshLayout.finishRefresh();
                // On failure the header is rebuilt from saved data, and the server's error message
                // is shown as a long toast.
                initLoginData();
                CommonUtils.showToast(BaseFragment.mActivity.get(), errorMsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    private OnMultiListener multiListener = new OnMultiListener() {
        @Override
        public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
            // Halving the offset makes the background move at half the pull distance: pulling the
            // header 200px moves the image down 100px minus the current clamped scroll.
            mOffset = offset / 2;
            parallax.setTranslationY(mOffset - mScrollY);
            // The toolbar fades out while the header is pulled: percent 0.4 gives alpha 0.6, and
            // at or beyond a full pull (percent 1 or more) it is fully transparent.
            mToolbar.setAlpha(1 - Math.min(percent, 1));
        }

        @Override
        public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {

        }

        @Override
        public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

        }

        @Override
        public void onHeaderFinish(RefreshHeader header, boolean success) {

        }

        @Override
        public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

        }

        @Override
        public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {

        }

        @Override
        public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

        }

        @Override
        public void onFooterFinish(RefreshFooter footer, boolean success) {

        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A pull-to-refresh refetches the profile; getUserCenter's callbacks call
            // finishRefresh to end the animation.
            getUserCenter();
        }

        @Override
        public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

        }
    };

    @Override
    public void onStateChanged(Message msg) {
        // Only message code 1001 is handled, and it fetches only when no profile has been loaded
        // yet and the user is logged in, so repeated messages cause no extra requests once
        // currUser is set.
        if (msg.what == 1001 ) {
            if (currUser == null && preferenceManager.isLogin()) {
                getUserCenter();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any screen started for a result from here causes a
        // refetch when it returns RESULT_OK; a result code of 1 instead sends the logout
        // broadcast.
        if (resultCode == Activity.RESULT_OK) {
            getUserCenter();
        } else if (resultCode == 1) {
            ListenerManager.getInstance().sendLogoutUIBroadCast();
        }
    }

    private View.OnClickListener myOnClickListener = view -> {
        SingleButton.ondelay(view);
        switch (view.getId()) {
            case R.id.img_setting:
                // Settings, avatar and background screens all use request code 100, and
                // onActivityResult tells them apart only by result code.
                startActivityForResult(new Intent(mActivity.get(), SettingActivity.class), 100);
                break;
            case R.id.linear_fans:
                mActivity.get().doStartActivity(mActivity.get(), FansListActivity.class);
                break;
            case R.id.linear_follow:
                mActivity.get().doStartActivity(mActivity.get(), FollowListActivity.class);
                break;
            case R.id.img_head: {
                // The saved avatar URL is the fallback; once a profile has been fetched,
                // currUser's URL takes precedence.
                String url = preferenceManager.getLoginInfo().getIconUrl();
                if(null!=currUser)url=currUser.getIconUrl();
                Intent intent = new Intent(mActivity.get(), UpdatePictureActivity.class);
                Bundle b = new Bundle();
                // REQUEST 1 marks an avatar change and REQUEST 2 marks a background change; PARAM
                // carries the current image URL for the same UpdatePictureActivity.
                b.putInt("REQUEST", 1);
                b.putString("PARAM", url);
                intent.putExtras(b);
                startActivityForResult(intent, 100);
            }
                break;
            case R.id.img_thumb: {
                String url = preferenceManager.getLoginInfo().getBackground();
                if(null!=currUser)url=currUser.getBackground();
                Intent intent = new Intent(mActivity.get(), UpdatePictureActivity.class);
                Bundle b = new Bundle();
                b.putInt("REQUEST", 2);
                b.putString("PARAM", url);
                intent.putExtras(b);
                startActivityForResult(intent, 100);
            }
                break;
            case R.id.linear_voucher_center:
                mActivity.get().doStartActivity(mActivity.get(), VoucherCenterActivity.class);
                break;
        }
    };
}
