/*
 * Bottom sheet for choosing a goods specification and a quantity, showing the chosen spec's image,
 * spec text and total price. setData supplies the spec list and an optional preselected spec.
 * Tapping a row clears every flag, flags that row and makes it current, and the minus and plus
 * buttons change the quantity. Each of these paths ends in setAllPrice, which redraws price and
 * count and reports the spec and quantity to GoodsSpecListener, so the listener hears about every
 * change. currNum starts at 1 and is kept across setData calls.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.priroria.commonlibrary.model.response.GetShopGoodsDetailRetInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.shopping.ShoppingSpecListAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 直购-选购商品款式弹窗
 */
public class ShoppingGoodsSpecDialog extends BottomSheetDialog {

  private ImageView img_thumb, img_remove, img_add;
  private TextView txt_price, txt_spec_num, txt_number;

  private RecyclerView rv_spec;
  private ShoppingSpecListAdapter listAdapter;

  private Context mContext;
  /**
   * The quantity never drops below 1, because minus acts only while it is above 1.
   */
  private int currNum = 1;
  private GoodsSpecListener mListener;
  private List<GetShopGoodsDetailRetInfo.GoodsSpeceInfo> speceList;
  private GetShopGoodsDetailRetInfo.GoodsSpeceInfo currSpece;

  public ShoppingGoodsSpecDialog(@NonNull Context context) {
    super(context, R.style.ShartVideoShareDialogTheme2);
    setContentView(R.layout.dialog_shopping_goods_spec);
    mContext = context;
    getWindow().setWindowAnimations(R.style.popupAnimation);
    initView();
  }

  private void initView() {
    img_thumb = findViewById(R.id.img_thumb);
    txt_price = findViewById(R.id.txt_price);
    txt_spec_num = findViewById(R.id.txt_spec_num);
    txt_number = findViewById(R.id.txt_number);

    img_remove = findViewById(R.id.img_remove);
    img_remove.setOnClickListener(myOnClickListener);
    img_add = findViewById(R.id.img_add);
    img_add.setOnClickListener(myOnClickListener);

    //规格列表
    rv_spec = findViewById(R.id.rv_spec);
    rv_spec.setLayoutManager(new LinearLayoutManager(mContext));
    listAdapter = new ShoppingSpecListAdapter(mContext);
    listAdapter.setShoppingSpecListListener((info, position) -> {
      // Clearing all flags before setting one leaves exactly one flagged row after a tap.
      initSpeceList();
      speceList.get(position).setFlag(true);
      listAdapter.setList(speceList);

      setTitleData(info);
    });
    speceList = new ArrayList<>();
    rv_spec.setAdapter(listAdapter);
  }

  private void initSpeceList() {
    for (GetShopGoodsDetailRetInfo.GoodsSpeceInfo info : speceList) {
      info.setFlag(false);
    }
  }

  /**
   * 设置数据
   *
   * @param mSpeceList
   */
  public void setData(List<GetShopGoodsDetailRetInfo.GoodsSpeceInfo> mSpeceList, GetShopGoodsDetailRetInfo.GoodsSpeceInfo mCurrSpece) {
    // The caller's list is kept directly, so flag changes land on the caller's objects.
    speceList = mSpeceList;
    listAdapter.setList(mSpeceList);

    txt_number.setText(currNum + "");

    // With no preselected spec, the first one is flagged and shown, so the list must not be empty.
    // With a preselected spec, no flag is set here and the items keep the flags they arrived with.
    if (mCurrSpece == null) {
      //默认的第一个规格
      speceList.get(0).setFlag(true);
      setTitleData(speceList.get(0));
    } else {
      setTitleData(mCurrSpece);
    }
  }

  private void setTitleData(GetShopGoodsDetailRetInfo.GoodsSpeceInfo info) {
    // currSpece must be assigned before setAllPrice, which reads its price.
    currSpece = info;

    RequestOptions options = new RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .centerCrop()
        .placeholder(R.color.superplayer_color_gray);
    Glide.with(mContext)
        .load(info.getImg())
        .apply(options)
        .into(img_thumb);

    txt_spec_num.setText(info.getSpecNum());

    //计算总价
    setAllPrice();
  }

  /**
   * 计算总价
   */
  private void setAllPrice() {
    // The price string is multiplied by the quantity in BigDecimal. For example, "69.90" x 3 shows
    // ￥209.70.
    txt_price.setText("￥" + new BigDecimal(currSpece.getPrice()).multiply(new BigDecimal(currNum)));
    txt_number.setText(currNum + "");

    if (mListener != null) {
      // This also runs from setData, so a listener registered beforehand receives the initial spec
      // with the current quantity.
      mListener.onSelectedClick(currSpece, currNum);
    }
  }

  private View.OnClickListener myOnClickListener = view -> {
    SingleButton.ondelay(view);
    switch (view.getId()) {
      case R.id.img_remove:
        if (currNum > 1) {
          currNum = currNum - 1;
          setAllPrice();
        }
        break;
      case R.id.img_add:
        // This class sets no upper limit on the quantity.
        currNum = currNum + 1;
        setAllPrice();
        break;
    }
  };

  public void setGoodsSpecListener(GoodsSpecListener listener) {
    mListener = listener;
  }

  public interface GoodsSpecListener {
    void onSelectedClick(GetShopGoodsDetailRetInfo.GoodsSpeceInfo info, int number);
  }
}
