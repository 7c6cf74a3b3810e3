/*
 * Request body for starting a live stream, Serializable through its base. By the type comment,
 * password matters for type 1.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

/**
 * 开播的信息
 */
public class StartLiveInfo extends CommonAsyncTaskInfoVO {
    public String thumb;
    public String title;
    public int type;        //直播类型，0 普通直播，1 密码直播
    public String password; //密码
    public int isshop;      //是否带商城
}
