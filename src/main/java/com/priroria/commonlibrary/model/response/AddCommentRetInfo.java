/*
 * Read-only result with the comment count and the new comment as a GetCommentListRetInfo, both
 * filled only by reflection.
 */
package com.priroria.commonlibrary.model.response;

/**
 * 新增评论的结果：视频的评论总数和新评论
 */
public class AddCommentRetInfo {
    private int comments;
    private GetCommentListRetInfo comment;

    public int getComments() {
        return comments;
    }

    public GetCommentListRetInfo getComment() {
        return comment;
    }
}
