/*
 * Asks for a live room password in a popup and checks it locally against the password carried by
 * the room's PushVideoBean. setPassword must be called with the room before the user presses OK,
 * since the check reads from that model; it also clears any earlier input. Only a matching entry
 * is reported through OnLivePasswordListener.onOk, and neither button dismisses the popup itself.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.priroria.commonlibrary.model.PushVideoBean;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

public class LivePasswordDialog extends PopupWindow implements View.OnClickListener {

    private View mContentView;

    private EditText edit_password;

    private TextView txt_cancel, txt_ok;

    private OnLivePasswordListener mListener;

    private Context mContext;

    /**
     * 直播间
     */
    private PushVideoBean mVideoModel;

    public LivePasswordDialog(Context context) {
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_live_password, null);
        setContentView(mContentView);
        int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 4 / 5;
        setWidth(screenWidth);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The popup is focusable so the EditText can receive the soft keyboard and text input
        // while it is shown.
        setFocusable(true);

        edit_password = mContentView.findViewById(R.id.edit_password);

        txt_cancel = mContentView.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(this);
        txt_ok = mContentView.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(this);
    }

    public void setPassword(PushVideoBean model) {
        mVideoModel = model;

        // Clearing here means text typed for a previous room is not reused when the popup is shown
        // again.
        edit_password.setText("");
    }

    @Override
    public void onClick(View v) {
        SingleButton.ondelay(v);

        int id = v.getId();
        switch (id) {
            case R.id.txt_cancel:
                if (mListener != null) {
                    mListener.onCancel();
                }
                break;
            case R.id.txt_ok:
                String password = edit_password.getText().toString();
                // An empty entry shows a prompt toast and returns, leaving the popup open for
                // another try.
                if (TextUtils.isEmpty(password)) {
                    CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.live_video_list_password), Toast.LENGTH_LONG);
                    return;
                }

                // This is an exact, case-sensitive string match: entering "abc" for a stored "ABC"
                // fails, and a null stored password also fails, showing the error toast.
                if (!password.equals(mVideoModel.getPassword())) {
                    CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.live_video_list_password_error), Toast.LENGTH_LONG);
                    return;
                }
                if (mListener != null) {
                    mListener.onOk(mVideoModel);
                }
                break;
        }
    }

    public void setOnLivePasswordListener(OnLivePasswordListener listener) {
        mListener = listener;
    }

    public interface OnLivePasswordListener {
        void onCancel();
        void onOk(PushVideoBean model);
    }
}
