/*
 * Binds system message rows for display only: each GetSystemMsgListRetInfo supplies its creation
 * time and content text, and no click listener is attached.
 */
package com.priroria.yunhui.world.adapter.information;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.response.GetSystemMsgListRetInfo;
import com.priroria.yunhui.world.R;

/**
 * description:系统消息列表适配器
 */
public class InformationDetailListAdapter extends BaseQuickAdapter<GetSystemMsgListRetInfo, BaseViewHolder> {
    private Context mContext;

    public InformationDetailListAdapter(Context context){
        super(R.layout.item_information_detail_list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetSystemMsgListRetInfo item) {
        // Both strings are shown exactly as the bean returns them, with no date formatting here.
        helper.setText(R.id.txt_time, item.getCreateTime());
        helper.setText(R.id.txt_content, item.getContent());
    }

}
