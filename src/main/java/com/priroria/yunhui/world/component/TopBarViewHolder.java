/*
 * Wraps the activity's shared top bar, common_top_layout. It finds the bar and sets up the status
 * bar when the bar contains a toolbar. It also wires the back button. If the bar itself is a
 * Toolbar and the activity is an AppCompatActivity, the bar becomes the support action bar. A back
 * click finishes the activity, unless a listener has been set, in which case the listener handles
 * it instead.
 */
package com.priroria.yunhui.world.component;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;

public class TopBarViewHolder {

    private View topBar;
    private TextView txt_title;
    private ImageView img_back;
    private LinearLayout linear_topbar;
    private OnTopButtonClickedListener topListener;
    private Activity mActivity;

    public TopBarViewHolder(Activity activity) {
        mActivity = activity;
        topBar = activity.findViewById(R.id.common_top_layout);
        // If the layout has no common_top_layout, nothing is looked up and the view fields stay
        // null. The setters below need the layout to have the bar.
        if (topBar != null) {
            initView();
        }
        if (mActivity instanceof AppCompatActivity && topBar instanceof Toolbar) {
            ((AppCompatActivity) activity).setSupportActionBar((Toolbar) topBar);
        }
    }

    private void initView() {
        View appBar = topBar.findViewById(R.id.toolbar);
        // The status bar is made immersive and dark, and padded, only when the bar contains a
        // toolbar view. The padding goes on that toolbar.
        if (appBar != null) {
            StatusBarUtil.immersive(mActivity);
            StatusBarUtil.darkMode(mActivity, true);
            StatusBarUtil.setPaddingSmart(mActivity, appBar);
        }

        img_back = topBar.findViewById(R.id.img_back);
        img_back.setOnClickListener(myOnclickListener);

        txt_title = topBar.findViewById(R.id.txt_title);

        linear_topbar = topBar.findViewById(R.id.linear_topbar);

    }

    public void setTitle(String title) {
        txt_title.setText(title);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setBackImg(int visibility) {
        img_back.setVisibility(visibility);
    }

    /**
     * Takes a color int, not a color resource id.
     */
    public void setBgColor(int mColor) {
        linear_topbar.setBackgroundColor(mColor);
    }

    private View.OnClickListener myOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            SingleButton.ondelay(v);
            switch (id) {
                case R.id.img_back:
                    // A listener, once set, fully replaces the default finish() behavior.
                    if (topListener == null) {
                        mActivity.finish();
                    } else {
                        topListener.onBackClicked();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // top bar上可触发的点击事件
    public interface OnTopButtonClickedListener {
        void onBackClicked();
    }

    public void setOnTopButtonClickedListener(OnTopButtonClickedListener listener) {
        topListener = listener;
    }
}
