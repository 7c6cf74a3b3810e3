/*
 * Fills the menu grid of the mine page from ModelBean entries, each showing an icon and a title. A
 * tap on the row container calls SingleButton.ondelay and then, if a listener was set through
 * setMineModelListListener, passes the ModelBean on.
 */
package com.priroria.yunhui.world.adapter.mine;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.ModelBean;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * 我的模块列表适配器
 */
public class MineModelListAdapter extends BaseQuickAdapter<ModelBean, BaseViewHolder> {
    private Context mContext;

    public MineModelListAdapter(Context context) {
        super(R.layout.item_mine_model_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ModelBean data) {
        ImageView iconView = holder.getView(R.id.img_icon);
        // Wrapping icon in Integer.valueOf selects Glide's Integer overload, which treats the
        // value as an Android resource id rather than a URL.
        Glide.with(mContext).load(Integer.valueOf(data.icon))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.color.superplayer_color_gray)
                .into(iconView);
        holder.setText(R.id.txt_title, data.title);

        LinearLayout content = holder.getView(R.id.linear_model);
        // The whole row layout is the touch target, not just the icon.
        content.setOnClickListener(v -> {
            SingleButton.ondelay(v);
            if (null != mListener) {
                mListener.onItemClick(data);
            }
        });
    }

    private MineModelListListener mListener;

    public void setMineModelListListener(MineModelListListener listener) {
        this.mListener = listener;
    }

    public interface MineModelListListener {
        void onItemClick(ModelBean data);
    }
}
