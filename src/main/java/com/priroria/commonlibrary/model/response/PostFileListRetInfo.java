/*
 * Holds the single address string returned for one uploaded file.
 */
package com.priroria.commonlibrary.model.response;

/**
 * 上传文件的访问地址
 */
public class PostFileListRetInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
