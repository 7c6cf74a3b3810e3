/*
 * Binds live stream rows, filling the thumbnail, user name, title and a lock icon from each
 * PushVideoBean. The thumbnail, the name and the enter label all report the same bean through
 * onItemClick. Each calls SingleButton.ondelay first and does nothing while no listener has been
 * set through setLiveVideoListListener.
 */
package com.priroria.yunhui.world.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.PushVideoBean;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * description:直播列表适配器
 */
public class LiveVideoListAdapter  extends BaseQuickAdapter<PushVideoBean, BaseViewHolder> {
    private LiveVideoListListener mListener;
    private Context mContext;

    public LiveVideoListAdapter(Context context){
        super(R.layout.item_live_video_list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PushVideoBean item) {

        ImageView imgLiveVideo = helper.getView(R.id.img_live_video);
        // DiskCacheStrategy.ALL keeps both the downloaded and the cropped thumbnail on disk, and
        // the gray color shows until the image loads.
        Glide.with(mContext).load(item.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().placeholder(R.color.superplayer_color_gray).into(imgLiveVideo);
        // getAppUser() is read without a null check here and below, so each bean must carry a
        // user.
        final TextView textUsername = helper.getView(R.id.txt_username);
        // A null or empty nickname clears the text, so a reused row shows no earlier stream's name.
        if(!TextUtils.isEmpty(item.getAppUser().getNickname()))
            textUsername.setText(CommonMethod.getUserNicename(item.getAppUser().getNickname()));
        else
            textUsername.setText("");
        helper.setText(R.id.txt_content, item.getTitle());

        // The listeners are set again on every bind, so a recycled row reports the bean it shows
        // now, not the one it first showed.
        textUsername.setOnClickListener(v -> {
            if(mListener!=null) {
                SingleButton.ondelay(v);
                mListener.onItemClick(item);
            }
        });

        imgLiveVideo.setOnClickListener(v -> {
            if(mListener!=null) {
                SingleButton.ondelay(v);
                mListener.onItemClick(item);
            }
        });

        final TextView enter = helper.getView(R.id.txt_enter);
        enter.setOnClickListener(v -> {
            if(mListener!=null) {
                SingleButton.ondelay(v);
                mListener.onItemClick(item);
            }
        });

        ImageView lock=helper.getView(R.id.img_lock);
        // Only type 1 shows the lock. Every other value uses GONE, so the icon takes no room in
        // the row.
        if(item.getType()==1){
            lock.setVisibility(View.VISIBLE);
        }else{
            lock.setVisibility(View.GONE);
        }
    }

    public void setLiveVideoListListener(LiveVideoListListener mListener){
        this.mListener = mListener;
    }

    public interface LiveVideoListListener{
        /**点击直播项*/
        void onItemClick(PushVideoBean item);
    }
}
