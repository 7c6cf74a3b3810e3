// Stand-in for the live player kit's TUIPlayerView: no video renderer here. It keeps and shows
// what it is handed (anchor, follow state, people count, tickets, red packet, blessing bag, goods
// on show, link), reports play start and the end of the anchor's push, and its buttons call the
// listener. Its link button sends a link request to the group's anchor through the IM stand-in;
// its gift button stands for the gift panel and sends one gift of the catalogue to the group.
package com.tencent.qcloud.tuikit.tuiplayer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.priroria.commonlibrary.model.PushVideoBean;
import com.priroria.commonlibrary.model.WebSocketMessageRetInfo;
import com.priroria.commonlibrary.model.request.SendGiftInfo;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.ApiHttpClient;
import com.priroria.commonlibrary.service.BaseResponse;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuikit.tuiplayer.R;
import com.tencent.qcloud.tuikit.tuiplayer.view.listener.TUIPlayerViewListener;
import com.tencent.qcloud.tuikit.tuipusher.view.TUIPusherView;

public class TUIPlayerView extends FrameLayout {

    /** The catalogue's first gift, sent one at a time. */
    private static final String GIFT_ID = "1";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TUIPlayerViewListener mListener;

    private ImageView img_header;
    private TextView txt_username;
    private TextView txt_number;
    private View btn_follow;
    private TextView txt_audience_amount;
    private TextView txt_ticket_num;
    private View rl_shopping;
    private View linear_red_packet;
    private TextView txt_red_packet_time;
    private View linear_blessing_bag;
    private TextView txt_blessing_bag_time;
    private View linear_show_goods;
    private TextView txt_title;
    private TextView txt_price;
    private View rl_link_video_container;
    private ImageView iv_link;

    private String mGroupId;
    private String mPlayUrl;
    private boolean mPlaying;
    private boolean mLinking;
    private boolean mLinked;
    private WebSocketMessageRetInfo.GoodsInfo mGoodsInfo;

    /**
     * The group's signals: the anchor's push has ended.
     */
    private final V2TIMManager.SignalListener mSignalListener = (fromUserId, signal, answer) -> {
        if (TUIPusherView.SIGNAL_PUSH_STOPPED.equals(signal) && mPlaying) {
            mPlaying = false;
            setLinked(false);
            if (mListener != null) {
                mListener.onPlayStoped(this, mPlayUrl);
            }
        }
    };

    public TUIPlayerView(Context context) {
        this(context, null);
    }

