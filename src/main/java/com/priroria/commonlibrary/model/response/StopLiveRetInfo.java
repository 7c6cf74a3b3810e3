/*
 * Holds end-of-stream figures: time as raw text and hotvotes as an int count.
 */
package com.priroria.commonlibrary.model.response;

/**
 * 结束直播的统计：直播时长和收到的热度票
 */
public class StopLiveRetInfo {
    private String time;
    private int hotvotes;

    public String getTime() {
        return time;
    }

    public int getHotvotes() {
        return hotvotes;
    }
}
