/*
 * Hosts a two-page pager, with the MainFragment tabs on page 0 and a user home page on page 1, and
 * routes numbered Message objects between them. Fragments report through onChanged, which switches
 * pages, toggles paging or forwards a message to a page's onStateChanged. Page changes and
 * restarts send 1003 or 1006 to page 0. At start it runs a version check whose success path can
 * lead on to a sign-in request, and separately stores a screen image record in preferences. Back
 * presses return from page 1 to page 0 before the two-press exit, which calls
 * ActivityContainer.exit and kills the process.
 */
package com.priroria.yunhui.world.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.base.BaseFragment;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.model.response.CheckVersionRetInfo;
import com.priroria.commonlibrary.model.response.GetScreenRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.ActivityContainer;
import com.priroria.commonlibrary.util.AppUtil;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.commonlibrary.view.MyViewPager;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.home.UserHomePageFragment;
import com.priroria.yunhui.world.component.SignInDialog;
import com.priroria.yunhui.world.component.VersionUpdateDialog;
import com.priroria.yunhui.world.shortvideo.adapter.ShortVideoPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述: 主活动界面
 */
public class MainActivity extends BaseActivity implements BaseFragment.CallBacks, ViewPager.OnPageChangeListener {

    /**
     * Filled from AppUtil.getVersionName; it is sent with the version check and compared with the
     * server's latest version.
     */
    private String versionName;
    /**
     * Page order is fixed: index 0 is MainFragment and index 1 is UserHomePageFragment. onChanged,
     * onRestart, onPageSelected and intoUserHomeFragment all address pages by these indices.
     */
    private List<BaseFragment> mFragmentList;
    private MainFragment mainFragment;
    private UserHomePageFragment userHomePageFragment;

    private VersionUpdateDialog versionUpdateDialog;
    /**
     * Kept after the check succeeds because the update dialog's listeners read its url and
     * isUpdate flag later, when the user taps a button.
     */
    private CheckVersionRetInfo currVersionInfo;
    private SignInDialog signInDialog;

    private MyViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mViewPager = findViewById(R.id.viewpager_home_first);

        /**
         * 1.创建一个集合添加fragment
         */
        mFragmentList = new ArrayList<>();

        mainFragment = new MainFragment();
        mFragmentList.add(mainFragment);

        userHomePageFragment = new UserHomePageFragment();
        mFragmentList.add(userHomePageFragment);

