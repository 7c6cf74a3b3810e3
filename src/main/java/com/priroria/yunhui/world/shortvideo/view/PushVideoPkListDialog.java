/*
 * Shows a bottom sheet with a search field and a list that only pages forward, reporting each
 * newly requested page number to a PkListListener. initView sets up the views and the load-more
 * handler. The handler advances pageNum and passes the new value out. Loading the rows and filling
 * the list are left to the listener holder.
 */
package com.priroria.yunhui.world.shortvideo.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.priroria.yunhui.world.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PushVideoPkListDialog extends BottomSheetDialog {


    private ImageView img_search;
    private EditText edit_search;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Starts at 1, so the first load-more reports 2 and page 1 is never requested from here.
     * Nothing in this class sets it back.
     */
    private int pageNum = 1;

    public PushVideoPkListDialog(Context context) {
        super(context, R.style.ShartVideoShareDialogTheme);
        // The content must be set before initView runs, because every findViewById there searches
        // this layout.
        setContentView(R.layout.dialog_push_video_pk_list);
        getWindow().setWindowAnimations(R.style.popupAnimation);
        initView(context);
    }

    private void initView(Context context) {
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        img_search = findViewById(R.id.img_search);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        edit_search = findViewById(R.id.edit_search);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.rv_anchor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);

        // Only load-more is enabled here, so the counter only moves forward, and the listener is
        // asked for each new page.
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        // The counter advances even when no listener is set, so a listener attached later
        // continues from the advanced page.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageNum++;
            if (mListener != null) {
                mListener.onLoadMore(pageNum);
            }
        });
    }

    /**
     * May stay null. Every use is null-checked, so load-more still runs and counts pages without
     * it.
     */
    private PkListListener mListener;

    public void setPkListListener(PkListListener mListener) {
        this.mListener = mListener;
    }

    /**
     * onLoadMore receives the page number after it has been incremented.
     */
    public interface PkListListener {
        void onLoadMore(int pageNum);

        void onPKClick();
    }
}
