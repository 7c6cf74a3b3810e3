/*
 * Represents a video comment that nests its replies as a list of the same type, forming a tree.
 * Like count, like flag, replies and the show flag have setters, so callers can update them in
 * place. The other fields stay read-only.
 */
package com.priroria.commonlibrary.model.response;

import java.util.List;

/**
 * 视频评论，level 0 为一级评论，childComments 是它的回复
 */
public class GetCommentListRetInfo {
    private int commentId;
    private int parentId;
    private int level;
    /**
     * Both user fields reuse LoginInfoRetInfo, so each comment carries a full profile object;
     * either stays null unless it is set.
     */
    private LoginInfoRetInfo appUser;
    private LoginInfoRetInfo toAppUser;
    private String content;
    private String createTime;
    private int likes;
    /**
     * isLike is an int flag, not a boolean. setLikes and setIsLike are separate, so toggling a
     * like must update both to keep the count and the flag consistent.
     */
    private int isLike;
    /**
     * Recursive reply list; it stays null until filled or set, so check it before iterating.
     */
    private List<GetCommentListRetInfo> childComments;
    /**
     * Starts as false for every new instance.
     */
    private boolean show;

    public int getCommentId() {
        return commentId;
    }

    public int getParentId() {
        return parentId;
    }

    public int getLevel() {
        return level;
    }

    public LoginInfoRetInfo getAppUser() {
        return appUser;
    }

    public LoginInfoRetInfo getToAppUser() {
        return toAppUser;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public List<GetCommentListRetInfo> getChildComments() {
        return childComments;
    }

    public void setChildComments(List<GetCommentListRetInfo> childComments) {
        this.childComments = childComments;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
