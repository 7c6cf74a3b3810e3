/*
 * Lists the goods of one subcategory in a two-column grid with the same refresh and load-more
 * paging as the shopping home screen, filtered by the category id of tabInfo. setTabInfo must be
 * called before any load, since every request reads tabInfo. The first load is lazy: isFirstLoad
 * is raised when the view is created and cleared by whichever runs first with the page visible,
 * onViewCreated or setUserVisibleHint, so the automatic refresh happens once per created view.
 */
package com.priroria.yunhui.world.activity.shopping;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priroria.commonlibrary.base.BaseFragment;
import com.priroria.commonlibrary.model.response.GetShopGoodsListRetInfo;
import com.priroria.commonlibrary.model.response.GetShopSortListRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.shopping.ShoppingGoodsListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ShoppingSortFragment extends BaseFragment {

    private View rootView;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private ShoppingGoodsListAdapter goodsListAdapter;
    private GetShopSortListRetInfo tabInfo;
    private List<GetShopGoodsListRetInfo> goodsList;
    /**
     * Starts at 1; refresh resets it, load-more adds 1 before the request, and a failed load-more
     * subtracts 1 again.
     */
    private int pageNum = 1;
    //false是默认tab0阶段
    private boolean isFirstLoad = false;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shopping_sort_list, container, false);
        // Raised on every view creation, so a recreated view performs its first load again.
        isFirstLoad = true;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //刷新
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mRecyclerView = rootView.findViewById(R.id.rv_goods);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity.get(), 2));
        // Load-more raises pageNum before requesting; refresh returns to page 1.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum = pageNum + 1;
                getShopGoodsList();
            }
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getShopGoodsList();
            }
        });
        goodsListAdapter = new ShoppingGoodsListAdapter(mActivity.get());
        goodsListAdapter.setShoppingGoodsListListener(info -> {
            mActivity.get().doStartActivity(mActivity.get(), GoodsActivity.class, info.getGoodsId());
        });
        mRecyclerView.setAdapter(goodsListAdapter);

        // Created before any autoRefresh below, since the goods callback writes into this list.
        goodsList = new ArrayList<>();
        //0阶段，可见且未加载
        if (getUserVisibleHint()) {
            // Clearing the flag stops setUserVisibleHint from starting a second refresh for this
            // view.
            mRefreshLayout.autoRefresh();
            isFirstLoad = false;
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A hint that arrives before the view exists finds isFirstLoad still false and does
        // nothing; onViewCreated then sees getUserVisibleHint true and loads. A page created
        // hidden loads here when it later becomes visible.
        super.setUserVisibleHint(isVisibleToUser);
        //1/2阶段，0->1阶段，可见且未加载
        if (isFirstLoad && isVisibleToUser) {
            isFirstLoad = false;
            mRefreshLayout.autoRefresh();
        }
    }
    @Override
    public void onStateChanged(Message msg) {

    }
    public void setTabInfo(GetShopSortListRetInfo tabInfo) {
        this.tabInfo = tabInfo;
    }

    //商品列表
    private void getShopGoodsList(){
        // tabInfo must already be set, since its category id filters the request.
        disposable = getApiHttpClient().getShopGoodsList(pageNum, Integer.valueOf(tabInfo.getClassId()), "", new ApiCallBack<BaseResponse<List<GetShopGoodsListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetShopGoodsListRetInfo>> response, int code) {
                mRefreshLayout.finishRefresh();
                // An empty or null reply ends load-more; on page 1 it also empties the grid and
                // shows the common no-data layout.
                if (response.getData() == null || response.getData().size() == 0){
                    mRefreshLayout.setNoMoreData(true);
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    if (pageNum == 1){
                        goodsList.clear();
                        goodsListAdapter.setList(goodsList);
                        if (goodsList.size() == 0){
                            goodsListAdapter.setEmptyView(R.layout.view_common_nodata);
                        }
                    }
                    return;
                }
                mRefreshLayout.finishLoadMore();
                // A page-1 reply replaces the list; later pages are appended, e.g. 10 + 10 gives
                // 20 items.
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
                // Stepping back lets the next load-more ask for the same page again; a failed
                // refresh stays on page 1.
                if (pageNum > 1) {
                    pageNum = pageNum -1;
                }
                // Both finish calls run because the failure may belong to either gesture;
                // finishLoadMore(false) marks the load-more as failed.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore(false);
                CommonUtils.showToast(mActivity.get(), errMsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away, so a later setUserVisibleHint(true) does not call
        // autoRefresh on the old refresh layout; the next onCreateView raises it again.
        isFirstLoad = false;
        super.onDestroyView();
    }
}
