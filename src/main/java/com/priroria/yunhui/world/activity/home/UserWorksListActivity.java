/*
 * Plays one user's short videos in a vertical pager, seeded with a list, page number and start
 * position taken from the launching Intent, and sends each player action (paging, follow, like,
 * comments, share, save) to the API client. The listener objects connect SuperShortVideoView and
 * the dialogs to the request methods. Those requests change the shared ShortVideoBean in place on
 * success and then ask the view to redraw that row through its BaseViewHolder. Some successes also
 * change mHomeShortVideo or mUserInfo and set isUpdateData, and doFinish then returns both objects
 * with RESULT_OK. The share and add-comment dialogs are built in initView, before any listener can
 * use them; the comment list dialog is built on the first successful comment fetch.
 */
package com.priroria.yunhui.world.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.model.request.AddCommentInfo;
import com.priroria.commonlibrary.model.response.AddCommentRetInfo;
import com.priroria.commonlibrary.model.response.GetCommentListRetInfo;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.service.DownloadUtil;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.FileOperation;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.login.LoginActivity;
import com.priroria.yunhui.world.component.LoadingDialog;
import com.priroria.yunhui.world.component.ShortVideoAddCommentDialog;
import com.priroria.yunhui.world.component.ShortVideoCommentListDialog;
import com.priroria.yunhui.world.component.ShortVideoShareDialog;
import com.priroria.yunhui.world.shortvideo.view.SuperShortVideoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.io.File;
import java.util.List;

public class UserWorksListActivity extends BaseActivity {

