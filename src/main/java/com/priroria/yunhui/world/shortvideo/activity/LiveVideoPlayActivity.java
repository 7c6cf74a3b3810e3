/*
 * Runs a viewer's live room. The PushVideoBean passed in the intent supplies the group id, pull
 * URL and anchor. onCreate fetches a user signature, logs into the IM SDK and joins the group, and
 * only after that join succeeds does playback start. Once playback starts, the activity starts and
 * binds the websocket service and registers a broadcast receiver; each socket message arrives as a
 * broadcast and is routed by type to the player view. Player-view callbacks drive sharing,
 * following, the red packet dialogs and the shopping cart, each through an API call handed to
 * setDisposable. A login change quits the group, then repeats the signature, IM login and group
 * join with isRestart true. Leaving sends QuitGroup while the socket is open.
 */
package com.priroria.yunhui.world.shortvideo.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.listener.LoginListenner;
import com.priroria.commonlibrary.model.PushVideoBean;
import com.priroria.commonlibrary.model.WebSocketMessageInfo;
import com.priroria.commonlibrary.model.WebSocketMessageRetInfo;
import com.priroria.commonlibrary.model.request.RobRedPacketInfo;
import com.priroria.commonlibrary.model.request.SendRedPacketInfo;
import com.priroria.commonlibrary.model.response.GetRedPacketListRetInfo;
import com.priroria.commonlibrary.model.response.GetShopGoodsListRetInfo;
import com.priroria.commonlibrary.model.response.GetUserSigRetInfo;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.home.UserHomePageActivity;
import com.priroria.yunhui.world.activity.shopping.GoodsActivity;
import com.priroria.yunhui.world.component.RedPacketListDialog;
import com.priroria.yunhui.world.component.RedPacketResultDialog;
import com.priroria.yunhui.world.component.RedPacketSendDialog;
import com.priroria.yunhui.world.component.ShoppingCartListDialog;
import com.priroria.yunhui.world.websocket.JWebSocketClient;
import com.priroria.yunhui.world.websocket.JWebSocketClientService;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuiplayer.view.TUIPlayerView;
import com.tencent.qcloud.tuikit.tuiplayer.view.listener.TUIPlayerViewListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

/**
 * The disposable, preferenceManager and mContentView fields and the getApiHttpClient,
 * setDisposable and doStartActivity calls are not declared in this class, so they are inherited
 * from BaseActivity.
 */
public class LiveVideoPlayActivity extends BaseActivity {
    //腾讯云 IM SDKAppID
    private static final int IM_SDK_APP_ID = 0;
    private String TAG = "LiveVideoPlayActivity";
    /**
     * Plays the stream and raises every room UI event through the listener set in initView.
     */
    private TUIPlayerView mTUIPlayerView;
    /**
     * Read once from the "REQUEST" extra; nearly every method reads the group id, pull URL or
     * anchor from it, so the caller must supply that extra.
     */
    private PushVideoBean videoModel;
    private ChatMessageReceiver chatMessageReceiver;
    /**
     * Both this and client stay null until onServiceConnected runs, which is why the socket
     * senders check client before sending.
     */
    private JWebSocketClientService jWebSClientService;
    private JWebSocketClient client;
    private ShoppingCartListDialog cartListDialog;
    private RedPacketSendDialog sendRedPacketDialog;
    private RedPacketListDialog redPacketListDialog;
    private RedPacketResultDialog redPacketResultDialog;
    /**
     * The goods item this user last put on show, or null after hiding; passed back to the cart
     * dialog each time it opens.
     */
    private GetShopGoodsListRetInfo showGoodsInfo;

