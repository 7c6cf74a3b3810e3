/*
 * Binds shop categories into rows that show a circular category image and the category name.
 * Tapping a row passes its GetShopSortListRetInfo to the listener set through
 * setShoppingSortListListener.
 */
package com.priroria.yunhui.world.adapter.shopping;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.response.GetShopSortListRetInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * 商品分类列表
 */
public class ShoppingSortListAdapter extends BaseQuickAdapter<GetShopSortListRetInfo, BaseViewHolder> {

    private ShoppingSortListListener mListener; //监听

    private Context mContext; //上下文

    /**
     * 商品分类列表
     * @param context 上下文
     */
    public ShoppingSortListAdapter(Context context){
        super(R.layout.item_shopping_sort_list);
        this.mContext = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, final GetShopSortListRetInfo item) {
        //设置图片
        ImageView imgSort = helper.getView(R.id.img_sort);
        // The image from getImg() is cropped to a circle, and the placeholder drawable shows while
        // it loads.
        Glide.with(mContext)
                .load(item.getImg())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.default_circle_view)
                .into(imgSort);

        //分类标题
        helper.setText(R.id.txt_title, item.getName());

        final LinearLayout linearSort = helper.getView(R.id.linear_sort);
        //点击
        linearSort.setOnClickListener(view -> {
            // Without a listener the tap is ignored. The listener field is read at click time, so
            // a listener set after binding still receives later taps.
            if(mListener!=null){
                SingleButton.ondelay(view); //判断双击
                mListener.onItemClick(item);
            }
        });
    }

    //商品分类列表监听
    public interface ShoppingSortListListener {
        //点击分类
        void onItemClick(GetShopSortListRetInfo item);
    }

    //设置商品分类列表监听
    public void setShoppingSortListListener(ShoppingSortListListener listener){
        // Only one listener is kept; a later call replaces the earlier one.
        this.mListener = listener;
    }
}
