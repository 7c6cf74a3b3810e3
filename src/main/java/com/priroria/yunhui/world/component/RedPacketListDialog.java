/*
 * Shows a popup list of red packets, sized to a fraction of the screen, and counts down their
 * waiting times once a second. setData fills the header count and the adapter, then starts a
 * daemon Timer. On each tick the timer moves to the UI thread, lowers effecttime on each eligible
 * packet and hands the list back to the adapter. A tap reaches RedPacketRobListener only when the
 * packet can be grabbed. stopTimer is the only place the timer is cancelled, so the caller must
 * call it when the popup is no longer needed.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.priroria.commonlibrary.model.response.GetRedPacketListRetInfo;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.shortvideo.RedPacketListAdapter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 红包列表
 */
public class RedPacketListDialog extends PopupWindow {

  private Context mContext;
  private View mContentView;
  private TextView txt_number;
  private RecyclerView rv_red_packet;
  private RedPacketListAdapter adapter;

  private RedPacketRobListener mListener;
  private Timer mBroadcastTimer;
  private BroadcastTimerTask mBroadcastTimerTask;
  private List<GetRedPacketListRetInfo> redPacketList;

  public RedPacketListDialog(Context context) {
    mContext = context;
    mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_red_packet_list, null);
    setContentView(mContentView);
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    // Integer division rounds down: a 1080 by 2340 display gives a popup 864 wide and 1337 high.
    int widths = wm.getDefaultDisplay().getWidth() * 4 / 5;
    int heights = wm.getDefaultDisplay().getHeight() * 4 / 7;
    setWidth(widths);
    setHeight(heights);
    setFocusable(true);

    txt_number = mContentView.findViewById(R.id.txt_number);
    rv_red_packet = mContentView.findViewById(R.id.rv_red_packet);
    rv_red_packet.setLayoutManager(new LinearLayoutManager(context));
    adapter = new RedPacketListAdapter(context);
    rv_red_packet.setAdapter(adapter);
    adapter.setRedPacketListListener((info, position) -> {
      // A tap is ignored unless status and isRob are both 0 and the countdown has reached zero or
      // below.
      if (info.getStatus() == 0 && info.getIsRob() == 0 && info.getEffecttime() <= 0) {
        if (mListener != null) {
          mListener.onRobRedPacket(info);
        }
      }
    });
  }

  public void setData(List<GetRedPacketListRetInfo> list) {
    // The % in the string resource is replaced with the list size, so a list of 5 packets shows 5
    // in its place; a null list would throw here.
    txt_number.setText(mContext.getResources().getString(R.string.dialog_live_red_packet_list_number).replace("%", "" + list.size()));

    // The caller's list object is kept and changed in place by the timer task, so the caller sees
    // the decremented effecttime values as well.
    redPacketList = list;
    adapter.setList(redPacketList);

    startTimer();
  }

  private void startTimer() {
    // A repeated setData call does not start a second timer; the running task reads redPacketList
    // afresh on every tick, so it counts down the new list.
    if (mBroadcastTimer == null) {
      // Daemon thread, first run after 1000 ms and then every 1000 ms.
      mBroadcastTimer = new Timer(true);
      mBroadcastTimerTask = new BroadcastTimerTask();
      mBroadcastTimer.schedule(mBroadcastTimerTask, 1000, 1000);
    }
  }

  public void stopTimer() {
    if (mBroadcastTimer != null) {
      mBroadcastTimerTask.cancel();
      mBroadcastTimer.cancel();
      // Clearing the reference lets the next setData start a fresh timer.
      mBroadcastTimer = null;
    }
  }

  private class BroadcastTimerTask extends TimerTask {
    @Override
    public void run() {
      // TimerTask runs on the timer's own thread, so the list change and the adapter update are
      // moved to the UI thread.
      ThreadUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          for (GetRedPacketListRetInfo info : redPacketList) {
            // Only packets with typeGrant 1 tick. A packet at 3 goes to 2, 1, 0 and then stops,
            // which is when the tap rule in the constructor lets it be grabbed.
            if (info.getTypeGrant() == 1 && info.getStatus() == 0 && info.getIsRob() == 0 && info.getEffecttime() > 0) {
              info.setEffecttime(info.getEffecttime() - 1);
            }
          }
          adapter.setList(redPacketList);
        }
      });
    }
  }

  public void setRedPacketRobListener(RedPacketRobListener l) {
    mListener = l;
  }

  public interface RedPacketRobListener {
    void onRobRedPacket(GetRedPacketListRetInfo info);
  }
}
