/*
 * Declares the backend HTTP API as a Retrofit interface: each method maps to one relative path and
 * returns an RxJava Observable of the server's BaseResponse envelope, with the raw BaseResponse
 * used where no data type is given. Paths resolve against the base URL passed when
 * ApiClientFactory builds the proxy; ApiHttpFileClient builds it with a base ending in
 * /prod-api/file/ and calls only upload and uploadFiles. Every method except login, getScreenImg,
 * sendCode and register sends the session key in the secretKey header. Nothing is sent until an
 * Observable is subscribed, and each subscription sends its own request.
 */
package com.priroria.commonlibrary.service;

import com.priroria.commonlibrary.model.PushVideoBean;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.model.request.AddAddressInfo;
import com.priroria.commonlibrary.model.request.AddCommentInfo;
import com.priroria.commonlibrary.model.request.AddReportInfo;
import com.priroria.commonlibrary.model.request.AddVideoInfo;
import com.priroria.commonlibrary.model.request.CashOutCreateInfo;
import com.priroria.commonlibrary.model.request.CreateShopOrderInfo;
import com.priroria.commonlibrary.model.request.LinkMicInfo;
import com.priroria.commonlibrary.model.request.LoginInfo;
import com.priroria.commonlibrary.model.request.RegisterInfo;
import com.priroria.commonlibrary.model.request.RegisterationAddnfo;
import com.priroria.commonlibrary.model.request.RobRedPacketInfo;
import com.priroria.commonlibrary.model.request.SendGiftInfo;
import com.priroria.commonlibrary.model.request.SendRedPacketInfo;
import com.priroria.commonlibrary.model.request.SetVoucherInfo;
import com.priroria.commonlibrary.model.request.StartLiveInfo;
import com.priroria.commonlibrary.model.request.UpdatePasswordInfo;
import com.priroria.commonlibrary.model.request.UpdateUserInfo;
import com.priroria.commonlibrary.model.response.AddCommentRetInfo;
import com.priroria.commonlibrary.model.response.CheckVersionRetInfo;
import com.priroria.commonlibrary.model.response.CreateShopOrderRetInfo;
import com.priroria.commonlibrary.model.response.GetAddressListRetInfo;
import com.priroria.commonlibrary.model.response.GetBannerListRetInfo;
import com.priroria.commonlibrary.model.response.GetCommentListRetInfo;
import com.priroria.commonlibrary.model.response.GetDailyListRetInfo;
import com.priroria.commonlibrary.model.response.GetDicTypeRetInfo;
import com.priroria.commonlibrary.model.response.GetOrderListRetInfo;
import com.priroria.commonlibrary.model.response.GetPushAddressRetInfo;
import com.priroria.commonlibrary.model.response.GetRedPacketListRetInfo;
import com.priroria.commonlibrary.model.response.GetScreenRetInfo;
import com.priroria.commonlibrary.model.response.GetShopGoodsDetailRetInfo;
import com.priroria.commonlibrary.model.response.GetShopGoodsListRetInfo;
import com.priroria.commonlibrary.model.response.GetShopSortListRetInfo;
import com.priroria.commonlibrary.model.response.GetSystemMsgListRetInfo;
import com.priroria.commonlibrary.model.response.GetUserSigRetInfo;
import com.priroria.commonlibrary.model.response.GetVoucherListRetInfo;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.commonlibrary.model.response.PostFileListRetInfo;
import com.priroria.commonlibrary.model.response.StartLiveRetInfo;
import com.priroria.commonlibrary.model.response.StopLiveRetInfo;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Query arguments are appended in declared order, so getVideoList(key, 2, 1, "u") requests
 * video/appList?pageNum=2&isLike=1&userId=u. A null Integer or String, such as oneClassid in the
 * four-argument getShopGoodsList, is left out of the URL. getShopGoodsList is overloaded: the
 * one-argument form calls shop/goodsList and the other calls goods/appList. postFile sends a
 * single part, while postFileList adds each list element as its own part. Several actions that
 * change data, such as shop/addGoods or appUser/follow, are GET requests with query parameters.
 */
public interface ApiNetService {
    /**
     * 用户登录
     */
    @POST("appUser/login")
    Observable<BaseResponse<LoginInfoRetInfo>> login(@Body LoginInfo loginInfo);

    /**
     * 获取开屏图
     */
    @GET("openScreenImg/info")
    Observable<BaseResponse<GetScreenRetInfo>> getScreenImg();

    /**
     * 获取轮播图列表
     */
    @GET("banner/appList")
    Observable<BaseResponse<List<GetBannerListRetInfo>>> getBannerList(@Header("secretKey") String secretKey);

