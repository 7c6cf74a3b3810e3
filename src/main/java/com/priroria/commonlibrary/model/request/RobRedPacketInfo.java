/*
 * Request body holding only the red packet id; it is 0 if unset.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

/**
 * 抢红包的请求体
 *
 */

public class RobRedPacketInfo extends CommonAsyncTaskInfoVO {
    public int redId;

}
