/*
 * Request body for adding a video. lat and lng are doubles that default to 0.0 when unset.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

public class AddVideoInfo extends CommonAsyncTaskInfoVO {
    public String title;
    public String city;
    public String thumb;
    public String href;
    public double lat;
    public double lng;

}
