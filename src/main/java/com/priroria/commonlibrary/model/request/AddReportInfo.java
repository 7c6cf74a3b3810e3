/*
 * Request body for a report, Serializable through its base. All image data travels in the single
 * imgs String.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

/**
 * 添加举报
 */
public class AddReportInfo extends CommonAsyncTaskInfoVO{
    public String toUserId;
    /**
     * Spelled videoid in lower case here, unlike videoId in AddCommentInfo.
     */
    public int videoid;
    public String reason;
    public String content;
    public String imgs;
    public String reasonValue;
}
