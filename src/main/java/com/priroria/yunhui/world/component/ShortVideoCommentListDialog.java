/*
 * A bottom sheet that lists the comments of one short video, with paging and likes and replies
 * done in place. It holds no data source of its own: a load-more asks the listener for the next
 * page, and the caller pushes each page back through setCommentListData. Call setShortVideoData
 * before the dialog is used, because every click callback passes mVideoBean back and the count
 * text reads mVideoBean.comments. New comments, new replies and like changes come back through
 * setAllCountAndData and setLikeRefreshData. In both, a parentPosition of -1 means the top-level
 * list.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.model.response.GetCommentListRetInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.shortvideo.ShortVideoCommentListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频评论列表组件
 */
public class ShortVideoCommentListDialog extends BottomSheetDialog {

    /**
     * The page last requested or shown. It starts at 1 and goes up before each load-more request.
     * setCommentListData overwrites it with the page number the caller passes in.
     */
    private int pageNum = 1;
    private RecyclerView mRecyclerView;
    private ShortVideoBean mVideoBean;
    /**
     * A view holder handed in by the caller. It is passed back unchanged in the add-comment and
     * reply callbacks, so the caller can update the row that opened the dialog.
     */
    private BaseViewHolder mHelper;
    private Button btn_comment;
    private TextView txt_comment_number;
    private SmartRefreshLayout mRefreshLayout;
    private ShortVideoCommentListAdapter commentListAdapter;
    /**
     * The single backing list. Every change is made here first and then pushed to the adapter with
     * setList.
     */
    private List<GetCommentListRetInfo> commentList;

    public ShortVideoCommentListDialog(Context context) {
        super(context, R.style.ShartVideoShareDialogTheme);
        setContentView(R.layout.dialog_video_share_comment_view);
        this.getWindow().setWindowAnimations(R.style.popupAnimation);
        initView(context);
    }

