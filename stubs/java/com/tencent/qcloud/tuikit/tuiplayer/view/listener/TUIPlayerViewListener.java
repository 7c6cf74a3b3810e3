// Stand-in for the live player kit's TUIPlayerViewListener: what the player view reports to the
// audience's screen, its buttons included.
package com.tencent.qcloud.tuikit.tuiplayer.view.listener;

import com.priroria.commonlibrary.model.WebSocketMessageRetInfo;
import com.tencent.qcloud.tuikit.tuiplayer.view.TUIPlayerView;

public interface TUIPlayerViewListener {

    void onPlayStarted(TUIPlayerView player, String playerId);

    void onPlayStoped(TUIPlayerView player, String playerId);

    void onPlayEvent(TUIPlayerView player, TUIPlayerEvent event, String playerId);

    void onFinish();

    void onShare();

    void onSendRedPacket();

    void onShopping();

    void onRobRedPacket();

    void onFollow();

    void onEntryAnchorHome();

    void onBuy(WebSocketMessageRetInfo.GoodsInfo goodsInfo);

    void onFirstRechargeToGift();

    void onRobBlessingBag();

    /** The anchor did not take this viewer's link request. */
    void onRejectJoinAnchorResponse(TUIPlayerView player, int reason);

    enum TUIPlayerEvent {
        PLAY_URL_EMPTY
    }
}
