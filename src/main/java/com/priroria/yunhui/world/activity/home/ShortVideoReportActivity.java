/*
 * Runs the screen where a user reports a short video: they pick a reason from a server dictionary,
 * write text capped by a weighted length, attach up to six pictures and submit. On submit, the
 * report request is filled in; if pictures were attached they are uploaded first, and the returned
 * URLs are joined into the request before the report call, otherwise the report is sent at once.
 * pictureList and selectPictureList hold the same pictures in the same order, with a trailing
 * add-tile marker only in pictureList. updatePosition decides whether the next picker result
 * appends or replaces. The permission request uses code 123 and the picker returns with code 909.
 */
package com.priroria.yunhui.world.activity.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.model.request.AddReportInfo;
import com.priroria.commonlibrary.model.response.GetDicTypeRetInfo;
import com.priroria.commonlibrary.model.response.PostFileListRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.ApiHttpFileClient;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.PermissionsChecker;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.home.PictureGridAdapter;
import com.priroria.yunhui.world.component.LoadingDialog;
import com.priroria.yunhui.world.component.ShortVideoReportReasonListDialog;
import com.priroria.yunhui.world.component.TopBarViewHolder;
import com.priroria.yunhui.world.util.PictureSelected;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 短视频举报
 */
public class ShortVideoReportActivity extends BaseActivity {
    /**
     * Read from the "REQUEST" intent extra; its userId and videoId identify who and what is being
     * reported.
     */
    private ShortVideoBean mShortVideo;
    private EditText edit_content;
    private TextView txt_count;
    private RecyclerView mRecyclerView;
    private Button btn_save;
    private PermissionsChecker mPermissionsChecker;
    private ApiHttpFileClient apiHttpFileClient; //文件上传
    /**
     * Set by uploadFileList and registered with setDisposable like the report call.
     */
    private Disposable disposableFile;

    /**
     * Built on the first valid save tap and reused afterwards, so a retry after a failed submit
     * overwrites its fields rather than building a new request.
     */
    private AddReportInfo addReportInfo;
    private LoadingDialog loadingDialog;

    /**
     * Column count for both the grid layout and the adapter.
     */
    private int lineCount = 3;
    /**
     * Picture limit: choicePicture and onActivityResult together allow at most six real pictures,
     * dropping the add tile once six are present.
     */
    private int maxCount = 6;

    private PictureGridAdapter pictureGridAdapter;
    /**
     * Paths of chosen pictures, with Add_Picture as the last entry whenever fewer than maxCount
     * pictures are present.
     */
    private ArrayList<String> pictureList;
    /**
     * Marker entry for the add tile, compared with equals against each path.
     */
    public static String Add_Picture = "ADD_PICTURE";
    /**
     * LocalMedia for each real picture at the same index as its path, so preview and replace can
     * use the tile position directly.
     */
    private List<LocalMedia> selectPictureList;

    private TopBarViewHolder topBarViewHolder;
    private TextView txt_reason;
    private ShortVideoReportReasonListDialog reasonListDialog;