    /**
     * 获取版本更新信息
     */
    @GET("version/chickVersion")
    Observable<BaseResponse<CheckVersionRetInfo>> checkVersion(@Header("secretKey") String secretKey, @Query("lastVersion") String lastVersion, @Query("device") int device);

    /**
     * 获取用户详情
     */
    @GET("appUser/center")
    Observable<BaseResponse<LoginInfoRetInfo>> getUserCenter(@Header("secretKey") String secretKey, @Query("userId") String userId);

    /**
     * 日常分享
     */
    @GET("daily/share")
    Observable<BaseResponse> getDailyShare(@Header("secretKey") String secretKey, @Query("type") int type, @Query("id") int id);

    /**
     * 领取奖励
     */
    @GET("daily/getReward")
    Observable<BaseResponse> getDailyReward(@Header("secretKey") String secretKey, @Query("detailsId") int detailsId);

    /**
     * 日常任务列表
     */
    @GET("daily/appList")
    Observable<BaseResponse<List<GetDailyListRetInfo>>> getDailyList(@Header("secretKey") String secretKey);

    /**
     * 获取数据字典
     */
    @GET("dict/data/type/getData")
    Observable<BaseResponse<List<GetDicTypeRetInfo>>> getDicType(@Header("secretKey") String secretKey, @Query("dictType") String dictType);

    /**
     * 发送验证码
     */
    @GET("appUser/sendCode")
    Observable<BaseResponse> sendCode(@Query("tel") String tel);

    /**
     * 用户注册
     */
    @POST("appUser/register")
    Observable<BaseResponse> register(@Body RegisterInfo registerInfo);

    /**
     * 修改密码
     */
    @POST("appUser/updatePassword")
    Observable<BaseResponse> updatePassword(@Header("secretKey") String secretKey, @Body UpdatePasswordInfo updatePasswordInfo);

    /**
     * 更新用户信息
     */
    @POST("appUser/updateUser")
    Observable<BaseResponse> updateUser(@Header("secretKey") String secretKey, @Body UpdateUserInfo updateUserInfo);

    /**
     * 获取关注的直播列表
     */
    @GET("live/appFollowList")
    Observable<BaseResponse<List<PushVideoBean>>> getFollowList(@Header("secretKey") String secretKey);

    /**
     * 获取推流列表
     */
    @GET("live/appList")
    Observable<BaseResponse<List<PushVideoBean>>> getPushVideoList(@Header("secretKey") String secretKey, @Query("pageNum") int pageNum);

    /**
     * 获取用户签名
     */
    @GET("liveConf/userSig")
    Observable<BaseResponse<GetUserSigRetInfo>> getUserSig(@Header("secretKey") String secretKey, @Query("groupId") String groupId);

    /**
     * 发送礼物
     */
    @POST("live/sendGift")
    Observable<BaseResponse<Integer>> sendGift(@Header("secretKey") String secretKey, @Body SendGiftInfo sendGiftInfo);

    /**
     * 获取推流地址
     */
    @GET("liveConf/getPushAddress")
    Observable<BaseResponse<GetPushAddressRetInfo>> getPushAddress(@Header("secretKey") String secretKey);

    /**
     * 开始直播
     */
    @POST("live/startLive")
    Observable<BaseResponse<StartLiveRetInfo>> startLive(@Header("secretKey") String secretKey, @Body StartLiveInfo startLiveInfo);

    /**
     * 结束直播
     */
    @GET("live/stopLive")
    Observable<BaseResponse<StopLiveRetInfo>> stopLive(@Header("secretKey") String secretKey);

    /**
     * 签到
     */
    @GET("loginbonus/appSign")
    Observable<BaseResponse<Integer>> userSign(@Header("secretKey") String secretKey);


    /**
     * 上传单个图片
     *
     * @param images
     */
    @Multipart
    @POST("upload")
    Observable<BaseResponse<PostFileListRetInfo>> postFile(@Header("secretKey") String secretKey, @Part MultipartBody.Part images);

    /**
     * 上传多个图片
     *
     * @param images
     */
    @Multipart
    @POST("uploadFiles")
    Observable<BaseResponse<List<PostFileListRetInfo>>> postFileList(@Header("secretKey") String secretKey, @Part List<MultipartBody.Part> images);

    /**
     * 获取充值规则
     */
    @GET("rules/appList")
    Observable<BaseResponse<List<GetVoucherListRetInfo>>> getVoucherList(@Header("secretKey") String secretKey);

