/*
 * Collects a red packet's type, total, count and delayed flag, and passes them to
 * OnSendRedPacketListener. The radio group switches between the lucky type (1) and the normal type
 * (0) and relabels the amount field to match. The delayed row toggles its selected state. The send
 * button checks both numeric fields before calling the listener. initData restores every input to
 * its defaults so one instance can be shown again.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 *
 * 发送红包
 */
public class RedPacketSendDialog extends PopupWindow implements View.OnClickListener {

  private Context mContext;
  private View mContentView;
  private TextView txt_diamond_title;
  private RadioGroup radio_group;
  private LinearLayout linear_delayed;
  private EditText edit_diamond, edit_nunber;
  private Button btn_send;

  private OnSendRedPacketListener mListener;
  private boolean isDelayed = false;//延迟红包
  private int redPacketType = 1;//0-普通红包 1-拼手气红包

  public RedPacketSendDialog(Context context) {
    mContext = context;
    mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_red_packet_send, null);
    setContentView(mContentView);
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    int width = wm.getDefaultDisplay().getWidth() * 4 / 5;
    setWidth(width);
    setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    setFocusable(true);

    txt_diamond_title = mContentView.findViewById(R.id.txt_diamond_title);

    radio_group = mContentView.findViewById(R.id.radio_group);
    edit_diamond = mContentView.findViewById(R.id.edit_diamond);
    edit_nunber = mContentView.findViewById(R.id.edit_nunber);

    linear_delayed = mContentView.findViewById(R.id.linear_delayed);
    linear_delayed.setOnClickListener(this);

    btn_send = mContentView.findViewById(R.id.btn_send);
    btn_send.setOnClickListener(this);

    // Checked before the change listener is attached, so no callback fires here and the starting
    // state matches the field default of 1.
    radio_group.check(R.id.radio_luck);
    radio_group.setOnCheckedChangeListener((group, checkedId) -> {
      if (checkedId == R.id.radio_luck) {
        txt_diamond_title.setText(R.string.dialog_live_red_packet_total);
        redPacketType = 1;
      } else if (checkedId == R.id.radio_average) {
        txt_diamond_title.setText(R.string.dialog_live_red_packet_total_single);
        redPacketType = 0;
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_send:
        SingleButton.ondelay(v);
        String diamond = edit_diamond.getText().toString();
        String nunber = edit_nunber.getText().toString();
        // Either field left blank stops the send with the general error toast.
        if (TextUtils.isEmpty(diamond) || TextUtils.isEmpty(nunber)) {
          CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.dialog_live_red_packet_send_error), Toast.LENGTH_LONG);
          return;
        }

        int redDiamond, redNum;
        try {
          redDiamond = Integer.parseInt(diamond);
          redNum = Integer.parseInt(nunber);
        } catch (NumberFormatException e) {
          // Digits only, but too many of them for an int.
          CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.dialog_live_red_packet_send_error), Toast.LENGTH_LONG);
          return;
        }
        // Only the lucky type requires the total to be at least the count: a total of 10 for 20
        // packets is refused, while 20 for 10 passes. The normal type skips this check.
        if (redPacketType == 1 && redDiamond < redNum) {
          CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.dialog_live_red_packet_send_error2), Toast.LENGTH_LONG);
          return;
        }

        // The listener receives the delayed flag as 1 or 0 rather than a boolean.
        int isDelayedInt = isDelayed ? 1 : 0;
        // The popup neither dismisses nor clears itself after a send; the listener decides what
        // follows.
        if (mListener != null) {
          mListener.onSendRedPacket(redPacketType, redDiamond, redNum, isDelayedInt);
        }
        break;
      case R.id.linear_delayed:
        // Each tap flips the flag, and the row's selected state mirrors it for display.
        isDelayed = !isDelayed;
        linear_delayed.setSelected(isDelayed);
        break;
    }
  }

  /**
   * 初始化数据
   */
  public void initData() {
    // check fires the change listener only if another button was checked, which also restores the
    // title. The explicit type reset covers the case where lucky was already checked.
    radio_group.check(R.id.radio_luck);
    redPacketType = 1;
    edit_diamond.setText("");
    edit_nunber.setText("");

    isDelayed = false;
    linear_delayed.setSelected(isDelayed);
  }

  public void setOnSendRedPacketListener(OnSendRedPacketListener l) {
    mListener = l;
  }

  public interface OnSendRedPacketListener {
    void onSendRedPacket(int redPacketType, int redDiamond, int redNum, int isDelayed);
  }
}
