/*
 * Builds a popup that shows agreement text with two tappable titles inside it, plus cancel and
 * agree buttons. The constructor inflates the layout, sizes it, attaches click spans to fixed
 * character ranges of the text, and enables link movement so the spans react to touches. Every
 * tap, on a span or on a button, is forwarded to the OnAgreementListener. The popup itself neither
 * dismisses nor opens anything, so the caller decides what each event does.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

public class AgreeDialog extends PopupWindow implements View.OnClickListener {
    private View mContentView;

    private TextView txt_cancel, txt_agree;

    private OnAgreementListener mListener;

    public AgreeDialog(Context context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_agree_protocol_view, null);
        setContentView(mContentView);
        // The width is four fifths of the display width. Multiplying before dividing means integer
        // truncation happens only once: a 1080 px wide display gives 1080 * 4 / 5 = 864 px.
        int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 4 / 5;
        setWidth(screenWidth);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(false);

        TextView txt_content = mContentView.findViewById(R.id.txt_content);

        txt_cancel = mContentView.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(this);

        txt_agree = mContentView.findViewById(R.id.txt_agree);
        txt_agree.setOnClickListener(this);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String str = context.getResources().getString(R.string.dialog_agree_protocol_content);
        builder.append(str);

        // Each span passes a resource title and a page address to the listener. With no listener
        // set, a tap on the span does nothing.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mListener != null) {
                    mListener.onAgreementClick(context.getResources().getString(R.string.login_service_title), "https://app.service-host.example/yhxy.html");
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0b1688"));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mListener != null) {
                    mListener.onAgreementClick(context.getResources().getString(R.string.login_agreement_title), "https://app.service-host.example/yszc.html");
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0b1688"));
                ds.setUnderlineText(false);
            }
        };

        ForegroundColorSpan purpleSpan = new ForegroundColorSpan(Color.parseColor("#0b1688"));

        // The offsets are fixed character positions in the string resource, with the end
        // exclusive, so 89..95 covers six characters. The resource text must be at least 102
        // characters long or setSpan throws. Any edit to its wording shifts which words become
        // links.
        builder.setSpan(clickableSpan2, 89, 95, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan1, 96, 102, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(purpleSpan, 89, 95, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(purpleSpan, 96, 102, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txt_content.setText(builder);
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpans.
        txt_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        SingleButton.ondelay(v);

        int id = v.getId();
        // Only the two buttons are registered with this handler, and neither path dismisses the
        // popup.
        switch (id) {
            case R.id.txt_cancel:
                if (mListener != null) {
                    mListener.onCancel();
                }
                break;
            case R.id.txt_agree:
                if (mListener != null) {
                    mListener.onOk();
                }
                break;
        }
    }

    public void setOnAgreementListener(OnAgreementListener listener) {
        mListener = listener;
    }

    public interface OnAgreementListener {
        void onAgreementClick(String title, String url);
        void onCancel();
        void onOk();
    }
}
