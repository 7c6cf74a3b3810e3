/*
 * Popup four fifths of the screen wide that passes the text of its two input fields, as raw
 * strings, to OnSendBlessingBagListener when the send button is pressed.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 *
 * 发送锦鲤袋子
 */
public class SendBlessingBagDialog extends PopupWindow implements View.OnClickListener {

  private View mContentView;
  private EditText edit_content, edit_nunber;
  private Button btn_send;

  private OnSendBlessingBagListener mListener;

  public SendBlessingBagDialog(Context context) {
    mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_blessing_bag_send, null);
    setContentView(mContentView);
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    int width = wm.getDefaultDisplay().getWidth() * 4 / 5;
    setWidth(width);
    setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    setFocusable(true);

    edit_content = mContentView.findViewById(R.id.edit_content);
    edit_nunber = mContentView.findViewById(R.id.edit_nunber);

    btn_send = mContentView.findViewById(R.id.btn_send);
    btn_send.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // btn_send is the only view registered with this click listener.
    switch (v.getId()) {
      case R.id.btn_send:
        SingleButton.ondelay(v);
        String content = edit_content.getText().toString();
        String number = edit_nunber.getText().toString();
        // Nothing is checked here. Empty or non-numeric text goes to the listener unchanged, the
        // fields are not cleared and the popup stays open, so validation and dismissal are the
        // listener's job.
        if (mListener != null) {
          mListener.onSendBlessingBag(content, number);
        }

        break;
    }
  }

  public void setOnSendBlessingBagListener(OnSendBlessingBagListener l) {
    mListener = l;
  }

  public interface OnSendBlessingBagListener {
    void onSendBlessingBag(String content, String number);
  }
}
