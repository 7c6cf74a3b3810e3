/*
 * Holds one system message's text and creation time as read-only strings; the time is not parsed
 * here.
 */
package com.priroria.commonlibrary.model.response;

import java.io.Serializable;

/**
 * 系统消息
 */
public class GetSystemMsgListRetInfo implements Serializable {
    private String content;
    private String createTime;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
