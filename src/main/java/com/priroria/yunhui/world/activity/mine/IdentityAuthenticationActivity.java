/*
 * Collects a real name, an ID number and photos of both sides of an ID card, then submits them in
 * two network steps. Tapping either card image records which side is being chosen and opens the
 * picture selector. onActivityResult stores the picked file path in frontFileUrl or reverseFileUrl
 * and shows a preview. On save, both files are uploaded together, and the returned URLs are
 * combined with the typed fields into a RegisterationAddnfo and posted. Success marks the stored
 * login status as 1 and closes the screen, while a nonzero stored status shows the success panel
 * instead of the form.
 */
package com.priroria.yunhui.world.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.model.request.RegisterationAddnfo;
import com.priroria.commonlibrary.model.response.PostFileListRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.ApiHttpFileClient;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.PermissionsChecker;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.component.LoadingDialog;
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
 * 身份认证
 * */

public class IdentityAuthenticationActivity extends BaseActivity {
    /**
     * Values for currPictureType; they tell onActivityResult which card side the returned picture
     * belongs to.
     */
    private static final int FRONT_TYPE=1;
    private static final int REVERSE_TYPE=2;
    private TopBarViewHolder topBarViewHolder;
    private LinearLayout  linear_authentication;
    private EditText edit_username;
    private EditText edit_number;
    private ImageView img_front;
    private ImageView img_reverse;
    private Button btn_save;
    private RelativeLayout linear_success;

