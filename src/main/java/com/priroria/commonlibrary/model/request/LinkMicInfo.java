/*
 * Request body for link-mic, Serializable through its base. micing is an int flag that defaults to
 * 0.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

/**
 * 连麦的信息
 */
public class LinkMicInfo extends CommonAsyncTaskInfoVO {

    public String groupid;
    public int micing;          //同意连麦  连麦中
    public String micurl;
}