    /**
     * 安卓充值
     */
    @POST("rechargeRecord/androidRecord")
    Observable<BaseResponse<CreateShopOrderRetInfo>> setVoucher(@Header("secretKey") String secretKey, @Body SetVoucherInfo setVoucherInfo);

    /**
     * 连麦
     */
    @POST("live/mic")
    Observable<BaseResponse> linkMic(@Header("secretKey") String secretKey, @Body LinkMicInfo linkMicInfo);

    /**
     * 获取用户名
     */
    @GET("appUser/byNumber")
    Observable<BaseResponse<String>> getUserUsername(@Header("secretKey") String secretKey, @Query("number") String number);

    /**
     * 获取系统消息
     */
    @GET("msg/appList")
    Observable<BaseResponse<List<GetSystemMsgListRetInfo>>> getSystemMsgList(@Header("secretKey") String secretKey);

    /**
     * 获取直播间购物车
     */
    @GET("shop/shopCar")
    Observable<BaseResponse<List<GetShopGoodsListRetInfo>>> getLiveShopCarList(@Header("secretKey") String secretKey, @Query("uid") String uid);

    /**
     * 获取粉丝列表
     */
    @GET("appUser/fansList")
    Observable<BaseResponse<List<LoginInfoRetInfo>>> getFansList(@Header("secretKey") String secretKey, @Query("pageNum") int pageNum);

    /**
     * 获取关注列表
     */
    @GET("appUser/followsList")
    Observable<BaseResponse<List<LoginInfoRetInfo>>> getFollowsList(@Header("secretKey") String secretKey, @Query("pageNum") int pageNum);

    /**
     * 使用邀请码
     */
    @GET("appUser/shareCode")
    Observable<BaseResponse> shareCode(@Header("secretKey") String secretKey, @Query("code") String code);

    /**
     * 添加开通直播注册信息
     */
    @POST("registration/appAdd")
    Observable<BaseResponse> registerationAdd(@Header("secretKey") String secretKey, @Body RegisterationAddnfo registerationAddnfo);

    /**
     * 添加购物车商品
     */
    @GET("shop/addGoods")
    Observable<BaseResponse> addShopGoods(@Header("secretKey") String secretKey, @Query("goodsId") int goodsId);

    /**
     * 删除购物车商品
     */
    @GET("shop/delGoods")
    Observable<BaseResponse> delShopGoods(@Header("secretKey") String secretKey, @Query("goodsId") int goodsId);

    /**
     * 清空购物车
     */
    @GET("shop/cleanGoods")
    Observable<BaseResponse> cleanShopGoods(@Header("secretKey") String secretKey);

    /**
     * 开通自己的商铺
     */
    @GET("shop/appCreateShop")
    Observable<BaseResponse> createShop(@Header("secretKey") String secretKey);

    /**
     * 添加管理员
     */
    @GET("shop/addAdmin")
    Observable<BaseResponse> addShopAdmin(@Header("secretKey") String secretKey, @Query("number") String number);

    /**
     * 删除管理员
     */
    @GET("shop/delAdmin")
    Observable<BaseResponse> delShopAdminList(@Header("secretKey") String secretKey, @Query("number") String number);

    /**
     * 获取直播间管理商品列表
     */
    @GET("shop/goodsList")
    Observable<BaseResponse<List<GetShopGoodsListRetInfo>>> getShopGoodsList(@Header("secretKey") String secretKey);

    /**
     * 获取商品列表
     */
    @GET("goods/appList")
    Observable<BaseResponse<List<GetShopGoodsListRetInfo>>> getShopGoodsList(@Header("secretKey") String secretKey, @Query("pageNum") int pageNum,
                                                                             @Query("oneClassid") Integer oneClassid, @Query("name") String name);

    /**
     * 获取商铺管理员列表
     */
    @GET("shop/adminList")
    Observable<BaseResponse<List<LoginInfoRetInfo>>> getShopAdminList(@Header("secretKey") String secretKey);

    /**
     * 获取分类
     */
    @GET("class/appList")
    Observable<BaseResponse<List<GetShopSortListRetInfo>>> getShopSortList(@Header("secretKey") String secretKey);

    /**
     * 获取商品详情信息
     */
    @GET("goods/getById")
    Observable<BaseResponse<GetShopGoodsDetailRetInfo>> getShopGoodsDetail(@Header("secretKey") String secretKey, @Query("goodsId") int goodsId);

    /**
     * 获取视频列表
     */
    @GET("video/appList")
    Observable<BaseResponse<List<ShortVideoBean>>> getVideoList(@Header("secretKey") String secretKey, @Query("pageNum") int pageNum, @Query("isLike") int isLike, @Query("userId") String userId);

