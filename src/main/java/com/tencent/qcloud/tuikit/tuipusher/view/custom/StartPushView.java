/*
 * Builds the screen shown before a broadcast starts, inflating its layout into this frame and
 * wiring each control in the constructor. Toggle states kept in the views' selected flags (camera,
 * cart, private room) are read back when the start button is tapped. That tap packs title, shop
 * flag, room type, password and the cover URL into a StartLiveInfo for the registered listener.
 * Cover changes come in through setThumb, and back, cover and camera taps go to the same listener.
 * Once a start request is sent, the beauty control reference is dropped, so the beauty button no
 * longer toggles it.
 */
package com.tencent.qcloud.tuikit.tuipusher.view.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.meihu.beauty.interfaces.OnBottomShowListener;
import com.meihu.beauty.views.MeiHuBeautyControl;
import com.priroria.commonlibrary.model.request.StartLiveInfo;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.tencent.qcloud.tuikit.tuipusher.R;

public class StartPushView extends FrameLayout {

    private static final String TAG = "StartPushView";

    private Context mContext;
    private View mViewRoot;

    private OnStartPushListener mListener;
    private Button mButtonStartPush;
    private ImageView img_camera, img_cart;
    private ImageView img_back, img_header,img_modify;

    private TextView txt_username;
    private EditText edit_title,edit_password;
    private LinearLayout linear_room;

    /**
     * Cover URL, set only by setThumb; it stays null if setThumb is never called and is passed
     * unchanged into the start request.
     */
    private String thumb;
    private SharePreferenceManager preferenceManager;
    /**
     * Rebuilt on each start tap, so no field carries over from an earlier attempt.
     */
    private StartLiveInfo startLiveInfo;

    private LinearLayout linear_start;
    private MeiHuBeautyControl meiHuBeautyControl;
    private ImageView img_beauty;

    public StartPushView(Context context) {
        this(context, null);
    }

    public StartPushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mViewRoot = LayoutInflater.from(getContext()).inflate(R.layout.tuipusher_start_push_view, this, true);

        mButtonStartPush = mViewRoot.findViewById(R.id.btn_start_push);
        img_camera = mViewRoot.findViewById(R.id.img_camera);
        // The selected state flips only when a listener is set, so the icon changes only when a
        // camera switch is actually requested.
        img_camera.setOnClickListener(view -> {
            if(null != mListener){
                img_camera.setSelected(!img_camera.isSelected());
                mListener.onSwitchCamera();
            }
        });

        img_cart = mViewRoot.findViewById(R.id.img_cart);
        img_cart.setOnClickListener(view -> {
            // Unlike the camera icon, this toggles even with no listener; at start its selected
            // state becomes isshop, 1 when selected and 0 otherwise.
            img_cart.setSelected(!img_cart.isSelected());
            if(img_cart.isSelected()){
                CommonUtils.showToast(mContext,mContext.getResources().getString(R.string.livepusher_cart_open),Toast.LENGTH_SHORT);
            }else{
                CommonUtils.showToast(mContext,mContext.getResources().getString(R.string.livepusher_cart_close),Toast.LENGTH_SHORT);
            }
        });

        // edit_title, linear_room and edit_password are assigned further down the constructor; the
        // lambda reads them only on a tap, after construction has finished.
        mButtonStartPush.setOnClickListener(view -> {
            if(null != mListener){

                startLiveInfo = new StartLiveInfo();
                // The title is trimmed and may end up empty, while the password below is used
                // untrimmed.
                String title = edit_title.getText().toString().trim();
                startLiveInfo.title = title;
                startLiveInfo.isshop = img_cart.isSelected()?1:0;


                // Example: room selected with password abc gives type 1 and password abc. An empty
                // password shows a hint and returns, so neither the listener nor onDestoryMH runs.
                // Unselected gives type 0 and leaves password unset.
                if(linear_room.isSelected()){
                    startLiveInfo.type = 1;
                    String password = edit_password.getText().toString();
                    if(TextUtils.isEmpty(password)){
                        CommonUtils.showToast(mContext,getResources().getString(R.string.tuipusher_push_room_hint),Toast.LENGTH_LONG);
                        return;
                    }
                    startLiveInfo.password = password;
                }else{
                    startLiveInfo.type = 0;
                }
                startLiveInfo.thumb = thumb;
                mListener.onClickStartPush(startLiveInfo);
                // Runs after the listener call, so the beauty panel is released only once a
                // request has been handed off.
                onDestoryMH();
            }
        });

