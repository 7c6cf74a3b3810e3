/*
 * Binds address records into rows of a receiving-address list: contact name, phone, combined
 * address and a default marker. Four tap targets (default toggle, delete, modify and the address
 * body) each call SingleButton.ondelay and report the record with its bind-time position to the
 * single ReceivingAddressListListener. Nothing fires when no listener is set.
 */
package com.priroria.yunhui.world.adapter.mine;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.response.GetAddressListRetInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

public class ReceivingAddressListAdapter extends BaseQuickAdapter<GetAddressListRetInfo, BaseViewHolder> {

    private Context mContext;


    public ReceivingAddressListAdapter(Context context) {
        super(R.layout.item_mine_receiving_address_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, GetAddressListRetInfo data) {
        holder.setText(R.id.txt_username, data.getLinkman());
        holder.setText(R.id.txt_tele, data.getPhone());
        // Area and street address are joined directly with no separator between them.
        holder.setText(R.id.txt_address, data.getArea() + data.getAddress());
        TextView defaultView = holder.getView(R.id.txt_default);
        // The default marker is selected only when isDefault equals 1.
        defaultView.setSelected(data.getIsDefault() == 1);
        // Found once per bind and shared by all four lambdas, so every callback for a row reports
        // the same position.
        int pos = getItemPosition(data);
        defaultView.setOnClickListener(v -> {
            if (null != mListener) {
                SingleButton.ondelay(v);
                mListener.onDefaultClick(data, pos);
            }
        });
        TextView delView = holder.getView(R.id.txt_delete);
        delView.setOnClickListener(v -> {
            if (null != mListener) {
                SingleButton.ondelay(v);
                mListener.onDeleteClick(data, pos);
            }
        });
        TextView modifyView = holder.getView(R.id.txt_modify);
        modifyView.setOnClickListener(v -> {
            if (null != mListener) {
                SingleButton.ondelay(v);
                mListener.onModifyClick(data, pos);
            }
        });
        // The address body gets its own handler, separate from the delete and modify buttons.
        LinearLayout linearAddress = holder.getView(R.id.linear_address);
        linearAddress.setOnClickListener(v -> {
            if (null != mListener) {
                SingleButton.ondelay(v);
                mListener.onItemClick(data, pos);
            }
        });
    }

    private ReceivingAddressListListener mListener;

    public void setReceivingAddressListListener(ReceivingAddressListListener listener) {
        this.mListener = listener;
    }

    public interface ReceivingAddressListListener {
        void onItemClick(GetAddressListRetInfo data, int pos);

        void onDefaultClick(GetAddressListRetInfo data, int pos);

        void onDeleteClick(GetAddressListRetInfo data, int pos);

        void onModifyClick(GetAddressListRetInfo data, int pos);
    }
}
