/*
 * Binds avatar rows for live streams. Each PushVideoBean's user icon is loaded as a circle into
 * img_head, and its nickname, passed through CommonMethod.getUserNicename, fills txt_username.
 * Tapping the avatar calls SingleButton.ondelay on the view and then hands the bean to the
 * listener set through setHeaderLiveVideoListListener.
 */
package com.priroria.yunhui.world.adapter.home;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.PushVideoBean;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * description:头像列表适配器
 */
public class LiveVideoHeaderListAdapter  extends BaseQuickAdapter<PushVideoBean, BaseViewHolder> {
    private HeaderLiveVideoListListener mListener;
    private Context mContext;

    public LiveVideoHeaderListAdapter(Context context){
        super(R.layout.item_header_live_video_list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PushVideoBean item) {
        ImageView imgHead = helper.getView(R.id.img_head);
        // CircleCrop crops the icon to a circle, and the circular default drawable shows while it
        // loads. getAppUser() is read without a null check, so each bean must carry a user.
        Glide.with(mContext).load(item.getAppUser().getIconUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).
                placeholder(R.drawable.default_circle_view).into(imgHead);

        // mListener is read at tap time, so a listener set after the rows bind still gets their
        // taps. While none is set, a tap does nothing.
        imgHead.setOnClickListener(v -> {
            if(mListener!=null) {
                SingleButton.ondelay(v);
                mListener.onItemClick(item);
            }
        });

        helper.setText(R.id.txt_username, CommonMethod.getUserNicename(item.getAppUser().getNickname()));
    }

    public void setHeaderLiveVideoListListener(HeaderLiveVideoListListener mListener){
        this.mListener = mListener;
    }

    public interface HeaderLiveVideoListListener{
        /**点击头像*/
        void onItemClick(PushVideoBean item);
    }
}
