/*
 * Binds the replies under one comment, each showing the avatar, author name, the name of the user
 * replied to, the text, the time and the like count. A reply tap passes only the reply item, while
 * a like tap also passes its index within this list. The parent adapter adds the comment's own
 * index when forwarding.
 */
package com.priroria.yunhui.world.adapter.shortvideo;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.response.GetCommentListRetInfo;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * 短视频二级评论列表
 */
public class ShortVideoReplyListAdapter extends BaseQuickAdapter<GetCommentListRetInfo, BaseViewHolder> {

    private ShortVideoCommentReplyListListener mListener; //监听

    private Context mContext; //上下文

    /**
     * 二级评论列表
     * @param context 上下文
     */
    public ShortVideoReplyListAdapter(Context context){
        super(R.layout.item_short_video_comment_second_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GetCommentListRetInfo item) {
        // 头像
        final ImageView imgHead = helper.getView(R.id.img_head);
        Glide.with(mContext)
                .load(item.getAppUser().getIconUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.default_circle_view)
                .into(imgHead);

        //用户名
        helper.setText(R.id.txt_username, item.getAppUser().getNickname());
        //被回复者名
        helper.setText(R.id.txt_to_username, item.getToAppUser().getNickname());
        //评论内容
        helper.setText(R.id.txt_content, item.getContent());
        //发布时间
        helper.setText(R.id.txt_time, item.getCreateTime());

        final TextView txtReply = helper.getView(R.id.txt_reply);
        //回复评论
        txtReply.setOnClickListener(view -> {
            // The reply tap carries no position, so the receiver identifies the reply by the item
            // alone.
            if(mListener!=null){
                SingleButton.ondelay(view); //判断双击
                mListener.onSecondReplyClick(item);
            }
        });

        // Selected only when isLike equals 1; any other value shows as not liked.
        final LinearLayout linearLike = helper.getView(R.id.linear_like);
        //是否点赞 1:已点赞 0:未点赞
        linearLike.setSelected(item.getIsLike() == 1);
        //点赞数
        helper.setText(R.id.txt_like_num, CommonMethod.getNumFormat(item.getLikes(),""));
        // Index in this nested list at bind time, such as 0 for the first reply. The listener
        // receives it as position2.
        final int mPosition = getItemPosition(item);
        linearLike.setOnClickListener(view -> {
            if(mListener!=null){
                SingleButton.ondelay(view); //判断双击
                mListener.onSecondLikeClick(item, mPosition);
            }
        });
    }

    //二级评论列表监听
    public interface ShortVideoCommentReplyListListener {
        //回复评论
        void onSecondReplyClick(GetCommentListRetInfo item);
        //评论点赞
        void onSecondLikeClick(GetCommentListRetInfo item, int position2);
    }

    //设置二级评论列表监听
    public void setShortVideoCommentReplyListListener(ShortVideoCommentReplyListListener listener){
        // ShortVideoCommentListAdapter sets this right after creating each instance.
        this.mListener = listener;
    }
}
