/*
 * Runs the anchor side of a live broadcast. It fetches a push address and signature from the
 * server, logs into the IM SDK and starts the pusher view. When the anchor taps start, it
 * registers the room with the server and joins the room's IM group. Once streaming begins, it
 * starts and binds a WebSocket service and feeds that service's broadcasts (viewer, gift and
 * red-packet events) into the function overlay. Shared fields such as groupID, startLiveInfo,
 * linkUserId and the socket handles are filled by asynchronous callbacks, so later flows depend on
 * earlier steps having run. Closing goes through a confirm dialog, a stopLive call and a summary
 * view before the activity finishes.
 */
package com.priroria.yunhui.world.shortvideo.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.meihu.beauty.utils.MhDataManager;
import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.WebSocketMessageInfo;
import com.priroria.commonlibrary.model.WebSocketMessageRetInfo;
import com.priroria.commonlibrary.model.request.LinkMicInfo;
import com.priroria.commonlibrary.model.request.RobRedPacketInfo;
import com.priroria.commonlibrary.model.request.SendRedPacketInfo;
import com.priroria.commonlibrary.model.request.StartLiveInfo;
import com.priroria.commonlibrary.model.response.GetPushAddressRetInfo;
import com.priroria.commonlibrary.model.response.GetRedPacketListRetInfo;
import com.priroria.commonlibrary.model.response.GetShopGoodsListRetInfo;
import com.priroria.commonlibrary.model.response.PostFileListRetInfo;
import com.priroria.commonlibrary.model.response.StartLiveRetInfo;
import com.priroria.commonlibrary.model.response.StopLiveRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.ApiHttpFileClient;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.PermissionsChecker;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.component.LoadingDialog;
import com.priroria.yunhui.world.component.RedPacketListDialog;
import com.priroria.yunhui.world.component.RedPacketResultDialog;
import com.priroria.yunhui.world.component.RedPacketSendDialog;
import com.priroria.yunhui.world.component.SendBlessingBagDialog;
import com.priroria.yunhui.world.component.ShoppingCartListDialog;
import com.priroria.yunhui.world.component.VersionUpdateDialog;
import com.priroria.yunhui.world.shortvideo.view.PushVideoPkListDialog;
import com.priroria.yunhui.world.shortvideo.view.ShowAnchorFunctionView;
import com.priroria.yunhui.world.shortvideo.view.ShowAnchorStopView;
import com.priroria.yunhui.world.util.PictureSelected;
import com.priroria.yunhui.world.websocket.JWebSocketClient;
import com.priroria.yunhui.world.websocket.JWebSocketClientService;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuipusher.model.utils.LinkURLUtils;
import com.tencent.qcloud.tuikit.tuipusher.view.TUIPusherView;
import com.tencent.qcloud.tuikit.tuipusher.view.listener.TUIPusherViewListener;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Fields sit next to the methods that use them. Most are written by one asynchronous callback and
 * read by another, so the order in which server and SDK callbacks arrive decides what each flow
 * sees.
 */
public class LiveVideoPushActivity extends BaseActivity {

    /**
     * Tag for the service-connection and receiver logs.
     */
    private static final String TAG = "LiveVideoPushActivity";

    // 腾讯云 IM SDKAppID
    private static final int SDK_APP_ID = 0;

    /**
     * Camera preview and stream; the same instance is handed to the function overlay so its
     * controls act on this pusher.
     */
    private TUIPusherView mTUIPusherView;
    /**
     * Overlay that stays hidden until onPushStarted and is hidden again when stopLive succeeds.
     */
    private ShowAnchorFunctionView mShowAnchorFunctionView;
    /**
     * Summary view shown after stopLive succeeds; its stop listener finishes the activity.
     */
    private ShowAnchorStopView mShowAnchorStopView;

