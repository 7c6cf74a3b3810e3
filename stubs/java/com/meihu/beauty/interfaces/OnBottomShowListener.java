// Stand-in for MeiHu beauty's OnBottomShowListener: told when the beauty panel shows or hides.
package com.meihu.beauty.interfaces;

public interface OnBottomShowListener {
    void onShow(boolean isShow);
}
