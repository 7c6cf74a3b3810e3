/*
 * Builds the anchor's overlay for a live stream. It shows identity, audience count and list,
 * profit, and red-packet and blessing-bag entries, and sends taps through one shared click
 * listener to an OnFunctionListener. The PK button runs a three-state cycle held in mPKState, with
 * the icon kept in step by setImagePKState. Its CANCEL and STOP taps act directly on the
 * TUIPusherView, so setTUIPusherView must come first. A link flag set from outside through setLink
 * blocks PK taps. The link toggle keeps its own isAllowLink state and reports each change.
 */
package com.priroria.yunhui.world.shortvideo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.model.WebSocketMessageRetInfo;
import com.priroria.commonlibrary.model.request.StartLiveInfo;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.commonlibrary.view.GradientColorTextView;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.shortvideo.adapter.LiveAudienceListAdapter;
import com.tencent.qcloud.tuikit.tuipusher.view.TUIPusherView;

public class ShowAnchorFunctionView extends RelativeLayout {


    private View mRootView;
    private Context mContext;
    private ImageView img_header;
    private TextView txt_username;
    private TextView txt_number;
    private GradientColorTextView txt_id_vip;
    private RecyclerView rv_audience;
    private TextView txt_audience_amount;
    private TextView txt_ticket_num;
    private ImageView img_shopping;
    private ImageView img_red_packet;
    private ImageView img_blessing_bag;
    private ImageView img_lianmai;
    private ImageView img_pk;
    private ImageView img_close;
    private LinearLayout linear_red_packet;
    private TextView txt_red_packet_time;//抢红包时间
    private LinearLayout linear_blessing_bag;
    private TextView txt_blessing_bag_time;//抢祝福语时间

    private LiveAudienceListAdapter audienceListAdapter;
    private TUIPusherView mTUIPusherView;

    /**
     * Starts at PK. Only the PK click branch and setImagePKState change it, so the host must call
     * setImagePKState(CANCEL or STOP) for later taps to cancel or stop.
     */
    private PKState mPKState = PKState.PK;
    /**
     * Set only through setLink. While true, a PK tap only shows a busy toast.
     */
    private boolean mIsLink = false;

    /**
     * Local toggle state starting at false, so the first link tap turns it on (false to true) and
     * reports true.
     */
    private boolean isAllowLink = false;

    public ShowAnchorFunctionView(Context context) {
        super(context);
        init(context);
    }

    public ShowAnchorFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShowAnchorFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. Views are looked up on mRootView, and every clickable one
     * gets the same myOnClickListener, which dispatches by view id.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the root's XML layout_ attributes, so addView gives
        // it this RelativeLayout's default params.
        mRootView = inflater.inflate(R.layout.view_live_video_push_function, null);
        addView(mRootView);

