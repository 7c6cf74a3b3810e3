/*
 * Binds a list of plain strings, each shown as a tracking number on its own row with a copy
 * button. Tapping the copy button hands that row's string to the one listener set through
 * setLookExpressListListener; the adapter does no copying itself.
 */
package com.priroria.yunhui.world.adapter.shopping;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * 查看物流列表
 */
public class LookExpressListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private LookExpressListListener mListener; //监听

    private Context mContext; //上下文

    /**
     * 查看物流列表
     * @param context 上下文
     */
    public LookExpressListAdapter(Context context){
        super(R.layout.item_shopping_look_express_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
        //设置运单号
        helper.setText(R.id.txt_number, item);

        final TextView txtCopy = helper.getView(R.id.txt_copy);
        //点击
        txtCopy.setOnClickListener(view -> {
            // With no listener set, the tap does nothing, and the SingleButton call is skipped as
            // well.
            if(mListener!=null){
                SingleButton.ondelay(view); //判断双击
                mListener.onItemClick(item);
            }
        });
    }

    //查看物流列表监听
    public interface LookExpressListListener {
        //点击事件
        void onItemClick(String item);
    }

    //设置查看物流列表监听
    public void setLookExpressListListener(LookExpressListListener listener){
        // Only one listener is kept, so a later call replaces the earlier one. Passing null turns
        // the copy button into a no-op.
        this.mListener = listener;
    }
}
