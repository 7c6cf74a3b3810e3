/*
 * Holds the read-only group id returned when a live session starts.
 */
package com.priroria.commonlibrary.model.response;

/**
 * 开播返回的直播间群组ID
 */
public class StartLiveRetInfo {
    private String groupId;

    public String getGroupId() {
        return groupId;
    }
}
