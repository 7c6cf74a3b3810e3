/*
 * A bottom sheet that shows report reasons and hands the tapped one back. setShortVideoData copies
 * the caller's list into reasonList and shows it. A tap marks that reason as checked, writes it
 * back at its position and refreshes the adapter. It then notifies the listener and closes the
 * sheet.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.priroria.commonlibrary.model.response.GetDicTypeRetInfo;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.home.ShortVideoReportReasonListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频举报原因列表组件
 */
public class ShortVideoReportReasonListDialog extends BottomSheetDialog {

    private RecyclerView mRecyclerView;
    private ShortVideoReportReasonListAdapter reportReasonListAdapter;
    /**
     * The dialog's own copy of the reasons. The adapter is always given this list, so changing the
     * caller's list later has no effect here.
     */
    private List<GetDicTypeRetInfo> reasonList;

    public ShortVideoReportReasonListDialog(Context context) {
        super(context, R.style.ShartVideoShareDialogTheme2);
        setContentView(R.layout.dialog_video_report_reason_view);
        this.getWindow().setWindowAnimations(R.style.popupAnimation);
        initView(context);
    }

    private void initView(Context mContext) {
        mRecyclerView = findViewById(R.id.rv_reason);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        reasonList = new ArrayList<>();
        reportReasonListAdapter = new ShortVideoReportReasonListAdapter(mContext);
        // With no listener set, a tap changes nothing: the item is not marked and the sheet stays
        // open.
        reportReasonListAdapter.setShortVideorReportReasonListListener((perReason, postion) -> {
            if (mListener != null) {
                perReason.setCheck(true);
                reasonList.set(postion, perReason);
                reportReasonListAdapter.setList(reasonList);
                mListener.onSelectedClick(perReason, postion);
                dismiss();
            }
        });
        mRecyclerView.setAdapter(reportReasonListAdapter);
    }

    /**
     * The list must not be null, because ArrayList.addAll throws NullPointerException on null. Any
     * earlier contents are replaced, not merged.
     */
    public void setShortVideoData(List<GetDicTypeRetInfo> list) {
        reasonList.clear();
        reasonList.addAll(list);
        reportReasonListAdapter.setList(reasonList);
    }

    private ReportReasonListListener mListener;

    public interface ReportReasonListListener {
        void onSelectedClick(GetDicTypeRetInfo perReason, int position);
    }

    public void setReportReasonListListener(ReportReasonListListener listener) {
        mListener = listener;
    }
}
