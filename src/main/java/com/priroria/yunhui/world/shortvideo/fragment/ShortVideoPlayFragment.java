/*
 * Hosts a paged short-video player view and drives its data and user actions through server
 * requests. The first page loads once, as soon as the fragment has both a view and a visible hint,
 * in whichever order they arrive; login and logout notices reload page 1 as a refresh. The view's
 * refresh, load-more and per-item callbacks start requests, and loaded pages come back to the view
 * through onLoaded. Like, follow and comment actions change the shared ShortVideoBean or comment
 * object only after the server succeeds, then ask the view or the comment dialog to redraw. The
 * host drives playback through onStateChanged, and intoUserHomeFragment sends messages back out
 * through mCallBack.
 */
package com.priroria.yunhui.world.shortvideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.base.BaseFragment;
import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.listener.LoginListenner;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.model.request.AddCommentInfo;
import com.priroria.commonlibrary.model.response.AddCommentRetInfo;
import com.priroria.commonlibrary.model.response.GetCommentListRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.service.DownloadUtil;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.FileOperation;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.home.ShortVideoReportActivity;
import com.priroria.yunhui.world.activity.login.LoginActivity;
import com.priroria.yunhui.world.component.LoadingDialog;
import com.priroria.yunhui.world.component.ShortVideoAddCommentDialog;
import com.priroria.yunhui.world.component.ShortVideoCommentListDialog;
import com.priroria.yunhui.world.component.ShortVideoShareDialog;
import com.priroria.yunhui.world.shortvideo.view.SuperShortVideoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.io.File;
import java.util.List;

/**
 * Every request method stores its subscription in the inherited disposable field and then passes
 * it to setDisposable under this class name, so each new request overwrites the field after
 * registering the previous one.
 */
public class ShortVideoPlayFragment extends BaseFragment {
    private static final String TAG = "ShortVideoPlayFragment";

