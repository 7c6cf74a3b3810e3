/*
 * Wraps an activity's shared bottom navigation bar, wiring its five buttons to an
 * OnBottomButtonClickedListener and tracking which tab looks selected. The constructor finds the
 * bar by id and binds views only if the bar exists. On a click, the handler marks the tab through
 * setSelectedTab and then calls the listener with the tab index. The info, mine and issue buttons
 * first check the login state and open LoginActivity instead when the user is signed out. Callers
 * can also call setSelectedTab directly to sync the bar with the visible page.
 */
package com.priroria.yunhui.world.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.login.LoginActivity;

public class BottomBarViewHolder {
    private View bottomBar;

    private LinearLayout common_bottom_linear, linear_home, linear_shopping, linear_info, linear_mine, linear_issue;

    private Activity mActivity;

    private OnBottomButtonClickedListener bottomListener;

    private SharePreferenceManager preferenceManager;

    public BottomBarViewHolder(Activity activity) {
        mActivity = activity;
        bottomBar = activity.findViewById(R.id.common_bottom_layout);
        // When the layout lacks the bar, initView is skipped and the view fields stay null.
        // setSelectedTab must therefore not be called for such an activity.
        if (bottomBar != null) {
            initView();
        }
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            // Only a bar that is itself a Toolbar becomes the support action bar.
            if (bottomBar instanceof Toolbar) {
                appCompatActivity.setSupportActionBar((Toolbar) bottomBar);
            }
        }

    }

    private void initView() {
        common_bottom_linear = bottomBar.findViewById(R.id.common_bottom_linear);
        linear_home = bottomBar.findViewById(R.id.linear_home);
        linear_shopping = bottomBar.findViewById(R.id.linear_shopping);
        linear_info = bottomBar.findViewById(R.id.linear_info);
        linear_mine = bottomBar.findViewById(R.id.linear_mine);
        linear_issue = bottomBar.findViewById(R.id.linear_issue);

        linear_home.setOnClickListener(myOnclickListener);
        linear_shopping.setOnClickListener(myOnclickListener);
        linear_info.setOnClickListener(myOnclickListener);
        linear_mine.setOnClickListener(myOnclickListener);
        linear_issue.setOnClickListener(myOnclickListener);

        // The preference manager is created only here, so it exists only when the bar was found.
        // It backs the login checks in the click handler.
        preferenceManager = new SharePreferenceManager();
    }

    private View.OnClickListener myOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Until a listener is registered, clicks are ignored entirely: no selection change and
            // no login redirect.
            if (bottomListener == null) {
                return;
            }
            SingleButton.ondelay(v);
            switch (id) {
                case R.id.linear_home:
                    // The selection is updated before the listener runs, so the listener already
                    // sees the new tab highlighted.
                    setSelectedTab(0);
                    bottomListener.onHomeClicked(0);
                    break;
                case R.id.linear_shopping:
                    setSelectedTab(1);
                    bottomListener.onShoppingClicked(1);
                    break;
                case R.id.linear_info:
                    if (preferenceManager.isLogin()) {
                        setSelectedTab(2);
                        bottomListener.onInformationClicked(2);
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                    }

                    break;
                case R.id.linear_mine:
                    if (preferenceManager.isLogin()) {
                        setSelectedTab(3);
                        bottomListener.onMineClicked(3);
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                    }

                    break;
                case R.id.linear_issue:
                    if (preferenceManager.isLogin()) {
                        // The issue button reports without an index and never changes the selected
                        // tab.
                        bottomListener.onIssueClicked();
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                    }

                    break;
            }
        }
    };

    /**
     * Clears all four tab states first, so at most one stays selected. Type 0 selects home with a
     * transparent background, while types 1 to 3 select their tab and paint the bar white. Any
     * other value leaves no tab selected and the background unchanged.
     */
    public void setSelectedTab(int type) {
        linear_home.setSelected(false);
        linear_shopping.setSelected(false);
        linear_info.setSelected(false);
        linear_mine.setSelected(false);
        switch (type) {
            case 0:
                linear_home.setSelected(true);
                common_bottom_linear.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 1:
                linear_shopping.setSelected(true);
                common_bottom_linear.setBackgroundColor(Color.WHITE);
                break;
            case 2:
                linear_info.setSelected(true);
                common_bottom_linear.setBackgroundColor(Color.WHITE);
                break;
            case 3:
                linear_mine.setSelected(true);
                common_bottom_linear.setBackgroundColor(Color.WHITE);
                break;
        }
    }

    public void setOnBottomButtonClickedListener(OnBottomButtonClickedListener listener) {
        bottomListener = listener;
    }

    public interface OnBottomButtonClickedListener {
        void onHomeClicked(int selectedTab);
        void onShoppingClicked(int selectedTab);
        void onInformationClicked(int selectedTab);
        void onMineClicked(int selectedTab);
        void onIssueClicked();
    }
}
