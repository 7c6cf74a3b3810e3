/*
 * Binds tappable system message rows: each GetSystemMsgListRetInfo shows its creation time and
 * content. A tap anywhere on linear_information calls SingleButton.ondelay and then hands the
 * message to the listener set through setInformationListListener.
 */
package com.priroria.yunhui.world.adapter.information;

import android.content.Context;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.response.GetSystemMsgListRetInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * description:系统消息列表适配器
 */
public class InformationListAdapter extends BaseQuickAdapter<GetSystemMsgListRetInfo, BaseViewHolder> {
    private InformationListListener mListener;
    private Context mContext;

    public InformationListAdapter(Context context){
        super(R.layout.item_information_list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetSystemMsgListRetInfo item) {
        helper.setText(R.id.txt_time, item.getCreateTime());
        helper.setText(R.id.txt_content, item.getContent());

        LinearLayout linear_information=helper.getView(R.id.linear_information);
        // The listener is replaced on each bind, so a recycled row reports the message it shows
        // now. mListener is read at tap time, so while none is set a tap does nothing.
        linear_information.setOnClickListener(v -> {
            if(mListener!=null) {
                SingleButton.ondelay(v);
                mListener.onItemClick(item);
            }
        });

    }

    public void setInformationListListener(InformationListListener mListener){
        this.mListener = mListener;
    }

    public interface InformationListListener{
        /**点击消息*/
        void onItemClick(GetSystemMsgListRetInfo item);
    }
}
