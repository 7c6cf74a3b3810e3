/*
 * Binds goods in a live shopping cart with a cover image, name, price and one action button whose
 * text depends on whether the viewer is the anchor. Tapping the button calls onBuyClick with the
 * item and its index; tapping the row calls onItemClick with the item only.
 */
package com.priroria.yunhui.world.adapter.shortvideo;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.response.GetShopGoodsListRetInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * 购物车列表
 */
public class ShoppingCartListAdapter extends BaseQuickAdapter<GetShopGoodsListRetInfo, BaseViewHolder> {

    private LiveShoppingCartListListener mListener; //监听

    private Context mContext; //上下文
    /**
     * Fixed at construction. It decides only the button text, not which listener method is called.
     */
    private boolean isAnchor; //是否是主播

    /**
     * 购物车列表
     * @param context 上下文
     * @param anchor 是否是主播
     */
    public ShoppingCartListAdapter(Context context, boolean anchor){
        super(R.layout.item_live_shopping_cart_list);
        this.mContext = context;
        this.isAnchor = anchor;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GetShopGoodsListRetInfo item) {
        // The cover is center-cropped with a gray color placeholder, and Glide's ALL strategy
        // caches both the source and the transformed image on disk.
        final ImageView imgThumb = helper.getView(R.id.img_thumb);

        //商品封面图
        Glide.with(mContext)
                .load(item.getThumbs())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.color.superplayer_color_gray)
                .into(imgThumb);

        //标题
        helper.setText(R.id.txt_title, item.getName());
        //金额
        helper.setText(R.id.txt_price, item.getOriginalPrice() + "元");

        final TextView txtBuy = helper.getView(R.id.txt_buy);
        // The anchor sees one of two texts, picked by isShow; everyone else sees the buy text. All
        // three texts lead to onBuyClick.
        if(isAnchor){
            //是否推荐商品
            if(item.isShow()){
                txtBuy.setText(mContext.getResources().getString(R.string.livepusher_shopping_cart_author_btn2));
            }else {
                txtBuy.setText(mContext.getResources().getString(R.string.livepusher_shopping_cart_author_btn));
            }
        }else {
            //立即购买
            txtBuy.setText(mContext.getResources().getString(R.string.livepusher_shopping_cart_btn));
        }
        // Index looked up when the row is bound and captured by the button handler.
        final int mPosition = getItemPosition(item);
        //立即购买
        txtBuy.setOnClickListener(view -> {
            if(mListener!=null){
                SingleButton.ondelay(view); //判断双击
                mListener.onBuyClick(item, mPosition);
            }
        });

        // Row taps go to onItemClick, which receives no position.
        final LinearLayout linearCart = helper.getView(R.id.linear_cart);
        //详情
        linearCart.setOnClickListener(view -> {
            if(mListener!=null){
                SingleButton.ondelay(view); //判断双击
                mListener.onItemClick(item);
            }
        });
    }

    //购物车列表监听
    public interface LiveShoppingCartListListener {
        //点击购物车
        void onItemClick(GetShopGoodsListRetInfo item);
        //购买商品
        void onBuyClick(GetShopGoodsListRetInfo item, int position);
    }

    //设置购物车列表监听
    public void setLiveShoppingCartListListener(LiveShoppingCartListListener listener){
        this.mListener = listener;
    }
}
