/*
 * Lets the user pick one local video, previews it, and on save uploads the video and a cover frame
 * to Qiniu storage, then posts the title and both remote URLs to the backend. The upload token is
 * fetched into a shared field when the screen opens, and again after any failed upload. Picking a
 * video fills videoUrl and thumbUrl in onActivityResult. Saving chains three steps, each started
 * from the previous step's success callback: uploadToQiniu for the video, uploadToQiniu for the
 * cover, then addVideoInfo. The loading dialog shown on save is dismissed by whichever step fails
 * or by the final post.
 */
package com.priroria.yunhui.world.activity.add;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.request.AddVideoInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.FileOperation;
import com.priroria.commonlibrary.util.PermissionsChecker;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.component.LoadingDialog;
import com.priroria.yunhui.world.component.TopBarViewHolder;
import com.priroria.yunhui.world.util.PictureSelected;

import java.util.ArrayList;
import java.util.List;

public class PostShortVideoActivity extends BaseActivity {

    private TopBarViewHolder topBarViewHolder;
    private EditText edit_content;
    private ImageView img_video, img_play;
    private Button btn_save;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Local file path of the chosen video. It is empty until onActivityResult sets it, and save
     * refuses to start while it is empty.
     */
    private String videoUrl;
    /**
     * Local path of the cover image file written from a frame of the video. It is uploaded as the
     * second step of a save.
     */
    private String thumbUrl;
    private String qiniuToken;
    /**
     * Remote URLs built from the key each upload returns. The upload chain calls addVideoInfo only
     * after the cover succeeds, so both are set before they are sent.
     */
    private String qiniuVideoUrl;
    private String qiniuThumbUrl;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post_short_video);
        initView();
        // The upload token is requested as soon as the screen opens, so it can arrive while the
        // user is still picking a video. uploadToQiniu uses whatever qiniuToken holds at the
        // moment save is tapped; a failed upload requests it again.
        getQiniuToken();
    }

    private void initView() {
        mPermissionsChecker = new PermissionsChecker(this);
        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitle(getResources().getString(R.string.add_post_short_video));
        edit_content = findViewById(R.id.edit_content);
        img_video = findViewById(R.id.img_video);
        img_play = findViewById(R.id.img_play);
        img_play.setVisibility(View.GONE);
        // Before a video is chosen, a tap checks camera and storage permissions. If any is
        // missing, they are requested with code 123 and the picker does not open on this tap. Once
        // videoUrl is set, later taps reopen the picker to replace the video without checking
        // again.
        img_video.setOnClickListener(v -> {
            if (TextUtils.isEmpty(videoUrl)) {
                String[] permission = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                if (mPermissionsChecker.lacksPermissions(permission)) {
                    ActivityCompat.requestPermissions(PostShortVideoActivity.this, permission, 123);
                } else {
                    PictureSelected.checkVideo(PostShortVideoActivity.this);
                }
            } else {
                PictureSelected.checkVideo(PostShortVideoActivity.this);
            }
        });
        img_play.setOnClickListener(view -> PictureSelected.scanVideo(PostShortVideoActivity.this, videoUrl));
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(videoUrl)) {
                // The key is built on each save, so a save after a failed post uploads under a new
                // key. Its form is "Android" + current millis + "Video" + the user's number +
                // ".mp4".
                String videoKey = "Android" + System.currentTimeMillis() + "Video" + preferenceManager.getLoginInfo().getNumber() + ".mp4";
                // The dialog stays up across both uploads and the post. Each failure path and the
                // post's success dismiss it.
                loadingDialog.showAtLocation(mContentView, Gravity.CENTER,0,0);
                loadingDialog.setMsg("上传中...");
                uploadToQiniu(videoUrl, videoKey, true);
            } else {
                CommonUtils.showToast(PostShortVideoActivity.this, getResources().getString(R.string.add_post_short_video_error), Toast.LENGTH_LONG);
            }
        });
        // The dialog is created after the save listener is attached. That order works because the
        // listener only reads loadingDialog on a later tap.
        loadingDialog = new LoadingDialog(this);
    }

    private void getQiniuToken() {
        disposable = getApiHttpClient().upToken(new ApiCallBack<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> model, int code) {
                // The token is only stored for the next uploadToQiniu call; this callback does not
                // start an upload itself.
                qiniuToken = model.getData();
            }

            @Override
            public void onFailure(int code, String error) {
                CommonUtils.showToast(PostShortVideoActivity.this, error, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    /**
     * Sends the typed title, which may be empty, with the two remote URLs. Success closes the
     * screen. Failure leaves the screen open with both files already stored, and a new save
     * uploads both again.
     */
    private void addVideoInfo() {
        String title = edit_content.getText().toString();
        AddVideoInfo params = new AddVideoInfo();
        params.title = title;
        params.thumb = qiniuThumbUrl;
        params.href = qiniuVideoUrl;
        disposable = getApiHttpClient().appAddVideo(params, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse model, int code) {
                loadingDialog.dismiss();
                CommonUtils.showToast(PostShortVideoActivity.this, getResources().getString(R.string.add_post_short_video_succ), Toast.LENGTH_LONG);
                finish();
            }

            @Override
            public void onFailure(int code, String error) {
                loadingDialog.dismiss();
                CommonUtils.showToast(PostShortVideoActivity.this, error, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    // Uploads the video first, then its cover image, then submits the post
    private void uploadToQiniu(String data, String key, boolean isVideo) {
        Configuration config = new Configuration.Builder()
                .zone(System.getProperty("backend.url") == null ? FixedZone.zone1 : new FixedZone(new String[]{System.getProperty("backend.url").replaceFirst("^\\w+://", "")}))
                .build();
        // A new manager is built on every call, once for the video and once for the cover.
        UploadManager uploadManager = new UploadManager(config);
        uploadManager.put(data, key, qiniuToken, (k, info, response) -> {
            if (info.isOK()) {
                if (isVideo) {
                    // The remote URL is the backend.url property (or the fixed default when
                    // unset), then "/", then the key k that the upload reports.
                    qiniuVideoUrl = System.getProperty("backend.url", "http://media.example") + "/" + k;
                    // The cover key follows the video key's pattern but uses "VideoCover" and
                    // ".jpg" and takes a fresh timestamp, so it differs from the video key.
                    String thumbKey = "Android" + System.currentTimeMillis() + "VideoCover" + preferenceManager.getLoginInfo().getNumber() + ".jpg";
                    // Recursing with isVideo false sends the cover through this same callback,
                    // whose other branch then posts the record.
                    uploadToQiniu(thumbUrl, thumbKey, false);
                } else {
                    qiniuThumbUrl = System.getProperty("backend.url", "http://media.example") + "/" + k;
                    addVideoInfo();
                }
            } else {
                loadingDialog.dismiss();
                CommonUtils.showToast(PostShortVideoActivity.this, info.error, Toast.LENGTH_SHORT);
                // The token may be missing (not yet arrived, or its request failed) or rejected,
                // so the next save gets a new one.
                getQiniuToken();
            }
        },null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picker results are handled; a cancelled pick keeps any earlier video and
        // cover.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> videoList = new ArrayList<>(PictureSelector.obtainMultipleResult(data));
                    // Only the first selected item is used.
                    Uri localUri = Uri.parse(videoList.get(0).getPath());
                    videoUrl = FileOperation.getPath(PostShortVideoActivity.this, localUri);
                    Glide.with(this).load(videoUrl)
                            .centerCrop()
                            .placeholder(R.color.superplayer_color_gray)
                            .into(img_video);
                    // A frame taken from the video is written to a file, and that path is kept for
                    // the cover upload. The preview above is loaded by Glide from the video path
                    // itself.
                    thumbUrl = FileOperation.bitmapToFile(this, FileOperation.getVideoThumb(videoUrl));
                    // The play icon starts hidden and is shown only here, after videoUrl is
                    // assigned, so its preview tap has a path to open.
                    img_play.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
