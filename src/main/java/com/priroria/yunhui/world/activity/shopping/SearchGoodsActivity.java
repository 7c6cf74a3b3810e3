/*
 * Searches shop items by keyword and shows them in a two-column paged grid with pull-to-refresh
 * and load-more. The IME search action stores the keyword and starts a refresh. Refresh resets to
 * page 1 and load-more moves to the next page, and both go through getShopGoodsList, which
 * replaces or appends the shared list. Tapping an item either returns it to the caller or opens
 * GoodsActivity, depending on the request code the caller passed.
 */
package com.priroria.yunhui.world.activity.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.response.GetShopGoodsListRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.shopping.ShoppingGoodsListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsActivity extends BaseActivity {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ImageView img_back;
    /**
     * pageNum is the page about to be requested, starting at 1; requestCode comes from the
     * "REQUEST" extra and defaults to 0.
     */
    private int pageNum = 1,requestCode;
    private ShoppingGoodsListAdapter goodsListAdapter;
    private List<GetShopGoodsListRetInfo> goodsList;
    private EditText edit_search;
    /**
     * Starts empty, so the first automatic refresh searches with no keyword.
     */
    private String search = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_search);
        initView();
    }

    private void initView() {
        requestCode = getIntent().getIntExtra("REQUEST",0);
        View mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            StatusBarUtil.immersive(this);
            StatusBarUtil.darkMode(this, true);
            StatusBarUtil.setPaddingSmart(this, mToolbar);
        }
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(view -> finish());
        edit_search = findViewById(R.id.edit_search);
        // Returning false leaves the IME's default handling of the action in place after the
        // search starts.
        edit_search.setOnEditorActionListener((view, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                search = edit_search.getText().toString();
                // autoRefresh calls onRefresh, which resets pageNum to 1 and searches with the new
                // keyword.
                mRefreshLayout.autoRefresh();
            }
            return false;
        });
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.rv_goods);
        GridLayoutManager manager = new GridLayoutManager(this,2);
        mRecyclerView.setLayoutManager(manager);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNum++;
                getShopGoodsList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                getShopGoodsList();
            }
        });
        goodsListAdapter = new ShoppingGoodsListAdapter(this);
        goodsListAdapter.setShoppingGoodsListListener(model -> {
            // With code 100 the caller wants the picked item back as an activity result; any other
            // code opens that item's detail page.
            if (requestCode == 100) {
                Intent intent = new Intent();
                intent.putExtra("REQUEST",model);
                setResult(RESULT_OK,intent);
                finish();
            }else{
                doStartActivity(this, GoodsActivity.class,model.getGoodsId());
            }
        });
        mRecyclerView.setAdapter(goodsListAdapter);
        goodsList = new ArrayList<>();
        // Loads the first page as soon as the screen opens.
        mRefreshLayout.autoRefresh();
    }

    private void getShopGoodsList(){
        // Each call reads pageNum and search at the moment it is made, so the refresh and
        // load-more handlers set pageNum first.
        disposable = getApiHttpClient().getShopGoodsList(pageNum, null, search, new ApiCallBack<BaseResponse<List<GetShopGoodsListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetShopGoodsListRetInfo>> data, int code) {
                mRefreshLayout.finishRefresh();
                // A null or empty page means no more data; on page 1 the list is also cleared so
                // an old search's results don't stay, and the empty view is shown.
                if (data.getData() == null || data.getData().size() == 0){
                    mRefreshLayout.setNoMoreData(true);
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    if (pageNum == 1){
                        goodsList.clear();
                        goodsListAdapter.setList(goodsList);
                        if (goodsList.size() == 0){
                            goodsListAdapter.setEmptyView(R.layout.view_common_nodata);
                        }
                    }
                }else{
                    mRefreshLayout.finishLoadMore();
                    // Page 1 replaces the list and later pages append to it, so with pages of 10
                    // the list holds 20 items after one load-more.
                    if (pageNum == 1){
                        goodsList.clear();
                    }
                    goodsList.addAll(data.getData());
                    goodsListAdapter.setList(goodsList);
                    if (goodsList.size() == 0){
                        goodsListAdapter.setEmptyView(R.layout.view_common_nodata);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed load-more returns to the last good page. A failed refresh stays on
                // page 1, so the next load-more asks for page 2.
                if (pageNum > 1) {
                    pageNum--;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore(false);
                CommonUtils.showToast(SearchGoodsActivity.this,msg,Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable,this.getClass().getName());
    }
}
