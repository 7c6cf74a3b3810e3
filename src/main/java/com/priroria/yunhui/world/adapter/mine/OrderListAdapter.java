/*
 * Binds order records into rows showing thumbnail, goods name, total, quantity, spec and order
 * number. The ModelBean given at construction fixes a tab key that decides what the state label
 * shows for every row. With an empty key the label shows the order status. Keys "1" and "2" turn
 * the label into a return-goods or view-express button. Key "4" shows refund progress, and any
 * other key hides it. Each row's buy button always reports to the OrderListListener.
 */
package com.priroria.yunhui.world.adapter.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.ModelBean;
import com.priroria.commonlibrary.model.response.GetOrderListRetInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * 订单中心列表
 */
public class OrderListAdapter extends BaseQuickAdapter<GetOrderListRetInfo, BaseViewHolder> {

    private Context mContext;
    private String numberStr;
    private ModelBean currModel;

    public OrderListAdapter(Context context, ModelBean model) {
        super(R.layout.item_mine_order_list);
        this.mContext = context;
        // The quantity template is read once here and reused for every row.
        numberStr = mContext.getResources().getString(R.string.mine_order_list_number);
        this.currModel = model;
    }

    @Override
    protected void convert(BaseViewHolder holder, GetOrderListRetInfo data) {
        ImageView imgThum = holder.getView(R.id.img_thumb);
        Glide.with(mContext)
                .load(data.getSpecThumb())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.color.superplayer_color_gray)
                .into(imgThum);
        holder.setText(R.id.txt_title, data.getGoodsName());
        holder.setText(R.id.txt_money, "￥" + data.getTotal());
        // Each '%' in the template is replaced by the quantity, so nums 2 puts 2 where the '%'
        // was.
        holder.setText(R.id.txt_number, numberStr.replace("%", "" + data.getNums()));
        holder.setText(R.id.txt_spec, data.getSpecName());
        holder.setText(R.id.txt_id, "NO:" + data.getOrderno());
        TextView txtState = holder.getView(R.id.txt_state);
        // currModel never changes after construction, so every row takes the same branch and only
        // keys "1" and "2" ever attach a click listener to the label.
        if (TextUtils.isEmpty(currModel.key)) {
            txtState.setVisibility(View.VISIBLE);
            String status = data.getStatus();
            // Status values "1" to "4" each pick their own label string; any other value leaves
            // the label's text as it was.
            if ("1".equals(status)) {
                txtState.setText(R.string.mine_order_center_1);
            } else if ("2".equals(status)) {
                txtState.setText(R.string.mine_order_center_2);
            } else if ("3".equals(status)) {
                txtState.setText(R.string.mine_order_center_3);
            } else if ("4".equals(status)) {
                txtState.setText(R.string.mine_order_center_4);
            }
        } else {
            // Here the label acts as a button that starts a return for this order.
            if ("1".equals(currModel.key)) {
                txtState.setVisibility(View.VISIBLE);
                txtState.setText(R.string.mine_order_center_11);
                txtState.setOnClickListener(v -> {
                    if (null != mListener) {
                        SingleButton.ondelay(v);
                        mListener.onReturnGoods(data);
                    }
                });
            } else if ("2".equals(currModel.key)) {
                txtState.setVisibility(View.VISIBLE);
                txtState.setText(R.string.mine_order_center_21);
                txtState.setOnClickListener(v -> {
                    if (null != mListener) {
                        SingleButton.ondelay(v);
                        mListener.onLookExpress(data);
                    }
                });
            } else if ("4".equals(currModel.key)) {
                txtState.setVisibility(View.VISIBLE);
                // Refund status -1, 1 and 2 each map to their own refund label.
                if (data.getRefundStatus() == -1) {
                    txtState.setText(R.string.mine_order_center_113);
                } else if (data.getRefundStatus() == 1) {
                    txtState.setText(R.string.mine_order_center_111);
                } else if (data.getRefundStatus() == 2) {
                    txtState.setText(R.string.mine_order_center_112);
                }
            } else {
                // Keys other than empty, "1", "2" and "4" hide the label.
                txtState.setVisibility(View.GONE);
            }
        }
        // The buy button is wired on every row whatever the tab key is.
        TextView txtBuy = holder.getView(R.id.txt_buy);
        txtBuy.setOnClickListener(v -> {
            if (null != mListener) {
                SingleButton.ondelay(v);
                mListener.onBuyClick(data);
            }
        });
    }

    private OrderListListener mListener;

    public void setOrderListListener(OrderListListener listener) {
        this.mListener = listener;
    }

    public interface OrderListListener {
        void onBuyClick(GetOrderListRetInfo data);

        void onReturnGoods(GetOrderListRetInfo data);

        void onLookExpress(GetOrderListRetInfo data);
    }

}
