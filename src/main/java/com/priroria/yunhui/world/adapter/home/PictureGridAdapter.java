/*
 * Binds a grid of picture cells for the short video report screen, where each item is an image
 * path or the Add_Picture marker from ShortVideoReportActivity. Every cell is sized from the
 * PictureUtil built with the width given to the constructor. A tap on any cell calls onAdd, and a
 * long press on a real picture calls onDelete, both with the cell's position and item.
 */
package com.priroria.yunhui.world.adapter.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.util.PictureUtil;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.home.ShortVideoReportActivity;

/**
 * description:图片网格适配器
 */
public class PictureGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private PictureUtil util;
    private OnPictureGridListener mListener;
    private Context mContext;

    public PictureGridAdapter(Context context, int width){
        super(R.layout.item_short_video_report_picture_list_item);
        mContext = context;
        util = new PictureUtil(context, width);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RelativeLayout linear_img = helper.getView(R.id.linear_img);
        // The size is replaced on each bind, so every cell gets the same width and height whatever
        // the layout file declares.
        linear_img.setLayoutParams(new RelativeLayout.LayoutParams(util.width, util.height));

        ImageView img_item = helper.getView(R.id.img_item);
        // This is the index of the first equal string in the adapter data, fixed at bind time. Two
        // identical paths report the same index, and rows must rebind after items move for the
        // index to stay current.
        int position=getItemPosition(item);
        if (ShortVideoReportActivity.Add_Picture.equals(item)) {
            img_item.setImageResource(R.mipmap.picture_add_icon);
            // A reused cell may still hold a picture's long-press delete.
            img_item.setOnLongClickListener(null);
        } else {
            Glide.with(mContext).load(item).centerCrop().placeholder(R.color.superplayer_color_gray).into(img_item);
            img_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(mListener != null){
                        SingleButton.ondelay(v);
                        mListener.onDelete(position, item);
                    }
                    // Returning true consumes the long press, so the tap's onAdd does not also
                    // fire.
                    return true;
                }
            });
        }

        img_item.setOnClickListener(v -> {
            if(mListener != null){
                SingleButton.ondelay(v);
                mListener.onAdd(position, item);
            }
        });
    }

    public void setOnPictureGridListener(OnPictureGridListener listener){
        this.mListener = listener;
    }

    public interface OnPictureGridListener {
        /**添加图片*/
        void onAdd(int position, String item);
        /**删除图片*/
        void onDelete(int position, String item);
    }
}
