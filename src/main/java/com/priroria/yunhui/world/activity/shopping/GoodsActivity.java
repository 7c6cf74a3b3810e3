/*
 * Shows one shop item by the id passed in the launching intent, lets the user pick a spec and
 * quantity, choose a delivery address and pay by WeChat or Alipay. initView wires the views and
 * starts the detail request; its success callback fills the page through initData, and a logged-in
 * user's default address loads in parallel. The buy button needs a chosen spec with a quantity
 * above zero and an address before it opens the payment dialog. That dialog's choice builds an
 * order request, and the server's reply is handed to the matching payment SDK. Login and pay
 * events from the shared ListenerManager reload addresses or close the dialog.
 */
package com.priroria.yunhui.world.activity.shopping;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.listener.LoginListenner;
import com.priroria.commonlibrary.listener.PayListenner;
import com.priroria.commonlibrary.model.request.CreateShopOrderInfo;
import com.priroria.commonlibrary.model.response.CreateShopOrderRetInfo;
import com.priroria.commonlibrary.model.response.GetAddressListRetInfo;
import com.priroria.commonlibrary.model.response.GetShopGoodsDetailRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.commonlibrary.util.ConstantInterface;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.login.LoginActivity;
import com.priroria.yunhui.world.activity.login.WebViewActivity;
import com.priroria.yunhui.world.activity.mine.ReceivingAddressListActivity;
import com.priroria.yunhui.world.component.PaymentDialog;
import com.priroria.yunhui.world.component.ShoppingGoodsSpecDialog;
import com.priroria.yunhui.world.util.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the buyer's current spec, quantity and address in fields that the click handlers and the
 * payment listener read when the order is built.
 */
public class GoodsActivity extends BaseActivity {

    private Banner mBanner;
    private TextView txt_place,txt_title,txt_discount,txt_price,txt_send_to,
            txt_choice,txt_freight,txt_buy,txt_sold,txt_common_title;
    private NestedScrollView scrollView;
    private PaymentDialog paymentDialog;
    /**
     * goodsId comes from the "REQUEST" extra; color and txtColor hold only the RGB bits, and the
     * scroll listener adds the alpha.
     */
    private int goodsId,color,txtColor;
    private ShoppingGoodsSpecDialog specDialog;
    private GetShopGoodsDetailRetInfo goodsInfo;
    private WebView webView;
    private ImageView parallax,img_back;
    private LinearLayout linear_customer;
    private Drawable radioDrawable;

