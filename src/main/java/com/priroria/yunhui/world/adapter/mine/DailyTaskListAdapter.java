/*
 * Binds each daily task record into a list row. The task type picks the title and description
 * strings, and the title gets a progress suffix from getProgress. The record's state drives the
 * claim button. Tapping that button reports the record and its bound position to the listener set
 * through setDailyTaskListListener; with none set, taps are ignored.
 */
package com.priroria.yunhui.world.adapter.mine;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.response.GetDailyListRetInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * 每日任务列表
 */
public class DailyTaskListAdapter extends BaseQuickAdapter<GetDailyListRetInfo, BaseViewHolder> {

    private Context mContext;

    public DailyTaskListAdapter(Context context) {
        super(R.layout.item_mine_daily_task_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, GetDailyListRetInfo data) {
        String content = "";
        // Only types 1 to 5 are handled. Any other type leaves content empty, so the replacements
        // below change nothing and the description is set to empty text.
        switch (data.getType()) {
            case 1:
                holder.setText(R.id.txt_title, mContext.getResources().getString(R.string.mine_daily_task_title1) + getProgress(data));
                content = mContext.getResources().getString(R.string.mine_daily_task_content1);
                break;
            case 2:
                holder.setText(R.id.txt_title, mContext.getResources().getString(R.string.mine_daily_task_title2) + getProgress(data));
                content = mContext.getResources().getString(R.string.mine_daily_task_content2);
                break;
            case 3:
                holder.setText(R.id.txt_title, mContext.getResources().getString(R.string.mine_daily_task_title3) + getProgress(data));
                content = mContext.getResources().getString(R.string.mine_daily_task_content3);
                break;
            case 4:
                holder.setText(R.id.txt_title, mContext.getResources().getString(R.string.mine_daily_task_title4) + getProgress(data));
                content = mContext.getResources().getString(R.string.mine_daily_task_content4);
                break;
            case 5:
                holder.setText(R.id.txt_title, mContext.getResources().getString(R.string.mine_daily_task_title5) + getProgress(data));
                content = mContext.getResources().getString(R.string.mine_daily_task_content5);
                break;
        }
        // Every '%' in the template becomes the target and every '#' the reward; with target 3 and
        // reward 50 those characters read 3 and 50.
        content = content.replace("%", data.getTarget() + "");
        content = content.replace("#", data.getReward() + "");
        holder.setText(R.id.txt_content, content);
        TextView txtState = holder.getView(R.id.txt_state);
        // State 0 shows the not-done label, unselected and disabled. State 1 shows the claim
        // label, selected and enabled. State 2 shows the claimed label, selected but disabled.
        // Android delivers no clicks to a disabled view, so only state 1 reaches the listener.
        switch (data.getState()) {
            case 0:
                txtState.setText(mContext.getResources().getString(R.string.mine_daily_task_btn_no));
                txtState.setSelected(false);
                txtState.setEnabled(false);
                break;
            case 1:
                txtState.setText(mContext.getResources().getString(R.string.mine_daily_task_btn_ok));
                txtState.setSelected(true);
                txtState.setEnabled(true);
                break;
            case 2:
                txtState.setText(mContext.getResources().getString(R.string.mine_daily_task_btn_oked));
                txtState.setSelected(true);
                txtState.setEnabled(false);
                break;
        }
        // Looked up once at bind time and captured by the lambda, so the reported position is the
        // one the row had when it was bound.
        int pos = getItemPosition(data);
        txtState.setOnClickListener(v -> {
            if (null != mListener) {
                SingleButton.ondelay(v);
                mListener.onItemClick(data, pos);
            }
        });
    }


    /**
     * Builds the '(done/target)' title suffix. For types 1 to 3 the schedule is divided by 60
     * first: an integer schedule of 130 with target 5 gives '(2/5)', the division truncating.
     * Other types show the raw schedule, e.g. '(130/5)'.
     */
    private String getProgress(GetDailyListRetInfo data) {
        String progress;
        //进度
        if (data.getType() == 1 || data.getType() == 2 || data.getType() == 3) {
            progress = "(" + data.getSchedule() / 60 + "/" + data.getTarget() + ")";
        } else {
            progress = "(" + data.getSchedule() + "/" + data.getTarget() + ")";
        }
        return progress;
    }


    private DailyTaskListListener mListener;


    public void setDailyTaskListListener(DailyTaskListListener listener) {
        this.mListener = listener;
    }

    public interface DailyTaskListListener {
        void onItemClick(GetDailyListRetInfo data, int pos);
    }
}