    public TUIPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tuiplayer_player_view, this, true);
        img_header = findViewById(R.id.img_header);
        txt_username = findViewById(R.id.txt_username);
        txt_number = findViewById(R.id.txt_number);
        btn_follow = findViewById(R.id.btn_follow);
        txt_audience_amount = findViewById(R.id.txt_audience_amount);
        txt_ticket_num = findViewById(R.id.txt_ticket_num);
        rl_shopping = findViewById(R.id.rl_shopping);
        linear_red_packet = findViewById(R.id.linear_red_packet);
        txt_red_packet_time = findViewById(R.id.txt_red_packet_time);
        linear_blessing_bag = findViewById(R.id.linear_blessing_bag);
        txt_blessing_bag_time = findViewById(R.id.txt_blessing_bag_time);
        linear_show_goods = findViewById(R.id.linear_show_goods);
        txt_title = findViewById(R.id.txt_title);
        txt_price = findViewById(R.id.txt_price);
        rl_link_video_container = findViewById(R.id.rl_link_video_container);
        iv_link = findViewById(R.id.iv_link);

        int[] buttons = {R.id.rl_close, R.id.rl_share, R.id.rl_shopping, R.id.rl_red_packet, R.id.linear_red_packet,
                R.id.btn_follow, R.id.img_header, R.id.btn_buy, R.id.linear_gif, R.id.linear_blessing_bag, R.id.iv_link, R.id.rl_gift};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(myOnClickListener);
        }
    }

    private OnClickListener myOnClickListener = v -> {
        if (v.getId() == R.id.iv_link) {
            onLinkClick();
            return;
        }
        if (v.getId() == R.id.rl_gift) {
            onGiftClick();
            return;
        }
        if (mListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_close:
                mListener.onFinish();
                break;
            case R.id.rl_share:
                mListener.onShare();
                break;
            case R.id.rl_shopping:
                mListener.onShopping();
                break;
            case R.id.rl_red_packet:
                mListener.onSendRedPacket();
                break;
            case R.id.linear_red_packet:
                mListener.onRobRedPacket();
                break;
            case R.id.btn_follow:
                mListener.onFollow();
                break;
            case R.id.img_header:
                mListener.onEntryAnchorHome();
                break;
            case R.id.btn_buy:
                if (mGoodsInfo != null) {
                    mListener.onBuy(mGoodsInfo);
                }
                break;
            case R.id.linear_gif:
                mListener.onFirstRechargeToGift();
                break;
            case R.id.linear_blessing_bag:
                mListener.onRobBlessingBag();
                break;
        }
    };

    public void setTUIPlayerViewListener(TUIPlayerViewListener listener) {
        mListener = listener;
    }

    /**
     * The cart entry shows when the live's anchor has a shop.
     */
    public void setShowShopping(PushVideoBean videoModel) {
        rl_shopping.setVisibility(videoModel.getAppUser().getIsShop() == 1 ? VISIBLE : GONE);
    }

    /**
     * The live's group: its anchor takes this viewer's link requests and tells when the push ends.
     */
    public void setGroupID(String groupId) {
        if (mGroupId != null) {
            V2TIMManager.getInstance().removeGroupMember(mGroupId, mSignalListener);
        }
        mGroupId = groupId;
        V2TIMManager.getInstance().addGroupMember(groupId, mSignalListener);
    }

    public void startPlay(String url) {
        mPlayUrl = url;
        if (TextUtils.isEmpty(url)) {
            if (mListener != null) {
                mListener.onPlayEvent(this, TUIPlayerViewListener.TUIPlayerEvent.PLAY_URL_EMPTY, url);
            }
            return;
        }
        mPlaying = true;
        // Any URL that is not empty counts as playing at once, and onPlayStarted comes on the next
        // turn of the main looper without the stream being opened; the kit's player reports the
        // start only once playback of the URL has begun.
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onPlayStarted(this, url);
            }
        });
    }

    public void stopPlay() {
        mPlaying = false;
        if (mLinked) {
            V2TIMManager.getInstance().signalGroupOwner(mGroupId, TUIPusherView.SIGNAL_STOP_LINK, null);
            setLinked(false);
        }
        if (mGroupId != null) {
            V2TIMManager.getInstance().removeGroupMember(mGroupId, mSignalListener);
        }
    }

    /**
     * isFollow 1 means this viewer follows the anchor.
     */
    public void setUserInfo(LoginInfoRetInfo anchor, int isFollow) {
        txt_username.setText(anchor.getNickname());
        txt_number.setText(getResources().getString(R.string.tuiplay_user_id) + anchor.getNumber());
        Glide.with(this).load(anchor.getIconUrl()).into(img_header);
        setFollow(isFollow == 1);
    }

    public void setFollow(boolean isFollow) {
        btn_follow.setVisibility(isFollow ? GONE : VISIBLE);
    }

    /**
     * The room as the viewer finds it on entering.
     */
    public void setLiveTelecastInfo(WebSocketMessageRetInfo info) {
        setLivePeopleInfo(info);
        txt_ticket_num.setText(info.getAnchorProfit());
        setRedPacketRob(info);
        txt_red_packet_time.setText(info.getRedEnvelopesTime());
        linear_blessing_bag.setVisibility("1".equals(info.getIsBlessingBag()) ? VISIBLE : GONE);
        txt_blessing_bag_time.setText(info.getBlessingBagTime());
        setShowGoodsUI(info, "1".equals(info.getIsGoodsShow()));
        setLiveLink(info);
    }

    public void setLivePeopleInfo(WebSocketMessageRetInfo info) {
        txt_audience_amount.setText(info.getLiveNum());
    }

    public void setSendGiftInfo(WebSocketMessageRetInfo info) {
        txt_ticket_num.setText(info.getAnchorProfit());
    }

    public void setRedPacketRob(WebSocketMessageRetInfo info) {
        linear_red_packet.setVisibility("1".equals(info.getIsRedEnvelopes()) ? VISIBLE : GONE);
    }

    /**
     * goodsInfo holds the goods on show as JSON text.
     */
    public void setShowGoodsUI(WebSocketMessageRetInfo info, boolean isShow) {
        mGoodsInfo = isShow ? new Gson().fromJson(info.getGoodsInfo(), WebSocketMessageRetInfo.GoodsInfo.class) : null;
        if (mGoodsInfo == null) {
            linear_show_goods.setVisibility(GONE);
            return;
        }
        txt_title.setText(mGoodsInfo.getName());
        txt_price.setText(mGoodsInfo.getOriginalPrice());
        linear_show_goods.setVisibility(VISIBLE);
    }

    public void setLiveLink(WebSocketMessageRetInfo info) {
        rl_link_video_container.setVisibility("1".equals(info.getAudienceIsInLink()) ? VISIBLE : GONE);
    }

    /**
     * Asks the anchor to link, or ends this viewer's link.
     */
    private void onLinkClick() {
        if (mGroupId == null || mLinking) {
            return;
        }
        if (mLinked) {
            V2TIMManager.getInstance().signalGroupOwner(mGroupId, TUIPusherView.SIGNAL_STOP_LINK, null);
            setLinked(false);
            return;
        }
        mLinking = true;
        V2TIMManager.getInstance().signalGroupOwner(mGroupId, TUIPusherView.SIGNAL_LINK, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                mLinking = false;
                setLinked(true);
            }

            @Override
            public void onError(int code, String desc) {
                mLinking = false;
                Toast.makeText(getContext(), code == TUIPusherView.LINK_REJECT ? R.string.tuiplayer_ancor_reject_link
                        : R.string.tuiplayer_link_request_send_fail, Toast.LENGTH_LONG).show();
                if (mListener != null) {
                    mListener.onRejectJoinAnchorResponse(TUIPlayerView.this, code);
                }
            }
        });
    }

    /**
     * Sends one gift to the live's group; the group's GiftMsg shows the anchor's new tickets.
     */
    private void onGiftClick() {
        SendGiftInfo giftInfo = new SendGiftInfo();
        giftInfo.groupId = mGroupId;
        giftInfo.giftId = GIFT_ID;
        giftInfo.count = "1";
        ApiHttpClient.getInstance(getContext()).sendGift(giftInfo, new ApiCallBack<BaseResponse<Integer>>() {
            @Override
            public void onSuccess(BaseResponse<Integer> response, int code) {
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setLinked(boolean linked) {
        mLinked = linked;
        iv_link.setImageResource(linked ? R.drawable.tuiplayer_link_on_icon : R.drawable.tuiplayer_link_off_icon);
    }
}
