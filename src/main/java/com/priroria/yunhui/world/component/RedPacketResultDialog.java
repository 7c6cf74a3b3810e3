/*
 * Popup sized to its content that reports the result of grabbing a red packet: an amount, or
 * failure.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priroria.yunhui.world.R;

/**
 *
 * 红包操作结果
 */
public class RedPacketResultDialog extends PopupWindow {

  private Context mContext;
  private View mContentView;
  private TextView txt_result, txt_msg;

  public RedPacketResultDialog(Context context) {
    mContext = context;
    mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_red_packet_result, null);
    setContentView(mContentView);
    setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
    setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    setFocusable(true);

    txt_result = mContentView.findViewById(R.id.txt_result);
    txt_msg = mContentView.findViewById(R.id.txt_msg);
  }

  public void setData(int money) {
    // Any positive amount counts as success, and its value replaces % in the success message, so
    // 20 shows 20 in its place. Zero or a negative amount shows the fixed failure texts instead.
    if (money > 0) {
      txt_result.setText(R.string.dialog_live_red_packet_result_succes);
      txt_msg.setText(mContext.getResources().getString(R.string.dialog_live_red_packet_result_succes_msg).replace("%", "" + money));
    } else {
      txt_result.setText(R.string.dialog_live_red_packet_result_fail);
      txt_msg.setText(R.string.dialog_live_red_packet_result_fail_msg);
    }
  }

}
