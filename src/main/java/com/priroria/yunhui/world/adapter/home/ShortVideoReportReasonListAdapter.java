/*
 * Binds report reason rows: each GetDicTypeRetInfo shows its dictionary label, plus a check mark
 * when isCheck() is true. Tapping the label sends the item and its position to the listener. The
 * adapter never changes isCheck itself, so the listener must update the data and refresh the rows
 * for the mark to move.
 */
package com.priroria.yunhui.world.adapter.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.response.GetDicTypeRetInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * description:短视频举报原因选择列表
 */
public class ShortVideoReportReasonListAdapter extends BaseQuickAdapter<GetDicTypeRetInfo, BaseViewHolder> {
    private ShortVideorReportReasonListListener mListener;

    public ShortVideoReportReasonListAdapter(Context context){
        super(R.layout.item_short_video_report_reason_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetDicTypeRetInfo item) {

        helper.setText(R.id.txt_name, item.getDictLabel());
        ImageView img_check = helper.getView(R.id.img_check);
            if(item.isCheck()){
                img_check.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the check mark's space, so the labels stay aligned whether or
                // not a row is checked.
                img_check.setVisibility(View.INVISIBLE);
            }

        // This is the index of the first equal item in the adapter data, taken when the row binds.
        int position = getItemPosition(item);
        helper.getView(R.id.txt_name).setOnClickListener(v -> {
            if(mListener!=null) {
                SingleButton.ondelay(v);
                mListener.onItemClick(item, position);
            }
        });
    }

    public void setShortVideorReportReasonListListener(ShortVideorReportReasonListListener mListener){
        this.mListener = mListener;
    }

    public interface ShortVideorReportReasonListListener{
        /**点击举报原因*/
        void onItemClick(GetDicTypeRetInfo item, int position);
    }
}
