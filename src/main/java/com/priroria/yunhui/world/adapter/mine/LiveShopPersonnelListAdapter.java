/*
 * Binds user records into rows of the live shopping personnel list: a circle-cropped avatar, the
 * nickname and an "ID:" line. Each row's delete area hands its record to the listener set through
 * setLiveShopPersonnelListListener; with no listener, taps only trigger SingleButton.ondelay.
 */
package com.priroria.yunhui.world.adapter.mine;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * 直播购物人员列表
 */
public class LiveShopPersonnelListAdapter extends BaseQuickAdapter<LoginInfoRetInfo, BaseViewHolder> {

    private Context mContext;

    public LiveShopPersonnelListAdapter(Context context) {
        super(R.layout.item_mine_live_shop_personnel_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, LoginInfoRetInfo data) {
        ImageView imgHeader = holder.getView(R.id.img_header);
        // The avatar is circle-cropped over a circular placeholder, the same loading setup as in
        // the fans list.
        Glide.with(mContext)
                .load(data.getIconUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.default_circle_view)
                .into(imgHeader);
        holder.setText(R.id.txt_username, data.getNickname());
        // Uses an ASCII colon after ID, unlike the full-width colon in the fans list.
        holder.setText(R.id.txt_id, "ID:" + data.getNumber());
        LinearLayout linearDel = holder.getView(R.id.linear_delete);
        // The record comes from the bind-time parameter, so the listener gets the object, not a
        // position.
        linearDel.setOnClickListener(v -> {
            SingleButton.ondelay(v);
            if (null != mListener) {
                mListener.onDeleteClick(data);
            }
        });

    }

    private LiveShopPersonnelListListener mListener;


    public void setLiveShopPersonnelListListener(LiveShopPersonnelListListener listener) {
        this.mListener = listener;
    }

    public interface LiveShopPersonnelListListener {
        void onDeleteClick(LoginInfoRetInfo data);
    }
}
