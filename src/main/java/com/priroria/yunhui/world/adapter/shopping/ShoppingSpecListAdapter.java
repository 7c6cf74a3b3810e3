/*
 * Binds a goods item's specification options, showing each name with a check mark only on entries
 * whose flag is set. The adapter never changes the flags itself. A tap passes the entry and its
 * index to the listener, so the check mark moves only when the caller updates the flags and the
 * list is rebound.
 */
package com.priroria.yunhui.world.adapter.shopping;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.response.GetShopGoodsDetailRetInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * 商品规格列表
 */
public class ShoppingSpecListAdapter extends BaseQuickAdapter<GetShopGoodsDetailRetInfo.GoodsSpeceInfo, BaseViewHolder> {

    private ShoppingSpecListListener mListener; //监听

    private Context mContext; //上下文

    /**
     * 商品规格列表
     * @param context 上下文
     */
    public ShoppingSpecListAdapter(Context context){
        super(R.layout.item_shopping_goods_spec_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GetShopGoodsDetailRetInfo.GoodsSpeceInfo item) {
        //标题
        helper.setText(R.id.txt_spec_title, item.getSpecName());

        final ImageView imgCheck = helper.getView(R.id.img_check);
        //设置选中
        if(item.isFlag()){
            imgCheck.setVisibility(View.VISIBLE);
        }else {
            imgCheck.setVisibility(View.GONE);
        }

        final RelativeLayout linearSpec = helper.getView(R.id.linear_spec);
        // Index looked up in the adapter's data when the row is bound. The click handler captures
        // it, so the listener gets the position as of the last bind.
        final int mPosition = getItemPosition(item);
        //点击
        linearSpec.setOnClickListener(view -> {
            if(mListener!=null){
                SingleButton.ondelay(view); //判断双击
                mListener.onItemClick(item, mPosition);
            }
        });
    }

    //商品规格列表监听
    public interface ShoppingSpecListListener {
        //点击规格
        void onItemClick(GetShopGoodsDetailRetInfo.GoodsSpeceInfo item, int position);
    }

    //设置商品规格列表监听
    public void setShoppingSpecListListener(ShoppingSpecListListener listener){
        this.mListener = listener;
    }
}