    /**
     * Set by choicePicture before the selector opens and read when its result arrives, so only the
     * side tapped last receives the next picked picture.
     */
    private int currPictureType;
    /**
     * Local file paths of the chosen pictures, null until a picture is picked; save is refused
     * while either one is empty.
     */
    private String frontFileUrl;
    private String reverseFileUrl;
    private Disposable disposableFile;
    private PermissionsChecker mPermissionsChecker;
    private ApiHttpFileClient apiHttpFileClient;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_identity_authentication);
        initView();
    }

    private void initView() {
        topBarViewHolder=new TopBarViewHolder(this);
        topBarViewHolder.setTitle(getResources().getString(R.string.mine_create_center_3));
        linear_authentication=findViewById(R.id.linear_authentication);
        edit_username=findViewById(R.id.edit_username);
        edit_number=findViewById(R.id.edit_number);
        img_front=findViewById(R.id.img_front);
        img_front.setOnClickListener(myOnClickListener);
        img_reverse=findViewById(R.id.img_reverse);
        img_reverse.setOnClickListener(myOnClickListener);
        btn_save=findViewById(R.id.btn_save);
        btn_save.setOnClickListener(myOnClickListener);
        linear_success=findViewById(R.id.linear_success);

        WindowManager wm = (WindowManager) getSystemService(this.WINDOW_SERVICE);
        // Card previews are sized to four sevenths of the screen width with a 79:50
        // width-to-height ratio, using integer division; a 1080 px wide display gives 4320/7 = 617
        // wide and 30850/79 = 390 high.
        int defWidth = wm.getDefaultDisplay().getWidth() * 4 / 7;
        int defHeight = defWidth*50/79;
        img_front.setLayoutParams(new RelativeLayout.LayoutParams(defWidth, defHeight));
        img_reverse.setLayoutParams(new RelativeLayout.LayoutParams(defWidth, defHeight));
        mPermissionsChecker=new PermissionsChecker(this);
        apiHttpFileClient= ApiHttpFileClient.getInstance(this);
        loadingDialog=new LoadingDialog(this);
        // Chooses between the form and the success panel from the saved login status, so a status
        // set by an earlier successful submission hides the form.
        authenticationSuccess(preferenceManager.getLoginInfo().getStatus());
    }
    private void authenticationSuccess(int state){
        // Any nonzero status, not only 1, counts as done and hides the form.
        if(state!=0){
            linear_success.setVisibility(View.VISIBLE);
            linear_authentication.setVisibility(View.GONE);
        }else{
            linear_success.setVisibility(View.GONE);
            linear_authentication.setVisibility(View.VISIBLE);
        }
    }
    private View.OnClickListener myOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_front:
                    choicePicture(FRONT_TYPE);
                    break;
                case R.id.img_reverse:
                    choicePicture(REVERSE_TYPE);
                    break;
                case R.id.btn_save:
                    String username=edit_username.getText().toString();
                    String number=edit_number.getText().toString();
                    // Checks run in the order name, number, pictures; the first failure shows its
                    // hint and returns before any network call.
                    if(TextUtils.isEmpty(username)){
                        CommonUtils.showToast(IdentityAuthenticationActivity.this,getResources().getString(R.string.mine_identity_authentication_username_hint),Toast.LENGTH_SHORT);
                        return;
                    }
                    if(TextUtils.isEmpty(number)){
                        CommonUtils.showToast(IdentityAuthenticationActivity.this,getResources().getString(R.string.mine_identity_authentication_number_hint),Toast.LENGTH_SHORT);
                        return;
                    }
                    if(TextUtils.isEmpty(frontFileUrl)||TextUtils.isEmpty(reverseFileUrl)){
                        CommonUtils.showToast(IdentityAuthenticationActivity.this,getResources().getString(R.string.mine_identity_authentication_image_hint),Toast.LENGTH_SHORT);
                        return;
                    }
                    // The dialog stays up across both requests: it is dismissed on upload failure
                    // or when the registration call returns, but not when the upload succeeds.
                    loadingDialog.showAtLocation(mContentView, Gravity.CENTER,0,0);
                    loadingDialog.setMsg("提交中...");
                    uploadFileList(username,number);
                    break;
            }
        }
    };




    private void choicePicture(int pictureType){
        currPictureType=pictureType;
        String[] permission={
                Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // When any of the camera, read-storage or write-storage permissions is missing, only the
        // permission request is made and this call does not open the selector.
        if (mPermissionsChecker.lacksPermissions(permission)) {
            ActivityCompat.requestPermissions(this, permission, 123);
        }else{
            PictureSelected.checkPicture(this, 1, true);
        }
    }

    public  void uploadFileList(String username,String number){
        // The front part is added first and the back second, both under the form field name files;
        // onSuccess relies on this order by reading index 0 as the front URL and index 1 as the
        // back URL.
        List<MultipartBody.Part> partList = new ArrayList<>();
        File file = new File(frontFileUrl);
        RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("files", file.getName(), imageBody);
        partList.add(filePart);
        File file1 = new File(reverseFileUrl);
        RequestBody imageBody1 = RequestBody.create(MediaType.parse("image/*"), file1);
        MultipartBody.Part filePart1 = MultipartBody.Part.createFormData("files", file1.getName(), imageBody1);
        partList.add(filePart1);
        disposableFile=apiHttpFileClient.postFileList(partList,new ApiCallBack<BaseResponse<List<PostFileListRetInfo>>>(){
            @Override
            public void onSuccess(BaseResponse<List<PostFileListRetInfo>> result, int statusCode) {
                // The returned list needs at least two entries or get(1) throws; the name and
                // number sent are the values captured when save was tapped, not re-read from the
                // inputs.
                String frontUrl=result.getData().get(0).getUrl();
                String reverseUrl=result.getData().get(1).getUrl();
                RegisterationAddnfo info=new RegisterationAddnfo();
                info.cardPositive=frontUrl;
                info.cardBack=reverseUrl;
                info.realName=username;
                info.cardNumber=number;
                registerationAdd(info);

            }

            @Override
            public void onFailure(int code, String msg){
                // Upload failure ends the flow here and registerationAdd is not called; the picked
                // paths stay set, so save can be tapped again.
                loadingDialog.dismiss();
                CommonUtils.showToast(IdentityAuthenticationActivity.this,msg,Toast.LENGTH_SHORT);
            }
        });
        setDisposable(disposableFile,getClass().getName());
    }


    private void registerationAdd(RegisterationAddnfo addnfo){
        disposable=getApiHttpClient().registerationAdd(addnfo,new ApiCallBack<BaseResponse>(){
            @Override
            public void onSuccess(BaseResponse result, int statusCode) {

                loadingDialog.dismiss();
                CommonUtils.showToast(IdentityAuthenticationActivity.this,result.getMsg(),Toast.LENGTH_LONG);
                UserLoginPreferencesInfo loginInfo = preferenceManager.getLoginInfo();
                // Setting status 1 locally means authenticationSuccess shows the success panel the
                // next time this screen is created, without asking the server.
                loginInfo.setStatus(1);
                preferenceManager.save(loginInfo);
                finish();
            }

            @Override
            public void onFailure(int code, String msg){
                loadingDialog.dismiss();
                CommonUtils.showToast(IdentityAuthenticationActivity.this,msg,Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving any earlier picked path and preview in place.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case 909:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected item is used, and its compressed copy is preferred
                    // when the selector produced one.
                    if (selectList != null&&selectList.size()>0) {
                        if(currPictureType==FRONT_TYPE){
                            if(selectList.get(0).isCompressed()){
                                frontFileUrl=selectList.get(0).getCompressPath();
                            }else{
                                frontFileUrl=selectList.get(0).getPath();
                            }
                            // The preview is center-cropped into the sized image view, with the
                            // placeholder shown while the image loads.
                            Glide.with(IdentityAuthenticationActivity.this).load(frontFileUrl).centerCrop().placeholder(R.mipmap.user_tail_bg).into(img_front);
                        }else if(currPictureType==REVERSE_TYPE){
                            if(selectList.get(0).isCompressed()){
                                reverseFileUrl=selectList.get(0).getCompressPath();
                            }else{
                                reverseFileUrl=selectList.get(0).getPath();
                            }
                            Glide.with(IdentityAuthenticationActivity.this).load(reverseFileUrl).centerCrop().placeholder(R.mipmap.user_tail_bg).into(img_reverse);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