    /**
     * Filled from the "video_report_reason" dictionary; the dialog listener writes the chosen
     * entry back at its position.
     */
    private List<GetDicTypeRetInfo> reasonList;
    //当前选择的原因
    private GetDicTypeRetInfo currReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_report);
        initView();
        // Prefetches reasons without showing the dialog, so a later tap on the reason field can
        // open it at once.
        getDicType(false);
    }

    private void initView() {
        mShortVideo = (ShortVideoBean) getIntent().getSerializableExtra("REQUEST");

        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitle(getResources().getString(R.string.short_video_share_report));

        txt_reason = findViewById(R.id.txt_reason);
        txt_reason.setOnClickListener(myOnClickListener);

        edit_content = findViewById(R.id.edit_content);
        edit_content.addTextChangedListener(textWatcher);

        txt_count = findViewById(R.id.txt_count);

        mRecyclerView = findViewById(R.id.rv_screenshot);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, lineCount));

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(myOnClickListener);

        reasonList = new ArrayList<>();
        reasonListDialog = new ShortVideoReportReasonListDialog(this);
        // Records the chosen reason, which the save tap requires, and shows its label in the
        // reason field.
        reasonListDialog.setReportReasonListListener((perReason, pos) -> {
            reasonList.set(pos, perReason);
            currReason = perReason;
            txt_reason.setText(currReason.getDictLabel());
        });

        pictureList = new ArrayList<>();
        selectPictureList = new ArrayList<>();
        pictureList.add(Add_Picture);
        pictureGridAdapter = new PictureGridAdapter(this, lineCount);
        pictureGridAdapter.setOnPictureGridListener(new PictureGridAdapter.OnPictureGridListener() {
            @Override
            public void onAdd(int pos, String file) {
                // The add tile opens the picker after the permission check, while a picture tile
                // opens a preview at its position.
                if (file.equals(Add_Picture)) {
                    // 缺少权限时请求权限
                    String[] array = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // mPermissionsChecker is assigned later in initView, before any tile can be
                    // tapped.
                    if (mPermissionsChecker.lacksPermissions(array)) {
                        ActivityCompat.requestPermissions(ShortVideoReportActivity.this, array, 123);
                    } else {
                        choicePicture();
                    }
                } else {
                    PictureSelected.scanPicture(ShortVideoReportActivity.this, selectPictureList, pos);
                }
            }

            @Override
            public void onDelete(int pos, String file) {
                // Remembers which tile was tapped. The single picture picked in this picker
                // replaces it in onActivityResult instead of being appended.
                updatePosition = pos;
                PictureSelected.checkPicture(ShortVideoReportActivity.this, 1, false);
            }
        });
        mRecyclerView.setAdapter(pictureGridAdapter);
        // Starts with only the add tile shown.
        pictureGridAdapter.setList(pictureList);
        mPermissionsChecker = new PermissionsChecker(this);
        apiHttpFileClient = ApiHttpFileClient.getInstance(this);

        loadingDialog = new LoadingDialog(this);
    }

    private void choicePicture() {
        // The add tile appends: a replace whose picker was cancelled leaves no position behind.
        updatePosition = -1;
        // The +1 discounts the add tile: with three pictures plus the tile, size 4 gives 6 - 4 + 1
        // = 3 more.
        int tempCount = maxCount - pictureList.size() + 1;
        if (tempCount > 0) {
            PictureSelected.checkPicture(this, tempCount, false);
        }
    }

    private void getDicType(boolean isShow) {
        // When isShow is true, the dialog opens after a successful load; the reason-field tap
        // passes true when no reasons were loaded yet.
        disposable = getApiHttpClient().getDicType("video_report_reason", new ApiCallBack<BaseResponse<List<GetDicTypeRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetDicTypeRetInfo>> t, int code) {
                // Clearing first means a reload replaces the list rather than extending it.
                reasonList.clear();
                reasonList.addAll(t.getData());
                if (isShow){
                    reasonListDialog.setShortVideoData(reasonList);
                    reasonListDialog.show();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(ShortVideoReportActivity.this, msg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    private void addReport() {
        // Success shows the server message and closes the screen, while failure keeps it open so
        // the user can submit again.
        disposable = getApiHttpClient().appReport(addReportInfo, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse t, int code) {
                loadingDialog.dismiss();
                CommonUtils.showToast(ShortVideoReportActivity.this, t.getMsg(), Toast.LENGTH_LONG);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                loadingDialog.dismiss();
                CommonUtils.showToast(ShortVideoReportActivity.this, msg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    private View.OnClickListener myOnClickListener = v -> {
        SingleButton.ondelay(v);
        switch (v.getId()) {
            case R.id.btn_save:
                // A reason is required; the text and pictures may be empty.
                if (currReason == null) {
                    CommonUtils.showToast(this, getResources().getString(R.string.short_video_report_reason_hint), Toast.LENGTH_SHORT);
                } else {
                    if (addReportInfo == null) {
                        addReportInfo = new AddReportInfo();
                    }
                    addReportInfo.toUserId = mShortVideo.userId;
                    addReportInfo.videoid = mShortVideo.videoId;
                    addReportInfo.content = edit_content.getText().toString().trim();
                    addReportInfo.reason = currReason.getDictLabel();
                    addReportInfo.reasonValue = currReason.getDictValue();
                    // The loading dialog stays up until the upload or report callback dismisses
                    // it.
                    loadingDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                    loadingDialog.setMsg("提交中...");
                    // More than one entry means at least one real picture, since a list holding
                    // only the add tile has size 1.
                    if (pictureList.size() > 1){
                        uploadFileList();
                    }else {
                        addReport();
                    }
                }
                break;
            case R.id.txt_reason: {
                // Loaded reasons open the dialog directly; an empty list triggers a fetch that
                // opens it on success.
                if (reasonList != null && reasonList.size() > 0){
                    reasonListDialog.setShortVideoData(reasonList);
                    reasonListDialog.show();
                }else {
                    getDicType(true);
                }
            }
            break;
        }
    };

    public void uploadFileList() {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String path : pictureList) {
            if (!path.equals(Add_Picture)) {
                File file = new File(path);
                RequestBody RequestBody = okhttp3.RequestBody
                        .create(MediaType.parse("image/*"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), RequestBody);
                parts.add(part);
            }
        }
        disposableFile = apiHttpFileClient.postFileList(parts, new ApiCallBack<BaseResponse<List<PostFileListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<PostFileListRetInfo>> t, int code) {
                // Joins the returned URLs with commas in response order, so URLs a, b and c give
                // "a,b,c".
                String imgListStr = "";
                for (PostFileListRetInfo postFileListRetInfo : t.getData()){
                    if (TextUtils.isEmpty(imgListStr)){
                        imgListStr = postFileListRetInfo.getUrl();
                    }else {
                        imgListStr = imgListStr + ","+postFileListRetInfo.getUrl();
                    }
                }
                // addReportInfo was filled by the save tap before this upload began, and the
                // report is sent only after the upload succeeds.
                addReportInfo.imgs = imgListStr;
                addReport();
            }

            @Override
            public void onFailure(int code, String msg) {
                loadingDialog.dismiss();
                CommonUtils.showToast(ShortVideoReportActivity.this, msg, Toast.LENGTH_SHORT);
            }
        });
        // Disposed in onDestroy, so leaving the screen during the upload sends no report.
        setDisposable(disposableFile, getClass().getName());
    }

    /**
     * EditText监听器
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        // Limit in weighted units as counted by calculateLength.
        private int maxLen = 312;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // On overflow, characters before the cursor are removed one at a time until the
            // trimmed text fits or the cursor reaches the start, so a long paste loses its tail
            // end at the cursor.
            editStart = edit_content.getSelectionStart();
            editEnd = edit_content.getSelectionEnd();
            // 先去掉监听器，否则会出现栈溢出
            edit_content.removeTextChangedListener(textWatcher);
            if (!TextUtils.isEmpty(edit_content.getText())) {
                while (calculateLength(s.toString().trim()) > maxLen && editStart > 0) {
                    // With a collapsed cursor editStart equals editEnd, so each pass deletes the
                    // one character just before it.
                    s.delete(editStart - 1, editEnd);
                    editStart--;
                    editEnd--;
                }
            }
            edit_content.setText(s);
            // Shows the weighted length of the untrimmed text, for example "4/312".
            txt_count.setText(calculateLength(s.toString()) + "/" + maxLen);
            // Puts the cursor back where the deletions stopped, since setText would otherwise move
            // it.
            edit_content.setSelection(editStart);
            // 恢复监听器
            edit_content.addTextChangedListener(textWatcher);
        }
    };

    /**
     * 计算内容的长度，ASCII字符算1，其他字符算2
     */
    private int calculateLength(String s) {
        char[] chars = s.toCharArray();
        int len = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '\u2e80' && chars[i] <= '\ufe4f' || chars[i] >= '\ua13f' && chars[i] <= '\uaa40'
                    || chars[i] >= '\u0080') {
                len += 2;
            } else {
                len++;
            }
        }
        return len;
    }

    /**
     * -1 means the next picker result is appended; any other value is the tile index to replace.
     */
    private int updatePosition = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result returning with the permission request code also opens the picker.
        if (requestCode == 123) {
            choicePicture();
        }
        if (resultCode == RESULT_OK && requestCode == 909) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (list != null && list.size() > 0) {
                if (updatePosition == -1) {
                    // The marker is removed before appending so new pictures stay ahead of it; a
                    // compressed path is preferred when one exists.
                    pictureList.remove(Add_Picture);
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isCompressed()) {
                            pictureList.add(list.get(i).getCompressPath());
                        } else {
                            pictureList.add(list.get(i).getPath());
                        }
                        selectPictureList.add(list.get(i));
                    }
                    // Four pictures plus two picked make six, so the add tile is not put back.
                    if (pictureList.size() < maxCount) {
                        pictureList.add(Add_Picture);
                    }
                    pictureGridAdapter.setList(pictureList);
                } else {
                    // Replaces the same index in both lists with the first picked item, keeping
                    // them aligned.
                    selectPictureList.set(updatePosition, list.get(0));
                    String path = "";
                    if (list.get(0).isCompressed()) {
                        path = list.get(0).getCompressPath();
                    } else {
                        path = list.get(0).getPath();
                    }
                    pictureList.set(updatePosition, path);
                    pictureGridAdapter.setList(pictureList);
                    // Resets so the next add-tile pick appends again.
                    updatePosition = -1;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The add tile's request: once granted, the picker opens.
        if (requestCode == 123 && !mPermissionsChecker.lacksPermissions(permissions)) {
            choicePicture();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the reference is cleared here before the base class teardown.
        if (reasonListDialog != null){
            reasonListDialog = null;
        }
        super.onDestroy();
    }
}
