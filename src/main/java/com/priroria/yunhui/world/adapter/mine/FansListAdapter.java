/*
 * Binds user records into fan list rows, showing a circle-cropped avatar, the nickname, a sex icon
 * and an ID line. A record flagged with isPretty "1" shows its ID in the gradient text view
 * instead of the plain one. Tapping the row container forwards the record to the listener set
 * through setFansListListener, if one is set.
 */
package com.priroria.yunhui.world.adapter.mine;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.commonlibrary.view.GradientColorTextView;
import com.priroria.yunhui.world.R;

/**
 * 粉丝列表适配器
 */
public class FansListAdapter extends BaseQuickAdapter<LoginInfoRetInfo, BaseViewHolder> {

    private Context mContext;

    public FansListAdapter(Context context) {
        super(R.layout.item_mine_fans_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final LoginInfoRetInfo data) {
        ImageView imgHead = holder.getView(R.id.img_head);
        // The avatar is circle-cropped, and the circular placeholder shows until the image
        // arrives.
        Glide.with(mContext)
                .load(data.getIconUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.default_circle_view)
                .into(imgHead);
        holder.setText(R.id.txt_username, data.getNickname());
        ImageView imgSex = holder.getView(R.id.img_sex);
        // The icon's selected state is true only when sex is exactly "1"; any other value leaves
        // it unselected.
        imgSex.setSelected((data.getSex().equals("1")));
        TextView txtID = holder.getView(R.id.txt_id);
        GradientColorTextView txtIDVip = holder.getView(R.id.txt_id_vip);
        // Both ID views have their visibility set on every bind, so a recycled row never keeps the
        // other variant visible.
        if ("1".equals(data.getIsPretty())) {
            txtIDVip.setVisibility(View.VISIBLE);
            txtID.setVisibility(View.GONE);
            txtIDVip.setText("ID：" + data.getNumber());
        } else {
            txtIDVip.setVisibility(View.GONE);
            txtID.setVisibility(View.VISIBLE);
            txtID.setText("ID：" + data.getNumber());
        }
        LinearLayout linearFans = holder.getView(R.id.linear_fans);
        // Unlike the other adapters here, this click goes straight to the listener with no
        // SingleButton.ondelay call.
        linearFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onItemClick(data);
                }
            }
        });
    }

    private FansListListener mListener;

    public void setFansListListener(FansListListener listener) {
        this.mListener = listener;
    }

    public interface FansListListener {
        void onItemClick(LoginInfoRetInfo data);
    }
}
