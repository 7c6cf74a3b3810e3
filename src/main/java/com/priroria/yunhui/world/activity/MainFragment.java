/*
 * Builds a four-tab screen inside a child fragment manager: home, shopping, information and mine
 * are added once and switched by showing one and hiding the rest. The bottom bar's tab clicks and
 * a logout notice go through switchFragment, which also tells the host activity and the newly
 * shown tab which index is selected. The middle button instead opens a dialog for pushing a live
 * stream or posting a short video. Messages from the host through onStateChanged reach the home
 * tab only while it is selected. The login listener is registered in onViewCreated and removed in
 * onDestroyView.
 */
package com.priroria.yunhui.world.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priroria.commonlibrary.base.BaseFragment;
import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.listener.LoginListenner;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.add.PostShortVideoActivity;
import com.priroria.yunhui.world.activity.home.HomeFragment;
import com.priroria.yunhui.world.activity.information.InformationFragment;
import com.priroria.yunhui.world.activity.mine.MineFragment;
import com.priroria.yunhui.world.activity.shopping.ShoppingFragment;
import com.priroria.yunhui.world.component.AddVideoDialog;
import com.priroria.yunhui.world.component.BottomBarViewHolder;
import com.priroria.yunhui.world.shortvideo.activity.LiveVideoPushActivity;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {
    private View rootView;
    private BottomBarViewHolder bottomBarViewHolder;
    private FragmentManager fragmentManager;
    /**
     * Index into fragmentList. The field outlives the view, so a rebuilt view shows and marks the
     * tab that was selected last.
     */
    private int currentTabIndex = 0;
    /**
     * Null until onViewCreated; onStateChanged checks this before forwarding.
     */
    private List<BaseFragment> fragmentList = null;
    private HomeFragment homeFragment;
    private ShoppingFragment shoppingFragment;
    private InformationFragment informationFragment;
    private MineFragment mineFragment;
    private AddVideoDialog addVideoDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bar is built from the activity and given the stored index, so it marks the same tab
        // that the transaction below shows.
        bottomBarViewHolder = new BottomBarViewHolder(mActivity.get());
        bottomBarViewHolder.setOnBottomButtonClickedListener(bottomListener);
        bottomBarViewHolder.setSelectedTab(currentTabIndex);

        addVideoDialog = new AddVideoDialog(mActivity.get());
        addVideoDialog.setAddVideoListener(addVideoListener);

        // The list order sets the tab indices 0 to 3 that bottom bar ids, currentTabIndex and the
        // 1001 message all use.
        fragmentList = new ArrayList<>();
        homeFragment = new HomeFragment();
        fragmentList.add(homeFragment);
        shoppingFragment = new ShoppingFragment();
        fragmentList.add(shoppingFragment);
        informationFragment = new InformationFragment();
        fragmentList.add(informationFragment);
        mineFragment = new MineFragment();
        fragmentList.add(mineFragment);

        fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // all tabs are added once and then shown or hidden on switch; tabs the child fragment
        // manager kept from an earlier view (recreated or restored) are removed, not left under
        // the new ones
        for (Fragment old : fragmentManager.getFragments()) {
            fragmentTransaction.remove(old);
        }
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            // Each tab goes into the R.id.content container and is hidden at once, so the show
            // call below decides which single tab is visible.
            fragmentTransaction.add(R.id.content, fragment);
            fragmentTransaction.hide(fragment);
        }

        fragmentTransaction.show(fragmentList.get(currentTabIndex));
        fragmentTransaction.commit();
        // Paired with the unregister in onDestroyView, so each created view holds one
        // registration.
        ListenerManager.getInstance().registerListtener(loginListenner);
    }

    private LoginListenner loginListenner = new LoginListenner() {
        @Override
        public void notifyLoginActivity() {
        }

        @Override
        public void notifyLogoutActivity() {
            // On logout the home tab, index 0, is selected again.
            switchFragment(0);
        }

        @Override
        public void notifyProfitActivity() {
        }

        @Override
        public void notifyRewardCodeActivity() {
        }
    };

    private BottomBarViewHolder.OnBottomButtonClickedListener bottomListener = new BottomBarViewHolder.OnBottomButtonClickedListener() {
        @Override
        public void onHomeClicked(int id) {
            switchFragment(id);
        }

        @Override
        public void onShoppingClicked(int id) {
            switchFragment(id);
        }

        // The middle button does not call switchFragment and changes no tab; it only shows the
        // dialog.
        @Override
        public void onIssueClicked() {
            addVideoDialog.show();
        }

        @Override
        public void onInformationClicked(int id) {
            switchFragment(id);
        }

        @Override
        public void onMineClicked(int id) {
            switchFragment(id);
        }
    };

    private AddVideoDialog.AddVideoListener addVideoListener = new AddVideoDialog.AddVideoListener() {
        @Override
        public void onPushClick() {
            // Both actions need a login status of 1; any other status gets the identity
            // authentication hint instead of the next screen.
            if (preferenceManager.getLoginInfo().getStatus() == 1) {
                mActivity.get().doStartActivity(mActivity.get(), LiveVideoPushActivity.class);
            } else {
                CommonUtils.showToast(mActivity.get(), getResources().getString(R.string.identity_authentication_hint), Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onPostClick() {
            if (preferenceManager.getLoginInfo().getStatus() == 1) {
                mActivity.get().doStartActivity(mActivity.get(), PostShortVideoActivity.class);
            } else {
                CommonUtils.showToast(mActivity.get(), getResources().getString(R.string.identity_authentication_hint), Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * checkedId is used directly as the list index, so it must be 0 to 3. For example, 2 shows
     * informationFragment, hides the other three, sends 1001 with checkedId 2 and turns dark mode
     * on.
     */
    private void switchFragment(int checkedId) {
        currentTabIndex = checkedId;
        bottomBarViewHolder.setSelectedTab(checkedId);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            BaseFragment fragment = fragmentList.get(i);
            if (i == checkedId) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.hide(fragment);
            }
        }
        // A logout can arrive while the host is stopped and its state is saved. The switch is
        // still made; only the saved state may miss it, and onViewCreated shows currentTabIndex.
        fragmentTransaction.commitAllowingStateLoss();

        // 1001 tells the activity which tab is selected
        Message message = new Message();
        message.what = 1001;
        Bundle bundle = new Bundle();
        bundle.putInt("checkedId", currentTabIndex);
        message.setData(bundle);
        // When the host is MainActivity, 1001 there allows paging only for tab 0; the same message
        // then goes to the newly shown tab.
        mCallBack.onChanged(message);
        fragmentList.get(currentTabIndex).onStateChanged(message);


        // Tab 0 gets the same status bar setting as pager page 0, and the other tabs get the
        // setting used for page 1.
        if (currentTabIndex == 0) {
            StatusBarUtil.darkMode(mActivity.get(), false);
        } else {
            StatusBarUtil.darkMode(mActivity.get(), true);
        }
    }

    @Override
    public void onStateChanged(Message msg) {
        // Host messages such as 1003, 1006 and 1008 are dropped while another tab is selected, and
        // also before onViewCreated has built the list.
        if (currentTabIndex == 0) {
            if (null != fragmentList && fragmentList.size() > 0) {
                fragmentList.get(currentTabIndex).onStateChanged(msg);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removed before the view goes away, so later logouts no longer reach switchFragment for
        // this view.
        ListenerManager.getInstance().unRegisterListener(loginListenner);
        super.onDestroyView();
    }
}