    private Toolbar mToolbar;
    private ImageView img_back;
    private SuperShortVideoView mSuperShortVideoView;
    /**
     * When non-null, the list shows this user's works and paging requests use their id; when null,
     * paging uses the logged-in user's id.
     */
    private LoginInfoRetInfo mUserInfo;
    /**
     * Video handed in by the caller; follow, like and comment results are copied into it so the
     * caller can sync its own copy.
     */
    private ShortVideoBean mHomeShortVideo;
    /**
     * Page index of the list passed in, default 1; later pages are tracked by the view and passed
     * back through the refresh listener.
     */
    private int pageNum;
    private int currPosition;
    private List<ShortVideoBean> videoList;
    /**
     * Set once any change reaches mHomeShortVideo or mUserInfo; decides whether doFinish returns a
     * result.
     */
    private boolean isUpdateData = false;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_works_list);

        // The toolbar is looked up and stored in the same test, so the status-bar padding is only
        // applied when the layout has one.
        if ((mToolbar = findViewById(R.id.toolbar)) != null) {
            //状态栏background
            StatusBarUtil.immersive(this);
            StatusBarUtil.setPaddingSmart(this, mToolbar);
        }

        initView();
    }

    private void initView() {
        currPosition = getIntent().getIntExtra("position", 0);
        // Unchecked cast of the serialized list; the caller must put it under exactly this key,
        // along with the other keys read here.
        videoList = (List<ShortVideoBean>)getIntent().getSerializableExtra("shortVideoList");
        pageNum = getIntent().getIntExtra("pageNum", 1);
        mHomeShortVideo = (ShortVideoBean)getIntent().getSerializableExtra("mShortVideo");
        mUserInfo = (LoginInfoRetInfo)getIntent().getSerializableExtra("mUserInfo");

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(v -> doFinish());

        mSuperShortVideoView = findViewById(R.id.super_short_video_view_play_fragment);
        // The refresh listener is set before any data is loaded, so the first refresh or load-more
        // already reaches getVideoList.
        mSuperShortVideoView.setOnShortVideoRefreshListener(shortVideoListener);

        // Both dialogs are built here because the listeners call show and setData on them without
        // null checks.
        shareDialog = new ShortVideoShareDialog(this);
        shareDialog.setShortVideoShareListener(shareListener);

        addCommentDialog = new ShortVideoAddCommentDialog(this);
        addCommentDialog.setAddCommentListener(addCommentListener);

        // init is true so the view jumps to the tapped item currPosition; first is false so it
        // does not then jump back to 0.
        onLoadedData(videoList, pageNum, true, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused in both onPause and onStop; resuming is left to the view.
        mSuperShortVideoView.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSuperShortVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the references are dropped; the dialogs are not dismissed here.
        if (commentListDialog != null) {
            commentListDialog = null;
        }
        if (addCommentDialog != null) {
            addCommentDialog = null;
        }
        if (shareDialog != null) {
            shareDialog = null;
        }

        // The player is released last, after the dialog references are cleared.
        mSuperShortVideoView.releasePlayer();
    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    /**
     * Both the back button and img_back end here. With no update, no result is set, so the caller
     * gets Android's default RESULT_CANCELED.
     */
    private void doFinish() {
        if (isUpdateData) {
            Intent i = new Intent();
            Bundle bundle = new Bundle();
            if (mHomeShortVideo != null) {
                bundle.putSerializable("mShortVideo", mHomeShortVideo);
            }
            if (mUserInfo != null) {
                bundle.putSerializable("mUserInfo", mUserInfo);
            }
            i.putExtras(bundle);
            // Only the extras that are non-null are put in, so the caller must check for each key
            // before reading it.
            setResult(RESULT_OK, i);
        }

        finish();
    }

    private SuperShortVideoView.OnShortVideoRefreshListener shortVideoListener = new SuperShortVideoView.OnShortVideoRefreshListener() {
        @Override
        public void onLoadMore(int pageNum) {
            // Load-more and refresh send the same request; getVideoList tells them apart by
            // pageNum == 1.
            getVideoList(pageNum);
        }

        @Override
        public void onRefresh(int pageNum) {
            getVideoList(pageNum);
        }

        // Closes the screen with finish() directly, not doFinish, so no result is returned even if
        // isUpdateData is set.
        @Override
        public void onUserInfo(ShortVideoBean model, BaseViewHolder helper) {
            finish();
        }

        @Override
        public void onFollow(ShortVideoBean model, BaseViewHolder helper) {
            // 处理关注按钮的点击事件
            if (preferenceManager.isLogin()) {
                // Toggle: a stored 1 requests unfollow (0); any other value requests follow (1).
                // The model changes only after the server accepts.
                int isFollow = model.isFollow == 1 ? 0 : 1;
                setFollowState(model, isFollow, helper);
            } else {
                // Logged-out users are sent to login; nothing changes here and the tap is not
                // replayed afterwards.
                Intent intent = new Intent(UserWorksListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onLike(ShortVideoBean model, BaseViewHolder helper) {
            // 处理点赞按钮的点击事件
            if (preferenceManager.isLogin()) {
                // Same toggle as follow: isLike 1 becomes 0, anything else becomes 1.
                int isLike = model.isLike == 1 ? 0 : 1;
                setLikeState(model, isLike, helper);
            } else {
                Intent intent = new Intent(UserWorksListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }

        // Fetches comment page 1 first; the list dialog is only shown once that request succeeds.
        @Override
        public void onNews(ShortVideoBean model, BaseViewHolder helper) {
            // 处理消息按钮的点击事件
            getVideoCommentList(model, 1, helper);
        }

        // The dialog keeps the model so each share option below receives the same video.
        @Override
        public void onRepost(ShortVideoBean model, BaseViewHolder helper) {
            // 处理转发按钮的点击事件
            shareDialog.setShortVideoInfo(model);
            shareDialog.show();
        }
    };

    private ShortVideoShareDialog shareDialog;
    private ShortVideoShareDialog.ShortVideoShareListener shareListener = new ShortVideoShareDialog.ShortVideoShareListener() {
        @Override
        public void onWechatClick(final ShortVideoBean model) {
            // Both share buttons go through share(), differing only in the target platform.
            share(model,SHARE_MEDIA.WEIXIN);
        }

        @Override
        public void onWechatMomentsClick(final ShortVideoBean model) {
            share(model,SHARE_MEDIA.WEIXIN_CIRCLE);
        }

        @Override
        public void onCopyLinkClick(ShortVideoBean model) {
            // Copies the video's href; the dialog is dismissed after the toast.
            CommonMethod.copy(model.href, UserWorksListActivity.this);
            CommonUtils.showToast(UserWorksListActivity.this, getResources().getString(R.string.short_video_user_home_copy_url), Toast.LENGTH_LONG);
            shareDialog.dismiss();
        }

        @Override
        public void onSaveLocalClick(ShortVideoBean model) {
            // The local file name is videoId plus ".mp4" inside the app's "video" save folder,
            // e.g. id 42 gives ".../video/42.mp4".
            String saveFileDir = FileOperation.getSaveFileDir(UserWorksListActivity.this, "video");
            String fileName = model.videoId + ".mp4";
            // When that file already exists, no download starts; an ACTION_VIEW intent typed as a
            // video directory is started instead.
            if (FileOperation.fileIsExists(saveFileDir + "/" + fileName)) {
                // 视频已存在,调用系统播放器播放
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android.cursor.dir/video");
                startActivity(intent);
            } else {
                // 先下载视频
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(UserWorksListActivity.this);
                }
                loadingDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                // Success and failure are posted to handler, which runs on the main looper, so the
                // dialog dismiss and toast happen there; progress text is set directly.
                DownloadUtil.get().download(model.href, saveFileDir, fileName, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        // 保存到相册
                        FileOperation.saveVideo(UserWorksListActivity.this, file);
                        // Marks the share dialog as saved, after the file has been passed to
                        // FileOperation.saveVideo.
                        shareDialog.setSaveLocal(true);
                        Message message = new Message();
                        // what = 1 only dismisses the loading dialog; what = 2 also shows the
                        // failure toast.
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onDownloading(int progress) {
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
        }

        @Override
        public void onReportClick(ShortVideoBean model) {
            // Opens the report screen for this video, then closes the share dialog.
            doStartActivity(UserWorksListActivity.this, ShortVideoReportActivity.class, model);
            shareDialog.dismiss();
        }
    };

    // 分享视频
    private ShortVideoBean shareVideoModel;
    /**
     * Share callbacks: success shows a toast and, if a video was recorded by share(), reports it
     * via getDailyShare; start and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            CommonUtils.showToast(UserWorksListActivity.this,"分享成功",Toast.LENGTH_LONG);
            // 分享成功后调用分享接口
            if (shareVideoModel != null) {
                getDailyShare(shareVideoModel);
            }
        }
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Shows the share SDK's error message after the fixed prefix.
            CommonUtils.showToast(UserWorksListActivity.this,"分享失败："+throwable.getMessage(),Toast.LENGTH_LONG);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Anonymous Handler on the main looper; the lint warning is suppressed because it holds an
     * implicit reference to the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 隐藏进度条
            loadingDialog.dismiss();
            // Every message closes the loading dialog; only what == 2 adds the error toast.
            if (msg.what == 2) {
                CommonUtils.showToast(UserWorksListActivity.this, "视频下载异常，请重新下载！", Toast.LENGTH_LONG);
            }
        }
    };

    // 开始分享
    private void share(ShortVideoBean model,SHARE_MEDIA shareMedia){
        // Stored so the share-success callback knows which video to report; getDailyShare clears
        // it again.
        shareVideoModel = model;

        // The share card uses href as the video link, "@" plus the nickname as title (e.g. "abc"
        // gives "@abc"), thumb as image and title as description.
        UMVideo video = new UMVideo(model.href);

        video.setTitle("@" + model.userNicename);
        video.setThumb(new UMImage(this, model.thumb));
        video.setDescription(model.title);

        // umShareListener receives the result of this share.
        new ShareAction(this)
                .setPlatform(shareMedia)
                .withMedia(video)
                .setCallback(umShareListener)
                .share();
    }

    // 评论列表Dialog
    private ShortVideoCommentListDialog commentListDialog;
    /**
     * Callbacks from the comment list dialog; every write action asks for login first and opens
     * LoginActivity otherwise.
     */
    private ShortVideoCommentListDialog.CommentListListener commentListListener = new ShortVideoCommentListDialog.CommentListListener() {

        @Override
        public void onLoadMore(ShortVideoBean videoModel, int pageNum) {
            // Later pages pass no holder; getVideoCommentList hands this null on to
            // showCommentListDialog.
            getVideoCommentList(videoModel, pageNum, null);
        }

        @Override
        public void onAddCommentClick(ShortVideoBean videoModel, BaseViewHolder holder) {
            if (preferenceManager.isLogin()) {
                // A null commentInfo and position -1 make addVideoComment post a top-level comment
                // (level 0).
                addCommentDialog.setData(videoModel, null, -1, holder);
                addCommentDialog.show();
            } else {
                Intent intent = new Intent(UserWorksListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onAddReplyClick(ShortVideoBean videoModel, GetCommentListRetInfo commentInfo, int commentPosition, BaseViewHolder holder) {
            if (preferenceManager.isLogin()) {
                addCommentDialog.setData(videoModel, commentInfo, commentPosition, holder);
                addCommentDialog.show();
            } else {
                Intent intent = new Intent(UserWorksListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onCommentLikeClick(GetCommentListRetInfo commentInfo, int commentPosition) {
            if (preferenceManager.isLogin()) {
                // Argument order matters: for a top-level comment the first position is -1 and the
                // comment's own index goes in the reply slot; replies pass both indexes.
                setCommentLike(commentInfo, -1, commentPosition);
            } else {
                Intent intent = new Intent(UserWorksListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onReplyLikeClick(GetCommentListRetInfo commentInfo, int commentPosition, int replyPosition) {
            if (preferenceManager.isLogin()) {
                setCommentLike(commentInfo, commentPosition, replyPosition);
            } else {
                Intent intent = new Intent(UserWorksListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    };

    // 发表评论Dialog
    private ShortVideoAddCommentDialog addCommentDialog;
    /**
     * Forwards the dialog's submit straight to addVideoComment with the same arguments.
     */
    private ShortVideoAddCommentDialog.AddCommentListener addCommentListener = (videoModel, commentInfo, content, replyPosition, holder) -> addVideoComment(videoModel, commentInfo, content, replyPosition, holder);

    /**
     * 获取作品列表
     */
    private void getVideoList(int pageNum) {
        String userId;

        if (mUserInfo != null) {
            // 当前查看的是其它用户的
            userId = mUserInfo.getUserId();
        } else {
            // 当前查看的是自己
            userId = preferenceManager.getLoginInfo().getUserId();
        }

        // The response list replaces the view's data for this page via onLoadedData.
        disposable = getApiHttpClient().getVideoList(pageNum, 0, userId, new ApiCallBack<BaseResponse<List<ShortVideoBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<ShortVideoBean>> response , int code) {
                // first is true only for page 1, so a refresh scrolls back to the top while
                // load-more keeps the current position.
                onLoadedData(response.getData(), pageNum, false, pageNum == 1);
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(UserWorksListActivity.this, msg, Toast.LENGTH_LONG);
                if (mSuperShortVideoView != null) {
                    // Steps the view's page back by one, so a failed page 3 leaves it at 2 and the
                    // next load-more asks for 3 again.
                    mSuperShortVideoView.setPageNum(pageNum - 1);
                }
            }
        });
        // The shared disposable field is overwritten by each request, so it is registered under
        // the class name right away.
        setDisposable(disposable, this.getClass().getName());
    }

    /**
     * 关注接口
     */
    private void setFollowState(final ShortVideoBean videoModel, final int isFollow, BaseViewHolder helper) {
        // Follows the video's author, not mUserInfo directly.
        disposable = getApiHttpClient().setFollow(videoModel.userId, isFollow, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response , int code) {
                // The model is changed before refreshData so the redrawn row shows the new state.
                videoModel.isFollow = isFollow;
                mSuperShortVideoView.refreshData(videoModel, helper);
                // Follow state is copied to mHomeShortVideo and mUserInfo without checking which
                // video was tapped, and isUpdateData is always set.
                if (UserWorksListActivity.this.mHomeShortVideo != null) {
                    UserWorksListActivity.this.mHomeShortVideo.isFollow = isFollow;
                }
                if (UserWorksListActivity.this.mUserInfo != null) {
                    UserWorksListActivity.this.mUserInfo.setIsFollow(isFollow);
                }

                isUpdateData = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(UserWorksListActivity.this, msg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }

    /**
     * 点赞接口
     */
    private void setLikeState(final ShortVideoBean videoModel, final int isLike, BaseViewHolder helper) {
        // The like is keyed by videoId and flips to the requested state.
        disposable = getApiHttpClient().setLike(videoModel.videoId, isLike, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response , int code) {
                videoModel.isLike = isLike;
                // The count is adjusted locally instead of re-fetched, e.g. 10 likes become 11 on
                // like and 9 on unlike.
                if (isLike == 1) {
                    videoModel.likes = videoModel.likes + 1;
                } else {
                    videoModel.likes = videoModel.likes - 1;
                }
                mSuperShortVideoView.refreshData(videoModel, helper);
                // Unlike follow, the caller's video is updated, and a result flagged, only when
                // the ids match.
                if (mHomeShortVideo != null && mHomeShortVideo.videoId == videoModel.videoId) {
                    mHomeShortVideo.likes = videoModel.likes;
                    mHomeShortVideo.isLike = isLike;
                    isUpdateData = true;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(UserWorksListActivity.this, msg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }

    /**
     * 获取视频评论列表
     */
    private void getVideoCommentList(final ShortVideoBean videoModel, final int pageNum, BaseViewHolder helper) {
        // Each page of comments is fetched separately; the dialog receives the page number to
        // append or replace.
        disposable = getApiHttpClient().getVideoCommentList(pageNum, videoModel.videoId, new ApiCallBack<BaseResponse<List<GetCommentListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetCommentListRetInfo>> response , int code) {
                showCommentListDialog(videoModel, helper, pageNum, response);
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(UserWorksListActivity.this, msg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }

    /**
     * 设置评论、回复点赞
     */
    private void setCommentLike(final GetCommentListRetInfo commentInfo, final int commentPosition, int replyPosition) {
        // The new state is the opposite of the stored one: 1 becomes 0, anything else becomes 1.
        int isLike = commentInfo.getIsLike() == 1 ? 0 : 1;
        disposable = getApiHttpClient().setCommentLike(commentInfo.getCommentId(), isLike, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response , int code) {
                commentInfo.setIsLike(isLike);
                if (isLike == 1) {
                    commentInfo.setLikes(commentInfo.getLikes() + 1);
                } else {
                    commentInfo.setLikes(commentInfo.getLikes() - 1);
                }
                // Only reachable from the comment list dialog's callbacks, so commentListDialog
                // exists by then; it redraws the row at those positions.
                commentListDialog.setLikeRefreshData(commentInfo, commentPosition, replyPosition);
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(UserWorksListActivity.this, msg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }

    /**
     * 发表视频评论
     */
    private void addVideoComment(final ShortVideoBean videoModel, GetCommentListRetInfo commentInfo, String content, final int replyPosition, BaseViewHolder helper) {
        // level:0 评论、1 回复
        // parentId:评论的id
        // content:评论内容
        // toUserId:回复的评论用户id
        AddCommentInfo addCommentInfo = new AddCommentInfo();
        addCommentInfo.videoId = (videoModel.videoId);
        addCommentInfo.content = (content);
        // No target means a top-level comment: level 0 with no parentId or toUserId.
        if (commentInfo == null) {
            // 评论内容
            addCommentInfo.level = 0;
        } else if (commentInfo != null && commentInfo.getLevel() == 0) {
            // 评论的回复
            addCommentInfo.parentId = (commentInfo.getCommentId());
            addCommentInfo.level = 1;
            addCommentInfo.toUserId = (commentInfo.getAppUser().getUserId());
        } else {
            // 回复的回复
            addCommentInfo.parentId = commentInfo.getParentId();
            addCommentInfo.level = 1;
            addCommentInfo.toUserId = commentInfo.getAppUser().getUserId();
        }

        disposable = getApiHttpClient().addVideoComment(addCommentInfo, new ApiCallBack<BaseResponse<AddCommentRetInfo>>() {
            @Override
            public void onSuccess(BaseResponse<AddCommentRetInfo> response , int code) {
                // The server returns the new total and the created comment; replyPosition (-1 for
                // top-level) tells the dialog where to put it.
                commentListDialog.setAllCountAndData(response.getData().getComments(), response.getData().getComment(), replyPosition);
                // The row's counter takes the server total instead of adding one locally.
                videoModel.comments = response.getData().getComments();
                mSuperShortVideoView.refreshData(videoModel, helper);
                if (mHomeShortVideo != null && mHomeShortVideo.videoId == videoModel.videoId) {
                    mHomeShortVideo.comments = videoModel.comments;
                    isUpdateData = true;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(UserWorksListActivity.this, msg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }

    /**
     * 分享接口
     */
    private void getDailyShare(final ShortVideoBean videoModel) {

        // Called after a share succeeds; the result is not shown to the user.
        disposable = getApiHttpClient().getDailyShare(2, videoModel.videoId, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response , int code) {
                // Cleared on both success and failure, so each share is reported at most once.
                shareVideoModel = null;
            }

            @Override
            public void onFailure(int code, String msg) {
                shareVideoModel = null;
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }

    private void showCommentListDialog(ShortVideoBean videoModel, BaseViewHolder helper, int pageNum, BaseResponse<List<GetCommentListRetInfo>> response) {
        // The dialog is built and wired once, then reused for every later video and page.
        if (commentListDialog == null) {
            commentListDialog = new ShortVideoCommentListDialog(this);
            commentListDialog.setCommentListListener(commentListListener);
        }
        // Video, holder and page data are reset on each call, so one dialog serves whichever video
        // was tapped last.
        commentListDialog.setShortVideoData(videoModel, helper);
        commentListDialog.setCommentListData(response.getData(), pageNum);
        commentListDialog.show();
    }


    /**
     * init is true only for the list from the Intent; first marks a page-1 reload. If both were
     * set, the scroll to 0 would run last and win.
     */
    private void onLoadedData(List<ShortVideoBean> videoList, int pageNum, boolean init, boolean first) {
        if (mSuperShortVideoView != null) {
            mSuperShortVideoView.setDataSource(videoList, pageNum);
            if (init) {
                mSuperShortVideoView.scrollPosition(currPosition);
            }
            if (first) {
                mSuperShortVideoView.scrollPosition(0);
            }
        }
    }
}
