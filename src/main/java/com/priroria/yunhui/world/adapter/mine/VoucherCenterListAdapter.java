/*
 * Binds top-up options into selectable rows showing a diamond amount and a price. A tap forwards
 * the option and its bind-time position to the VoucherListListener, if one is set. The selected
 * highlight comes from each record's own isSelected flag.
 */
package com.priroria.yunhui.world.adapter.mine;

import android.content.Context;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.response.GetVoucherListRetInfo;
import com.priroria.yunhui.world.R;

/**
 * 金币中心列表
 */
public class VoucherCenterListAdapter extends BaseQuickAdapter<GetVoucherListRetInfo, BaseViewHolder> {


    /**
     * The context is accepted but not stored, since nothing here loads images or resources.
     */
    public VoucherCenterListAdapter(Context context) {
        super(R.layout.item_mine_voucher_center_money);
    }

    @Override
    protected void convert(BaseViewHolder holder, GetVoucherListRetInfo data) {
        holder.setText(R.id.txt_diamond, data.getDiamonds() + "");
        holder.setText(R.id.txt_money, data.getMoney());
        LinearLayout linearMoney = holder.getView(R.id.linear_money);
        // The highlight follows the record's flag on each bind, so changing the selection means
        // updating the flags and rebinding the rows.
        linearMoney.setSelected(data.isSelected());
        int pos = getItemPosition(data);
        linearMoney.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onItemClick(data, pos);
            }
        });
    }

    private VoucherListListener mListener;

    public void setVoucherListListener(VoucherListListener listener) {
        this.mListener = listener;
    }

    public interface VoucherListListener {
        void onItemClick(GetVoucherListRetInfo data, int pos);
    }
}
