/*
 * Lists the user's shipping addresses with pull-to-refresh but no paging. Each row can toggle its
 * default flag, be deleted after confirmation, be edited, or be picked. When opened with the
 * REQUEST extra equal to 100, tapping a row returns that address to the caller and closes the
 * screen; otherwise row taps do nothing. Add and edit open ReceivingAddressAddActivity for a
 * result, and a RESULT_OK reloads the whole list. Toggling the default also reloads after the
 * server confirms, while a successful delete only removes the row locally. The confirmation popup
 * is built once in initView, gets its target through deleteAddress, and is dismissed in onDestroy.
 */
package com.priroria.yunhui.world.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.request.AddAddressInfo;
import com.priroria.commonlibrary.model.response.GetAddressListRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.mine.ReceivingAddressListAdapter;
import com.priroria.yunhui.world.component.TopBarViewHolder;
import com.priroria.yunhui.world.component.VersionUpdateDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ReceivingAddressListActivity extends BaseActivity {
    private TopBarViewHolder topBarViewHolder;


    private Button btn_add;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView rv_address;
    private ReceivingAddressListAdapter listAdapter;

    private List<GetAddressListRetInfo> addressList;

    private VersionUpdateDialog deleteDialog;
    private GetAddressListRetInfo deleteAddress;

    /**
     * Holds -1 when the extra is absent, which turns off picker mode.
     */
    private int requestcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_receiving_address_list);
        initView();
    }

    private void initView() {
        requestcode = getIntent().getIntExtra("REQUEST", -1);
        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitle(getResources().getString(R.string.mine_order_center_7));
        btn_add = findViewById(R.id.btn_add);
        // Request code 100. onActivityResult ignores the code and reloads on any RESULT_OK.
        btn_add.setOnClickListener(v -> startActivityForResult(new Intent(ReceivingAddressListActivity.this, ReceivingAddressAddActivity.class), 100));
        mRefreshLayout = findViewById(R.id.refreshLayout);
        // The server returns the full list in one response, so only pull-to-refresh is enabled.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            getAddressList();
        });
        rv_address = findViewById(R.id.rv_address);
        rv_address.setLayoutManager(new LinearLayoutManager(this));
        addressList = new ArrayList<>();
        listAdapter = new ReceivingAddressListAdapter(this);
        listAdapter.setReceivingAddressListListener(new ReceivingAddressListAdapter.ReceivingAddressListListener() {
            @Override
            public void onDefaultClick(GetAddressListRetInfo addressListRetInfo, int position) {
                defaultAddress(addressListRetInfo);
            }

            @Override
            public void onDeleteClick(GetAddressListRetInfo addressListRetInfo, int position) {
                // Kept in a field because the popup's confirm handler needs to know which address
                // to delete.
                deleteAddress = addressListRetInfo;
                setWindowAlpha(0.5f);
                deleteDialog.setData(getResources().getString(R.string.tip), getResources().getString(R.string.mine_receiving_address_delete_hint), getResources().getString(R.string.mine_receiving_address_delete), getResources().getString(R.string.cancel));
                deleteDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
            }

            @Override
            public void onModifyClick(GetAddressListRetInfo addressListRetInfo, int position) {
                Intent intent = new Intent(ReceivingAddressListActivity.this, ReceivingAddressAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("REQUEST", addressListRetInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
            }

            @Override
            public void onItemClick(GetAddressListRetInfo addressListRetInfo, int position) {
                // Outside picker mode a row tap has no effect; only the row buttons act.
                if (requestcode == 100) {
                    Intent intent = new Intent();
                    intent.putExtra("REQUEST", addressListRetInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        rv_address.setAdapter(listAdapter);
        // Must exist before any row can be tapped, because onDeleteClick uses it without a null
        // check.
        deleteDialog = new VersionUpdateDialog(this);
        deleteDialog.setOnDismissListener(onDismissListener);
        deleteDialog.setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
            @Override
            public void onUpdate() {
                // Guards against a confirm arriving after a successful delete has already cleared
                // deleteAddress.
                if (deleteAddress != null) {
                    delAddress(deleteAddress);
                }
                deleteDialog.dismiss();
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        mRefreshLayout.autoRefresh();
    }

    /**
     * 获取收货地址列表
     */
    private void getAddressList() {
        disposable = getApiHttpClient().getAddressList(new ApiCallBack<BaseResponse<List<GetAddressListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetAddressListRetInfo>> data, int code) {
                mRefreshLayout.finishRefresh();
                // Cleared before the emptiness check, so an empty reply removes stale rows and
                // shows the placeholder instead.
                addressList.clear();
                if (data.getData() == null || data.getData().size() == 0) {
                    listAdapter.setList(addressList);
                    listAdapter.setEmptyView(R.layout.view_common_nodata);
                } else {
                    addressList.addAll(data.getData());
                    listAdapter.setList(addressList);
                }
            }

            @Override
            public void onFailure(int status, String message) {
                mRefreshLayout.finishRefresh();
                CommonUtils.showToast(ReceivingAddressListActivity.this, message, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }

    /**
     * 删除收货地址
     */
    private void delAddress(GetAddressListRetInfo requestInfo) {
        disposable = getApiHttpClient().delAddressList(requestInfo.getAddressId(), new ApiCallBack<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> data, int code) {
                // Clearing it stops a second confirm from re-sending the same delete.
                deleteAddress = null;
                addressList.remove(requestInfo);
                // addressList is assigned in initView, so only the size test decides whether the
                // empty placeholder is set. Both branches pass the list to the adapter.
                if (addressList == null || addressList.size() == 0) {
                    listAdapter.setList(addressList);
                    listAdapter.setEmptyView(R.layout.view_common_nodata);
                } else {
                    listAdapter.setList(addressList);
                }
            }

            @Override
            public void onFailure(int status, String message) {
                CommonUtils.showToast(ReceivingAddressListActivity.this, message, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }

    /**
     * 设置默认收货地址
     */
    private void defaultAddress(GetAddressListRetInfo addressInfo) {
        AddAddressInfo requestInfo = new AddAddressInfo();
        requestInfo.addressId = addressInfo.getAddressId();
        // Flips the flag: an address with 1 is sent 0, and any other value is sent 1. Only
        // addressId and isDefault are filled; the other request fields keep their defaults.
        requestInfo.isDefault = addressInfo.getIsDefault() == 1 ? 0 : 1;
        disposable = getApiHttpClient().editAddress(requestInfo, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data, int code) {
                // Reloads the full list from the server instead of patching the single row.
                getAddressList();
            }

            @Override
            public void onFailure(int status, String message) {
                CommonUtils.showToast(ReceivingAddressListActivity.this, message, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup before the activity goes away and drops the reference.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, from either add or edit, reloads the list from the server.
        if (resultCode == RESULT_OK) {
            getAddressList();
        }
    }
}