    private View rootView;
    private SuperShortVideoView mSuperShortVideoView;
    /**
     * Set true in onCreateView and cleared by whichever of onViewCreated or setUserVisibleHint
     * first sees the fragment visible, so page 1 is fetched once per created view; onDestroyView
     * clears it so a later visibility hint triggers nothing.
     */
    private boolean isFirstLoad = false;
    private LoadingDialog loadingDialog;
    private ShortVideoShareDialog shareDialog;
    private ShortVideoCommentListDialog commentListDialog;
    private ShortVideoAddCommentDialog addCommentDialog;
    /**
     * The video most recently handed to the share library; the success callback reads it to report
     * the share, and getDailyShare clears it whether that report succeeds or fails.
     */
    private ShortVideoBean shareVideoModel;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_player_short_video_play, container, false);
        isFirstLoad = true;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtil.immersive(mActivity.get());
        mSuperShortVideoView = rootView.findViewById(R.id.super_short_video_view_play_fragment);
        // Refresh, load-more and every per-item tap from the player view are routed through
        // shortVideoListener.
        mSuperShortVideoView.setOnShortVideoRefreshListener(shortVideoListener);

        shareDialog = new ShortVideoShareDialog(mActivity.get());
        shareDialog.setShortVideoShareListener(shareListener);
        addCommentDialog = new ShortVideoAddCommentDialog(mActivity.get());
        addCommentDialog.setAddCommentListener(addCommentListener);
        // Registered here and unregistered in onDestroyView, so login and logout notices reach
        // this fragment only while its view exists.
        ListenerManager.getInstance().registerListtener(loginListenner);

        // Covers a visibility hint that was already true before the view existed; in that case
        // setUserVisibleHint saw isFirstLoad still false and did not load.
        if (getUserVisibleHint()) {
            isFirstLoad = false;
            getVideoList(1, false);
        }
    }

    /**
     * Both login and logout reload page 1 with isRefresh true, which also makes onLoaded scroll
     * the view back to position 0; the profit and reward-code notices are ignored.
     */
    private LoginListenner loginListenner = new LoginListenner() {
        @Override
        public void notifyLoginActivity() {
            getVideoList(1, true);
        }

        @Override
        public void notifyLogoutActivity() {
            getVideoList(1, true);
        }

        @Override
        public void notifyProfitActivity() {

        }

        @Override
        public void notifyRewardCodeActivity() {

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Handles a hint that arrives after the view is created; isFirstLoad is cleared first so
        // repeated visible hints do not fetch page 1 again.
        if (isFirstLoad && isVisibleToUser) {
            isFirstLoad = false;
            getVideoList(1, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is only paused here; the player itself is released in onDestroyView.
        mSuperShortVideoView.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mSuperShortVideoView.pause();
    }

    @Override
    public void onDestroyView() {
        isFirstLoad = false;
        // Released while the view still exists, so the player does not outlive the view hierarchy
        // that holds it.
        mSuperShortVideoView.releasePlayer();
        ListenerManager.getInstance().unRegisterListener(loginListenner);
        super.onDestroyView();
    }

    /**
     * onRefresh passes isRefresh true and onLoadMore passes false; only a refresh scrolls back to
     * the first item after loading.
     */
    private SuperShortVideoView.OnShortVideoRefreshListener shortVideoListener = new SuperShortVideoView.OnShortVideoRefreshListener() {
        @Override
        public void onRefresh(int pageNum) {
            getVideoList(pageNum, true);
        }

        @Override
        public void onLoadMore(int pageNum) {
            getVideoList(pageNum, false);
        }

        // Forwards the tapped item to the host with message code 1004 through
        // intoUserHomeFragment; the holder is not used.
        @Override
        public void onUserInfo(ShortVideoBean shortVideoInfo, BaseViewHolder holder) {
            //进入个人主页
            intoUserHomeFragment(shortVideoInfo, 1004);
        }

        @Override
        public void onFollow(ShortVideoBean shortVideoInfo, BaseViewHolder holder) {
            // Requires login; without it the user is sent to LoginActivity and no request is made.
            // The requested state is the inverse of isFollow: 1 requests 0, and any other value,
            // for example 0, requests 1.
            if (preferenceManager.isLogin()) {
                int followState = 0;
                if (shortVideoInfo.isFollow == 1) {
                    followState = 0;
                } else {
                    followState = 1;
                }
                setFollowState(shortVideoInfo, followState, holder);
            } else {
                Intent intent = new Intent(mActivity.get(), LoginActivity.class);
                mActivity.get().startActivity(intent);
            }
        }

        @Override
        public void onLike(ShortVideoBean shortVideoInfo, BaseViewHolder holder) {
            // Same toggle rule as onFollow: isLike 1 requests 0 and anything else requests 1, and
            // the local count changes only after the server accepts it.
            if (preferenceManager.isLogin()) {
                int likeState = 0;
                if (shortVideoInfo.isLike == 1) {
                    likeState = 0;
                } else {
                    likeState = 1;
                }
                setLikeState(shortVideoInfo, likeState, holder);
            } else {
                Intent intent = new Intent(mActivity.get(), LoginActivity.class);
                mActivity.get().startActivity(intent);
            }
        }

        @Override
        public void onNews(ShortVideoBean shortVideoInfo, BaseViewHolder holder) {
            // Comments always open at page 1, and the dialog appears only once that page loads; a
            // failed request shows a toast and no dialog.
            getVideoCommentList(shortVideoInfo, 1, holder);
        }

        @Override
        public void onRepost(ShortVideoBean shortVideoInfo, BaseViewHolder holder) {
            // The dialog keeps this item so that its buttons can pass it back to shareListener.
            shareDialog.setShortVideoInfo(shortVideoInfo);
            shareDialog.show();
        }
    };

    /**
     * 分享弹窗事件
     */
    private ShortVideoShareDialog.ShortVideoShareListener shareListener = new ShortVideoShareDialog.ShortVideoShareListener() {

        @Override
        public void onWechatClick(ShortVideoBean shortVideoInfo) {
            // Both share buttons go through share, differing only in the target platform constant.
            share(shortVideoInfo, SHARE_MEDIA.WEIXIN);
        }

        @Override
        public void onWechatMomentsClick(ShortVideoBean shortVideoInfo) {
            share(shortVideoInfo, SHARE_MEDIA.WEIXIN_CIRCLE);
        }

        @Override
        public void onCopyLinkClick(ShortVideoBean shortVideoInfo) {
            // Copies the video's href and closes the dialog after the toast.
            CommonMethod.copy(shortVideoInfo.href, mActivity.get());
            CommonUtils.showToast(mActivity.get(), mActivity.get().getResources().getString(R.string.short_video_user_home_copy_url), Toast.LENGTH_LONG);
            shareDialog.dismiss();
        }

        @Override
        public void onSaveLocalClick(ShortVideoBean shortVideoInfo) {
            // The target is the app's video directory with the file named after videoId plus .mp4,
            // e.g. videoId 57 gives 57.mp4; if that file already exists nothing is downloaded and
            // a viewer for the video collection opens instead.
            String path = FileOperation.getSaveFileDir(mActivity.get(), "video");
            String fileName = shortVideoInfo.videoId + ".mp4";
            if (FileOperation.fileIsExists(path + "/" + fileName)) {
                //打开手机视频相册
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android.cursor.dir/video");
                startActivity(intent);
                return;
            }
            // The loading dialog is created on first use and reused for later downloads.
            if (null == loadingDialog) {
                loadingDialog = new LoadingDialog(mActivity.get());
            }
            loadingDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);

            // 下载文件
            DownloadUtil.get().download(shortVideoInfo.href, path, fileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // 保存到相册
                    FileOperation.saveVideo(mActivity.get(), file);
                    shareDialog.setSaveLocal(true);
                    Message message = new Message();
                    message.what = 1;
                    // Dismissal is posted to handler, which runs on the main looper, rather than
                    // touching the dialog from the download callback.
                    handler.sendMessage(message);
                }

                @Override
                public void onDownloading(int progress) {
                    // Shows the progress in the loading dialog, e.g. a progress of 42 shows
                    // 下载中42%.
                    loadingDialog.setMsg("下载中" + progress + "%");
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            });
        }

        // Opens the report screen with this item and closes the share dialog.
        @Override
        public void onReportClick(ShortVideoBean shortVideoInfo) {
            //举报页面
            mActivity.get().doStartActivity(mActivity.get(), ShortVideoReportActivity.class, shortVideoInfo);
            shareDialog.dismiss();
        }
    };

    private void share(ShortVideoBean shortVideoInfo, SHARE_MEDIA share_media) {

        // Stored first because the share callbacks receive only the platform, not the video that
        // was shared.
        shareVideoModel = shortVideoInfo;
        // 分享视频资源
        UMVideo video = new UMVideo(shortVideoInfo.href);
        // 视频的标题
        video.setTitle("@" + shortVideoInfo.userNicename);
        // 视频缩略图
        video.setThumb(new UMImage(mActivity.get(), shortVideoInfo.thumb));
        // 视频描述
        video.setDescription(shortVideoInfo.title);

        // The result arrives asynchronously through umShareListener.
        new ShareAction(mActivity.get())
                .setPlatform(share_media)
                .withMedia(video)
                .setCallback(umShareListener)
                .share();
    }
    /**
     * Only a success or an error has any effect; start and cancel are ignored, so a cancelled
     * share leaves shareVideoModel set until the next share overwrites it.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A successful share is reported to the server once, with shareVideoModel as the
            // video.
            CommonUtils.showToast(mActivity.get(), "分享成功", Toast.LENGTH_LONG);
            if(shareVideoModel != null){
                getDailyShare(shareVideoModel);
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The toast includes the error message from the share library.
            CommonUtils.showToast(mActivity.get(), "分享失败：" + t.getMessage(), Toast.LENGTH_LONG);
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
    /**
     * Every message closes the loading dialog; only what 2 also shows the failure toast, so what 1
     * from a successful download just closes it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            if (msg.what == 2) {
                CommonUtils.showToast(mActivity.get(), "视频下载异常，请重新下载！", Toast.LENGTH_LONG);
            }

        }
    };

    /**
     * Listener for the comment list dialog; each write action first requires login and otherwise
     * opens LoginActivity.
     */
    private ShortVideoCommentListDialog.CommentListListener commentListListener = new ShortVideoCommentListDialog.CommentListListener() {
        @Override
        public void onLoadMore(ShortVideoBean shortVideoInfo, int pageNum) {
            // Later pages are fetched with a null holder, which showCommentListDialog passes on to
            // setShortVideoData.
            getVideoCommentList(shortVideoInfo, pageNum, null);
        }

        @Override
        public void onAddCommentClick(ShortVideoBean shortVideoInfo, BaseViewHolder holder) {
            if (preferenceManager.isLogin()) {
                // A null comment with position -1 marks a new top-level comment; addVideoComment
                // sends it as level 0.
                addCommentDialog.setData(shortVideoInfo, null, -1, holder);
                addCommentDialog.show();
            } else {
                Intent intent = new Intent(mActivity.get(), LoginActivity.class);
                mActivity.get().startActivity(intent);
            }
        }

        @Override
        public void onAddReplyClick(ShortVideoBean shortVideoInfo, GetCommentListRetInfo commentInfo, int position, BaseViewHolder holder) {
            if (preferenceManager.isLogin()) {
                // Passes the comment being answered and its list position so the dialog can insert
                // the reply beside it.
                addCommentDialog.setData(shortVideoInfo, commentInfo, position, holder);
                addCommentDialog.show();
            } else {
                Intent intent = new Intent(mActivity.get(), LoginActivity.class);
                mActivity.get().startActivity(intent);
            }
        }

        @Override
        public void onCommentLikeClick(GetCommentListRetInfo commentInfo, int position) {
            if (preferenceManager.isLogin()) {
                // A top-level comment has no parent row, so -1 is passed as the first-level
                // position and its own position as the second.
                setCommentLike(commentInfo, -1, position);
            } else {
                Intent intent = new Intent(mActivity.get(), LoginActivity.class);
                mActivity.get().startActivity(intent);
            }
        }

        @Override
        public void onReplyLikeClick(GetCommentListRetInfo commentInfo, int level_1_position, int level_2_position) {
            if (preferenceManager.isLogin()) {
                // For a reply, both its parent comment's position and its own position are passed
                // so the dialog can locate the row to redraw.
                setCommentLike(commentInfo, level_1_position, level_2_position);
            } else {
                Intent intent = new Intent(mActivity.get(), LoginActivity.class);
                mActivity.get().startActivity(intent);
            }
        }
    };

    /**
     * The add-comment dialog hands back everything it was given in setData, plus the typed text.
     */
    private ShortVideoAddCommentDialog.AddCommentListener addCommentListener = (shortVideoInfo, commentInfo, content, position, holder) -> {
        addVideoComment(shortVideoInfo, commentInfo, content, position, holder);
    };

    public void onItemClick(int position) {
        // Called by the host to jump the player to a chosen item; it assumes the view has already
        // been created.
        mSuperShortVideoView.scrollPosition(position);
    }

    public void onListPageScrolled() {
        // Null-checked because the host may call this before onViewCreated has found the view.
        if (mSuperShortVideoView != null) {
            mSuperShortVideoView.onListPageScrolled();
        }
    }

    /**
     * Hands the page and its number to the view; only a refresh also scrolls to item 0.
     */
    public void onLoaded(List<ShortVideoBean> listData, int pageNum, boolean isRefresh) {
        if (null != mSuperShortVideoView) {
            mSuperShortVideoView.setDataSource(listData, pageNum);
            if (isRefresh) {
                mSuperShortVideoView.scrollPosition(0);
            }
        }
    }

    @Override
    public void onStateChanged(Message msg) {
        // Handles codes sent by the host: 1002 pauses, 1003 resumes, 1006 pauses and forwards the
        // current item as 1007, and 1008 redraws one item when isUpdateData is true; other codes
        // are ignored.
        if (msg.what == 1002) {
            //暂停当前播放
            if (null != mSuperShortVideoView) {
                mSuperShortVideoView.pause();
            }
        } else if (msg.what == 1003) {
            //继续当前播放
            if (null != mSuperShortVideoView) {
                mSuperShortVideoView.resumePlay();
            }
        } else if (msg.what == 1006) {
            if (null != mSuperShortVideoView) {
                mSuperShortVideoView.pause();
                //进入当前视频作者的个人主页
                intoUserHomeFragment(getCurrShortVideoInfo(), 1007);
            }
        } else if (msg.what == 1008) {
            // Read from the same ShortVideoBean bundle key that intoUserHomeFragment writes.
            ShortVideoBean shortVideoInfo = (ShortVideoBean) msg.getData().getSerializable("ShortVideoBean");
            if (msg.getData().getBoolean("isUpdateData")) {
                if (null != mSuperShortVideoView) {
                    //刷新该视频数据
                    mSuperShortVideoView.refreshData(shortVideoInfo);
                }
            }
        }
    }

    /**
     * 跳转个人主页
     */
    private void intoUserHomeFragment(ShortVideoBean shortVideoBean, int type) {
        // A null item sends nothing, e.g. when the player has no current video.
        if (null == shortVideoBean) {
            return;
        }
        Message message = new Message();
        message.what = type;
        Bundle bundle = new Bundle();
        bundle.putSerializable("ShortVideoBean", shortVideoBean);
        message.setData(bundle);
        // mCallBack carries the message to the host, which receives the item in its bundle.
        mCallBack.onChanged(message);
    }

    public ShortVideoBean getCurrShortVideoInfo() {
        // Unlike onListPageScrolled this does not check for a null view, so it may only be called
        // after onViewCreated.
        return mSuperShortVideoView.getCurrShortVideoInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the references are dropped here; the dialogs themselves are not dismissed.
        if (commentListDialog != null) {
            commentListDialog = null;
        }
        if (addCommentDialog != null) {
            addCommentDialog = null;
        }
        if (shareDialog != null) {
            shareDialog = null;
        }

        // Releases the share library's resources bound to the hosting activity.
        UMShareAPI.get(mActivity.get()).release();
    }

    // 获取视频列表
    private void getVideoList(int pageNum, boolean isRefresh) {
        disposable = getApiHttpClient().getVideoList(pageNum, 0, "", new ApiCallBack<BaseResponse<List<ShortVideoBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<ShortVideoBean>> response, int code) {
                // Every loaded page, first or later, goes to the view through onLoaded.
                onLoaded(response.getData(), pageNum, isRefresh);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                CommonUtils.showToast(mActivity.get(), errorMsg, Toast.LENGTH_LONG);
                if (mSuperShortVideoView != null){
                    // Moves the view's page counter back by one, e.g. a failed load of page 3 sets
                    // it to 2.
                    mSuperShortVideoView.setPageNum(pageNum - 1);
                }
            }
        });

        setDisposable(disposable, getClass().getName());
    }

    // 设置视频点赞状态
    private void setLikeState(ShortVideoBean shortVideoInfo, int likeState, BaseViewHolder holder) {
        // The local bean is changed only after the server confirms, so a failed request leaves the
        // heart and the count as they were.
        disposable = getApiHttpClient().setLike(shortVideoInfo.videoId, likeState, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int code) {
                shortVideoInfo.isLike = likeState;
                if (likeState == 1) {
                    // E.g. liking a video with 10 likes shows 11; unliking it shows 10 again.
                    shortVideoInfo.likes++;
                } else {
                    shortVideoInfo.likes--;
                }
                // Only the row bound to this holder is redrawn.
                mSuperShortVideoView.refreshData(shortVideoInfo, holder);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                CommonUtils.showToast(mActivity.get(), errorMsg, Toast.LENGTH_LONG);
            }
        });

        setDisposable(disposable, getClass().getName());
    }

    // 设置视频关注状态
    private void setFollowState(ShortVideoBean shortVideoInfo, int followState, BaseViewHolder holder) {
        // Keyed by the author's userId, not the video; only this item's isFollow changes and only
        // its holder is redrawn.
        disposable = getApiHttpClient().setFollow(shortVideoInfo.userId, followState, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int code) {
                shortVideoInfo.isFollow = followState;
                mSuperShortVideoView.refreshData(shortVideoInfo, holder);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                CommonUtils.showToast(mActivity.get(), errorMsg, Toast.LENGTH_LONG);
            }
        });

        setDisposable(disposable, getClass().getName());
    }

    private void getVideoCommentList(ShortVideoBean shortVideoInfo, int pageNum, BaseViewHolder holder) {
        disposable = getApiHttpClient().getVideoCommentList(pageNum, shortVideoInfo.videoId, new ApiCallBack<BaseResponse<List<GetCommentListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetCommentListRetInfo>> response, int code) {
                // The dialog is updated and shown only when the request succeeds.
                showCommentListDialog(shortVideoInfo, holder, pageNum, response);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                CommonUtils.showToast(mActivity.get(), errorMsg, Toast.LENGTH_LONG);
            }
        });

        setDisposable(disposable, getClass().getName());
    }

    private void showCommentListDialog(ShortVideoBean shortVideoInfo, BaseViewHolder holder, int pageNum, BaseResponse<List<GetCommentListRetInfo>> response) {
        // Created on first use with its listener attached once, then reused for every video and
        // page.
        if (commentListDialog == null) {
            commentListDialog = new ShortVideoCommentListDialog(mActivity.get());
            commentListDialog.setCommentListListener(commentListListener);
        }

        commentListDialog.setShortVideoData(shortVideoInfo, holder);
        // The page number goes with the data so the dialog knows which page this list is.
        commentListDialog.setCommentListData(response.getData(), pageNum);
        commentListDialog.show();
    }

    private void addVideoComment(ShortVideoBean shortVideoInfo, GetCommentListRetInfo commentInfo, String content, int position, BaseViewHolder holder) {
        AddCommentInfo addCommentInfo = new AddCommentInfo();
        addCommentInfo.videoId = shortVideoInfo.videoId;
        addCommentInfo.content = content;
        // Null means a new top-level comment at level 0 with no parent. Answering a level-0
        // comment uses that comment's id as parentId. Answering a reply uses the reply's own
        // parentId, so every answer stays at level 1 under one top-level comment; toUserId is the
        // author of the comment being answered.
        if (commentInfo == null) {// 新评论
            addCommentInfo.level = 0;
        } else if (commentInfo != null && commentInfo.getLevel() == 0) {
            addCommentInfo.parentId = commentInfo.getCommentId();
            addCommentInfo.level = 1;
            addCommentInfo.toUserId = commentInfo.getAppUser().getUserId();
        } else {
            addCommentInfo.parentId = commentInfo.getParentId();
            addCommentInfo.level = 1;
            addCommentInfo.toUserId = commentInfo.getAppUser().getUserId();
        }
        disposable = getApiHttpClient().addVideoComment(addCommentInfo, new ApiCallBack<BaseResponse<AddCommentRetInfo>>() {
            @Override
            public void onSuccess(BaseResponse<AddCommentRetInfo> response, int code) {
                // The add-comment dialog opens only from the comment list dialog's listener, so
                // that dialog exists here; the server's returned total and new comment go to it
                // with the original position.
                commentListDialog.setAllCountAndData(response.getData().getComments(), response.getData().getComment(), position);
                // The server's total replaces the local comment count, so no local increment is
                // needed.
                shortVideoInfo.comments = response.getData().getComments();
                mSuperShortVideoView.refreshData(shortVideoInfo, holder);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                CommonUtils.showToast(mActivity.get(), errorMsg, Toast.LENGTH_LONG);
            }
        });

        setDisposable(disposable, getClass().getName());
    }

    private void setCommentLike(GetCommentListRetInfo commentInfo, int level_1_position, int level_2_position) {
        // The inverse of the current flag: 1 requests 0, and any other value requests 1.
        int likeState = commentInfo.getIsLike() == 1 ? 0 : 1;
        disposable = getApiHttpClient().setCommentLike(commentInfo.getCommentId(), likeState, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int code) {
                // The comment object is changed only on success, e.g. liking a comment with 3
                // likes makes it 4.
                commentInfo.setIsLike(likeState);
                if (likeState == 1) {
                    commentInfo.setLikes(commentInfo.getLikes() + 1);
                } else {
                    commentInfo.setLikes(commentInfo.getLikes() - 1);
                }

                // -1 as the first position marks a top-level comment, otherwise the pair locates a
                // reply under its parent.
                commentListDialog.setLikeRefreshData(commentInfo, level_1_position, level_2_position);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                CommonUtils.showToast(mActivity.get(), errorMsg, Toast.LENGTH_LONG);
            }
        });

        setDisposable(disposable, getClass().getName());
    }

    private void getDailyShare(ShortVideoBean shortVideoInfo) {
        // shareVideoModel is cleared on both outcomes, so each successful share is reported only
        // once.
        disposable = getApiHttpClient().getDailyShare(2, shortVideoInfo.videoId, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int code) {
                shareVideoModel = null;
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                shareVideoModel = null;
            }
        });

        setDisposable(disposable, getClass().getName());
    }
}