    /**
     * Signature from getPushAddress, read by tuiLogin as the IM login credential.
     */
    private String userSig;
    private long mSecond = 0;
    /**
     * Built on the first successful cart fetch and reused, so its toggle listener is attached only
     * once.
     */
    private ShoppingCartListDialog cartListDialog;
    /**
     * Created on the first PK tap and reused for later taps.
     */
    private PushVideoPkListDialog pkListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole broadcast so the device does not sleep mid-stream.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_live_video_push);

        StatusBarUtil.immersive(this);

        initView();
        initFunctionView();
        initStopView();

        // Starts the chain getPushAddress → tuiLogin → startPush. It runs after the init calls
        // because the chain ends in mTUIPusherView.start and the listeners must already be
        // attached.
        getPushAddress();
    }

    private void initFunctionView() {
        mShowAnchorFunctionView = findViewById(R.id.anchor_function_view);
        // Shares this pusher with the overlay so its buttons operate on the live stream.
        mShowAnchorFunctionView.setTUIPusherView(mTUIPusherView);
        mShowAnchorFunctionView.setListener(new ShowAnchorFunctionView.OnFunctionListener() {
            @Override
            public void onClose() {
                // Same confirm path the back key takes while the overlay is visible.
                showCloseDialog();
            }

            @Override
            public void onPk() {
                if (pkListDialog == null)
                    pkListDialog = new PushVideoPkListDialog(LiveVideoPushActivity.this);
                pkListDialog.show();
            }

            @Override
            public void onSendRedPacket() {
                showSendRedPacketDialog();
            }


            @Override
            public void onRobRedPacket() {
                // Passes the anchor's own user id as liveuid, so the list shows red packets of
                // this room.
                getRedPacketList(preferenceManager.getLoginInfo().getUserId());
            }

            @Override
            public void onRobBlessingBag() {

            }

            @Override
            public void onSendBlessingBag() {
                if (sendBlessingBagDialog == null) {
                    sendBlessingBagDialog = new SendBlessingBagDialog(LiveVideoPushActivity.this);
                    sendBlessingBagDialog.setOnSendBlessingBagListener((content, number) -> {

                    });
                }
                sendBlessingBagDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
            }

            @Override
            public void onShopping() {
                getShopCartList();
            }

            @Override
            public void onLink(boolean isAllowLink) {
                // Read by onReceiveJoinAnchorRequest; while false, link requests are refused
                // without showing a dialog.
                mIsAllowLink = isAllowLink;
            }
        });

        mShowAnchorFunctionView.setUserName(preferenceManager.getLoginInfo());
        // Hidden until onPushStarted makes it visible.
        mShowAnchorFunctionView.setVisibility(View.GONE);
    }

    private void initStopView() {

        mShowAnchorStopView = findViewById(R.id.anchor_stop_view);
        // The summary's stop button ends the activity.
        mShowAnchorStopView.setOnStopListener(() -> {
            doFinish();
        });

        mShowAnchorStopView.setVisibility(View.GONE);

    }

    /**
     * 获取推流地址
     */
    private void getPushAddress() {

        // The response supplies userSig and pushAddress, which tuiLogin and startPush read next.
        // On failure only a toast is shown and nothing further starts, so the screen stays on the
        // pre-live state.
        disposable = getApiHttpClient().getPushAddress(new ApiCallBack<BaseResponse<GetPushAddressRetInfo>>() {
            @Override
            public void onSuccess(BaseResponse<GetPushAddressRetInfo> baseResponse, int msgCode) {

                userSig = baseResponse.getData().getUserSig();
                pushAddress = baseResponse.getData().getPushAddress();

                //登录腾讯云服务器
                tuiLogin();

            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                CommonUtils.showToast(LiveVideoPushActivity.this, errorMessage, Toast.LENGTH_LONG);
            }
        });
        // Hands the subscription to setDisposable keyed by this class's name, the same key every
        // request in this activity uses.
        this.setDisposable(disposable, this.getClass().getName());

    }

    private ApiHttpFileClient apiHttpFileClient;
    private Disposable disposableFile;

    public void uploadFileList() {
        List<MultipartBody.Part> files = new ArrayList<>();
        File file = new File(thumbUrl);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("files", file.getName(), requestFile);
        files.add(body);
        disposableFile = apiHttpFileClient.postFileList(files, new ApiCallBack<BaseResponse<List<PostFileListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<PostFileListRetInfo>> baseResponse, int msgCode) {
                // Only the first URL is taken, since exactly one file was sent.
                startLiveInfo.thumb = baseResponse.getData().get(0).getUrl();
                startLive();
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                loadingDialog.dismiss();
                CommonUtils.showToast(LiveVideoPushActivity.this, errorMessage, Toast.LENGTH_SHORT);
            }
        });
        setDisposable(disposableFile, this.getClass().getName());
    }

    /**
     * 开始直播
     */
    private void startLive() {

        // Registers the broadcast with startLiveInfo, whose thumb is either the uploaded URL or
        // what the pusher view supplied. On success the returned group id is stored, joined in IM
        // and handed to the pusher view, and the callback saved in onClickStartPushButton is
        // answered true. On failure the activity finishes.
        disposable = getApiHttpClient().startLive(startLiveInfo, new ApiCallBack<BaseResponse<StartLiveRetInfo>>() {

            @Override
            public void onSuccess(BaseResponse<StartLiveRetInfo> baseResponse, int msgCode) {

                // Guarded because startLive is also reached without an upload, in which case the
                // loading dialog was never shown.
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // groupID is later read by linkMic, the goods show and hide messages and the
                // socket login message.
                groupID = baseResponse.getData().getGroupId();
                joinGroud(groupID);
                mTUIPusherView.setGroupId(groupID);
                // Answers the pusher view's start-button request so it can go on with the
                // broadcast.
                startLiveCallback.response(true);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                CommonUtils.showToast(LiveVideoPushActivity.this, errorMessage, Toast.LENGTH_LONG);
                // Without a registered room the broadcast cannot go on, so the screen closes.
                doFinish();
            }

        });
        this.setDisposable(disposable, this.getClass().getName());
    }

    private RedPacketSendDialog sendRedPacketDialog;
    private SendBlessingBagDialog sendBlessingBagDialog;

    /**
     * 显示发送红包
     */
    private void showSendRedPacketDialog() {
        // Built once and reused; initData is called before every show.
        if (sendRedPacketDialog == null) {
            sendRedPacketDialog = new RedPacketSendDialog(this);
            // The dialog's redNum becomes nums and isDelayed becomes typeGrant, with the
            // anchor's user id as liveuid.
            sendRedPacketDialog.setOnSendRedPacketListener((type, amount, redNum, isDelayed) -> {
                SendRedPacketInfo info = new SendRedPacketInfo();
                info.liveuid = preferenceManager.getLoginInfo().getUserId();
                info.type = type;
                info.typeGrant = isDelayed;
                info.coin = amount;
                info.nums = redNum;
                sendRedPacket(info);
            });
        }
        sendRedPacketDialog.initData();
        sendRedPacketDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
    }

    /**
     * 塞红包
     */
    private void sendRedPacket(SendRedPacketInfo info) {
        // On success the server's message is shown and the send dialog closes. On failure only a
        // toast appears and the dialog stays open with its entries.
        disposable = getApiHttpClient().sendRedPacket(info, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse, int msgCode) {
                CommonUtils.showToast(LiveVideoPushActivity.this, baseResponse.getMsg(), Toast.LENGTH_LONG);
                sendRedPacketDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                CommonUtils.showToast(LiveVideoPushActivity.this, errorMessage, Toast.LENGTH_LONG);
            }
        });
        this.setDisposable(disposable, this.getClass().getName());
    }


    private RedPacketListDialog redPacketListDialog;
    private RedPacketResultDialog redPacketResultDialog;

    /**
     * 获取红包列表
     */
    private void getRedPacketList(String liveuid) {
        // The result goes straight to showRedPacketListDialog; failures only show a toast.
        disposable = getApiHttpClient().getRedPacketList(liveuid, new ApiCallBack<BaseResponse<List<GetRedPacketListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetRedPacketListRetInfo>> baseResponse, int msgCode) {
                showRedPacketListDialog(baseResponse);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                CommonUtils.showToast(LiveVideoPushActivity.this, errorMessage, Toast.LENGTH_LONG);
            }
        });
        this.setDisposable(disposable, this.getClass().getName());
    }

    /**
     * 抢红包
     */
    private void robRedPacket(GetRedPacketListRetInfo info) {

        // Only the red packet id is sent with the rob request.
        RobRedPacketInfo pInfo = new RobRedPacketInfo();
        pInfo.redId = info.getRedId();
        disposable = getApiHttpClient().robRedPacket(pInfo, new ApiCallBack<BaseResponse<Integer>>() {
            @Override
            public void onSuccess(BaseResponse<Integer> baseResponse, int msgCode) {
                // The list closes before the result dialog opens with the amount carried as the
                // response data.
                redPacketListDialog.dismiss();
                showRedPacketResultDialog(baseResponse);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                CommonUtils.showToast(LiveVideoPushActivity.this, errorMessage, Toast.LENGTH_LONG);
            }
        });

        this.setDisposable(disposable, this.getClass().getName());
    }

    /**
     * 获取购物车列表
     */
    private void getShopCartList() {
        // Fetches the anchor's cart goods. The dialog's toggle broadcasts over the WebSocket to
        // the room in groupID, so it relies on jWebSClientService being bound and groupID being
        // set.
        disposable = getApiHttpClient().getLiveShopCarList(preferenceManager.getLoginInfo().getUserId(), new ApiCallBack<BaseResponse<List<GetShopGoodsListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetShopGoodsListRetInfo>> baseResponse, int msgCode) {

                if (cartListDialog == null) {
                    cartListDialog = new ShoppingCartListDialog(LiveVideoPushActivity.this, true);
                    cartListDialog.setShoppingCartListener((goodsInfo, showGoods) -> {
                        if (showGoods) {
                            // Remembered so the next setData can mark which item is on display.
                            showGoodsInfo = goodsInfo;
                            // A showGoods message carries the goods id, name, thumbs and original
                            // price as strings, addressed to the group.
                            WebSocketMessageInfo webSocketMessageInfo = new WebSocketMessageInfo();
                            webSocketMessageInfo.setGroupid(groupID);
                            webSocketMessageInfo.setType("showGoods");
                            webSocketMessageInfo.setGoodsId(goodsInfo.getGoodsId() + "");
                            webSocketMessageInfo.setName(goodsInfo.getName());
                            webSocketMessageInfo.setThumbs(goodsInfo.getThumbs());
                            webSocketMessageInfo.setOriginalPrice(goodsInfo.getOriginalPrice() + "");
                            jWebSClientService.sendMsg(webSocketMessageInfo);
                        } else {
                            // Hiding clears the remembered item and sends a hiddenGoods message
                            // that carries only the group id and type.
                            showGoodsInfo = null;
                            WebSocketMessageInfo webSocketMessageInfo = new WebSocketMessageInfo();
                            webSocketMessageInfo.setGroupid(groupID);
                            webSocketMessageInfo.setType("hiddenGoods");
                            jWebSClientService.sendMsg(webSocketMessageInfo);
                        }
                    });
                }

                // Passing showGoodsInfo lets the reopened dialog reflect what is currently on
                // display.
                cartListDialog.setData(baseResponse.getData(), showGoodsInfo);
                cartListDialog.show();
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                CommonUtils.showToast(LiveVideoPushActivity.this, errorMessage, Toast.LENGTH_LONG);
            }
        });

        this.setDisposable(disposable, this.getClass().getName());

    }


    /**
     * 显示红包列表
     */
    private void showRedPacketListDialog(BaseResponse<List<GetRedPacketListRetInfo>> baseResponse) {
        // Created once. Its dismiss listener stops the dialog's timer, and each rob tap goes
        // through robRedPacket.
        if (redPacketListDialog == null) {
            redPacketListDialog = new RedPacketListDialog(this);
            redPacketListDialog.setOnDismissListener(() -> {
                redPacketListDialog.stopTimer();
                redPacketListDialog.dismiss();
            });

            redPacketListDialog.setRedPacketRobListener(info -> {
                robRedPacket(info);
            });
        }
        // Each open replaces the list with the freshly fetched data.
        redPacketListDialog.setData(baseResponse.getData());
        redPacketListDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示抢到红包的金币
     */
    private void showRedPacketResultDialog(BaseResponse<Integer> baseResponse) {
        if (redPacketResultDialog == null) {
            // Created on the first successful rob and reused afterwards.
            redPacketResultDialog = new RedPacketResultDialog(this);
        }
        redPacketResultDialog.setData(baseResponse.getData());
        redPacketResultDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
    }

    /**
     * 登录腾讯云服务器
     */
    private void tuiLogin() {

        // Initialises the IM SDK with a listener that closes this screen when the session is taken
        // over by another device or the signature expires.
        TUILogin.init(this, SDK_APP_ID, null, new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                CommonUtils.showToast(LiveVideoPushActivity.this, "账号在其他设备登录，请重新登录", Toast.LENGTH_LONG);
                finish();
            }

            @Override
            public void onUserSigExpired() {
                CommonUtils.showToast(LiveVideoPushActivity.this, "userSig过期，请重新登录", Toast.LENGTH_LONG);
                finish();
            }
        });

        // The account number, turned into a string, is the IM user id, and userSig from
        // getPushAddress is its credential. Only a successful login goes on to startPush; an error
        // finishes the activity.
        TUILogin.login("" + preferenceManager.getLoginInfo().getNumber(), userSig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                CommonUtils.showToast(LiveVideoPushActivity.this, desc, Toast.LENGTH_LONG);
                finish();
            }

            @Override
            public void onSuccess() {
                startPush();
            }
        });

    }

    /**
     * Dialog for an incoming mic-link request; dismissLinkDialog clears it.
     */
    private VersionUpdateDialog mLinkDialog;
    /**
     * Dialog for an incoming PK request; dismissPKDialog clears it.
     */
    private VersionUpdateDialog mPkDialog;
    /**
     * Saved by onClickStartPushButton and answered true by startLive on success.
     */
    private TUIPusherViewListener.ResponseCallback startLiveCallback;
    /**
     * Checks the camera and storage permissions before the cover picker opens.
     */
    private PermissionsChecker mPermissionsChecker;
    /**
     * Shown only while a cover upload runs ahead of startLive.
     */
    private LoadingDialog loadingDialog;

    private void initView() {
        mPermissionsChecker = new PermissionsChecker(this);
        apiHttpFileClient = ApiHttpFileClient.getInstance(this);
        mTUIPusherView = findViewById(R.id.anchor_pusher_view_aa);
        // Creates the beauty data manager with the application context; onDestroy releases it.
        MhDataManager.getInstance().create(getApplicationContext());
        loadingDialog = new LoadingDialog(this);

        //实现TUIPusherViewListener接口
        mTUIPusherView.setTUIPusherViewListener(new TUIPusherViewListener() {

            // Fires when streaming begins. It shows the overlay, mirrors the preview, then starts
            // and binds the WebSocket service and registers the receiver, so socket work begins
            // only once the anchor is live.
            @Override
            public void onPushStarted(TUIPusherView view, String pushUrl) {
                //推流成功后显示主播功能操作界面
                mShowAnchorFunctionView.setVisibility(View.VISIBLE);
                // Hands the start info to the overlay for its shopping control.
                mShowAnchorFunctionView.setShowShopping(startLiveInfo);
                mTUIPusherView.setMirror(true);
                startJWebSClientService();//链接服务
                bindService();
                doRegisterReceiver();//注册接收广播
            }

            @Override
            public void onPushStoped(TUIPusherView view, String pushUrl) {

            }

            @Override
            public void onPushEvent(TUIPusherView view, TUIPusherEvent event, String msg) {
                // Every pusher event message is shown as a long toast.
                CommonUtils.showToast(LiveVideoPushActivity.this, msg, Toast.LENGTH_LONG);
            }

            @Override
            public void onClickStartPushButton(TUIPusherView view, String pushAddress, StartLiveInfo startLiveInfo, ResponseCallback callback) {

                LiveVideoPushActivity.this.startLiveInfo = startLiveInfo;
                startLiveCallback = callback;
                if (!TextUtils.isEmpty(thumbUrl)) {
                    loadingDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                    loadingDialog.setMsg("提交中...");
                    uploadFileList();
                } else {
                    startLive();
                }

            }

            @Override
            public void onReceivePKRequest(TUIPusherView view, String userId, ResponseCallback callback) {
                showPKDialog(userId, callback);
            }

            // Every PK end path resets the overlay's button to PKState.PK; only onStartPK sets it
            // to STOP.
            @Override
            public void onRejectPKResponse(TUIPusherView view, int reason) {
                if (mShowAnchorFunctionView != null) {
                    mShowAnchorFunctionView.setImagePKState(ShowAnchorFunctionView.PKState.PK);
                }
                // Reason 1 maps to the rejection text and 2 to the busy text; any other value
                // shows the raw number, for example "error -> reason:3".
                if (reason == 1) {
                    CommonUtils.showToast(LiveVideoPushActivity.this, getResources().getString(R.string.livepusher_anchor_reject_request), Toast.LENGTH_LONG);
                } else if (reason == 2) {
                    CommonUtils.showToast(LiveVideoPushActivity.this, getResources().getString(R.string.livepusher_anchor_busy), Toast.LENGTH_LONG);
                } else {
                    CommonUtils.showToast(LiveVideoPushActivity.this, "error -> reason:" + reason, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onCancelPKRequest(TUIPusherView view) {
                if (mShowAnchorFunctionView != null) {
                    mShowAnchorFunctionView.setImagePKState(ShowAnchorFunctionView.PKState.PK);
                }
                dismissPKDialog();
            }

            @Override
            public void onStartPK(TUIPusherView view) {
                if (mShowAnchorFunctionView != null) {
                    mShowAnchorFunctionView.setImagePKState(ShowAnchorFunctionView.PKState.STOP);
                }
            }

            @Override
            public void onStopPK(TUIPusherView view) {
                dismissPKDialog();
                if (mShowAnchorFunctionView != null) {
                    mShowAnchorFunctionView.setImagePKState(ShowAnchorFunctionView.PKState.PK);
                }
            }

            @Override
            public void onPKTimeout(TUIPusherView view) {
                dismissPKDialog();
                if (mShowAnchorFunctionView != null) {
                    mShowAnchorFunctionView.setImagePKState(ShowAnchorFunctionView.PKState.PK);
                }
                CommonUtils.showToast(LiveVideoPushActivity.this, getResources().getString(R.string.livepusher_pk_request_timeout), Toast.LENGTH_LONG);
            }

            @Override
            public void onReceiveJoinAnchorRequest(TUIPusherView view, String userId, ResponseCallback callback) {
                // With linking off the request is refused at once. Otherwise the requester's name
                // is fetched before the accept dialog appears.
                if (mIsAllowLink) {
                    getUserUsername(userId, callback);
                } else {
                    callback.response(false);
                }
            }

            @Override
            public void onCancelJoinAnchorRequest(TUIPusherView view) {
                mShowAnchorFunctionView.setLink(false);
                dismissLinkDialog();
            }

            @Override
            public void onStartJoinAnchor(TUIPusherView view) {
                mShowAnchorFunctionView.setLink(true);
                // Reports the link start; linkMic(1) builds the play URL from linkUserId, which
                // the accept button stored.
                linkMic(1);
            }

            @Override
            public void onStopJoinAnchor(TUIPusherView view) {
                mShowAnchorFunctionView.setLink(false);
                dismissLinkDialog();
                // linkMic(0) clears linkUserId and reports the link end with an empty URL.
                linkMic(0);
            }

            @Override
            public void onJoinAnchorTimeout(TUIPusherView view) {
                mShowAnchorFunctionView.setLink(false);
                dismissLinkDialog();
                CommonUtils.showToast(LiveVideoPushActivity.this, getResources().getString(R.string.livepusher_link_request_timeout), Toast.LENGTH_LONG);
            }

            @Override
            public void onFinish() {
                doFinish();
            }

            @Override
            public void onModifyThumb() {
                // If any of the three permissions is missing, all are requested with code 123 and
                // the picker is not opened in this call. Otherwise the picker opens for a single
                // image.
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (LiveVideoPushActivity.this.mPermissionsChecker.lacksPermissions(permissions)) {
                    ActivityCompat.requestPermissions(LiveVideoPushActivity.this, permissions, 123);
                } else {
                    //选择图片
                    PictureSelected.checkPicture(LiveVideoPushActivity.this, 1, true);
                }
            }
        });
    }

    private void startPush() {
        // Starts the pusher on the address from getPushAddress; this is reached only after IM
        // login succeeds.
        mTUIPusherView.start(pushAddress);
    }

    private void joinGroud(String group) {
        //加入群组
        V2TIMManager.getInstance().joinGroup(group, "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                V2TIMUserFullInfo info = new V2TIMUserFullInfo();
                info.setNickname(preferenceManager.getLoginInfo().getNickname());
                info.setFaceUrl(preferenceManager.getLoginInfo().getIconUrl());
                V2TIMManager.getInstance().setSelfInfo(info, null);
            }

            @Override
            public void onError(int code, String desc) {
                CommonUtils.showToast(LiveVideoPushActivity.this, desc, Toast.LENGTH_LONG);
            }
        });
    }

    private VersionUpdateDialog closeDialog;

    private void showCloseDialog() {

        // Both buttons null closeDialog after dismissing, so each open after a choice builds a
        // fresh dialog with a fresh listener.
        if (closeDialog == null) {
            closeDialog = new VersionUpdateDialog(this);
            closeDialog.setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
                @Override
                public void onUpdate() {
                    closeDialog.dismiss();
                    closeDialog = null;
                    // Confirming leaves it to stopLive to swap in the summary view or to finish
                    // the activity.
                    stopLive();
                }

                @Override
                public void onCancel() {
                    closeDialog.dismiss();
                    closeDialog = null;
                }
            });
        }

        closeDialog.setData(getResources().getString(R.string.tip), getResources().getString(R.string.livepusher_close),
                getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
        closeDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Requester accepted in the link dialog. linkMic reads it to build the play URL and empties it
     * when the link ends.
     */
    private String linkUserId;

    /**
     * Dismisses only if showing and clears the field either way, so repeated calls are harmless.
     */
    private void dismissLinkDialog() {
        if (mLinkDialog != null && mLinkDialog.isShowing()) {
            mLinkDialog.dismiss();
        }
        mLinkDialog = null;
    }

    private void showLinkDialog(String userId, String userName, TUIPusherViewListener.ResponseCallback callback) {
        // While the activity is finishing no dialog is shown and the callback is left unanswered.
        if (this.isFinishing()) {
            return;
        }

        if (mLinkDialog == null) {
            mLinkDialog = new VersionUpdateDialog(this);
            mLinkDialog.setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
                @Override
                public void onUpdate() {
                    // Stores the requester before answering true so that linkMic(1) in
                    // onStartJoinAnchor finds it.
                    linkUserId = userId;
                    callback.response(true);
                    mLinkDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dismissLinkDialog();
                    callback.response(false);
                }
            });
        }
        // The fetched name, or the user id when the lookup failed, prefixes the request text.
        mLinkDialog.setData(getResources().getString(R.string.tip), userName + getResources().getString(R.string.livepusher_link_request),
                getResources().getString(R.string.livepusher_link_accept), getResources().getString(R.string.livepusher_link_reject));
        mLinkDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);

    }

    /**
     * Same pattern as dismissLinkDialog: dismiss only if showing, then always null the field.
     */
    private void dismissPKDialog() {
        if (mPkDialog != null && mPkDialog.isShowing()) {
            mPkDialog.dismiss();
        }
        mPkDialog = null;
    }

    private void showPKDialog(String userId, TUIPusherViewListener.ResponseCallback callback) {
        if (this.isFinishing()) {
            return;
        }

        // The listener keeps the callback of the request that built this dialog. Both buttons
        // clear mPkDialog, so the next request builds a dialog tied to its own callback.
        if (mPkDialog == null) {
            mPkDialog = new VersionUpdateDialog(this);
            mPkDialog.setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
                @Override
                public void onUpdate() {
                    // Accept answers before clearing the dialog; reject clears first and then
                    // answers false.
                    callback.response(true);
                    dismissPKDialog();
                }

                @Override
                public void onCancel() {
                    dismissPKDialog();
                    callback.response(false);
                }
            });
        }
        // The raw user id prefixes the request text; no name lookup is done for PK requests.
        mPkDialog.setData(getResources().getString(R.string.tip), userId + getResources().getString(R.string.livepusher_pk_request),
                getResources().getString(R.string.livepusher_link_accept), getResources().getString(R.string.livepusher_link_reject));
        mPkDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);

    }

    private void stopLive() {
        // On success the overlay gives way to the summary view, filled with the stored nickname
        // and avatar plus the response's time string and hotvotes total. On failure the activity
        // finishes directly.
        disposable = getApiHttpClient().stopLive(new ApiCallBack<BaseResponse<StopLiveRetInfo>>() {
            @Override
            public void onSuccess(BaseResponse<StopLiveRetInfo> baseResponse, int msgCode) {

                String time = baseResponse.getData().getTime();
                int votesTotal = baseResponse.getData().getHotvotes();

                mShowAnchorFunctionView.setVisibility(View.GONE);
                mShowAnchorStopView.setVisibility(View.VISIBLE);
                mShowAnchorStopView.setData(preferenceManager.getLoginInfo().getNickname(), preferenceManager.getLoginInfo().getIconUrl(),
                        time, votesTotal);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                CommonUtils.showToast(LiveVideoPushActivity.this, errorMessage, Toast.LENGTH_LONG);
                doFinish();
            }
        });
        this.setDisposable(disposable, this.getClass().getName());
    }

    /**
     * A value of 1 starts a link and any other value ends it. The request carries groupID and
     * either the play URL generated for linkUserId or an empty URL. Success is ignored; failure
     * only shows a toast.
     */
    private void linkMic(int micing) {

        LinkMicInfo linkMicInfo = new LinkMicInfo();
        linkMicInfo.micing = micing;
        if (micing == 1) {
            linkMicInfo.micurl = LinkURLUtils.generatePlayUrl(linkUserId);
        } else {
            linkUserId = "";
            linkMicInfo.micurl = "";
        }
        linkMicInfo.groupid = groupID;

        disposable = getApiHttpClient().linkMic(linkMicInfo, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse, int msgCode) {

            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                CommonUtils.showToast(LiveVideoPushActivity.this, errorMessage, Toast.LENGTH_LONG);
            }
        });
        this.setDisposable(disposable, this.getClass().getName());
    }

    private void getUserUsername(String userId, TUIPusherViewListener.ResponseCallback callback) {

        // The link dialog appears either way: with the server's name on success, or with the user
        // id as the name on failure.
        disposable = getApiHttpClient().getUserUsername(userId, new ApiCallBack<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> baseResponse, int msgCode) {
                showLinkDialog(userId, baseResponse.getData(), callback);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                showLinkDialog(userId, userId, callback);
            }
        });
        this.setDisposable(disposable, this.getClass().getName());
    }

    private void doRegisterReceiver() {
        chatMessageReceiver = new ChatMessageReceiver();
        // Listens for the service's content broadcasts; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        IntentFilter filter = new IntentFilter("com.priroria.yunhui.world.servicecallback.content");
        ContextCompat.registerReceiver(this, chatMessageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unRegisterReceiver() {
        // Must follow a matching doRegisterReceiver, since unregistering an unknown receiver
        // throws IllegalArgumentException.
        unregisterReceiver(chatMessageReceiver);
    }

    private void startJWebSClientService() {
        Intent intent = new Intent(this, JWebSocketClientService.class);
        // The service is started as well as bound, so it stays running after the binding ends
        // until it is stopped.
        startService(intent);
    }

    private void bindService() {
        Intent bindIntent = new Intent(this, JWebSocketClientService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; serviceConnection then
        // receives the binder.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.e(TAG, "服务与活动成功绑定");
            // The binder yields the service and its socket client. If that client is already open,
            // the login is sent now. Otherwise the service is asked to connect, and the login
            // follows when ChatMessageReceiver gets ConnectionSuccessful.
            binder = (JWebSocketClientService.JWebSocketClientBinder) iBinder;
            jWebSClientService = binder.getService();
            client = jWebSClientService.client;
            if (client != null && client.isOpen()) {
                sendSocketLoginInfo();
            } else {
                jWebSClientService.initSocketClient();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "服务与活动成功断开");
        }
    };

    /**
     * Off until the overlay's link switch turns it on.
     */
    private boolean mIsAllowLink = false;
    /**
     * Supplied by the pusher view's start button; its thumb is replaced with the uploaded URL when
     * a cover was chosen.
     */
    private StartLiveInfo startLiveInfo;
    /**
     * Local path of the chosen cover, set by onActivityResult. A non-empty value means the image
     * is uploaded before startLive.
     */
    private String thumbUrl;//缩略图
    /**
     * Set by getPushAddress and read only by startPush.
     */
    private String pushAddress;

    private void sendSocketLoginInfo() {
        // Builds and sends the login only once; the null check turns later calls, such as a
        // repeated ConnectionSuccessful, into no-ops. groupID is captured when the message is
        // first built.
        if (loginMessage == null) {
            loginMessage = new WebSocketMessageInfo();
            loginMessage.setGroupid(groupID);
            loginMessage.setType("Login");
            loginMessage.setNickname(preferenceManager.getLoginInfo().getNickname());
            loginMessage.setIconUrl(preferenceManager.getLoginInfo().getIconUrl());
            loginMessage.setNumber(preferenceManager.getLoginInfo().getNumber() + "");
            jWebSClientService.sendMsg(loginMessage);
        }
    }

    private WebSocketMessageInfo loginMessage;

    private class ChatMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The payload is read as a Serializable extra named message; an intent without one is
            // dropped.
            WebSocketMessageRetInfo message = (WebSocketMessageRetInfo) intent.getSerializableExtra("message");
            Log.e(TAG, "-----接收服务端数据" + message);
            if (message == null) {
                return;
            }
            // Dispatches on type. A new connection triggers the socket login, and viewer entry,
            // viewer count, gift and red-packet messages go to the overlay. Any other type is
            // ignored.
            if ("ConnectionSuccessful".equals(message.getType())) {
                sendSocketLoginInfo();
            } else if ("LoginBack".equals(message.getType())) {//观众进入房间
                mShowAnchorFunctionView.setLiveTelecastInfo(message);
            } else if ("PeopleNum".equals(message.getType())) {//用户数量
                mShowAnchorFunctionView.setLivePeopleInfo(message);
            } else if ("GiftMsg".equals(message.getType())) {//礼物广播
                mShowAnchorFunctionView.setSendGiftInfo(message);
            } else if ("RedMsg".equals(message.getType())) {//红包广播
                mShowAnchorFunctionView.setRedPacketRob(message);
            }

        }
    }

    private ChatMessageReceiver chatMessageReceiver;
    private JWebSocketClientService.JWebSocketClientBinder binder;
    private JWebSocketClientService jWebSClientService;
    /**
     * Copied from the service on connect; onDestroy closes it if set.
     */
    private JWebSocketClient client;

    /**
     * Room id stored by startLive; null until that call succeeds.
     */
    private String groupID;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 909 with RESULT_OK. The compressed path of the first selection
        // is preferred when it was compressed; otherwise its original path is used.
        if (resultCode == RESULT_OK && requestCode == 909) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                // 图片选择结果回调
                if (selectList.get(0).isCompressed()) {
                    thumbUrl = selectList.get(0).getCompressPath();
                } else {
                    thumbUrl = selectList.get(0).getPath();
                }
            }
            // Runs even when the selection is empty, in which case the previous thumbUrl is passed
            // again.
            mTUIPusherView.setThumb(thumbUrl);
        }
    }

    /**
     * Exit point shared by the summary's stop button, the pusher's finish event and the start and
     * stop failures.
     */
    private void doFinish() {
        finish();
    }

    private GetShopGoodsListRetInfo showGoodsInfo;

    /**
     * While live, back opens the close confirm. Before going live it behaves normally. While the
     * summary view shows, it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (mShowAnchorFunctionView.getVisibility() == View.VISIBLE) {
            showCloseDialog();
        } else if (mShowAnchorStopView.getVisibility() == View.GONE && mShowAnchorFunctionView.getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {

        // Only drops references to the reused dialogs.
        if (sendRedPacketDialog != null) {
            sendRedPacketDialog = null;
        }

        if (redPacketListDialog != null) {
            redPacketListDialog = null;
        }

        if (redPacketResultDialog != null) {
            redPacketResultDialog = null;
        }
        // Null when the service never connected, so there is nothing to close then.
        if (client != null) {
            client.close();
        }
        // Registered and bound together in onPushStarted, whether or not the service has
        // connected yet.
        if (chatMessageReceiver != null) {
            unRegisterReceiver();
            unbindService(serviceConnection);
        }

        // Stops the pusher and releases the beauty manager created in initView before the base
        // class tears down.
        mTUIPusherView.stop();
        MhDataManager.getInstance().release();
        super.onDestroy();
    }

}
