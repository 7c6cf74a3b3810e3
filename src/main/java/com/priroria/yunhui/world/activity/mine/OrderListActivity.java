/*
 * Shows a paged list of orders for the request passed in the intent under "REQUEST": its title
 * labels the top bar and its key selects which orders to load. Pull-to-refresh resets pageNum to 1
 * and load-more increments it, then getOrderList fetches that page and either replaces (page 1) or
 * appends to orderList, which is handed to the adapter. Adapter callbacks open a return
 * confirmation dialog, an express list dialog, or the goods page. Confirming a return runs
 * refundOrder on the entry saved in refoundGoodsInfo, and on success autoRefresh reloads from page
 * 1. Each request's disposable is registered with setDisposable under the class name.
 */
package com.priroria.yunhui.world.activity.mine;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.ModelBean;
import com.priroria.commonlibrary.model.response.GetOrderListRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.shopping.GoodsActivity;
import com.priroria.yunhui.world.adapter.mine.OrderListAdapter;
import com.priroria.yunhui.world.component.LookExpressListDialog;
import com.priroria.yunhui.world.component.TopBarViewHolder;
import com.priroria.yunhui.world.component.VersionUpdateDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {
    private ModelBean currModel;
    private TopBarViewHolder topBarViewHolder;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private OrderListAdapter listAdapter;
    private List<GetOrderListRetInfo> orderList;
    /**
     * Set by onReturnGoods before the dialog opens and read by refundOrder on confirm, so a
     * confirm refunds the entry most recently tapped.
     */
    private GetOrderListRetInfo refoundGoodsInfo;
    /**
     * 1-based page index sent with every list request; refresh sets it to 1, load-more increments
     * it before the request, and a failed load-more steps it back.
     */
    private int pageNum = 1;


    private LookExpressListDialog lookExpressListDialog;
    private VersionUpdateDialog refoundDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        initView();
    }

    private void initView() {
        // Its title and key are used below and by getOrderList, and the same object is passed to
        // the adapter.
        currModel = (ModelBean) getIntent().getSerializableExtra("REQUEST");
        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitle(currModel.title);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.rv_common);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request so getOrderList asks for the next page; e.g.
                // after page 2 has loaded, load-more requests page 3.
                pageNum++;
                getOrderList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getOrderList();
            }
        });

        orderList = new ArrayList<>();
        listAdapter = new OrderListAdapter(this, currModel);
        listAdapter.setOrderListListener(new OrderListAdapter.OrderListListener() {
            @Override
            public void onReturnGoods(GetOrderListRetInfo entity) {
                refoundGoodsInfo = entity;
                // The dialog and its listeners are built once and reused, so later taps only
                // update refoundGoodsInfo and the texts before showing it again.
                if (refoundDialog == null) {
                    refoundDialog = new VersionUpdateDialog(OrderListActivity.this);
                    refoundDialog.setOnDismissListener(onDismissListener);
                    refoundDialog.setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
                        @Override
                        public void onUpdate() {
                            // refundOrder reads refoundGoodsInfo, which was set at the top of
                            // onReturnGoods when this dialog was opened.
                            refundOrder();
                            refoundDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            refoundDialog.dismiss();
                        }
                    });
                }
                // The window is dimmed to half alpha while the dialog is shown; the dismiss
                // listener set above is attached to this dialog.
                setWindowAlpha(0.5f);
                refoundDialog.setData(getResources().getString(R.string.tip),
                        getResources().getString(R.string.mine_order_center_11_hint),
                        getResources().getString(R.string.mine_order_center_11),
                        getResources().getString(R.string.cancel));
                refoundDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
            }

            @Override
            public void onLookExpress(GetOrderListRetInfo entity) {
                if (lookExpressListDialog == null) {
                    lookExpressListDialog = new LookExpressListDialog(OrderListActivity.this);
                }
                // The reused dialog gets this entry's express number before each show, so it never
                // shows a previous order's data.
                lookExpressListDialog.setData(entity.getExpressNumber());
                lookExpressListDialog.show();
            }

            @Override
            public void onBuyClick(GetOrderListRetInfo entity) {
                doStartActivity(OrderListActivity.this, GoodsActivity.class, Integer.valueOf(entity.getGoodsid()));
            }
        });
        mRecyclerView.setAdapter(listAdapter);

        // autoRefresh fires onRefresh, so the first load goes through the same path as a
        // pull-to-refresh with pageNum 1.
        mRefreshLayout.autoRefresh();
    }

    private void getOrderList() {
        disposable = getApiHttpClient().getOrderList(currModel.key, pageNum, new ApiCallBack<BaseResponse<List<com.priroria.commonlibrary.model.response.GetOrderListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<com.priroria.commonlibrary.model.response.GetOrderListRetInfo>> result, int code) {
                // Called on every success because the same callback serves both refresh and
                // load-more.
                mRefreshLayout.finishRefresh();
                // A null or empty page marks no more data so load-more stops; only on page 1 is
                // the list cleared and the empty view shown, so e.g. an empty page 3 keeps the
                // rows of pages 1 and 2.
                if (result.getData() == null || result.getData().size() == 0) {
                    mRefreshLayout.setNoMoreData(true);
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    if (pageNum == 1) {
                        orderList.clear();
                        listAdapter.setList(orderList);
                        if (orderList.size() == 0) {
                            listAdapter.setEmptyView(R.layout.view_common_nodata);
                        }
                    }
                    return;
                }
                mRefreshLayout.finishLoadMore();
                // Page 1 replaces the list and later pages append; e.g. 10 rows on page 1 then 10
                // on page 2 gives 20 rows.
                if (pageNum == 1) {
                    orderList.clear();
                }
                orderList.addAll(result.getData());
                listAdapter.setList(orderList);
                if (orderList.size() == 0) {
                    listAdapter.setEmptyView(R.layout.view_common_nodata);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed load-more steps back so the next one asks for the same page again; a
                // failed refresh stays on page 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                mRefreshLayout.finishRefresh();
                // Passing false marks the load-more as failed rather than finished.
                mRefreshLayout.finishLoadMore(false);
                CommonUtils.showToast(OrderListActivity.this, msg, Toast.LENGTH_LONG);
            }
        });
        // Both requests store into the shared disposable field before it is registered here.
        setDisposable(disposable, getClass().getName());
    }

    //退款
    private void refundOrder() {
        disposable = getApiHttpClient().refundOrder(refoundGoodsInfo.getOrderId(), new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result, int code) {
                // Reloads from page 1 so the list reflects the refunded order.
                mRefreshLayout.autoRefresh();
                CommonUtils.showToast(OrderListActivity.this, result.getMsg(), Toast.LENGTH_LONG);
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(OrderListActivity.this, msg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }


}
