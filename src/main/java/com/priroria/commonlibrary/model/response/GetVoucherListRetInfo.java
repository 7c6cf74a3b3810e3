/*
 * Holds one recharge option. money is kept as text while diamonds is an int, and selected is a
 * writable flag callers toggle to mark the chosen option.
 */
package com.priroria.commonlibrary.model.response;

/**
 * 充值规则：钻石数与金额
 */
public class GetVoucherListRetInfo {
    private int rechargeId;
    private int diamonds;
    private String money;
    private boolean selected;

    public int getRechargeId() {
        return rechargeId;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public String getMoney() {
        return money;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
