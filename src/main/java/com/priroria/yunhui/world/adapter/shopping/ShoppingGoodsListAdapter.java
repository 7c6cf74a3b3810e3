/*
 * Binds shop goods into cards laid out two per row. The constructor computes a square image size
 * from the screen width once, and convert fills each card with a rounded-corner cover image, the
 * name, the price and the sales count. Tapping a card passes its GetShopGoodsListRetInfo to the
 * listener set through setShoppingGoodsListListener.
 */
package com.priroria.yunhui.world.adapter.shopping;

import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.response.GetShopGoodsListRetInfo;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.util.CornerTransform;

/**
 * 商品列表
 */
public class ShoppingGoodsListAdapter extends BaseQuickAdapter<GetShopGoodsListRetInfo, BaseViewHolder> {

    private ShoppingGoodsListListener mListener; //监听

    private Context mContext; //上下文
    /**
     * Read once in the constructor. In convert, every % in it is replaced by the sales count.
     */
    private String soldStr; //已售

    /**
     * Side length in pixels of every square cover image, shared by all rows.
     */
    private int width; //图片宽度

    /**
     * 商品列表
     * @param context 上下文
     */
    public ShoppingGoodsListAdapter(Context context){
        super(R.layout.item_shopping_goods_list);
        this.mContext = context;

        soldStr = mContext.getResources().getString(R.string.shopping_list_sold);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Screen width minus the value dip2px returns for 40, halved with integer division. On a
        // 1080-pixel-wide screen where that value is 120, each image is (1080 - 120) / 2 = 480
        // pixels square.
        width = (wm.getDefaultDisplay().getWidth() - CommonUtils.dip2px(mContext, 40)) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GetShopGoodsListRetInfo item) {
        final ImageView imgPic = helper.getView(R.id.img_goods);
        // Width and height both get the computed size, so the cover is square whatever the layout
        // file says.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        imgPic.setLayoutParams(params);
        //图片圆角
        CornerTransform transform = new CornerTransform(mContext, CommonUtils.dip2px(mContext, 5));
        transform.setNeedCorner(true, true, false, false);
        // Carries the corner transform into the Glide request below through apply.
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.superplayer_color_gray)
                .transform(transform);
        Glide.with(mContext)
                .load(item.getThumbs())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.color.superplayer_color_gray)
                .apply(options)
                .into(imgPic);

        //标题
        helper.setText(R.id.txt_title, item.getName());
        //金额
        helper.setText(R.id.txt_price, item.getOriginalPrice() + "元");
        //已售
        helper.setText(R.id.txt_sold, soldStr.replace("%", "" + item.getSaleNums()));

        final LinearLayout linearGoods = helper.getView(R.id.linear_goods);
        //点击
        linearGoods.setOnClickListener(view -> {
            // A null listener makes the card tap do nothing.
            if(mListener!=null){
                SingleButton.ondelay(view); //判断双击
                mListener.onItemClick(item);
            }
        });
    }

    //商品列表监听
    public interface ShoppingGoodsListListener {
        //点击商品
        void onItemClick(GetShopGoodsListRetInfo item);
    }

    //设置商品列表监听
    public void setShoppingGoodsListListener(ShoppingGoodsListListener listener){
        this.mListener = listener;
    }
}
