/*
 * Binds top-level short-video comments and, inside each one, a nested list of replies. Each row
 * shows the avatar, name, text, time and like count, and sends reply and like taps to the listener
 * with the row's index. When a comment has replies, convert builds a new
 * ShortVideoReplyListAdapter for the nested RecyclerView and forwards its events, adding the
 * parent comment's index so the listener can tell which comment a reply belongs to.
 */
package com.priroria.yunhui.world.adapter.shortvideo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
 * 短视频评论列表
 */
public class ShortVideoCommentListAdapter extends BaseQuickAdapter<GetCommentListRetInfo, BaseViewHolder> {

    private ShortVideoCommentListListener mListener; //监听

    private Context mContext; //上下文

    /**
     * 评论列表
     * @param context 上下文
     */
    public ShortVideoCommentListAdapter(Context context){
        super(R.layout.item_short_video_comment_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GetCommentListRetInfo item) {
        // 头像
        ImageView imgHead = helper.getView(R.id.img_head);
        Glide.with(mContext)
                .load(item.getAppUser().getIconUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.default_circle_view)
                .into(imgHead);

        //用户名
        helper.setText(R.id.txt_username, item.getAppUser().getNickname());
        //评论内容
        helper.setText(R.id.txt_content, item.getContent());
        //发布时间
        helper.setText(R.id.txt_time, item.getCreateTime());

        final TextView txtReply = helper.getView(R.id.txt_reply);
        // Index of this comment in the adapter's data at bind time. Every handler below captures
        // it, including the forwarded reply events.
        final int mPosition = getItemPosition(item);
        //回复评论
        txtReply.setOnClickListener(view -> {
            if(mListener!=null){
                SingleButton.ondelay(view); //判断双击
                mListener.onReplyClick(item, mPosition);
            }
        });

        final LinearLayout linearLike = helper.getView(R.id.linear_like);

        //点赞数
        helper.setText(R.id.txt_like_num, CommonMethod.getNumFormat(item.getLikes(),""));
        //是否点赞 1:已点赞 0:未点赞
        linearLike.setSelected(item.getIsLike() == 1);
        // The selected state is true only when isLike is 1. The adapter changes neither isLike nor
        // the like count on a tap; the row changes only after the caller updates the item and it
        // is rebound.
        linearLike.setOnClickListener(view -> {
            if(mListener!=null){
                SingleButton.ondelay(view); //判断双击
                mListener.onCommentLikeClick(item, mPosition);
            }
        });

        final LinearLayout linearReply = helper.getView(R.id.linear_reply);
        //回复列表
        if(item.getChildComments()==null||item.getChildComments().size()==0){
            // A null or empty reply list hides the whole reply section. On this path the views
            // inside that section are neither filled nor given handlers.
            linearReply.setVisibility(View.GONE);
        }else {
            linearReply.setVisibility(View.VISIBLE);

            //回复数量
            helper.setText(R.id.txt_reply_num, mContext.getResources().getString(R.string.short_video_comment_reply_num)
                    .replace("%",item.getChildComments().size()+""));

            // isShow stores the expanded state on the item itself, so a rebound or recycled row
            // restores it.
            final LinearLayout linearReplyShow = helper.getView(R.id.linear_reply_show);
            final RecyclerView rvReply = helper.getView(R.id.rv_reply);

            //是否展开回复列表
            if(item.isShow()){
                //展开
                linearReplyShow.setVisibility(View.GONE);
                rvReply.setVisibility(View.VISIBLE);
            }else {
                //收起
                linearReplyShow.setVisibility(View.VISIBLE);
                rvReply.setVisibility(View.GONE);
            }

            // A new layout manager and a new reply adapter are created on every bind of a row that
            // has replies.
            rvReply.setLayoutManager(new LinearLayoutManager(mContext));
            ShortVideoReplyListAdapter mReplyListAdapter = new ShortVideoReplyListAdapter(mContext);
            mReplyListAdapter.setShortVideoCommentReplyListListener(new ShortVideoReplyListAdapter.ShortVideoCommentReplyListListener() {
                @Override
                public void onSecondReplyClick(GetCommentListRetInfo item) {
                    //回复评论
                    if(mListener!=null){
                        // Forwards the reply item together with the parent's index. There is no
                        // SingleButton call here because the reply adapter already makes one
                        // before calling back.
                        mListener.onSecondReplyClick(item, mPosition);
                    }
                }

                @Override
                public void onSecondLikeClick(GetCommentListRetInfo item, int position2) {
                    //点赞
                    if(mListener!=null){
                        // position2 is the reply's index inside the nested list and mPosition is
                        // the parent's. Liking the second reply under the fifth comment gives 4
                        // and 1.
                        mListener.onReplyLikeClick(item, mPosition, position2);
                    }
                }
            });
            rvReply.setAdapter(mReplyListAdapter);
            // Filled only after the listener and the adapter are attached to the RecyclerView.
            mReplyListAdapter.setList(item.getChildComments());

            //展开
            linearReplyShow.setOnClickListener(view -> {
                // No listener check is needed here, because expanding is handled inside the
                // adapter. It sets isShow to true so later binds keep the list open; no path here
                // sets it back to false.
                SingleButton.ondelay(view); //判断双击
                item.setShow(true);
                linearReplyShow.setVisibility(View.GONE);
                rvReply.setVisibility(View.VISIBLE);
            });

        }
    }

    //评论列表监听
    public interface ShortVideoCommentListListener {
        //回复评论
        void onReplyClick(GetCommentListRetInfo item, int position);
        //评论点赞
        void onCommentLikeClick(GetCommentListRetInfo item, int position);
        //回复评论点赞
        void onReplyLikeClick(GetCommentListRetInfo item, int position, int position2);
        //回复二级评论
        void onSecondReplyClick(GetCommentListRetInfo item, int position);
    }

    //设置评论列表监听
    public void setShortVideoCommentListListener(ShortVideoCommentListListener listener){
        this.mListener = listener;
    }
}