    /**
     * Passed to every share started from onShare. Only a successful share reports the daily share
     * to the server.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {

        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            // Fire-and-forget report; both of its callbacks are empty.
            getDailyShare();
            CommonUtils.showToast(LiveVideoPlayActivity.this,"分享成功",Toast.LENGTH_LONG);
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            CommonUtils.showToast(LiveVideoPlayActivity.this,"分享失败："+throwable.getMessage(),Toast.LENGTH_LONG);
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            CommonUtils.showToast(LiveVideoPlayActivity.this,"分享取消",Toast.LENGTH_LONG);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_video_play);
        StatusBarUtil.immersive(this);
        // initView must come first: getUserSig reads videoModel.getGroupid(), which is null until
        // initView has read the intent.
        initView();
        // false means a first entry, so joinGroud will call startPlay once the group is joined.
        getUserSig(false);
    }

    /**
     * 初始化
     */
    private void initView() {
        videoModel = (PushVideoBean) getIntent().getSerializableExtra("REQUEST");
        mTUIPlayerView = findViewById(R.id.player_live);
        // Gives the player view the whole bean so it can set up its shopping UI.
        mTUIPlayerView.setShowShopping(videoModel);

        mTUIPlayerView.setTUIPlayerViewListener(new TUIPlayerViewListener() {
            @Override
            public void onPlayStarted(TUIPlayerView player, String playerId) {
                // Socket setup waits until the stream actually plays. The service is started so
                // that it runs beyond the binding, bound to get its instance, and the receiver is
                // registered to get its broadcasts.
                startJWebSClientService();
                bindService();
                doRegisterReceiver();
            }

            @Override
            public void onPlayStoped(TUIPlayerView player, String playerId) {
                // A stream that stops on its own is treated as the end of the live, so the caller
                // gets RESULT_OK.
                CommonUtils.showToast(LiveVideoPlayActivity.this,"直播已结束！",Toast.LENGTH_LONG);
                stopLive();
            }

            @Override
            public void onPlayEvent(TUIPlayerView player, TUIPlayerEvent event, String playerId) {

            }

            @Override
            public void onFinish() {
                // Same exit path as the back button: QuitGroup first, then finish.
                quit();
            }

            @Override
            public void onShare() {
                // Shares the room as a web page, titled with the anchor's nickname plus a suffix
                // and using the stream's thumb and title, to the SHARE_MEDIA.WEIXIN platform.
                UMWeb web = new UMWeb("https://share.example/share.html");
                web.setTitle(videoModel.getAppUser().getNickname()+"的直播间");
                web.setThumb(new UMImage(LiveVideoPlayActivity.this, videoModel.getThumb()));
                web.setDescription(videoModel.getTitle());
                new ShareAction(LiveVideoPlayActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }

            @Override
            public void onSendRedPacket() {
                showSendRedPacketDialog();
            }

            @Override
            public void onShopping() {
                getShopCartList();
            }

            @Override
            public void onRobRedPacket() {
                // Red packets are listed by the anchor's user id, not by the group id.
                getRedPacketList(videoModel.getAppUser().getUserId());
            }

            @Override
            public void onFollow() {
                setFollow();
            }

            @Override
            public void onEntryAnchorHome() {
                // UserHomePageActivity receives a LoginInfoRetInfo that carries only the anchor's
                // userId.
                LoginInfoRetInfo userInfo = new LoginInfoRetInfo();
                userInfo.setUserId(videoModel.getAppUser().getUserId());
                doStartActivity(LiveVideoPlayActivity.this, UserHomePageActivity.class, userInfo);
            }

            @Override
            public void onBuy(WebSocketMessageRetInfo.GoodsInfo goodsInfo) {
                // The goods id comes as a string from the socket message; a non-numeric value
                // makes parseInt throw NumberFormatException.
                int goodsId = Integer.parseInt(goodsInfo.getGoodsId());
                doStartActivity(LiveVideoPlayActivity.this, GoodsActivity.class, goodsId);
            }

            @Override
            public void onFirstRechargeToGift() {

            }

            @Override
            public void onRobBlessingBag() {

            }


            @Override
            public void onRejectJoinAnchorResponse(TUIPlayerView player, int reason) {

            }
        });
        // Unregistered in onDestroy, so that ListenerManager stops calling into this activity
        // after it is gone.
        ListenerManager.getInstance().registerListtener(loginListenner);
    }

    /**
     * 上报每日分享
     */
    private void getDailyShare() {
        // The request result is ignored either way; a failed report shows nothing to the user.
        disposable = getApiHttpClient().getDailyShare(1, 0, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data, int code) {

            }

            @Override
            public void onFailure(int status, String msg) {

            }
        });
        setDisposable(disposable, LiveVideoPlayActivity.this.getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setFollow() {
        // Only sets a follow from here. On success the player view switches to its followed state;
        // on failure the server's message is toasted.
        disposable = getApiHttpClient().setFollow(videoModel.getAppUser().getUserId(), 1, new ApiCallBack<BaseResponse>() {

            @Override
            public void onFailure(int status, String msg) {
                CommonUtils.showToast(LiveVideoPlayActivity.this,msg,Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(BaseResponse data, int code) {
                mTUIPlayerView.setFollow(true);
            }
        });
        setDisposable(disposable, LiveVideoPlayActivity.this.getClass().getName());
    }

    /**
     * 获取腾讯云签名
     */
    private void getUserSig(boolean isRestart) {
        // The signature is requested per group id. With a failure or empty data the activity
        // finishes, because without it neither the IM login nor the group join can run.
        disposable = getApiHttpClient().getUserSig(videoModel.getGroupid(),new ApiCallBack<BaseResponse<GetUserSigRetInfo>>(){

            @Override
            public void onFailure(int status, String msg) {
                CommonUtils.showToast(LiveVideoPlayActivity.this,msg,Toast.LENGTH_LONG);
                finish();
            }

            @Override
            public void onSuccess(BaseResponse<GetUserSigRetInfo> data, int code) {
                if (data.getData()!=null){
                    String usersig = data.getData().getUserSig();
                    // The server's number becomes the IM user id and its username the nickname set
                    // after the join.
                    final String userID = data.getData().getNumber();
                    final String nickName = data.getData().getUsername();
                    // isRestart is passed unchanged through tuiLogin to joinGroud.
                    tuiLogin(usersig,userID,nickName,isRestart);
                }else {
                    finish();
                }
            }
        });
        setDisposable(disposable, LiveVideoPlayActivity.this.getClass().getName());
    }

    private void sendRedPacket(SendRedPacketInfo requestInfo) {
        // The send dialog is dismissed only on success, so after a failure toast the user can
        // change the form and send again.
        disposable = getApiHttpClient().sendRedPacket(requestInfo, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data, int code) {
                CommonUtils.showToast(LiveVideoPlayActivity.this, data.getMsg(), Toast.LENGTH_LONG);
                sendRedPacketDialog.dismiss();
            }

            @Override
            public void onFailure(int status, String msg) {
                CommonUtils.showToast(LiveVideoPlayActivity.this, msg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }

    private void getRedPacketList(String liveuid) {
        disposable = getApiHttpClient().getRedPacketList(liveuid, new ApiCallBack<BaseResponse<List<GetRedPacketListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetRedPacketListRetInfo>> data, int code) {
                // The whole response is handed over; the dialog reads the list from
                // data.getData().
                showRedPacketListDialog(data);
            }

            @Override
            public void onFailure(int status, String msg) {
                CommonUtils.showToast(LiveVideoPlayActivity.this, msg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }

    private void robRedPacket(GetRedPacketListRetInfo redPacketInfo) {
        RobRedPacketInfo requestInfo = new RobRedPacketInfo();
        // Only the red packet's id is sent to rob it.
        requestInfo.redId = redPacketInfo.getRedId();
        disposable = getApiHttpClient().robRedPacket(requestInfo, new ApiCallBack<BaseResponse<Integer>>() {
            @Override
            public void onSuccess(BaseResponse<Integer> data, int code) {
                // On success the list closes and the result dialog shows the Integer the server
                // returned.
                redPacketListDialog.dismiss();
                showRedPacketResultDialog(data);
            }

            @Override
            public void onFailure(int status, String msg) {
                CommonUtils.showToast(LiveVideoPlayActivity.this, msg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }

    private void getShopCartList() {
        // Lists the anchor's goods. The dialog is built on the first successful response and
        // reused after that.
        disposable = getApiHttpClient().getLiveShopCarList(videoModel.getAppUser().getUserId(), new ApiCallBack<BaseResponse<List<GetShopGoodsListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetShopGoodsListRetInfo>> data, int code) {
                if (null == cartListDialog) {
                    // isAnchor compares the logged-in user id with the anchor id and is fixed when
                    // the dialog is created, even if the login changes later.
                    boolean isAnchor = preferenceManager.getLoginInfo().getUserId().equals(videoModel.getAppUser().getUserId());
                    cartListDialog = new ShoppingCartListDialog(LiveVideoPlayActivity.this, isAnchor);
                    // Showing or hiding goods goes to the whole group as a socket message. The
                    // receiver gets the same types back and updates the player view, so this
                    // callback never changes the UI itself.
                    cartListDialog.setShoppingCartListener((goodsInfo, isShow) -> {
                        if (isShow) {
                            showGoodsInfo = goodsInfo;
                            WebSocketMessageInfo message = new WebSocketMessageInfo();
                            message.setGroupid(videoModel.getGroupid());
                            message.setType("showGoods");
                            // Numeric goods fields are turned into strings by concatenation, since
                            // the message carries them as text.
                            message.setGoodsId(goodsInfo.getGoodsId() + "");
                            message.setName(goodsInfo.getName());
                            message.setThumbs(goodsInfo.getThumbs());
                            message.setOriginalPrice(goodsInfo.getOriginalPrice() + "");
                            // Uses the bound service, so this needs onServiceConnected to have run
                            // first.
                            jWebSClientService.sendMsg(message);
                        } else {
                            showGoodsInfo = null;
                            WebSocketMessageInfo message = new WebSocketMessageInfo();
                            message.setGroupid(videoModel.getGroupid());
                            message.setType("hiddenGoods");
                            jWebSClientService.sendMsg(message);
                        }
                    });
                }
                // Fresh goods list on every open, plus the item on show so the dialog can mark it.
                cartListDialog.setData(data.getData(), showGoodsInfo);
                cartListDialog.show();
            }

            @Override
            public void onFailure(int code, String message) {
                CommonUtils.showToast(LiveVideoPlayActivity.this, message, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }

    private void showSendRedPacketDialog() {
        if (null == sendRedPacketDialog) {
            sendRedPacketDialog = new RedPacketSendDialog(this);
            // The listener is attached once; each send builds a new request for this anchor from
            // the dialog's type, amount, count and grant values.
            sendRedPacketDialog.setOnSendRedPacketListener((type, amount, number, grant) -> {
                SendRedPacketInfo requestInfo = new SendRedPacketInfo();
                requestInfo.liveuid = videoModel.getAppUser().getUserId();
                requestInfo.type = type;
                requestInfo.typeGrant = grant;
                requestInfo.coin = amount;
                requestInfo.nums = number;
                sendRedPacket(requestInfo);
            });
        }
        // Called before every show, not only when the dialog is first created.
        sendRedPacketDialog.initData();
        sendRedPacketDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
    }

    private void showRedPacketListDialog(BaseResponse<List<GetRedPacketListRetInfo>> data) {
        if (null == redPacketListDialog) {
            redPacketListDialog = new RedPacketListDialog(this);
            // Stops the dialog's timer whenever the list closes, whether by a rob or by the user.
            redPacketListDialog.setOnDismissListener(() -> {
                redPacketListDialog.stopTimer();
                redPacketListDialog.dismiss();
            });
            redPacketListDialog.setRedPacketRobListener(redPacketInfo -> {
                robRedPacket(redPacketInfo);
            });
        }
        redPacketListDialog.setData(data.getData());
        redPacketListDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
    }

    private void showRedPacketResultDialog(BaseResponse<Integer> data) {
        if (null == redPacketResultDialog) {
            redPacketResultDialog = new RedPacketResultDialog(this);
        }
        // Reuses one result dialog and refills it with the Integer from the rob response.
        redPacketResultDialog.setData(data.getData());
        redPacketResultDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
    }

    /**
     * 视频登录
     */
    private void tuiLogin(String usersig,String userId,String nickName,boolean isRestart) {
        // Re-initialised on every login, including the restart after a login change. Kick-off and
        // signature expiry both toast the same text and close the room.
        TUILogin.init(this, IM_SDK_APP_ID, new V2TIMSDKConfig(), new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                CommonUtils.showToast(LiveVideoPlayActivity.this,"账号在其他设备登录，请重新登录",Toast.LENGTH_LONG);
                finish();
            }

            @Override
            public void onUserSigExpired() {
                CommonUtils.showToast(LiveVideoPlayActivity.this,"账号在其他设备登录，请重新登录",Toast.LENGTH_LONG);
                finish();
            }
        });
        // The group is joined only after IM login succeeds; a login error shows the SDK's
        // description and finishes.
        TUILogin.login(userId, usersig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                joinGroud(userId,nickName,isRestart);
            }

            @Override
            public void onError(int code, String desc) {
                CommonUtils.showToast(LiveVideoPlayActivity.this,desc,Toast.LENGTH_LONG);
                finish();
            }
        });
    }

    /**
     * 加入群聊
     */
    private void joinGroud(String userId,String nickName,boolean isRestart) {
        V2TIMManager.getInstance().joinGroup(videoModel.getGroupid(), userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Sets the group id on the player view on every join, first entry or restart.
                mTUIPlayerView.setGroupID(videoModel.getGroupid());
                //开始播放
                if (!isRestart) mTUIPlayerView.startPlay(videoModel.getPull());
                mTUIPlayerView.setUserInfo(videoModel.getAppUser(), videoModel.getIsFollow());

                V2TIMUserFullInfo userFullInfo = new V2TIMUserFullInfo();
                userFullInfo.setNickname(nickName);
                // Without a stored login only the nickname is set, with no avatar URL.
                if (preferenceManager.isLogin()) {
                    userFullInfo.setFaceUrl(preferenceManager.getLoginInfo().getIconUrl());
                }
                // Null callback: whether setting the profile succeeds is not checked.
                V2TIMManager.getInstance().setSelfInfo(userFullInfo, null);
            }

            @Override
            public void onError(int code, String desc) {
                // Only error code 10010 ends the room through stopLive with RESULT_OK; any other
                // join error just finishes without a result.
                if (code == 10010) {
                    CommonUtils.showToast(LiveVideoPlayActivity.this, "直播已结束！", Toast.LENGTH_LONG);
                    stopLive();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Called through ListenerManager when the app's login state changes while this room is open.
     */
    private LoginListenner loginListenner = new LoginListenner() {
        @Override
        public void notifyLoginActivity() {
            // QuitGroup goes out under the old identity before the new signature is requested with
            // isRestart true.
            sendQuitGroup();
            getUserSig(true);

            // Replaces loginMessage and sends it directly, so sendSocketLoginInfo will not send a
            // second copy afterwards. Before the socket is open nothing is sent here, as in
            // sendQuitGroup; the login then goes out with the ConnectionSuccessful broadcast.
            if (client == null || !client.isOpen()) return;
            loginMessage = new WebSocketMessageInfo();
            loginMessage.setGroupid(videoModel.getGroupid());
            loginMessage.setType("Login");
            if (preferenceManager.isLogin()) {
                loginMessage.setNickname(preferenceManager.getLoginInfo().getNickname());
                loginMessage.setIconUrl(preferenceManager.getLoginInfo().getIconUrl());
                loginMessage.setNumber(preferenceManager.getLoginInfo().getNumber() + "");
            }
            jWebSClientService.sendMsg(loginMessage);
        }

        @Override
        public void notifyLogoutActivity() {

        }

        @Override
        public void notifyProfitActivity() {

        }

        @Override
        public void notifyRewardCodeActivity() {

        }
    };

    /**
     * A new receiver is created on each call; the filter action must match the one the service
     * broadcasts on, and the receiver is not exported.
     */
    private void doRegisterReceiver() {
        chatMessageReceiver = new ChatMessageReceiver();
        IntentFilter filter = new IntentFilter("com.priroria.yunhui.world.servicecallback.content");
        ContextCompat.registerReceiver(this, chatMessageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unRegisterReceiver() {
        // Only called from onDestroy, and only when chatMessageReceiver was created.
        unregisterReceiver(chatMessageReceiver);
    }

    private void startJWebSClientService() {
        Intent intent = new Intent(this, JWebSocketClientService.class);
        // Started as well as bound, so unbinding in onDestroy does not by itself end the service.
        startService(intent);
    }

    private void bindService() {
        Intent bindIntent = new Intent(this, JWebSocketClientService.class);
        // BIND_AUTO_CREATE creates the service if it is not running yet.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 与 JWebSocketClientService 的绑定
     */
    private JWebSocketClientService.JWebSocketClientBinder binder;
    /**
     * If the service's socket is already open, the login message is sent at once. If not,
     * initSocketClient is called, and the login goes out when the ConnectionSuccessful broadcast
     * arrives.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.e(TAG, "服务与活动成功绑定");
            binder = (JWebSocketClientService.JWebSocketClientBinder) iBinder;
            jWebSClientService = binder.getService();
            // Keeps the service's client as it is at bind time; the open checks elsewhere read
            // this reference.
            client = jWebSClientService.client;
            if (client != null && client.isOpen()) {
                sendSocketLoginInfo();
            } else {
                jWebSClientService.initSocketClient();
            }
        }

        /**
         * 服务和活动断开
         * @param componentName
         */
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "服务与活动成功断开");
        }
    };

    /**
     * Non-null once a login message has gone out; sendSocketLoginInfo uses this to send at most
     * once, and notifyLoginActivity replaces it.
     */
    private WebSocketMessageInfo loginMessage;

    /**
     * 发送退出群组消息
     */
    private void sendQuitGroup() {
        // Does nothing before the bind or while the socket is closed, so leaving the room early
        // sends nothing.
        if (client == null || !client.isOpen()) return;
        WebSocketMessageInfo quitGroupMessage = new WebSocketMessageInfo();
        quitGroupMessage.setGroupid(videoModel.getGroupid());
        quitGroupMessage.setType("QuitGroup");
        jWebSClientService.sendMsg(quitGroupMessage);
    }


    private void sendSocketLoginInfo() {
        // Example: the bind finds the socket open and sends the login. A later
        // ConnectionSuccessful broadcast then sees loginMessage set and sends nothing more.
        if (loginMessage == null && jWebSClientService != null) {
            loginMessage = new WebSocketMessageInfo();
            loginMessage.setGroupid(videoModel.getGroupid());
            loginMessage.setType("Login");
            if (preferenceManager.isLogin()) {
                loginMessage.setNickname(preferenceManager.getLoginInfo().getNickname());
                loginMessage.setIconUrl(preferenceManager.getLoginInfo().getIconUrl());
                loginMessage.setNumber(preferenceManager.getLoginInfo().getNumber() + "");
            }
            jWebSClientService.sendMsg(loginMessage);
        }
    }

    /**
     * 收服务器发送的消息通知类
     */
    private class ChatMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the message type; types not in the chain below are ignored.
            WebSocketMessageRetInfo webSocketMessage = (WebSocketMessageRetInfo) intent.getSerializableExtra("message");
            Log.e(TAG, "-----接收服务端数据" + webSocketMessage);
            if ("ConnectionSuccessful".equals(webSocketMessage.getType())) {
                //连接成功，向服务端发送登录数据
                sendSocketLoginInfo();
            } else if ("LoginBack".equals(webSocketMessage.getType())) {
                //直播间的信息
                mTUIPlayerView.setLiveTelecastInfo(webSocketMessage);
            } else if ("AudienceLink".equals(webSocketMessage.getType())) {
                //连麦用户列表
                mTUIPlayerView.setLiveLink(webSocketMessage);
            } else if ("PeopleNum".equals(webSocketMessage.getType())) {
                //直播间人数和贡献榜
                mTUIPlayerView.setLivePeopleInfo(webSocketMessage);
            } else if ("GiftMsg".equals(webSocketMessage.getType())) {
                //直播间礼物信息
                mTUIPlayerView.setSendGiftInfo(webSocketMessage);
            } else if ("RedMsg".equals(webSocketMessage.getType())) {
                //抢红包
                mTUIPlayerView.setRedPacketRob(webSocketMessage);
            } else if ("showGoods".equals(webSocketMessage.getType())) {
                //上架商品
                mTUIPlayerView.setShowGoodsUI(webSocketMessage, true);
            } else if ("hiddenGoods".equals(webSocketMessage.getType())) {
                //下架商品
                mTUIPlayerView.setShowGoodsUI(webSocketMessage, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action so that QuitGroup is sent before the activity finishes.
        quit();
    }

    //退出直播间
    private void quit(){
        sendQuitGroup();
        finish();
    }

    //直播已结束，以 RESULT_OK 返回
    private void stopLive(){
        // Unlike quit, this marks RESULT_OK so the caller can tell that the live ended.
        sendQuitGroup();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only the references are dropped; the dialogs are not dismissed here.
        if (sendRedPacketDialog!=null) sendRedPacketDialog = null;
        if (redPacketListDialog!=null) redPacketListDialog = null;
        if (redPacketResultDialog!=null) redPacketResultDialog = null;

        // client is assigned only in onServiceConnected. The receiver and the binding are set up
        // together in onPlayStarted, so they are released even if the service has not connected.
        if (null != client) {
            // Closes the socket client taken from the service, which the service also holds.
            client.close();
        }
        if (null != chatMessageReceiver) {
            unRegisterReceiver();
            // Unbinding depends on the receiver check, because both were set up in onPlayStarted.
            unbindService(serviceConnection);
        }
        // Stops playback whether or not it ever started.
        if (mTUIPlayerView!=null) mTUIPlayerView.stopPlay();
        ListenerManager.getInstance().unRegisterListener(loginListenner);
        super.onDestroy();
    }
}
