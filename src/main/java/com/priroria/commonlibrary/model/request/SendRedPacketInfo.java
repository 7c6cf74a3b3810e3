package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

/**
 * 直播间发红包
 */
public class SendRedPacketInfo extends CommonAsyncTaskInfoVO {
    /**
     *  type 	1广播红包     2祝福口令
     *  coin 	  金额 （后台自适应转化钻石数量）
     *  nums 发几个红包，必须大于0
     */
    public int type;   //1广播红包     2祝福口令
    public int coin;     //金额
    /**
     * nums must be above 0, per the note above. This class does not check it.
     */
    public int nums;    //数量
    public int typeGrant;  // 1 拼手气红包  2 普通红包
    public String liveuid; //直播间id
}
