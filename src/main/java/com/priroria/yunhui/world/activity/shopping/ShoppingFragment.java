/*
 * Builds the shopping home screen: a two-column goods grid whose scrolling header holds an image
 * carousel and a horizontal category strip. Pull-to-refresh resets paging and fires three
 * independent requests (banners, categories, first goods page), while load-more fetches only the
 * next goods page and appends it to goodsList, the one list handed back to the goods adapter each
 * time. Taps on goods, categories, banners and the search bar open other screens through the
 * hosting activity. The carousel plays between onStart and onStop and is released in onDestroy.
 * Each request's result goes into the inherited disposable field and is registered with
 * setDisposable under this class's name.
 */
package com.priroria.yunhui.world.activity.shopping;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priroria.commonlibrary.base.BaseFragment;
import com.priroria.commonlibrary.model.response.GetBannerListRetInfo;
import com.priroria.commonlibrary.model.response.GetShopGoodsListRetInfo;
import com.priroria.commonlibrary.model.response.GetShopSortListRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.shopping.ShoppingGoodsListAdapter;
import com.priroria.yunhui.world.adapter.shopping.ShoppingSortListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class ShoppingFragment extends BaseFragment {

    private View rootView;
    private LinearLayout linear_search;
    private RecyclerView rv_shop_sort, rv_shop_goods;
    private SmartRefreshLayout mRefreshLayout;
    private Banner mBanner;
    private ShoppingSortListAdapter sortListAdapter;
    private ShoppingGoodsListAdapter goodsListAdapter;
    /**
     * Accumulates goods across pages: a page-1 reply empties it first, later pages are appended,
     * and the same list is passed to setList after every successful load.
     */
    private List<GetShopGoodsListRetInfo> goodsList;
    /**
     * Page numbers start at 1. Refresh resets to 1, load-more adds 1 before the request, and a
     * failed load-more subtracts 1, so the next load-more asks for the same page again.
     */
    private int pageNum = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shopping, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View toolbar = rootView.findViewById(R.id.toolbar);
        // The toolbar is optional in the layout; only when it exists is the activity made
        // immersive and the toolbar's padding adjusted through StatusBarUtil.
        if (toolbar != null){
            StatusBarUtil.immersive(mActivity.get());
            StatusBarUtil.setPaddingSmart(mActivity.get(), toolbar);
        }

        linear_search = rootView.findViewById(R.id.linear_search);
        linear_search.setOnClickListener(view1 -> {
            mActivity.get().doStartActivity(mActivity.get(), SearchGoodsActivity.class);
        });

        //刷新
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Load-more raises pageNum before requesting, so the request already carries the new page;
        // refresh reloads the header data as well as the goods.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum = pageNum + 1;
                getShopGoodsList();
            }
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The three requests run independently; the category and goods callbacks both call
                // finishRefresh, so the spinner stops at whichever of them answers first, and the
                // banner callback never touches it.
                pageNum = 1;
                getBannerList();
                getShopSortList();
                getShopGoodsList();
            }
        });

        //商品列表
        rv_shop_goods = rootView.findViewById(R.id.rv_shop_goods);
        rv_shop_goods.setLayoutManager(new GridLayoutManager(mActivity.get(), 2));
        goodsListAdapter = new ShoppingGoodsListAdapter(mActivity.get());
        goodsListAdapter.setShoppingGoodsListListener(info -> {
            mActivity.get().doStartActivity(mActivity.get(), GoodsActivity.class, info.getGoodsId());
        });
        rv_shop_goods.setAdapter(goodsListAdapter);

        //头部
        View headerView = LayoutInflater.from(mActivity.get()).inflate(R.layout.header_shopping_view, rv_shop_goods, false);

        //轮播
        mBanner = headerView.findViewById(R.id.banner);
        WindowManager wm = (WindowManager) mActivity.get().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Integer division runs before the multiply, so the ratio is truncated: a 1080 px width
        // gives 1080 / 16 = 67, then 67 * 9 = 603 px instead of 607.
        int height = width / 16 * 9;
        LinearLayout.LayoutParams _layoutParams = new LinearLayout.LayoutParams(width, height);
        mBanner.setLayoutParams(_layoutParams);
        // Binds the carousel to the activity's lifecycle and adds a dot indicator; the loop time
        // below is 6000 ms, so each slide shows for six seconds.
        mBanner.addBannerLifecycleObserver(mActivity.get()).setIndicator(new CircleIndicator(mActivity.get()));
        mBanner.setLoopTime(6000);

        //商品分类
        rv_shop_sort = headerView.findViewById(R.id.rv_shop_sort);
        rv_shop_sort.setLayoutManager(new LinearLayoutManager(mActivity.get(),RecyclerView.HORIZONTAL,false));
        sortListAdapter = new ShoppingSortListAdapter(mActivity.get());
        sortListAdapter.setShoppingSortListListener(info -> {
            mActivity.get().doStartActivity(mActivity.get(), ShoppingSortActivity.class, info);
        });
        rv_shop_sort.setAdapter(sortListAdapter);

        // The header is added after both header widgets are set up, and goodsList is created
        // before autoRefresh, whose refresh listener starts the first page-1 load that the goods
        // callback writes into that list.
        goodsListAdapter.addHeaderView(headerView);
        goodsList = new ArrayList<>();
        mRefreshLayout.autoRefresh();
    }
    private void getBannerList(){
        disposable = getApiHttpClient().getBannerList(new ApiCallBack<BaseResponse<List<GetBannerListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetBannerListRetInfo>> response, int code) {
                // Each successful reply installs a new adapter over the returned list, replacing
                // the previous slides; every slide loads its item's getUrl into the holder's image
                // view with Glide.
                mBanner.setAdapter(new BannerImageAdapter<GetBannerListRetInfo>(response.getData()) {
                    @Override
                    public void onBindView(BannerImageHolder holder, GetBannerListRetInfo data, int position, int size) {
                        Glide.with(holder.itemView).load(data.getUrl()).into(holder.imageView);
                    }
                });
                // The click listener is set again each time a new adapter is installed.
                mBanner.setOnBannerListener(bannerListener);
            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                // A banner failure only shows a toast; ending the refresh is left to the other two
                // requests.
                CommonUtils.showToast(mActivity.get(), errMsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }
    //分类
    private void getShopSortList(){
        disposable = getApiHttpClient().getShopSortList(new ApiCallBack<BaseResponse<List<GetShopSortListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetShopSortListRetInfo>> response, int code) {
                // Replaces the whole category strip; the banner click handler later searches these
                // same items when it resolves a type-2 link.
                sortListAdapter.setList(response.getData());
                mRefreshLayout.finishRefresh();
            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                mRefreshLayout.finishRefresh();
                CommonUtils.showToast(mActivity.get(), errMsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }
    //商品列表
    private void getShopGoodsList(){
        // Passes null where ShoppingSortFragment passes its category id, plus an empty string as
        // the third argument.
        disposable = getApiHttpClient().getShopGoodsList(pageNum, null, "", new ApiCallBack<BaseResponse<List<GetShopGoodsListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetShopGoodsListRetInfo>> response, int code) {

                mRefreshLayout.finishRefresh();
                // An empty or null page marks the end of data; on page 1 it also clears the grid
                // so goods from before the refresh vanish, while on a later page (say page 3
                // returning nothing) the loaded items stay.
                if (response.getData() == null || response.getData().size() == 0){
                    mRefreshLayout.setNoMoreData(true);
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    if (pageNum == 1){
                        goodsList.clear();
                        goodsListAdapter.setList(goodsList);
                    }
                    return;
                }
                // Page 1 empties the list first so a refresh replaces rather than appends: 10
                // items on page 1 give 10 entries, 10 more on page 2 give 20.
                mRefreshLayout.finishLoadMore();
                if (pageNum == 1){
                    goodsList.clear();
                }
                goodsList.addAll(response.getData());
                goodsListAdapter.setList(goodsList);
                if (goodsList.size() == 0){
                    goodsListAdapter.setEmptyView(R.layout.view_common_nodata);
                }
            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failed load-more steps back so the next one asks for the same page again; a
                // failed refresh stays on page 1.
                if (pageNum > 1) {
                    pageNum = pageNum -1;
                }
                // Both finish calls run because the failed request may have come from either
                // gesture; finishLoadMore(false) reports the load-more as failed.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore(false);
                CommonUtils.showToast(mActivity.get(), errMsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }
    //banner监听
    private OnBannerListener bannerListener = (data, position) -> {
        GetBannerListRetInfo info = (GetBannerListRetInfo)data;
        if (info.getType() == 1) {
            mActivity.get().doStartActivity(mActivity.get(), GoodsActivity.class, Integer.parseInt(info.getLink()));
        }else if (info.getType() == 2) {
            GetShopSortListRetInfo sortInfo = null;
            List<GetShopSortListRetInfo> sortList = sortListAdapter.getData();
            if(sortList != null && sortList.size() > 0){
                for (GetShopSortListRetInfo item : sortList){
                    if (info.getLink().equals(""+item.getClassId())){
                        sortInfo = item;
                    }
                }
            }
            if (sortInfo != null){
                mActivity.get().doStartActivity(mActivity.get(), ShoppingSortActivity.class, sortInfo);
            }
        }
    };

    @Override
    public void onStateChanged(Message msg) {

    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        mBanner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        mBanner.stop();
    }

    /**
     * mBanner is assigned in onViewCreated, and the carousel callbacks here and in onStart and
     * onStop all rely on it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放资源
        mBanner.destroy();
    }
}
