/*
 * Lets the user replace either their avatar or their home background image. The caller passes the
 * kind in the "REQUEST" extra (1 means avatar, any other value means background) and the current
 * image URL in "PARAM", which Glide shows on entry. Tapping the pick button checks camera and
 * storage permissions and opens the picture selector. Its result comes back in onActivityResult,
 * which stores the local path in fileUrl, previews it and makes the save button visible. Saving
 * shows a loading dialog, uploads the file as multipart, then sends the returned URL to the
 * user-update API; success returns RESULT_OK and closes, and either failure dismisses the dialog
 * and toasts the server message.
 */
package com.priroria.yunhui.world.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.request.UpdateUserInfo;
import com.priroria.commonlibrary.model.response.PostFileListRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.ApiHttpFileClient;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.PermissionsChecker;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.component.LoadingDialog;
import com.priroria.yunhui.world.util.PictureSelected;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UpdatePictureActivity extends BaseActivity {
    /**
     * Holds the upload subscription, which is handed to setDisposable under this class name just
     * like the later update request.
     */
    private Disposable disposableFile;
    private ApiHttpFileClient apiHttpFileClient;
    private ImageView img_back, img_picture;
    private TextView txt_btn, txt_save;
    private PermissionsChecker mPermissionsChecker;//权限检测器
    private UpdateUserInfo userInfo;
    private int pictureType;//1.用户头像2.首页背景
    /**
     * url is the image shown when the screen opens; fileUrl is the local path from the selector,
     * null until a picture comes back, and it is what uploadFileList reads.
     */
    private String url, fileUrl;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_update);
        initView();
    }

    private void initView() {
        // Defaults to 0 when the extra is missing, and 0 takes the background branch both here and
        // in updateUser.
        pictureType = getIntent().getIntExtra("REQUEST", 0);
        url = getIntent().getStringExtra("PARAM");

        View toolbar = findViewById(R.id.toolbar);
        // Status bar insets are applied only when the layout actually contains a toolbar view.
        if (toolbar != null) {
            StatusBarUtil.immersive(this);
            StatusBarUtil.setPaddingSmart(this, toolbar);
        }
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(myOnClickListener);

        img_picture = findViewById(R.id.img_picture);

        txt_btn = findViewById(R.id.txt_btn);
        txt_btn.setOnClickListener(myOnClickListener);

        txt_save = findViewById(R.id.txt_save);
        txt_save.setOnClickListener(myOnClickListener);

        //权限检测器
        mPermissionsChecker = new PermissionsChecker(this);

        // The file client does the multipart upload, while getApiHttpClient() is used for the
        // profile update that follows it.
        apiHttpFileClient = ApiHttpFileClient.getInstance(this);

        //设置背景图
        Glide.with(this)
                .load(url)
                .fitCenter()
                .into(img_picture);

        loadingDialog = new LoadingDialog(this);

        if (pictureType == 1) {
            txt_btn.setText(R.string.mine_setting_update_header);
        } else {
            txt_btn.setText(R.string.mine_setting_update_bg);
        }

    }

    public void uploadFileList() {
        List<MultipartBody.Part> parts = new ArrayList<>();
        File file = new File(fileUrl);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), requestBody);
        parts.add(part);

        disposableFile = apiHttpFileClient.postFileList(parts, new ApiCallBack<BaseResponse<List<PostFileListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<PostFileListRetInfo>> data, int code) {
                // Only the first entry is read because a single file was sent; its URL becomes the
                // new avatar or background value.
                String result = data.getData().get(0).getUrl();
                updateUser(result);
            }

            @Override
            public void onFailure(int code, String message) {
                loadingDialog.dismiss();
                CommonUtils.showToast(UpdatePictureActivity.this, message, Toast.LENGTH_SHORT);
            }
        });
        setDisposable(disposableFile, getClass().getName());
    }

    /**
     * Sends an UpdateUserInfo with a single field set. For example, pictureType 1 with URL "u"
     * sets iconUrl to "u", while pictureType 2 (or 0) sets background instead.
     */
    private void updateUser(String url) {
        userInfo = new UpdateUserInfo();
        if (pictureType == 1)
            userInfo.iconUrl = url;
        else
            userInfo.background = url;

        disposable = getApiHttpClient().updateUser(userInfo, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data, int code) {
                loadingDialog.dismiss();
                // The caller only gets RESULT_OK once both the upload and the profile update have
                // succeeded.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                loadingDialog.dismiss();
                CommonUtils.showToast(UpdatePictureActivity.this, message, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    //点击监听
    private View.OnClickListener myOnClickListener = v -> {
        SingleButton.ondelay(v);
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.txt_btn) {
            choicePicture();
        } else if (id == R.id.txt_save) {
            // The dialog is shown before the upload starts, so it covers the whole two-request
            // chain.
            loadingDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
            loadingDialog.setMsg("提交中...");
            uploadFileList();
        }
    };

    private void choicePicture() {
        String[] PERMISSIONS_STORAGE = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // All three permissions are requested together if any one is missing, and in that case
        // this call does not open the selector.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS_STORAGE)) {
            //权限不够
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 123);
        } else {
            // The chosen picture is delivered to onActivityResult rather than returned here.
            PictureSelected.checkPicture(this, 1, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 909 为图片选择的请求码
        if (resultCode == RESULT_OK && requestCode == 909) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // 压缩过则取压缩后路径，否则取原图路径
            if (selectList != null && selectList.size() > 0) {
                if (selectList.get(0).isCompressed()) {
                    fileUrl = selectList.get(0).getCompressPath();
                } else {
                    fileUrl = selectList.get(0).getPath();
                }

                // The save button is made visible only after a picture has been picked. The
                // preview switches from the initial fitCenter to centerCrop.
                txt_save.setVisibility(View.VISIBLE);
                //设置图片
                Glide.with(this)
                        .load(fileUrl)
                        .centerCrop()
                        .into(img_picture);
            }
        }
    }
}
