/*
 * Holds one dictionary entry as a label/value string pair, plus a check flag that callers set to
 * mark a selection; check starts as false.
 */
package com.priroria.commonlibrary.model.response;

/**
 * 数据字典项
 */
public class GetDicTypeRetInfo {
    private String dictLabel;
    private String dictValue;
    private boolean check;

    public String getDictLabel() {
        return dictLabel;
    }

    public String getDictValue() {
        return dictValue;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
