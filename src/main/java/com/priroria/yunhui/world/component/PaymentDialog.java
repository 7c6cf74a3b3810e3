/*
 * Presents an order total in a bottom sheet and lets the user pick a payment method before paying.
 * setData computes the total as a BigDecimal and displays it. The two method rows set payType and
 * refresh their selected state through setPayType. The pay button passes payType and the stored
 * total to PaymentListener.onPay. setData must run before pay is pressed, otherwise the listener
 * receives a null total.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.ConstantInterface;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

import java.math.BigDecimal;

public class PaymentDialog extends BottomSheetDialog {
    private Context mContext;

    /**
     * Zero means no method has been chosen yet; the pay button refuses to proceed while it is
     * still 0.
     */
    private int payType = 0;

    private TextView txt_money;

    private LinearLayout linear_wechat, linear_alipay;

    private Button btn_pay;

    private PaymentListener mListener;

    private BigDecimal allPrice;


    public PaymentDialog(@NonNull Context context) {
        super(context, R.style.ShartVideoShareDialogTheme2);
        setContentView(R.layout.dialog_payment_view);
        mContext = context;
        getWindow().setWindowAnimations(R.style.popupAnimation);

        initView();
    }

    private void initView() {
        txt_money = findViewById(R.id.txt_money);

        linear_wechat = findViewById(R.id.linear_wechat);
        linear_wechat.setOnClickListener(myOnClickListener);

        linear_alipay = findViewById(R.id.linear_alipay);
        linear_alipay.setOnClickListener(myOnClickListener);

        btn_pay = findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(myOnClickListener);
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SingleButton.ondelay(v);

            int id = v.getId();
            switch (id) {
                case R.id.linear_wechat:
                    payType = ConstantInterface.WECHAT_PAY;
                    setPayType();
                    break;
                case R.id.linear_alipay:
                    payType = ConstantInterface.ALIPAY_PAY;
                    setPayType();
                    break;
                case R.id.btn_pay:
                    // With no method chosen, a hint toast shows and the dialog stays open.
                    if (payType == 0) {
                        CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.mine_voucher_center_payment_hint), Toast.LENGTH_LONG);
                        return;
                    }
                    if (mListener != null) {
                        // The dialog does not dismiss after paying; the listener handles what
                        // happens next.
                        mListener.onPay(payType, allPrice);
                    }
                    break;

            }
        }
    };

    public void setData(String payPriceTotal, int number, BigDecimal transportationSubsidies, BigDecimal goodFee, int mType) {

        // 没有运费或钻石抵扣价时按0计，每单都重新算出金额
        if (transportationSubsidies == null) {
            transportationSubsidies = BigDecimal.ZERO;
        }
        if (goodFee == null) {
            goodFee = BigDecimal.ZERO;
        }

        if (mType == 1) {
            // payPriceTotal must be a plain decimal string, since new BigDecimal throws
            // NumberFormatException on anything else.
            BigDecimal price = new BigDecimal(payPriceTotal);
            BigDecimal number1 = new BigDecimal(number);

            BigDecimal price1 = price.multiply(number1);
            BigDecimal price2 = price1.add(transportationSubsidies);
            BigDecimal price3 = goodFee.multiply(number1);

            // Type 1 subtracts goodFee per unit. Unit price "10.50", number 2, transport 5 and
            // goodFee 1.00 give 10.50 * 2 = 21.00, plus 5 = 26.00, minus 1.00 * 2 = 2.00, so
            // 24.00.
            allPrice = price2.subtract(price3);
        } else {
            BigDecimal price = new BigDecimal(payPriceTotal);
            BigDecimal number1 = new BigDecimal(number);

            BigDecimal price1 = price.multiply(number1);
            // Other types ignore goodFee, so the same inputs give 21.00 + 5 = 26.00.
            allPrice = price1.add(transportationSubsidies);
        }

        // BigDecimal keeps the scale of its inputs, so the label shows 24.00 rather than 24.
        txt_money.setText("\uffe5" + allPrice);

    }

    private void setPayType() {
        // Both rows are set from payType each time, so at most one appears selected.
        linear_wechat.setSelected(payType == ConstantInterface.WECHAT_PAY);
        linear_alipay.setSelected(payType == ConstantInterface.ALIPAY_PAY);
    }

    public void setPaymentListener(PaymentListener listener) {
        mListener = listener;
    }

    public interface PaymentListener {
        void onPay(int payType, BigDecimal price);
    }
}
