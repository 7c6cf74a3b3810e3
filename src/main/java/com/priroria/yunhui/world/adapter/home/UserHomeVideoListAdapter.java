/*
 * Binds the grid of a user's own short videos on their home page, showing each ShortVideoBean's
 * thumbnail and a formatted like count. A tap on the thumbnail sends the bean to onItemClick after
 * SingleButton.ondelay, and a long press sends it to onDeleteClick. Both go through the listener
 * set with setUserHomeVideoListListener and are ignored while it is null.
 */
package com.priroria.yunhui.world.adapter.home;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * description:个人主页个人视频列表
 */
public class UserHomeVideoListAdapter extends BaseQuickAdapter<ShortVideoBean, BaseViewHolder> {
    private UserHomeVideoListListener mListener;
    private Context mContext;

    public UserHomeVideoListAdapter(Context context){
        super(R.layout.item_user_home_video_list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortVideoBean item) {

        ImageView imgLiveVideo = helper.getView(R.id.img_live_video);
        // DiskCacheStrategy.ALL stores both the downloaded and the center-cropped thumbnail, and
        // the gray color fills the cell until the image loads.
        Glide.with(mContext).load(item.thumb).diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().placeholder(R.color.superplayer_color_gray).into(imgLiveVideo);
        // likes goes through CommonMethod.getNumFormat, with an empty second argument, before it
        // is shown.
        helper.setText(R.id.txt_like, CommonMethod.getNumFormat(item.likes, ""));

        imgLiveVideo.setOnClickListener(v -> {
            if(mListener!=null) {
                SingleButton.ondelay(v);
                mListener.onItemClick(item);
            }
        });

        // A long press goes straight to onDeleteClick, without the ondelay call. Returning true
        // consumes the event, so the click listener does not fire when the finger lifts.
        imgLiveVideo.setOnLongClickListener(v -> {
            if(mListener!=null)
                mListener.onDeleteClick(item);
            return true;
        });
    }

    public void setUserHomeVideoListListener(UserHomeVideoListListener mListener){
        this.mListener = mListener;
    }

    public interface UserHomeVideoListListener{
        /**点击视频*/
        void onItemClick(ShortVideoBean item);
        /**长按删除*/
        void onDeleteClick(ShortVideoBean item);
    }
}