    private void initView(Context mContext) {
        // The back key does not close the sheet, but a touch outside it does.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(true);
        txt_comment_number = findViewById(R.id.txt_comment_number);
        btn_comment = findViewById(R.id.btn_comment);
        btn_comment.setOnClickListener(v -> {
            SingleButton.ondelay(v);
            if (mListener != null) {
                mListener.onAddCommentClick(mVideoBean, mHelper);
            }
        });

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.rv_comment);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mRefreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh is off, so the only request the list itself makes is load-more at the
        // bottom.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The counter goes up before the request: after page 1 is shown, the first load-more
            // asks for page 2. It goes up even when no listener is set.
            pageNum++;
            if (mListener != null) {
                mListener.onLoadMore(mVideoBean, pageNum);
            }
        });

        commentList = new ArrayList<>();
        commentListAdapter = new ShortVideoCommentListAdapter(mContext);
        commentListAdapter.setShortVideoCommentListListener(new ShortVideoCommentListAdapter.ShortVideoCommentListListener() {
            @Override
            public void onReplyClick(GetCommentListRetInfo perCmtInf, int parentPosition) {
                if (mListener != null) {
                    mListener.onAddReplyClick(mVideoBean, perCmtInf, parentPosition, mHelper);
                }
            }

            @Override
            public void onCommentLikeClick(GetCommentListRetInfo perCmtInf, int postion) {
                if (mListener != null) {
                    mListener.onCommentLikeClick(perCmtInf, postion);
                }
            }

            // A second-level reply goes to the same onAddReplyClick as a top-level reply, so the
            // two can only be told apart by perCmtInf.
            @Override
            public void onSecondReplyClick(GetCommentListRetInfo perCmtInf, int parentPosition) {
                if (mListener != null) {
                    mListener.onAddReplyClick(mVideoBean, perCmtInf, parentPosition, mHelper);
                }
            }

            @Override
            public void onReplyLikeClick(GetCommentListRetInfo perCmtInf, int parentPosition, int childPosition) {
                if (mListener != null) {
                    mListener.onReplyLikeClick(perCmtInf, parentPosition, childPosition);
                }
            }
        });
        mRecyclerView.setAdapter(commentListAdapter);
    }

    public void setShortVideoData(ShortVideoBean videoBean, BaseViewHolder helper) {
        mVideoBean = videoBean;
        mHelper = helper;
    }

    /**
     * Replaces the list on page 1 and appends on later pages. For example, pageNo 1 clears the
     * rows and resets the no-more-data footer, while pageNo 3 with an empty result marks the end
     * and keeps the loaded rows.
     */
    public void setCommentListData(List<GetCommentListRetInfo> getCommentListRetInfoList, int pageNo) {
        pageNum = pageNo;
        if (pageNo == 1) {
            commentList.clear();
            mRecyclerView.removeAllViews();
            mRefreshLayout.setNoMoreData(false);
        }
        mRefreshLayout.finishRefresh();
        // A null or empty page ends paging: the footer shows that there is no more data and
        // load-more stops firing.
        if (getCommentListRetInfoList == null || getCommentListRetInfoList.size() == 0) {
            mRefreshLayout.setNoMoreData(true);
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
            commentList.addAll(getCommentListRetInfoList);
            commentListAdapter.setList(commentList);
        }

        // commentList holds every page loaded so far, so the empty view appears only when nothing
        // at all has been loaded. The header count comes from mVideoBean.comments, not from the
        // list size.
        if (commentList.size() == 0) {
            txt_comment_number.setText(R.string.short_video_comment_empty);
            commentListAdapter.setList(commentList);
            commentListAdapter.setEmptyView(R.layout.view_common_nodata);
        } else {
            txt_comment_number.setText(mVideoBean.comments + getContext().getResources().getString(R.string.short_video_comment_num));
        }
    }

    /**
     * The count is shown exactly as passed in. With -1, the new comment gets an empty reply list,
     * is put at the top and scrolled into view. Otherwise it is added to the replies of the
     * comment at parentPosition, which must be in range and have a non-null reply list.
     */
    public void setAllCountAndData(int count, GetCommentListRetInfo cmtInfo, int parentPosition) {
        txt_comment_number.setText(count + getContext().getResources().getString(R.string.short_video_comment_num));
        if (parentPosition == -1) {
            cmtInfo.setChildComments(new ArrayList<>());
            commentList.add(0, cmtInfo);
            commentListAdapter.setList(commentList);
            mRecyclerView.scrollToPosition(0);
        } else {
            commentList.get(parentPosition).getChildComments().add(cmtInfo);
            commentListAdapter.setList(commentList);
        }
    }

    /**
     * With -1, childPosition indexes the top-level list: (info, -1, 4) replaces the fifth comment.
     * Otherwise it indexes that parent's replies: (info, 2, 0) replaces the first reply of the
     * third comment.
     */
    public void setLikeRefreshData(GetCommentListRetInfo cmtInfo, int parentPosition, int childPosition) {
        if (parentPosition == -1) {
            commentList.set(childPosition, cmtInfo);
            commentListAdapter.setList(commentList);
        } else {
            commentList.get(parentPosition).getChildComments().set(childPosition, cmtInfo);
            commentListAdapter.setList(commentList);
        }
    }

    /**
     * While no listener is set, the button, reply and like taps do nothing.
     */
    private CommentListListener mListener;

    public interface CommentListListener {
        void onAddCommentClick(ShortVideoBean videoBean, BaseViewHolder helper);

        void onLoadMore(ShortVideoBean videoBean, int pageNo);

        void onCommentLikeClick(GetCommentListRetInfo perCmtInf, int postion);

        void onAddReplyClick(ShortVideoBean videoBean, GetCommentListRetInfo perCmtInf, int parentPosition, BaseViewHolder helper);

        void onReplyLikeClick(GetCommentListRetInfo perCmtInf, int parentPosition, int childPosition);
    }

    public void setCommentListListener(CommentListListener listener) {
        mListener = listener;
    }
}
