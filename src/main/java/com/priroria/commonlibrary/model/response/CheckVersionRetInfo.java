/*
 * Read-only version info with no setters; fields are filled by reflection and stay null, or 0 for
 * isUpdate, when absent.
 */
package com.priroria.commonlibrary.model.response;

/**
 * 版本更新信息，isUpdate 为 1 时强制更新
 */
public class CheckVersionRetInfo {
    private String lastVersion;
    private String title;
    private String content;
    private String url;
    /**
     * 0 when absent, the same as an explicit 0.
     */
    private int isUpdate;

    public String getLastVersion() {
        return lastVersion;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getIsUpdate() {
        return isUpdate;
    }
}