        img_header = mRootView.findViewById(R.id.img_header);
        txt_username = mRootView.findViewById(R.id.txt_username);
        txt_number = mRootView.findViewById(R.id.txt_number);
        txt_id_vip = mRootView.findViewById(R.id.txt_id_vip);
        rv_audience = mRootView.findViewById(R.id.rv_audience);
        rv_audience.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        audienceListAdapter = new LiveAudienceListAdapter(mContext);
        rv_audience.setAdapter(audienceListAdapter);
        txt_audience_amount = mRootView.findViewById(R.id.txt_audience_amount);
        txt_ticket_num = mRootView.findViewById(R.id.txt_ticket_num);
        img_shopping = mRootView.findViewById(R.id.img_shopping);
        img_shopping.setOnClickListener(myOnClickListener);
        img_red_packet = mRootView.findViewById(R.id.img_red_packet);
        img_red_packet.setOnClickListener(myOnClickListener);
        img_blessing_bag = mRootView.findViewById(R.id.img_blessing_bag);
        img_blessing_bag.setOnClickListener(myOnClickListener);
        img_lianmai = mRootView.findViewById(R.id.img_lianmai);
        img_lianmai.setOnClickListener(myOnClickListener);
        img_pk = mRootView.findViewById(R.id.img_pk);
        img_pk.setOnClickListener(myOnClickListener);
        img_close = mRootView.findViewById(R.id.img_close);
        img_close.setOnClickListener(myOnClickListener);
        linear_red_packet = mRootView.findViewById(R.id.linear_red_packet);
        linear_red_packet.setOnClickListener(myOnClickListener);
        txt_red_packet_time = mRootView.findViewById(R.id.txt_red_packet_time);
        linear_blessing_bag = mRootView.findViewById(R.id.linear_blessing_bag);
        linear_blessing_bag.setOnClickListener(myOnClickListener);
        txt_blessing_bag_time = mRootView.findViewById(R.id.txt_blessing_bag_time);
    }

    /**
     * 设置主播自己头像和名称
     */
    public void setUserName(UserLoginPreferencesInfo user_info) {
        txt_username.setText(user_info.getNickname());
        Glide.with(mContext).load(user_info.getIconUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(img_header);
        //判断靓号还是普通号码
        if ("1".equals(user_info.getIsPretty())) {
            txt_id_vip.setVisibility(VISIBLE);
            txt_number.setVisibility(GONE);
            txt_id_vip.setText(getResources().getString(R.string.user_home_id) + user_info.getNumber());
        } else {
            txt_id_vip.setVisibility(GONE);
            txt_number.setVisibility(VISIBLE);
            txt_number.setText(getResources().getString(R.string.user_home_id) + user_info.getNumber());
        }
    }

    public void setLiveTelecastInfo(WebSocketMessageRetInfo starter_info) {
        txt_ticket_num.setText(starter_info.getAnchorProfit());
        setLivePeopleInfo(starter_info);
        // Only "1" shows the entry and its time. Any other value, including null, hides it.
        if ("1".equals(starter_info.getIsRedEnvelopes())) {
            linear_red_packet.setVisibility(VISIBLE);
            // Concatenating with "" turns the time value into text whatever its type.
            txt_red_packet_time.setText("" + starter_info.getRedEnvelopesTime());
        } else {
            linear_red_packet.setVisibility(GONE);
        }
        if ("1".equals(starter_info.getIsBlessingBag())) {
            linear_blessing_bag.setVisibility(VISIBLE);
            txt_blessing_bag_time.setText("" + starter_info.getBlessingBagTime());
        } else {
            linear_blessing_bag.setVisibility(GONE);
        }
        audienceListAdapter.setList(starter_info.getLiveUserList());
    }

    /**
     * 设置是否显示购物车按钮
     */
    public void setShowShopping(StartLiveInfo startLiveInfo) {

        // Only isshop == 1 shows the cart; any other value hides it.
        if (startLiveInfo.isshop == 1) {
            img_shopping.setVisibility(VISIBLE);
        } else {
            img_shopping.setVisibility(GONE);
        }
    }

    /**
     * 设置观看人数等其他信息
     */
    public void setLivePeopleInfo(WebSocketMessageRetInfo starter_info) {
        int audience_nums = 0;
        // A null or empty liveNum counts as 0. A non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(starter_info.getLiveNum())) {
            audience_nums = Integer.parseInt(starter_info.getLiveNum());
        }
        txt_audience_amount.setText(CommonMethod.getNumFormat(audience_nums, ""));
        audienceListAdapter.setList(starter_info.getLiveUserList());
    }

    /**
     * A gift update touches only the profit text and the audience list, leaving the count and the
     * red-packet and blessing-bag entries as they were.
     */
    public void setSendGiftInfo(WebSocketMessageRetInfo ret_info) {
        txt_ticket_num.setText(ret_info.getAnchorProfit());
        audienceListAdapter.setList(ret_info.getLiveUserList());
    }

    public void setRedPacketRob(WebSocketMessageRetInfo ret_info) {
        // Changes visibility only. The time text keeps whatever setLiveTelecastInfo last wrote.
        if ("1".equals(ret_info.getIsRedEnvelopes())) { //是否将红包礼物抢完
            linear_red_packet.setVisibility(VISIBLE);
        } else {
            linear_red_packet.setVisibility(GONE);
        }
    }

    private OnFunctionListener mListener;

    /**
     * Each listener call is null-checked, so taps before setListener do nothing beyond local state
     * changes (link toggle, PK cancel or stop).
     */
    private OnClickListener myOnClickListener = v -> {
        switch (v.getId()) {
            case R.id.img_shopping:
                if (mListener != null) {
                    mListener.onShopping();
                }
                break;
            case R.id.img_red_packet:
                if (mListener != null) {
                    mListener.onSendRedPacket();
                }
                break;
            case R.id.img_blessing_bag:
                if (mListener != null) {
                    mListener.onSendBlessingBag();
                }
                break;
            case R.id.img_lianmai:
                // The flag and selected state flip before the listener is told, so it receives the
                // new value. Two taps report true, then false.
                isAllowLink = !isAllowLink;
                img_lianmai.setSelected(isAllowLink);
                if (mListener != null) {
                    mListener.onLink(isAllowLink);
                }
                break;
            case R.id.img_pk:
                if (isLink()) {
                    ToastUtils.showShort(R.string.livepusher_busy_not_pk);
                    // Returning leaves the lambda before mPKState is read, so the state and icon
                    // stay unchanged while linked.
                    return;
                }
                switch (mPKState) {
                    case PK:
                        if (mListener != null) {
                            // Only asks the host. mPKState stays PK here until the host moves it
                            // with setImagePKState.
                            mListener.onPk();
                        }
                        break;
                    case CANCEL:
                        // Throws NullPointerException if setTUIPusherView was never called. After
                        // the cancel, state and icon go back to PK.
                        mTUIPusherView.cancelPKRequest();
                        mPKState = PKState.PK;
                        setImagePKState(mPKState);
                        break;
                    case STOP:
                        // The state returns to PK before stopPK is called, and the icon is
                        // switched afterwards.
                        mPKState = PKState.PK;
                        mTUIPusherView.stopPK();
                        setImagePKState(mPKState);
                        break;
                }
                break;
            case R.id.img_close:
                if (mListener != null) {
                    mListener.onClose();
                }
                break;
            case R.id.linear_red_packet:
                if (mListener != null) {
                    mListener.onRobRedPacket();
                }
                break;
            case R.id.linear_blessing_bag:
                if (mListener != null) {
                    mListener.onRobBlessingBag();
                }
                break;
        }
    };

    /**
     * Required before the PK button can reach CANCEL or STOP, since both branches call this view
     * directly.
     */
    public void setTUIPusherView(TUIPusherView mTUIPusherView) {
        this.mTUIPusherView = mTUIPusherView;
    }

    public void setLinkForbid(boolean isForbid) {
    }

    public boolean isLink() {
        return mIsLink;
    }

    public void setLink(boolean link) {
        mIsLink = link;
    }

    /**
     * Boolean form of setShowShopping: true shows the cart, false hides it.
     */
    public void setShopping(boolean isShopping) {
        if (isShopping) {
            img_shopping.setVisibility(VISIBLE);
        } else {
            img_shopping.setVisibility(GONE);
        }
    }

    /**
     * Stores the state as well as swapping the icon, so the next PK tap follows this state. CANCEL
     * and STOP share the close icon, so the icon alone does not tell them apart.
     */
    public void setImagePKState(PKState state) {
        mPKState = state;
        switch (state) {
            case PK:
                img_pk.setImageResource(R.mipmap.pusher_live_pk_start_icon);
                break;
            case STOP:
            case CANCEL:
                img_pk.setImageResource(R.mipmap.pusher_live_pk_close_icon);
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null silences the callbacks.
     */
    public void setListener(OnFunctionListener listener) {
        mListener = listener;
    }

    public interface OnFunctionListener {
        void onShopping();//购物车列表

        void onSendRedPacket();//发红包

        void onSendBlessingBag();//发祝福语

        void onRobRedPacket();

        void onRobBlessingBag();

        void onLink(boolean isAllowLink);//连麦

        void onPk();//PK

        void onClose();//关闭
    }

    /**
     * PK: a tap asks the listener to start. CANCEL: a tap cancels the pending request. STOP: a tap
     * ends the running PK. Both CANCEL and STOP then return to PK.
     */
    public enum PKState {
        PK,
        CANCEL,
        STOP
    }
}
