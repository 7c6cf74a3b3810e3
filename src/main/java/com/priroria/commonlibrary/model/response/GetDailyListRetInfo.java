/*
 * Holds one daily task entry with its progress (schedule) against a target and a reward. state is
 * the only writable field, so the claim status can change locally while progress, target and
 * reward stay as received.
 */
package com.priroria.commonlibrary.model.response;

/**
 * 每日任务：类型、进度、目标、奖励和领取状态（0 未完成 1 可领取 2 已领取）
 */
public class GetDailyListRetInfo {
    private int detailsId;
    private int type;
    private int schedule;
    private int target;
    private int reward;
    private int state;

    public int getDetailsId() {
        return detailsId;
    }

    public int getType() {
        return type;
    }

    public int getSchedule() {
        return schedule;
    }

    public int getTarget() {
        return target;
    }

    public int getReward() {
        return reward;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
