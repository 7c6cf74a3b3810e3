/*
 * Serializable data holder for one short video entry with public mutable fields: ids, like,
 * comment and share counts, media links, and the poster's icon and nickname. Unset ints read as 0
 * and unset strings as null.
 */
package com.priroria.commonlibrary.model;

import java.io.Serializable;

public class ShortVideoBean implements Serializable{

    /**
     * videoId : 120
     * likes : 23
     * userId : 1256
     * comments : 2
     * shares : 0
     * bitRateIndex : 496
     * isLike : 0    1:点过赞 0:没有
     * isFollow : 0
     */

    public int videoId;
    public String title;
    public int likes;
    public String userId;
    public int comments;
    public int duration;
    public String thumb;
    public String href;
    public int shares;
    public int bitRateIndex;
    public int isLike;
    public String userIcon;
    public String userNicename;
    public int isFollow;




}
