/*
 * Builds the message tab: a list that previews only the newest system message, reloaded on
 * pull-down and on each login. getSystemMsgList stores the full reply in msgList but hands the
 * adapter a separate list of at most one item. Tapping the preview opens InformationDetailActivity
 * with the whole msgList. The login listener is registered in onViewCreated and unregistered in
 * onDestroyView. The first load happens only if the user is already logged in.
 */
package com.priroria.yunhui.world.activity.information;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priroria.commonlibrary.base.BaseFragment;
import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.listener.LoginListenner;
import com.priroria.commonlibrary.model.response.GetSystemMsgListRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.information.InformationListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 消息列表
 */
public class InformationFragment extends BaseFragment {

    private View rootView;
    private TextView txt_title;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private InformationListAdapter listAdapter;
    private List<GetSystemMsgListRetInfo> msgList;//消息列表

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_information, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The status bar is made immersive with dark icons, and padded for, only when the layout
        // has a toolbar view.
        View statausBarView = rootView.findViewById(R.id.toolbar);
        if (statausBarView != null) {
            StatusBarUtil.immersive(mActivity.get());
            StatusBarUtil.darkMode(mActivity.get(), true);
            StatusBarUtil.setPaddingSmart(mActivity.get(), statausBarView);
        }

        txt_title = rootView.findViewById(R.id.txt_title);
        txt_title.setText(getResources().getString(R.string.bottombar_info));

        //列表刷新控件
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        //列表
        mRecyclerView = rootView.findViewById(R.id.rv_information);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity.get()));
        // Pulling down repeats the same request as the initial load. There is no separate
        // incremental fetch.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> getSystemMsgList());

        // msgList is created before the listener is registered and before any request, so an early
        // reply or a tap always finds a list to use.
        msgList = new ArrayList<>();
        listAdapter = new InformationListAdapter(mActivity.get());
        // The tapped item is ignored. The whole msgList is passed on, which works because
        // ArrayList is Serializable. With 3 messages loaded, the preview shows 1 and the detail
        // screen receives all 3.
        listAdapter.setInformationListListener(info ->
                mActivity.get().doStartActivity(mActivity.get(), InformationDetailActivity.class, (Serializable) msgList));
        mRecyclerView.setAdapter(listAdapter);

        // Lets a later login reload the preview. Logout leaves the shown data as it is. Paired
        // with the unregister in onDestroyView.
        ListenerManager.getInstance().registerListtener(loginListenner);

        // A user who is not logged in gets no request here. The list stays empty until
        // loginListenner reports a login.
        if(preferenceManager.isLogin()){
            getSystemMsgList();
        }
    }

    /**
     * @describe 获取系统消息列表
     */
    private void getSystemMsgList(){
        disposable = getApiHttpClient().getSystemMsgList(new ApiCallBack<BaseResponse<List<GetSystemMsgListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetSystemMsgListRetInfo>> response, int code) {
                mRefreshLayout.finishRefresh();

                // msgList keeps every message from the reply so the detail screen can show them
                // all.
                msgList.clear();
                msgList.addAll(response.getData());

                // The preview list holds only the first element of the reply. A reply of 4
                // messages yields a one-item list, and an empty reply yields an empty one.
                List<GetSystemMsgListRetInfo> list = new ArrayList<>();
                if(msgList.size() > 0) {
                    list.add(response.getData().get(0));
                }
                listAdapter.setList(list);
                // An empty preview means the reply had no messages, so the adapter shows the
                // no-data layout.
                if(list.size() == 0){
                    listAdapter.setEmptyView(R.layout.view_common_nodata);
                }
            }

            @Override
            public void onFailure(int code, String errorInfo) {
                mRefreshLayout.finishRefresh();
                // On failure the preview and msgList keep their previous contents, and only the
                // error text is shown.
                CommonUtils.showToast(mActivity.get(),errorInfo,Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable,this.getClass().getName());
    }

    /**
     * Only the login notification does work here. It reloads the preview through the same path as
     * a pull-down.
     */
    private LoginListenner loginListenner = new LoginListenner() {
        @Override
        public void notifyLoginActivity() {
            getSystemMsgList();
        }

        @Override
        public void notifyLogoutActivity() {
        }

        @Override
        public void notifyRewardCodeActivity() {

        }

        @Override
        public void notifyProfitActivity() {

        }
    };

    @Override
    public void onStateChanged(Message msg) {

    }

    @Override
    public void onDestroyView() {
        // A later login then no longer reaches this fragment's views once they are gone.
        ListenerManager.getInstance().unRegisterListener(loginListenner);
        // The listener is removed before the base class tears down the view.
        super.onDestroyView();
    }

}
