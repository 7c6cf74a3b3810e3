/*
 * Request body for a new comment, Serializable through its base. parentId and level stay 0 unless
 * the caller sets them.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

/**
 * 新增评论
 */
public class AddCommentInfo extends CommonAsyncTaskInfoVO {

    public int videoId;
    public String content;
    public int parentId;
    public String toUserId;
    public int level;

}
