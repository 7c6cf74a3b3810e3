/*
 * Binds red packets into rows showing the sender's circular avatar, the nickname, a description of
 * the grab type and a status button. The button's text and selected state come from four checks
 * made in order: status, whether the user has grabbed it, grab type, and remaining seconds.
 * Tapping a row passes the packet and its index to the listener.
 */
package com.priroria.yunhui.world.adapter.shortvideo;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priroria.commonlibrary.model.response.GetRedPacketListRetInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * 红包列表
 */
public class RedPacketListAdapter extends BaseQuickAdapter<GetRedPacketListRetInfo, BaseViewHolder> {

    private RedPacketListListener mListener; //监听

    private Context mContext; //上下文

    /**
     * 红包列表
     * @param context 上下文
     */
    public RedPacketListAdapter(Context context){
        super(R.layout.item_red_packet_list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GetRedPacketListRetInfo item) {
        // 头像
        ImageView imgHead = helper.getView(R.id.img_head);
        Glide.with(mContext)
                .load(item.getIconUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.default_circle_view)
                .into(imgHead);

        //用户名
        helper.setText(R.id.txt_username, item.getNickname());

        // Every path below sets both the text and the selected state, because views are recycled.
        TextView txtRedPacketTime = helper.getView(R.id.txt_red_packet_time);
        //抢取类型：1:定时 其他:立即
        if(item.getTypeGrant() == 1){
            helper.setText(R.id.txt_desc, R.string.dialog_live_red_packet_list_type_delayed);
        }else {
            helper.setText(R.id.txt_desc, R.string.dialog_live_red_packet_list_type_immediate);
        }

        //明细红包状态 (1:红包被抢完了)
        if(item.getStatus() == 1){
            // Status 1 overrides everything else, even a packet the user already grabbed.
            txtRedPacketTime.setText(R.string.dialog_live_red_packet_list_robbed_empty);
            txtRedPacketTime.setSelected(false);
        }else {
            //是否抢到了红包(0:未抢)
            if(item.getIsRob()!=0){
                // Any non-zero isRob counts as grabbed.
                txtRedPacketTime.setText(R.string.dialog_live_red_packet_list_robbed);
                txtRedPacketTime.setSelected(false);
            }else {
                //抢取类型：1:定时
                if(item.getTypeGrant() == 1){
                    //effecttime 大于0为倒计时秒数
                    if(item.getEffecttime()<=0){
                        txtRedPacketTime.setText(R.string.dialog_live_red_packet_list_rob);
                        // Selected is true only on the two grabbable paths.
                        txtRedPacketTime.setSelected(true);
                    }else {
                        txtRedPacketTime.setText(item.getEffecttime()+"秒");
                        txtRedPacketTime.setSelected(false);
                    }
                }else {
                    txtRedPacketTime.setText(R.string.dialog_live_red_packet_list_rob);
                    txtRedPacketTime.setSelected(true);
                }

            }
        }

        final RelativeLayout linearRedPacket = helper.getView(R.id.linear_red_packet);
        // Looked up when the row is bound; the listener receives this captured index.
        final int mPosition = getItemPosition(item);
        //点击
        linearRedPacket.setOnClickListener(view -> {
            if(mListener!=null){
                SingleButton.ondelay(view); //判断双击
                mListener.onItemClick(item, mPosition);
            }
        });

    }

    //红包列表监听
    public interface RedPacketListListener {
        //点击红包
        void onItemClick(GetRedPacketListRetInfo item, int position);
    }

    //设置红包列表监听
    public void setRedPacketListListener(RedPacketListListener listener){
        this.mListener = listener;
    }
}
