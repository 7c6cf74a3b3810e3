/*
 * Binds shop goods records into rows showing name, original price, sale count and a thumbnail.
 * Each row has a delete area that forwards its record to the listener set through
 * setLiveShopGoodsListListener.
 */
package com.priroria.yunhui.world.adapter.mine;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.response.GetShopGoodsListRetInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * 直播商品列表
 */
public class LiveShopGoodsListAdapter extends BaseQuickAdapter<GetShopGoodsListRetInfo, BaseViewHolder> {

    private Context mContext;

    public LiveShopGoodsListAdapter(Context context) {
        super(R.layout.item_mine_live_shop_goods_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, GetShopGoodsListRetInfo data) {
        holder.setText(R.id.txt_title, data.getName());
        // The price is the original price with the 元 suffix appended. The stock field shows the
        // sale count converted to text.
        holder.setText(R.id.txt_price, data.getOriginalPrice() + "元");
        holder.setText(R.id.txt_stock, "" + data.getSaleNums());
        ImageView imgThum = holder.getView(R.id.img_thumb);
        // DiskCacheStrategy.ALL keeps both the fetched and the center-cropped image on disk. A
        // gray color fills the view until loading finishes.
        Glide.with(mContext)
                .load(data.getThumbs())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.color.superplayer_color_gray)
                .into(imgThum);
        LinearLayout linearDel = holder.getView(R.id.linear_delete);
        // SingleButton.ondelay runs on every tap, before the listener check, so it runs even when
        // no listener is set.
        linearDel.setOnClickListener(v -> {
            SingleButton.ondelay(v);
            if (null != mListener) {
                mListener.onDeleteClick(data);
            }
        });

    }

    private LiveShopGoodsListListener mListener;


    public void setLiveShopGoodsListListener(LiveShopGoodsListListener listener) {
        this.mListener = listener;
    }

    public interface LiveShopGoodsListListener {
        void onDeleteClick(GetShopGoodsListRetInfo data);
    }
}
