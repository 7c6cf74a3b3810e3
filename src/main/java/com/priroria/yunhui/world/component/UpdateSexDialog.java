/*
 * A bottom sheet for picking a gender. Boy reports 1 to the listener, girl reports 0, and cancel
 * reports nothing.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

public class UpdateSexDialog extends BottomSheetDialog {

    private TextView txt_boy, txt_girl, txt_cancel;
    /**
     * Optional. Without it, boy and girl only close the sheet.
     */
    private UpdateSexListener mListener;

    public UpdateSexDialog(Context context) {
        super(context, R.style.ShartVideoShareDialogTheme2);
        setContentView(R.layout.dialog_update_sex);
        this.getWindow().setWindowAnimations(R.style.popupAnimation);
        initView();
    }

    private void initView() {
        txt_boy = findViewById(R.id.txt_boy);
        txt_boy.setOnClickListener(myOnClickListener);

        txt_girl = findViewById(R.id.txt_girl);
        txt_girl.setOnClickListener(myOnClickListener);

        txt_cancel = findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(myOnClickListener);
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SingleButton.ondelay(v);
            switch (v.getId()) {
                case R.id.txt_boy:
                    if (mListener != null) {
                        mListener.onSex(1);
                    }
                    break;
                case R.id.txt_girl:
                    if (mListener != null) {
                        mListener.onSex(0);
                    }
                    break;
                case R.id.txt_cancel:
                    dismiss();
                    break;
            }
            // This runs after every case, so any tap closes the sheet, whether or not a listener
            // is set.
            dismiss();
        }
    };

    public interface UpdateSexListener {
        void onSex(int sex);
    }

    public void setUpdateSexListener(UpdateSexListener listener) {
        mListener = listener;
    }
}