    /**
     * mOffset stays 0 in this class, so the parallax image is shifted up by exactly mScrollY.
     */
    private int mOffset = 0;
    /**
     * 图片自身的滚动距离
     */
    private int mScrollY = 0;
    /**
     * 图片高度
     */
    private int parallaxHeight;
    /**
     * Quantity from the spec dialog; 0 means nothing has been chosen, and the buy button refuses
     * to go on until it is positive.
     */
    private int currSelectedNum = 0;
    private GetAddressListRetInfo currAddress;
    private GetShopGoodsDetailRetInfo.GoodsSpeceInfo currSpece;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_goods);
        initView();
    }

    private void initView() {
        // With the extra missing the id is 0, and the detail request is still sent with that id.
        goodsId = getIntent().getIntExtra("REQUEST",0);
        View mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            StatusBarUtil.immersive(this);
            StatusBarUtil.darkMode(this, true);
            StatusBarUtil.setPaddingSmart(this, mToolbar);
        }
        img_back = findViewById(R.id.img_back);
        txt_common_title = findViewById(R.id.txt_common_title);
        img_back.setOnClickListener(myOnClickListener);
        txt_buy = findViewById(R.id.txt_buy);
        linear_customer = findViewById(R.id.linear_customer);
        txt_buy.setOnClickListener(myOnClickListener);
        linear_customer.setOnClickListener(myOnClickListener);
        parallax = findViewById(R.id.img_parallax);
        scrollView = findViewById(R.id.scrollView);

        txt_price = findViewById(R.id.txt_price);
        txt_sold = findViewById(R.id.txt_sold);
        txt_title = findViewById(R.id.txt_title);
        txt_choice = findViewById(R.id.txt_choice);
        txt_choice.setOnClickListener(myOnClickListener);
        txt_send_to = findViewById(R.id.txt_send_to);
        txt_send_to.setOnClickListener(myOnClickListener);

        txt_place = findViewById(R.id.txt_place);
        txt_freight = findViewById(R.id.txt_freight);
        txt_discount = findViewById(R.id.txt_discount);
        txt_discount.setOnClickListener(myOnClickListener);
        mBanner = findViewById(R.id.banner);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The 16:9 height is built with integer division first, so a width of 1080 gives 1080 / 16
        // = 67, then 67 * 9 = 603.
        int height = width / 16 * 9;
        // The banner is square, width by width; only the parallax image uses the 16:9 height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        mBanner.setLayoutParams(layoutParams);
        // 轮播间隔时间
        mBanner.setLoopTime(9000);
        mBanner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(this));

        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        //网页JavaScript权限设置
        webSettings.setJavaScriptEnabled(true);
        //设置WebView是否显示缩放比例控件
        webSettings.setBuiltInZoomControls(false);
        //设置是否显示缩放控件
        webSettings.setDisplayZoomControls(false);
        //设置是否使用宽视图窗口
        webSettings.setUseWideViewPort(true);
        //设置是否缩放到概览模式
        webSettings.setLoadWithOverviewMode(true);
        //告诉WebView选择单列显示
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        parallax.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        parallaxHeight = height;
        // Masking with 0x00ffffff clears the alpha and keeps white's RGB, so the toolbar starts
        // fully transparent.
        color = ContextCompat.getColor(this, R.color.white) & 0x00ffffff;
        // Masking with zero leaves 0, which is black RGB with no alpha; the title fades in as
        // black text.
        txtColor = ContextCompat.getColor(this, R.color.black) & 0x00000000;
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Holds the previous scroll position, so fading runs only while the last position was
            // still above the image's bottom edge.
            private int lastScrollY = 0;
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Once a scroll event has started past parallaxHeight, later events skip the fade
                // until the view comes back above that height, so the toolbar stays fully opaque.
                if (this.lastScrollY < parallaxHeight) {
                    scrollY = Math.min(parallaxHeight, scrollY);
                    mScrollY = Math.min(scrollY, parallaxHeight);
                    // The alpha grows linearly with scroll: for a height of 603 and a scroll of
                    // 300, 255 * 300 / 603 = 126, shifted into the top byte and ORed with the RGB.
                    mToolbar.setBackgroundColor((255 * mScrollY / parallaxHeight) << 24 | color);
                    txt_common_title.setTextColor((255 * mScrollY / parallaxHeight) << 24 | txtColor);
                    parallax.setTranslationY(mOffset - mScrollY);
                }
                this.lastScrollY = scrollY;
            }
        });
        // A drawable used with setCompoundDrawables needs explicit bounds, set just below from its
        // minimum size.
        radioDrawable = getResources().getDrawable(R.drawable.common_shopping_radio_bg);
        // 这一步必须要做,否则不会显示.
        radioDrawable.setBounds(0, 0, radioDrawable.getMinimumWidth(), radioDrawable.getMinimumHeight());
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // These registrations are undone in onDestroy so the shared manager stops calling this
        // activity.
        ListenerManager.getInstance().registerListtener(loginListenner);
        ListenerManager.getInstance().registerPayListtener(payListenner);

        getShopGoodsDetail();
        // Addresses need a logged-in user; otherwise they load later through loginListenner after
        // a login.
        if (preferenceManager.isLogin()){
            getAddressList();
        }
    }

    private void initData(){
        // The pictures field is one comma-separated string, and each piece becomes a banner image
        // URL in order.
        String[] array = goodsInfo.getPictures().split(",");
        List<String> picUrls = new ArrayList<>();
        for (String url : array){
            picUrls.add(url);
        }

        mBanner.setAdapter(new BannerImageAdapter<String>(picUrls) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(holder.itemView)
                        .load(data)
                        .into(holder.imageView);
            }
        });

        // Shows the original price until a spec is picked, when the spec dialog replaces it with
        // the spec price times the quantity.
        txt_price.setText(goodsInfo.getOriginalPrice() + "");
        txt_sold.setText(getResources().getString(R.string.shopping_list_sold)
                .replace("%",goodsInfo.getSaleNums()+""));
        txt_title.setText(goodsInfo.getName());
        txt_place.setText(goodsInfo.getShipAddress());
        BigDecimal num1=goodsInfo.getPostage();
        BigDecimal num2=new BigDecimal(0);
        // Only a postage above zero is shown as an amount; zero or less shows the no-freight text.
        int resu=num1.compareTo(num2);
        if (resu > 0){
            txt_freight.setText("￥"+goodsInfo.getPostage());
        }else{
            txt_freight.setText(getResources().getString(R.string.shopping_freight_no));
        }

        // Diamonds and their price decide whether the discount row shows a toggle.
        setDiscountUI(goodsInfo.getDiamond(),goodsInfo.getDiamondPrice());
        // The appended script runs after the content and stretches every image to full width with
        // auto height. loadDataWithBaseURL takes the text as it is; loadData would read its "%"
        // and "#" as URL escapes.
        String html = goodsInfo.getContent() + "<script type=\"text/javascript\">var imgs = document.getElementsByTagName('img');for(var i = 0; i<imgs.length; i++){imgs[i].style.width = '100%';imgs[i].style.height = 'auto';}</script>";
        webView.loadDataWithBaseURL(null,html,"text/html","UTF-8",null);
    }

    /**
     * Fills the string template by replacing "%" with the diamond count and "@" with the diamond
     * price; a null or non-positive count removes the radio icon and shows the hint, so the row
     * has nothing to toggle visually.
     */
    public void setDiscountUI(Integer diamond, BigDecimal diamondPrice){
        if (diamond != null && diamond > 0){
            txt_discount.setCompoundDrawables(null,null,radioDrawable,null);
            txt_discount.setText(getResources().getString(R.string.shopping_detail_discount_ok)
                    .replace("%",diamond + "").replace("@",diamondPrice+""));
        }else{
            txt_discount.setCompoundDrawables(null,null,null,null);
            txt_discount.setText(getResources().getString(R.string.shopping_detail_discount_hint));
        }
    }

    /**
     * One handler for every clickable view, dispatched by view id.
     */
    private View.OnClickListener myOnClickListener = view -> {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.linear_customer:
                String customerTitle = getResources().getString(R.string.shopping_customer);
                doStartActivity(this, WebViewActivity.class, customerTitle,"https://support.example/Web/im.aspx?_=t&accountid=ACCOUNT_ID");
                break;
            case R.id.txt_buy:
                // The checks run in order: login, then spec and quantity, then address; each
                // failure shows a toast and stops there.
                if (preferenceManager.isLogin()){
                    if (currSpece == null || currSelectedNum <= 0){
                        String choiceHit = getResources().getString(R.string.shopping_detail_choice_title);
                        CommonUtils.showToast(this,choiceHit,1);
                        return;
                    }

                    if (currAddress == null){
                        String sendToHint = getResources().getString(R.string.shopping_send_to_hint);
                        CommonUtils.showToast(this,sendToHint,1);
                        return;
                    }

                    showPaymentDialog();
                }else{
                    doStartActivity(this, LoginActivity.class);
                }
                break;
            case R.id.txt_discount:
                // The selected state of this row is the discount choice that showPaymentDialog
                // reads when it builds a new dialog.
                txt_discount.setSelected(!txt_discount.isSelected());
                break;
            case R.id.txt_send_to:
                if (preferenceManager.isLogin()){
                    // Request code 100; any RESULT_OK reply is read in onActivityResult as the
                    // chosen address.
                    doStartActivityForResult(this, ReceivingAddressListActivity.class,100);
                }else{
                    doStartActivity(this, LoginActivity.class);
                }
                break;
            case R.id.txt_choice:
                showSpecDialog();
                break;
        }
    };

    /**
     * Does nothing until the detail has loaded with at least one spec.
     */
    private void showSpecDialog(){
        if (goodsInfo == null || goodsInfo.getSpecList() == null
                || goodsInfo.getSpecList().size() <= 0){
            return;
        }
        // The dialog and its listener are made once and reused, so each later opening keeps the
        // same callback that writes currSpece and currSelectedNum.
        if (specDialog == null){
            specDialog = new ShoppingGoodsSpecDialog(this);
            specDialog.setGoodsSpecListener((data, selectedNum) -> {
                currSpece = data;
                currSelectedNum = selectedNum;
                // The total is computed in BigDecimal, so the price's scale is kept: "69.90" times 3
                // shows "209.70".
                txt_price.setText(new BigDecimal(data.getPrice()).multiply(new BigDecimal(selectedNum)) + "");
                txt_choice.setText(data.getSpecName() + "(" + selectedNum + "件)");
            });
        }
        // Passes the current spec back in along with the list, each time before showing.
        specDialog.setData(goodsInfo.getSpecList(),currSpece);
        specDialog.show();
    }

    /**
     * Builds the dialog from the spec price, quantity, postage, diamond price and the discount
     * flag.
     */
    private void showPaymentDialog(){

        // A dialog is built only when none exists; the dismiss listener below clears the field, so
        // the next purchase builds a fresh one that reads the current discount toggle and
        // selection.
        if (paymentDialog == null){
            paymentDialog = new PaymentDialog(this);
            boolean selected = false;
            if (txt_discount.isSelected()){
                selected = true;
            }

            // The discount is sent as 1 when the discount row is selected and 0 otherwise.
            paymentDialog.setData(currSpece.getPrice() ,currSelectedNum,goodsInfo.getPostage(),goodsInfo.getDiamondPrice(),(selected ? 1 : 0));
            // Copies the flag into a local that never changes again, so the lambda below can
            // capture it.
            boolean bSelected = selected;
            paymentDialog.setPaymentListener((type, price) -> {
                CreateShopOrderInfo model = new CreateShopOrderInfo();
                model.type = type;
                model.goodsid = goodsInfo.getGoodsId();
                model.specName = currSpece.getSpecName();
                model.nums = currSelectedNum;
                model.username = currAddress.getLinkman();
                model.phone = currAddress.getPhone();
                model.address = currAddress.getArea() + currAddress.getAddress();
                model.diamondDeduction = (bSelected ? 1 : 0);
                createOrder(model);
            });
            // Nulling the field on dismiss makes the next showPaymentDialog create a new dialog.
            paymentDialog.setOnDismissListener(dialog -> {
                paymentDialog.dismiss();
                paymentDialog = null;
            });
        }
        paymentDialog.show();
    }

    private void getShopGoodsDetail() {
        // On success the detail is stored before initData runs, because initData reads goodsInfo;
        // a failure only shows the server message.
        disposable = getApiHttpClient().getShopGoodsDetail(goodsId, new ApiCallBack<BaseResponse<GetShopGoodsDetailRetInfo>>() {
            @Override
            public void onSuccess(BaseResponse<GetShopGoodsDetailRetInfo> data, int code) {
                goodsInfo = data.getData();
                initData();
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(GoodsActivity.this,msg,1);
            }
        });
        setDisposable(disposable,this.getClass().getName());
    }

    private void getAddressList() {
        disposable = getApiHttpClient().getAddressList(new ApiCallBack<BaseResponse<List<GetAddressListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetAddressListRetInfo>> data, int code) {
                // Takes the address marked isDefault == 1; if several are marked, the last one in
                // the list wins. If none is marked, currAddress keeps its earlier value.
                for (GetAddressListRetInfo info : data.getData()){
                    if (info.getIsDefault() == 1){
                        currAddress = info;
                        txt_send_to.setText(currAddress.getArea()+ currAddress.getAddress());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(GoodsActivity.this,msg,1);
            }
        });
        setDisposable(disposable,this.getClass().getName());
    }

    /**
     * The order request is the same for both payment types; the type stored in the model decides
     * which SDK gets the reply.
     */
    private void createOrder(CreateShopOrderInfo model) {
        disposable = getApiHttpClient().createShopOrder(model, new ApiCallBack<BaseResponse<CreateShopOrderRetInfo>>() {
            @Override
            public void onSuccess(BaseResponse<CreateShopOrderRetInfo> data, int code) {
                // WeChat needs the whole reply object, Alipay only its info string; any other type
                // does nothing after the order is created.
                if (model.type == ConstantInterface.WECHAT_PAY){
                    weChatPay(data.getData());
                }else if (model.type == ConstantInterface.ALIPAY_PAY){
                    alipayPay(data.getData().getInfo());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(GoodsActivity.this,msg,1);
            }
        });
        setDisposable(disposable,this.getClass().getName());
    }

    /**
     * Copies the server-signed fields one for one into a WeChat PayReq and hands it to the WeChat
     * app.
     */
    private void weChatPay(CreateShopOrderRetInfo weChatorPayInfo){
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, null);
        // Registering the app id before sendReq lets the WeChat SDK accept the request.
        iwxapi.registerApp(weChatorPayInfo.getAppid());
        PayReq request = new PayReq();
        request.appId = weChatorPayInfo.getAppid();
        request.partnerId = weChatorPayInfo.getPartnerid();
        request.prepayId= weChatorPayInfo.getPrepayid();
        request.packageValue = weChatorPayInfo.getPackagevalue();
        request.nonceStr= weChatorPayInfo.getNoncestr();
        request.timeStamp= weChatorPayInfo.getTimestamp();
        request.sign= weChatorPayInfo.getSign();
        iwxapi.sendReq(request);
    }

    private void alipayPay(String orderInfo){
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a worker thread and posts
        // its result map back with what = 1.
        Runnable payRunnable = () -> {

            //创建支付宝支付对象
            PayTask alipay = new PayTask(this);
            //调用支付接口，获取支付结果
            //第一个参数：服务端返回的订单信息，第二个参数：是否显示支付加载界面
            Map<String,String> result = alipay.payV2(orderInfo,true);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        // 必须异步调用
        new Thread(payRunnable).start();
    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs on the UI
     * thread and can touch views and the dialog.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    PayResult result = new PayResult((Map<String,String>)msg.obj);
                    String info = result.getResult();// 同步返回需要验证的信息
                    String resultStatus = result.getResultStatus();
                    // Only the status "9000" is treated as success, which closes the payment
                    // dialog; every other status shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paymentDialog.dismiss();
                        CommonUtils.showToast(GoodsActivity.this,getResources().getString(R.string.wxpay_errcode_success),1);
                    } else {
                        CommonUtils.showToast(GoodsActivity.this,getResources().getString(R.string.wxpay_errcode_fail),1);
                    }
                    break;
            }
        }
    };

    /**
     * Unregisters both listeners added in initView before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        ListenerManager.getInstance().unRegisterListener(loginListenner);
        ListenerManager.getInstance().unRegisterPayListener(payListenner);
        super.onDestroy();
    }

    private LoginListenner loginListenner = new LoginListenner() {
        @Override
        public void notifyLoginActivity() {
            getAddressList();
        }

        @Override
        public void notifyLogoutActivity() {

        }

        @Override
        public void notifyProfitActivity() {

        }

        @Override
        public void notifyRewardCodeActivity() {

        }
    };

    /**
     * Pay results from the shared manager close the payment dialog only on success.
     */
    private PayListenner payListenner = isSuccess -> {
        if (isSuccess){
            paymentDialog.dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result is read as an address in the "REQUEST" extra, and the send-to text
        // shows area followed by street.
        if ( resultCode == RESULT_OK){
            currAddress = (GetAddressListRetInfo) data.getSerializableExtra("REQUEST");
            txt_send_to.setText(currAddress.getArea() + currAddress.getAddress());
        }
    }
}
