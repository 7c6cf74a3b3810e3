// Stand-in for MeiHu beauty's MhDataManager: no beauty renderer here, it only holds the context
// between create and release.
package com.meihu.beauty.utils;

import android.content.Context;

public class MhDataManager {

    private static final MhDataManager instance = new MhDataManager();

    private Context mContext;

    public static MhDataManager getInstance() {
        return instance;
    }

    public void create(Context context) {
        mContext = context;
    }

    public void release() {
        mContext = null;
    }
}