    /**
     * 获取上传token
     */
    @GET("video/upToken")
    Observable<BaseResponse<String>> upToken(@Header("secretKey") String secretKey);

    /**
     * 上传视频信息
     */
    @POST("video/appAddVideo")
    Observable<BaseResponse> appAddVideo(@Header("secretKey") String secretKey, @Body AddVideoInfo addVideoInfo);

    /**
     * 删除视频
     */
    @GET("video/delVideo")
    Observable<BaseResponse<Integer>> delVideo(@Header("secretKey") String secretKey, @Query("videoId") int videoId);

    /**
     * 设置喜欢
     */
    @GET("video/like")
    Observable<BaseResponse> setLike(@Header("secretKey") String secretKey, @Query("videoId") int videoId, @Query("isLike") int isLike);

    /**
     * 获取评论列表信息
     */
    @GET("comment/appVideoCommentList")
    Observable<BaseResponse<List<GetCommentListRetInfo>>> getVideoCommentList(@Header("secretKey") String secretKey, @Query("pageNum") int pageNum, @Query("videoId") int videoId);

    /**
     * 评论点赞
     */
    @GET("comment/like")
    Observable<BaseResponse> setCommentLike(@Header("secretKey") String secretKey, @Query("commentId") int commentId, @Query("like") int like);

    /**
     * 新增评论
     */
    @POST("comment/appComment")
    Observable<BaseResponse<AddCommentRetInfo>> addVideoComment(@Header("secretKey") String secretKey, @Body AddCommentInfo addCommentInfo);

    /**
     * 获取直播间红包列表
     */
    @GET("red/appList")
    Observable<BaseResponse<List<GetRedPacketListRetInfo>>> getRedPacketList(@Header("secretKey") String secretKey, @Query("liveuid") String liveuid);

    /**
     * 新增用户地址
     */
    @POST("address")
    Observable<BaseResponse> addAddress(@Header("secretKey") String secretKey, @Body AddAddressInfo addAddressInfo);

    /**
     * 删除用户地址
     */
    @GET("address/del")
    Observable<BaseResponse<String>> delAddressList(@Header("secretKey") String secretKey, @Query("addressId") int addressId);

    /**
     * 写入关注
     */
    @GET("appUser/follow")
    Observable<BaseResponse> setFollow(@Header("secretKey") String secretKey, @Query("userId") String userId, @Query("isFollow") int isFollow);

    /**
     * 获取地址列表
     */
    @GET("address/appList")
    Observable<BaseResponse<List<GetAddressListRetInfo>>> getAddressList(@Header("secretKey") String secretKey);

    /**
     * 编辑用户收获地址
     */
    @POST("address/edit")
    Observable<BaseResponse> editAddress(@Header("secretKey") String secretKey, @Body AddAddressInfo addAddressInfo);

    /**
     * 获取订单列表
     */
    @GET("order/appList")
    Observable<BaseResponse<List<GetOrderListRetInfo>>> getOrderList(@Header("secretKey") String secretKey, @Query("status") String status, @Query("pageNum") int pageNum);

    /**
     * 创建商城订单
     */
    @POST("order/appCreateOrder")
    Observable<BaseResponse<CreateShopOrderRetInfo>> createShopOrder(@Header("secretKey") String secretKey, @Body CreateShopOrderInfo createShopOrderInfo);

    /**
     * 发送红包
     */
    @POST("red/sendRed")
    Observable<BaseResponse> sendRedPacket(@Header("secretKey") String secretKey, @Body SendRedPacketInfo sendRedPacketInfo);

    /**
     * 抢红包
     */
    @POST("red/robRed")
    Observable<BaseResponse<Integer>> robRedPacket(@Header("secretKey") String secretKey, @Body RobRedPacketInfo robRedPacketInfo);

    /**
     * 写入举报信息
     */
    @POST("videoReport/appReport")
    Observable<BaseResponse> appReport(@Header("secretKey") String secretKey, @Body AddReportInfo addReportInfo);

    /**
     * 提现
     */
    @POST("cashOut/appCreate")
    Observable<BaseResponse> cashOutCreate(@Header("secretKey") String secretKey, @Body CashOutCreateInfo cashOutCreateInfo);

    /**
     * 商城订单退款
     */
    @GET("order/refund")
    Observable<BaseResponse> refundOrder(@Header("secretKey") String secretKey, @Query("orderId") int orderId);

    /**
     * 注销用户
     */
    @GET("appUser/cancellation")
    Observable<BaseResponse> cancellation(@Header("secretKey") String secretKey);
}