        img_back = mViewRoot.findViewById(R.id.img_back);
        img_back.setOnClickListener(view -> {
            if(null != mListener){
                mListener.onBack();
            }
        });

        img_header = mViewRoot.findViewById(R.id.img_header);
        img_header.setOnClickListener(view -> {
            if(null != mListener){
                mListener.onModifyThumb();
            }
        });

        txt_username = mViewRoot.findViewById(R.id.txt_username);
        edit_title = mViewRoot.findViewById(R.id.edit_title);
        img_modify = mViewRoot.findViewById(R.id.img_modify);

        linear_room = mViewRoot.findViewById(R.id.linear_room);
        edit_password = mViewRoot.findViewById(R.id.edit_password);
        // Only the selected flag is read at start; hiding the password field keeps its text, which
        // is ignored while type is 0.
        linear_room.setOnClickListener(view -> {
           linear_room.setSelected(!linear_room.isSelected());
           if(linear_room.isSelected()){
               edit_password.setVisibility(VISIBLE);
           }else{
               edit_password.setVisibility(GONE);
           }
        });
        preferenceManager = new SharePreferenceManager();
        // A fixed suffix is appended to the stored nickname to form the room label.
        txt_username.setText(preferenceManager.getLoginInfo().getNickname()+"的直播间");

        Glide.with(this).load(preferenceManager.getLoginInfo().getIconUrl()).fitCenter().into(img_header);

        edit_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The edit icon shows only while the title is empty, for example after the user
                // clears it.
                if(TextUtils.isEmpty(editable.toString())){
                    img_modify.setVisibility(VISIBLE);
                }else{
                    img_modify.setVisibility(GONE);
                }
            }
        });

        linear_start = findViewById(R.id.linear_start);

        // Hide the start controls while the beauty panel's bottom section is shown
        meiHuBeautyControl = findViewById(R.id.mBeautyControl);
        meiHuBeautyControl.setOnBottomShowListener(new OnBottomShowListener() {
            @Override
            public void onShow(boolean isShow) {
                if(isShow){
                    linear_start.setVisibility(GONE);
                }else{
                    linear_start.setVisibility(VISIBLE);
                }
            }
        });

        img_beauty = findViewById(R.id.img_beauty);
        img_beauty.setOnClickListener(view -> {
            // Released by onDestoryMH once a start request has gone out.
            if(null == meiHuBeautyControl){
                return;
            }
            if(meiHuBeautyControl.getVisibility() == VISIBLE){
                meiHuBeautyControl.setVisibility(GONE);
            }else{
                meiHuBeautyControl.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Stores the cover URL for the next start request and reloads the header image from it.
     */
    public void setThumb(String str){
        thumb = str;
        Glide.with(this).load(str).fitCenter().into(img_header);
    }

    /**
     * Callbacks the host supplies through setListener; start, back, cover and camera taps do
     * nothing until one is set, while the cart and room toggles still work.
     */
    public interface OnStartPushListener {
        void onClickStartPush(StartLiveInfo startLiveInfo);

        void onBack();

        void onModifyThumb();

        void onSwitchCamera();
    }

    public void setListener(OnStartPushListener listener) {
        mListener = listener;
    }

    /**
     * Clears the reference after freeing the drawing cache. A later start tap finds it cleared.
     */
    public void onDestoryMH(){
        // A repeat call, such as from a second start tap, returns here and does nothing.
        if(null == meiHuBeautyControl){
            return;
        }
        meiHuBeautyControl.destroyDrawingCache();
        meiHuBeautyControl = null;
    }
}
