/*
 * Binds a list of UserInfo audience entries to rows that show a circle-cropped avatar loaded with
 * Glide. A tap on the avatar goes to a listener that the host registers after construction.
 */
package com.priroria.yunhui.world.shortvideo.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.UserInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * 直播观众列表Adapter
 */
public class LiveAudienceListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    private Context mContext;
    private LiveAudienceListListener mListener;

    /**
     * The row layout is fixed here, and the context is kept for the Glide loads in convert.
     */
    public LiveAudienceListAdapter(Context context) {
        super(R.layout.item_live_audience_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        //头像
        ImageView img_head = helper.getView(R.id.img_head);
        Glide.with(mContext).load(item.getIconUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_head);


        // The click handler is rebound on every convert, so it captures the item of the current
        // binding. Taps before a listener is set do nothing.
        img_head.setOnClickListener(v -> {
            if (mListener != null) {
                SingleButton.ondelay(v);
                mListener.onItemClick(item);
            }
        });

    }

    public void setLiveAudienceListListener(LiveAudienceListListener listener) {
        mListener = listener;
    }

    public interface LiveAudienceListListener {
        void onItemClick(UserInfo userInfo);
    }
}
