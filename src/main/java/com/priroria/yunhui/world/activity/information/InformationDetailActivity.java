/*
 * Shows the full system-message list that the opening screen hands over in its intent, and lets
 * the user pull down to fetch it again. initView fills the adapter straight from the intent extra
 * without a network call. getSystemMsgList then replaces the contents of that same list in place.
 * It shows the no-data view when the reply is empty.
 */
package com.priroria.yunhui.world.activity.information;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.response.GetSystemMsgListRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.information.InformationDetailListAdapter;
import com.priroria.yunhui.world.component.TopBarViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * @describe 系统消息列表
 */
public class InformationDetailActivity extends BaseActivity {

    private TopBarViewHolder topBarViewHolder;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private InformationDetailListAdapter detailListAdapter;
    private List<GetSystemMsgListRetInfo> msgList;//消息列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        initView();
    }

    /**
     * @describe 初始化布局
     */
    private void initView(){
        // InformationFragment passes its whole msgList here when a preview row is tapped, so this
        // starts with every message the fragment last loaded.
        msgList = (List<GetSystemMsgListRetInfo>) getIntent().getSerializableExtra("REQUEST");

        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitle("系统消息");
        //列表刷新控件
        mRefreshLayout = findViewById(R.id.refreshLayout);
        //列表
        mRecyclerView = findViewById(R.id.rv_common);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only pull-to-refresh is offered, because the request has no paging and always returns
        // the whole list.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> getSystemMsgList());

        detailListAdapter = new InformationDetailListAdapter(this);
        mRecyclerView.setAdapter(detailListAdapter);
        // The adapter is given the msgList instance that a later refresh clears and refills.
        detailListAdapter.setList(msgList);
    }

    /**
     * @describe 获取系统消息列表
     */
    private void getSystemMsgList(){
        disposable = getApiHttpClient().getSystemMsgList(new ApiCallBack<BaseResponse<List<GetSystemMsgListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetSystemMsgListRetInfo>> response, int code) {
                // The refresh indicator is stopped first, on success and on failure alike, so the
                // spinner never stays up.
                mRefreshLayout.finishRefresh();

                // The list is cleared and refilled in place rather than replaced. A reply of 5
                // messages leaves exactly those 5 in msgList.
                msgList.clear();
                msgList.addAll(response.getData());
                detailListAdapter.setList(msgList);
                // An empty reply leaves the list at size 0, which switches the adapter to the
                // no-data layout.
                if(msgList == null || msgList.size() == 0){
                    detailListAdapter.setEmptyView(R.layout.view_common_nodata);
                }
            }

            @Override
            public void onFailure(int code, String errorInfo) {
                mRefreshLayout.finishRefresh();
                // A failed refresh keeps the messages already shown and only reports errorInfo.
                CommonUtils.showToast(InformationDetailActivity.this,errorInfo,Toast.LENGTH_LONG);
            }
        });
        // The pending request is handed to setDisposable under this activity's class name.
        setDisposable(disposable,this.getClass().getName());
    }

}
