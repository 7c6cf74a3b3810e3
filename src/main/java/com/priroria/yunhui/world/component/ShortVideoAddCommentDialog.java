/*
 * Bottom sheet with one comment input that either comments on a short video or replies to one of
 * its comments. setData stores the video, the optional target comment, a position and a view
 * holder, and sets the matching hint. These values are passed back unchanged to AddCommentListener
 * when send is pressed. The send icon is hidden while the input is empty. onStart focuses the
 * input and asks for the soft keyboard each time the sheet is shown.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.model.response.GetCommentListRetInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 *
 * 短视频-键盘见评论
 */
public class ShortVideoAddCommentDialog extends BottomSheetDialog {

  private Context mContext;
  private EditText edit_comment;
  private ImageView img_send;

  private AddCommentListener mListener;
  private int currPosition;
  private ShortVideoBean videoBean;//当前短视频对象
  private GetCommentListRetInfo commentInfo;//评论某条评论
  private BaseViewHolder mHelper;

  public ShortVideoAddCommentDialog(@NonNull Context context) {
    super(context, R.style.ShartVideoShareDialogTheme2);
    setContentView(R.layout.dialog_video_share_add_comment_view);
    getWindow().setWindowAnimations(R.style.popupAnimation);
    mContext = context;
    initView();
  }

  private void initView() {
    img_send = findViewById(R.id.img_send);
    // Hidden at first because the input starts empty; the text watcher shows it once text appears.
    img_send.setVisibility(View.GONE);
    img_send.setOnClickListener(view -> {
      SingleButton.ondelay(view);

      String content = edit_comment.getText().toString();
      if (!TextUtils.isEmpty(content)) {
        // The input is cleared and the sheet dismissed only when a listener is set; without one, a
        // press leaves the text and the sheet as they are.
        if (mListener != null) {
          mListener.addCommentClick(videoBean, commentInfo, content, currPosition,mHelper);
          // Clearing the text fires afterTextChanged, which hides the send icon again for the next
          // use.
          edit_comment.setText("");
          dismiss();
        }
      }
    });

    edit_comment = findViewById(R.id.edit_comment);
    edit_comment.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
          img_send.setVisibility(View.GONE);
        } else {
          img_send.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  @Override
  protected void onStart() {
    super.onStart();
    edit_comment.setFocusable(true);
    edit_comment.setFocusableInTouchMode(true);
    edit_comment.requestFocus();
    // Asks for the keyboard to be shown whenever this window gets focus, so the user can type
    // straight away.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }

  /**
   * 设置数据
   *
   * @param mVideoBean
   * @param mCommentInfo
   */
  public void setData(ShortVideoBean mVideoBean, GetCommentListRetInfo mCommentInfo, int position,BaseViewHolder mholder) {
    mHelper = mholder;
    currPosition = position;
    videoBean = mVideoBean;
    commentInfo = mCommentInfo;
    // A null comment means a comment on the video itself. Otherwise the hint is the reply text
    // followed by "@", the author's nickname and ":", so the comment must carry an app user.
    if (mCommentInfo == null) {
      edit_comment.setHint(mContext.getResources().getString(R.string.short_video_comment_add));
    } else {
      edit_comment.setHint(mContext.getResources().getString(R.string.short_video_comment_reply) + "@" + mCommentInfo.getAppUser().getNickname() + ":");
    }
  }

  public void setAddCommentListener(AddCommentListener l) {
    mListener = l;
  }

  public interface AddCommentListener {
    void addCommentClick(ShortVideoBean videoBean, GetCommentListRetInfo commentInfo, String content, int currPosition, BaseViewHolder mholder);
  }
}
