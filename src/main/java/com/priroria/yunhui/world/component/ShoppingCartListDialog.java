/*
 * Bottom sheet listing goods, whose behaviour depends on whether the viewer is the anchor. For the
 * anchor, the buy button toggles which single item is marked as shown and reports each change to
 * ShoppingCartListener. For a viewer, the buy button opens GoodsActivity with the goods id.
 * Tapping an item opens it for everyone. setData copies the supplied goods into an internal list
 * and marks the current item.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.priroria.commonlibrary.model.response.GetShopGoodsListRetInfo;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.shopping.GoodsActivity;
import com.priroria.yunhui.world.adapter.shortvideo.ShoppingCartListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 购物车列表
 */
public class ShoppingCartListDialog extends BottomSheetDialog {

  private RecyclerView mRecyclerView;
  private ShoppingCartListAdapter cartListAdapter;
  private ShoppingCartListener mListener;
  private List<GetShopGoodsListRetInfo> goodsList;
  private boolean isAnchor;

  public ShoppingCartListDialog(@NonNull Context context, boolean mIsAnchor) {
    super(context, R.style.ShartVideoShareDialogTheme);
    setContentView(R.layout.dialog_shopping_cart_list);
    getWindow().setWindowAnimations(R.style.popupAnimation);
    isAnchor = mIsAnchor;
    initView(context);
  }

  private void initView(Context context) {
    this.setCancelable(false);
    this.setCanceledOnTouchOutside(true);

    mRecyclerView = findViewById(R.id.rv_cart);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    goodsList = new ArrayList<>();
    cartListAdapter = new ShoppingCartListAdapter(context,isAnchor);
    cartListAdapter.setLiveShoppingCartListListener(new ShoppingCartListAdapter.LiveShoppingCartListListener() {
      @Override
      public void onBuyClick(GetShopGoodsListRetInfo info, int position) {
        if (isAnchor) {//主播，设置当前选中的商品
          // Tapping the item already shown only unmarks that item, leaving nothing shown.
          if (info.isShow()) {
            info.setShow(false);
            if (mListener != null) {
              mListener.onShowGoodsClick(info, false);
            }
          } else {
            // Every flag is cleared before the tapped item is marked, so at most one item is shown
            // after a tap.
            for (GetShopGoodsListRetInfo info2 : goodsList) {
              info2.setShow(false);
            }

            info.setShow(true);
            if (mListener != null) {
              mListener.onShowGoodsClick(info, true);
            }
          }
          // position must be a valid index into goodsList, which is the same list last given to
          // the adapter.
          goodsList.set(position, info);
          cartListAdapter.setList(goodsList);

        } else {//观众，进入商品详情
          Intent intent = new Intent(context, GoodsActivity.class);
          // GoodsActivity receives the goods id under the "REQUEST" key.
          intent.putExtra("REQUEST", info.getGoodsId());
          context.startActivity(intent);
        }
      }

      @Override
      public void onItemClick(GetShopGoodsListRetInfo info) {
        Intent intent = new Intent(context, GoodsActivity.class);
        intent.putExtra("REQUEST", info.getGoodsId());
        context.startActivity(intent);
      }
    });
    mRecyclerView.setAdapter(cartListAdapter);
  }

  public void setData(List<GetShopGoodsListRetInfo> mGoodsList, GetShopGoodsListRetInfo currGoods) {
    // The caller's list is copied, but its item objects are shared, so later setShow calls also
    // change the caller's items.
    goodsList.clear();
    goodsList.addAll(mGoodsList);

    if (currGoods != null) {
      // Every item whose id equals the current goods' id is marked. Flags already set on other
      // items are left as they arrived.
      for (GetShopGoodsListRetInfo info : goodsList) {
        if (info.getGoodsId() == currGoods.getGoodsId()) {
          info.setShow(true);
        }
      }
    }

    cartListAdapter.setList(goodsList);
  }

  public void setShoppingCartListener(ShoppingCartListener l) {
    mListener = l;
  }

  public interface ShoppingCartListener {
    void onShowGoodsClick(GetShopGoodsListRetInfo info, boolean isShow);
  }
}
