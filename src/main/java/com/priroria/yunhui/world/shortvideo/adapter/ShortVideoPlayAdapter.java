/*
 * Binds ShortVideoBean items to full-page short-video rows with a cover image, a round avatar,
 * like and comment counts, the username, the title, the like state and a follow button. A tap on
 * the avatar, username, follow, like, comment or repost control goes to one
 * ShortVideoListListener, together with the bound item and its holder, so the host can act on that
 * row. When a row leaves the window, the adapter stops the row's TXVideoBaseView so playback does
 * not continue off screen.
 */
package com.priroria.yunhui.world.shortvideo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.shortvideo.view.TXVideoBaseView;

public class ShortVideoPlayAdapter extends BaseQuickAdapter<ShortVideoBean, BaseViewHolder> {

    private static final String TAG = "ShortVideoPlayAdapter";
    private Context mContext;
    private ShortVideoListListener mListener;

    /**
     * Each convert call overwrites these with the latest bound holder and item. This need not be
     * the row on screen, because RecyclerView may bind rows before they are displayed.
     */
    private BaseViewHolder mViewHolder;
    private ShortVideoBean currBean;

    public ShortVideoPlayAdapter(Context context) {
        super(R.layout.player_item_short_video_play);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortVideoBean item) {
        // A null item leaves the holder's previous content and listeners as they were.
        if (item != null) {
            currBean = item;
            mViewHolder = helper;
            ImageView img_thumb = helper.getView(R.id.iv_cover);
            // The cover is hidden first so that a reused holder with no thumb shows no stale
            // cover. It is shown and loaded only when thumb is non-empty, and Glide caches both
            // the source and the transformed image on disk.
            img_thumb.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.thumb)) {
                img_thumb.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(item.thumb)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .into(img_thumb);
            }
            ImageView img_head = helper.getView(R.id.img_head);
            if(!TextUtils.isEmpty(item.userIcon)){
                Glide.with(mContext).load(item.userIcon).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_head);
            }else{
                // A reused holder would keep the previous user's avatar.
                Glide.with(mContext).clear(img_head);
                img_head.setImageResource(R.drawable.default_circle_view);
            }
            // CommonMethod formats both counts, each with its own label suffix passed in.
            helper.setText(R.id.txt_like, CommonMethod.getNumFormat(item.likes,"赞"));
            helper.setText(R.id.txt_news, CommonMethod.getNumFormat(item.comments,"首评"));
            TextView txt_username = helper.getView(R.id.txt_username);
            txt_username.setText(CommonMethod.getUserNicename(item.userNicename));

            helper.setText(R.id.txt_content, item.title);

            LinearLayout linear_like = helper.getView(R.id.linear_like);
            // Only isLike == 1 marks the like control as selected. Any other value, such as 0,
            // clears it, so reused rows reset. In the same way, the follow button is hidden only
            // when isFollow == 1.
            linear_like.setSelected(item.isLike==1);
            ImageView img_add = helper.getView(R.id.img_add);
            if (item.isFollow==1){
                img_add.setVisibility(View.GONE);
            } else {
                img_add.setVisibility(View.VISIBLE);
            }
            LinearLayout linear_news = helper.getView(R.id.linear_news);
            LinearLayout linear_repost = helper.getView(R.id.linear_repost);

            // The listeners are reassigned on every bind so that each lambda captures the current
            // item and holder. With no listener set, clicks are ignored. Otherwise
            // SingleButton.ondelay is called on the view before the dispatch.
            txt_username.setOnClickListener(v -> {
                if (mListener != null) {
                    SingleButton.ondelay(v);
                    mListener.onUserInfo(item,helper);
                }
            });
            img_head.setOnClickListener(v -> {
                if (mListener != null) {
                    SingleButton.ondelay(v);
                    mListener.onUserInfo(item,helper);
                }
            });

            img_add.setOnClickListener(v -> {
                if (mListener != null) {
                    SingleButton.ondelay(v);
                    mListener.onFollow(item,helper);
                }
            });
            linear_like.setOnClickListener(v -> {
                if (mListener != null) {
                    SingleButton.ondelay(v);
                    mListener.onLike(item,helper);
                }
            });
            linear_news.setOnClickListener(v -> {
                if (mListener != null) {
                    SingleButton.ondelay(v);
                    mListener.onNews(item,helper);
                }
            });
            linear_repost.setOnClickListener(v -> {
                if (mListener != null) {
                    SingleButton.ondelay(v);
                    mListener.onRepost(item,helper);
                }
            });


        }
    }

    /**
     * This runs when a row scrolls out of the window and stops that row's player view, which the
     * row layout must provide under the id baseItemView.
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Log.i(TAG, "onViewDetachedFromWindow");
        TXVideoBaseView baseItemView = holder.getView(R.id.baseItemView);
        baseItemView.stopForPlaying();
    }

    public void setShortVideoListListener(ShortVideoListListener listener) {
        mListener = listener;
    }

    /**
     * Every callback receives the tapped item and the holder it was bound to, so the host can
     * reach that row's views directly.
     */
    public interface ShortVideoListListener {
        void onUserInfo(ShortVideoBean model, BaseViewHolder helper);

        void onFollow(ShortVideoBean model, BaseViewHolder helper);

        void onLike(ShortVideoBean model, BaseViewHolder helper);

        void onNews(ShortVideoBean model, BaseViewHolder helper);

        void onRepost(ShortVideoBean model, BaseViewHolder helper);
    }


}