        // The adapter gets the same list, so pager positions match the indices used elsewhere in
        // this class.
        mViewPager.setAdapter(new ShortVideoPageAdapter(getSupportFragmentManager(), mFragmentList));
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);

        // Read before checkVersion, which sends it to the server and compares the reply's latest
        // version with it.
        versionName = AppUtil.getVersionName(this);
        checkVersion();

        getScreenImg();
    }

    /**
     * Reuses the dialog while it is still open and builds a new one once a dismissal has cleared
     * the field; the integral value is passed on as received.
     */
    private void showSignInDialog(Integer integral) {
        if (null == signInDialog) {
            signInDialog = new SignInDialog(this);
        }
        signInDialog.setData(integral);
        signInDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
        // Clearing the field on dismissal makes the next call create a fresh dialog instead of
        // reusing a dismissed one.
        signInDialog.setOnDismissListener(() -> {
            signInDialog.dismiss();
            signInDialog = null;
        });
    }

    @Override
    public void onChanged(Message msg) {
        if (null != msg) {
            Bundle bundle = msg.getData();
            // 1001: tab switched in MainFragment; paging is only allowed on the first tab
            if (msg.what == 1001) {
                int checkedId = bundle.getInt("checkedId");
                if (checkedId == 0) {
                    mViewPager.setScrollble(true);
                } else {
                    mViewPager.setScrollble(false);
                }
            } else if (msg.what == 1000) {
                mViewPager.setCurrentItem(0);
            } else if (msg.what == 1004) {
                ShortVideoBean shortVideoBean = (ShortVideoBean) bundle.getSerializable("ShortVideoBean");
                mViewPager.setCurrentItem(1);
                intoUserHomeFragment(shortVideoBean);
            } else if (msg.what == 1007) {
                ShortVideoBean shortVideoBean = (ShortVideoBean) bundle.getSerializable("ShortVideoBean");
                intoUserHomeFragment(shortVideoBean);
            } else if (msg.what == 1008) {
                mFragmentList.get(0).onStateChanged(msg);
            }
        }
    }

    /**
     * Rewraps the bean under the same key in a new 1005 message, the code under which page 1
     * receives it.
     */
    private void intoUserHomeFragment(ShortVideoBean shortVideoBean) {
        Message msg = new Message();
        msg.what = 1005;
        Bundle bundle = new Bundle();
        bundle.putSerializable("ShortVideoBean", shortVideoBean);
        msg.setData(bundle);
        mFragmentList.get(1).onStateChanged(msg);
    }

    /**
     * @方法描述: 检查当前版本是否需要更新
     */
    private void checkVersion() {
        // The returned disposable is registered with setDisposable under this class's name, as is
        // each request in this class.
        disposable = getApiHttpClient().checkVersion(versionName, new ApiCallBack<BaseResponse<CheckVersionRetInfo>>() {
            @Override
            public void onSuccess(BaseResponse<CheckVersionRetInfo> data, int code) {
                currVersionInfo = data.getData();
                // Sign-in runs when there is no latest version, when comparisonVersion returns
                // false, or when an optional update is cancelled. It does not run when the user
                // picks the update or after a failed check.
                if (TextUtils.isEmpty(currVersionInfo.getLastVersion())) {
                    userSign();
                } else {
                    if (AppUtil.comparisonVersion(currVersionInfo.getLastVersion(), versionName)) {
                        // The dialog and its listeners are built once and kept until dismissed;
                        // the dismiss listener clears the field, so a later check builds them
                        // again.
                        if (null == versionUpdateDialog) {
                            versionUpdateDialog = new VersionUpdateDialog(MainActivity.this);
                            versionUpdateDialog.setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
                                @Override
                                public void onUpdate() {
                                    versionUpdateDialog.dismiss();

                                    // The update opens the server's url with ACTION_VIEW, leaving
                                    // it to whatever app handles that link; this activity stays
                                    // open.
                                    Uri uri = Uri.parse(currVersionInfo.getUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }

                                @Override
                                public void onCancel() {
                                    versionUpdateDialog.dismiss();

                                    // a mandatory update cannot be skipped, so the app exits
                                    if (currVersionInfo.getIsUpdate() == 1) {
                                        finish();
                                        doFinish();
                                    } else {
                                        userSign();
                                    }
                                }
                            });
                            versionUpdateDialog.setOnDismissListener(() -> {
                                versionUpdateDialog.dismiss();
                                versionUpdateDialog = null;
                            });
                        }
                        // Set on every show so a reused dialog displays the newest reply.
                        versionUpdateDialog.setVersionInfo(currVersionInfo);
                        versionUpdateDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                    } else {
                        userSign();
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // On failure only the error message is shown; neither the update dialog nor
                // sign-in follows.
                CommonUtils.showToast(MainActivity.this, errMsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    private void userSign() {
        // Without a login no sign-in request is made; a failed request is ignored and shows
        // nothing.
        if (preferenceManager.isLogin()) {
            disposable = getApiHttpClient().userSign(new ApiCallBack<BaseResponse<Integer>>() {
                @Override
                public void onSuccess(BaseResponse<Integer> data, int code) {
                    showSignInDialog(data.getData());
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                }
            });
            setDisposable(disposable, getClass().getName());
        }
    }

    private void getScreenImg() {
        disposable = getApiHttpClient().getScreenImg(new ApiCallBack<BaseResponse<GetScreenRetInfo>>() {
            @Override
            public void onSuccess(BaseResponse<GetScreenRetInfo> data, int code) {
                // The reply is stored as received for later reads from preferences; a failure
                // leaves the stored value unchanged.
                preferenceManager.setScreenImgInfo(data.getData());
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mFragmentList.size() > 0) {

            Message msg = new Message();
            // Returning to the app while page 0 is showing sends 1003 to MainFragment, the same
            // code onPageSelected sends on reaching page 0. On page 1 nothing is sent.
            if (mViewPager.getCurrentItem() == 0) {
                msg.what = 1003;
                mFragmentList.get(0).onStateChanged(msg);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // From the user page, back returns to page 0 instead of counting toward the exit.
        if (mViewPager.getCurrentItem() == 1) {
            mViewPager.setCurrentItem(0);
        } else {
            exit();
        }
    }

    private boolean isExit = false;

    // a second back press within two seconds quits the app
    public void exit() {
        if (!isExit) {
            isExit = true;
            CommonUtils.showToast(getApplicationContext(), getString(R.string.exit_tip), Toast.LENGTH_SHORT);
            // The flag is cleared by a delayed task on the main thread; a press after that starts
            // over with the toast.
            new Handler().postDelayed(() -> isExit = false, 2000);

        } else {
            doFinish();
        }
    }

    /**
     * Reached from the second back press and from a declined mandatory update. It cancels
     * requests, ends the container's activities, then kills the process.
     */
    private void doFinish() {
        cancelAllRequest();
        ActivityContainer.getInstance().exit();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        //Must call Fragment superclass method to complete result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Page 0 sets dark mode off and sends 1003; page 1 sets it on and sends 1006. Both messages go
     * to MainFragment, which forwards either one only while its first tab is selected.
     */
    @Override
    public void onPageSelected(int position) {
        Message msg = new Message();
        if (null != mFragmentList && mFragmentList.size() > 0) {
            if (position == 0) {
                StatusBarUtil.darkMode(this, false);
                msg.what = 1003;
                mFragmentList.get(0).onStateChanged(msg);
            } else {
                StatusBarUtil.darkMode(this, true);
                msg.what = 1006;
                mFragmentList.get(0).onStateChanged(msg);
            }
        }
    }
}
