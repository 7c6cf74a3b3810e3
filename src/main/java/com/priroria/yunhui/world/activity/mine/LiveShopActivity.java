/*
 * Runs a live-shop management screen that either offers to open a shop or, once the saved login
 * info marks the shop as open, lets the user manage shop goods and shop staff. On creation it
 * chooses the visible panel from that saved flag, then requests both the goods list and the staff
 * list, storing each request's disposable through setDisposable. Goods are added by returning from
 * the search screen with a picked item, which is sent to the server and followed by a full reload.
 * Staff are added by typed number and likewise reloaded. Deletions pass through three lazily built
 * confirmation dialogs, and successful deletes edit the local lists in place instead of reloading.
 */
package com.priroria.yunhui.world.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.model.response.GetShopGoodsListRetInfo;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.shopping.SearchGoodsActivity;
import com.priroria.yunhui.world.adapter.mine.LiveShopGoodsListAdapter;
import com.priroria.yunhui.world.adapter.mine.LiveShopPersonnelListAdapter;
import com.priroria.yunhui.world.component.TopBarViewHolder;
import com.priroria.yunhui.world.component.VersionUpdateDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so each of the four buttons registered in initView is
 * handled by the single onClick switch on the view id.
 */
public class LiveShopActivity extends BaseActivity implements View.OnClickListener {

    private TopBarViewHolder topBarViewHolder;
    private RelativeLayout linear_join;
    private ImageView img_join;
    private LinearLayout linear_content;
    private Button btn_look;
    private Button btn_all_delete;
    private RecyclerView rv_goods;
    private EditText edit_id;
    private Button btn_save;
    private RecyclerView rv_personnel;

    /**
     * Local copy of the shop goods shown in rv_goods: replaced wholesale on each fetch, shrunk by
     * a single delete or cleared by a delete-all, and passed again to the adapter with setList
     * after every change.
     */
    private List<GetShopGoodsListRetInfo> goodsList;
    private LiveShopGoodsListAdapter goodsListAdapter;
    /**
     * Local copy of the staff shown in rv_personnel, kept the same way as goodsList: replaced on
     * fetch, shrunk on a successful delete, then passed back to the adapter.
     */
    private List<LoginInfoRetInfo> personnelList;
    private LiveShopPersonnelListAdapter personnelListAdapter;

    private VersionUpdateDialog goodsDeleteDialog;
    /**
     * Goods item waiting for confirmation. The confirm callback of the reused dialog is created
     * only once, so it reads this field instead of capturing the argument of a later call.
     */
    private GetShopGoodsListRetInfo deleteGoodsInfo;
    private VersionUpdateDialog goodsDeleteAllDialog;
    private VersionUpdateDialog personnelDeleteDialog;
    /**
     * Staff entry waiting for confirmation, read by the reused staff dialog's confirm callback for
     * the same reason as deleteGoodsInfo.
     */
    private LoginInfoRetInfo deleteUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_live_shop);
        initView();
    }

    private void initView() {
        topBarViewHolder = new TopBarViewHolder(this);
        linear_join = findViewById(R.id.linear_join);
        img_join = findViewById(R.id.img_join);
        img_join.setOnClickListener(this);
        linear_content = findViewById(R.id.linear_content);
        btn_look = findViewById(R.id.btn_look);
        btn_look.setOnClickListener(this);
        btn_all_delete = findViewById(R.id.btn_all_delete);
        btn_all_delete.setOnClickListener(this);
        rv_goods = findViewById(R.id.rv_goods);
        // Both lists scroll horizontally.
        rv_goods.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        edit_id = findViewById(R.id.edit_id);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        rv_personnel = findViewById(R.id.rv_personnel);
        rv_personnel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The lists and adapters must exist before the two fetches at the end of initView, because
        // the fetch callbacks write into them.
        goodsList = new ArrayList<>();
        goodsListAdapter = new LiveShopGoodsListAdapter(this);
        // A row's delete action from the adapter opens a confirmation dialog instead of deleting
        // directly.
        goodsListAdapter.setLiveShopGoodsListListener(this::showDeleteGoodsDialog);
        rv_goods.setAdapter(goodsListAdapter);
        personnelList = new ArrayList<>();
        personnelListAdapter = new LiveShopPersonnelListAdapter(this);
        personnelListAdapter.setLiveShopPersonnelListListener(this::showDeletePersonnelDialog);
        rv_personnel.setAdapter(personnelListAdapter);

        // The saved isShop flag picks the starting panel. Both list fetches below are started
        // whatever that flag is.
        setLiveShopType(preferenceManager.getLoginInfo().getIsShop());
        getShopGoodsList();
        getShopAdminList();
    }

    /**
     * A value of 0 shows the join panel and hides the content; any other value shows the content
     * and sets the title. For example, 1 leads to the content panel.
     */
    private void setLiveShopType(int isShop) {
        if (isShop == 0) {//未开通
            linear_join.setVisibility(View.VISIBLE);
            linear_content.setVisibility(View.GONE);
            topBarViewHolder.setBgColor(Color.TRANSPARENT);
        } else {//已开通
            linear_join.setVisibility(View.GONE);
            linear_content.setVisibility(View.VISIBLE);
            topBarViewHolder.setTitle(getResources().getString(R.string.mine_create_center_2));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_look:
                // Opens the goods search screen for a result with request code 100; the picked
                // goods comes back in onActivityResult.
                doStartActivityForResult(this, SearchGoodsActivity.class, 100);
                break;
            case R.id.img_join:
                createShop();
                break;
            case R.id.btn_save:
                // Only empty text is refused with a hint toast. The text is sent exactly as typed,
                // without trimming, so input of only spaces still reaches addShopAdmin.
                String id = edit_id.getText().toString();
                if (TextUtils.isEmpty(id)) {
                    CommonUtils.showToast(this, getResources().getString(R.string.mine_live_shop_personnel_manager_add_hint), Toast.LENGTH_LONG);
                    return;
                }
                addShopAdmin(id);
                break;
            case R.id.btn_all_delete:
                showDeleteAllGoodsDialog();
                break;
            default:
                break;
        }
    }

    //营销通：创建小铺
    private void createShop() {
        disposable = getApiHttpClient().createShop(new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int errno) {
                // Success shows the server message, stores the opened shop and switches to the
                // management content.
                CommonUtils.showToast(LiveShopActivity.this, response.getMsg(), Toast.LENGTH_LONG);
                UserLoginPreferencesInfo loginInfo = preferenceManager.getLoginInfo();
                // Saving 1 into the stored login info lets later openings start in the content
                // panel. setLiveShopType(1) then switches this screen without refetching.
                loginInfo.setIsShop(1);
                preferenceManager.save(loginInfo);
                setLiveShopType(1);
            }

            @Override
            public void onFailure(int code, String errmsg) {
                CommonUtils.showToast(LiveShopActivity.this, errmsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    //营销通：直播小铺商品列表
    private void getShopGoodsList() {
        disposable = getApiHttpClient().getShopGoodsList(new ApiCallBack<BaseResponse<List<GetShopGoodsListRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetShopGoodsListRetInfo>> response, int errno) {
                // Clearing before addAll makes each fetch replace the list rather than append to
                // it.
                goodsList.clear();
                goodsList.addAll(response.getData());
                goodsListAdapter.setList(goodsList);
            }

            @Override
            public void onFailure(int code, String errmsg) {
                CommonUtils.showToast(LiveShopActivity.this, errmsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    //营销通：添加直播商品列表
    private void addShopGoods(int goodsId) {
        disposable = getApiHttpClient().addShopGoods(goodsId, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int errno) {
                // On success the server message is shown before the refetch.
                CommonUtils.showToast(LiveShopActivity.this, response.getMsg(), Toast.LENGTH_LONG);
                //添加商品后刷新列表
                getShopGoodsList();
            }

            @Override
            public void onFailure(int code, String errmsg) {
                CommonUtils.showToast(LiveShopActivity.this, errmsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    //营销通：删除直播商品
    private void delShopGoods(GetShopGoodsListRetInfo modelBean) {
        // Only the goods id is sent to the server. The same object is kept so that it can be
        // removed from the local list when the call succeeds.
        disposable = getApiHttpClient().delShopGoods(modelBean.getGoodsId(), new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int errno) {
                CommonUtils.showToast(LiveShopActivity.this, response.getMsg(), Toast.LENGTH_LONG);
                // List.remove(Object) matches with equals, so this removes the entry only if the
                // tapped item equals one held in goodsList.
                goodsList.remove(modelBean);
                goodsListAdapter.setList(goodsList);
            }

            @Override
            public void onFailure(int code, String errmsg) {
                CommonUtils.showToast(LiveShopActivity.this, errmsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    //营销通：删除直播所有商品
    private void cleanShopGoods() {
        disposable = getApiHttpClient().cleanShopGoods(new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int errno) {
                CommonUtils.showToast(LiveShopActivity.this, response.getMsg(), Toast.LENGTH_LONG);
                // A delete-all empties the local list directly instead of fetching an empty list
                // from the server.
                goodsList.clear();
                goodsListAdapter.setList(goodsList);
            }

            @Override
            public void onFailure(int code, String errmsg) {
                CommonUtils.showToast(LiveShopActivity.this, errmsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    //营销通：查询工作人员列表
    private void getShopAdminList() {
        disposable = getApiHttpClient().getShopAdminList(new ApiCallBack<BaseResponse<List<LoginInfoRetInfo>>>() {
            @Override
            public void onSuccess(BaseResponse<List<LoginInfoRetInfo>> response, int errno) {
                personnelList.clear();
                personnelList.addAll(response.getData());
                personnelListAdapter.setList(personnelList);
            }

            @Override
            public void onFailure(int code, String errmsg) {
                CommonUtils.showToast(LiveShopActivity.this, errmsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    //营销通：新增管理员
    private void addShopAdmin(String number) {
        disposable = getApiHttpClient().addShopAdmin(number, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int errno) {
                // The input is cleared only on success, so after a failure the typed number stays
                // in place for another try.
                edit_id.setText("");
                CommonUtils.showToast(LiveShopActivity.this, response.getMsg(), Toast.LENGTH_LONG);
                //新增管理员后刷新列表
                getShopAdminList();
            }

            @Override
            public void onFailure(int code, String errmsg) {
                CommonUtils.showToast(LiveShopActivity.this, errmsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    //营销通：删除管理员
    private void delShopAdmin(LoginInfoRetInfo modelBean) {
        // The number is turned into a string by concatenation with an empty string, because the
        // request takes it as text.
        disposable = getApiHttpClient().delShopAdmin(modelBean.getNumber() + "", new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, int errno) {
                CommonUtils.showToast(LiveShopActivity.this, response.getMsg(), Toast.LENGTH_LONG);
                // The staff list is trimmed locally and not refetched after a delete.
                personnelList.remove(modelBean);
                personnelListAdapter.setList(personnelList);
            }

            @Override
            public void onFailure(int code, String errmsg) {
                CommonUtils.showToast(LiveShopActivity.this, errmsg, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, getClass().getName());
    }

    private void showDeleteGoodsDialog(GetShopGoodsListRetInfo modelBean) {
        // The item is stored before the null check, so a reused dialog deletes the item tapped now
        // and not the one from the first opening.
        deleteGoodsInfo = modelBean;
        // The dialog and its listeners are built on the first call only; later calls just refresh
        // its text and show it again.
        if (goodsDeleteDialog == null) {
            goodsDeleteDialog = new VersionUpdateDialog(this);
            //设置弹窗关闭监听
            goodsDeleteDialog.setOnDismissListener(onDismissListener);
            //设置按钮监听函数
            goodsDeleteDialog.setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
                @Override
                public void onUpdate() {
                    //删除商品操作
                    delShopGoods(deleteGoodsInfo);
                    // The delete request starts before the dialog closes; its result arrives later
                    // through the callback in delShopGoods.
                    goodsDeleteDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    goodsDeleteDialog.dismiss();
                }
            });
        }

        // Dims the window to half opacity while the dialog is shown; the shared onDismissListener
        // attached at creation handles the close.
        setWindowAlpha(0.5f);
        // The title, message and button labels are set again on every showing, right before it is
        // displayed centred over mContentView.
        goodsDeleteDialog.setData(getResources().getString(R.string.tip), getResources().getString(R.string.mine_live_shop_goods_delete_hint), getResources().getString(R.string.mine_receiving_address_delete), getResources().getString(R.string.cancel));
        goodsDeleteDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
    }

    /**
     * No pending item is stored here, since confirming clears every goods item on the shop.
     */
    private void showDeleteAllGoodsDialog() {
        if (goodsDeleteAllDialog == null) {
            goodsDeleteAllDialog = new VersionUpdateDialog(this);
            //设置弹窗关闭监听
            goodsDeleteAllDialog.setOnDismissListener(onDismissListener);
            //设置按钮监听函数
            goodsDeleteAllDialog.setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
                @Override
                public void onUpdate() {
                    //删除所有商品操作
                    cleanShopGoods();
                    // As with a single delete, cleanShopGoods only starts the request; the local
                    // list is emptied later in its success callback.
                    goodsDeleteAllDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    goodsDeleteAllDialog.dismiss();
                }
            });
        }

        setWindowAlpha(0.5f);
        goodsDeleteAllDialog.setData(getResources().getString(R.string.tip), getResources().getString(R.string.mine_live_shop_goods_delete_all_hint), getResources().getString(R.string.mine_live_shop_goods_all_delete), getResources().getString(R.string.cancel));
        goodsDeleteAllDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
    }

    private void showDeletePersonnelDialog(LoginInfoRetInfo modelBean) {
        // Stored before the null check for the same reason as in showDeleteGoodsDialog, so the
        // current tap is the one deleted.
        deleteUserInfo = modelBean;
        if (personnelDeleteDialog == null) {
            personnelDeleteDialog = new VersionUpdateDialog(this);
            //设置弹窗关闭监听
            personnelDeleteDialog.setOnDismissListener(onDismissListener);
            //设置按钮监听函数
            personnelDeleteDialog.setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
                @Override
                public void onUpdate() {
                    //删除管理员操作
                    delShopAdmin(deleteUserInfo);
                    // delShopAdmin receives the entry stored when the dialog was opened, which is
                    // the most recent tap.
                    personnelDeleteDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    personnelDeleteDialog.dismiss();
                }
            });
        }

        // The dimming, text refresh and centred display follow the same steps as the goods
        // dialogs.
        setWindowAlpha(0.5f);
        personnelDeleteDialog.setData(getResources().getString(R.string.tip), getResources().getString(R.string.mine_live_shop_personnel_manager_delete_hint), getResources().getString(R.string.mine_receiving_address_delete), getResources().getString(R.string.cancel));
        personnelDeleteDialog.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed and their references dropped before super.onDestroy, so no
        // popup window outlives the activity.
        if (goodsDeleteDialog != null) {
            goodsDeleteDialog.dismiss();
            goodsDeleteDialog = null;
        }
        if (goodsDeleteAllDialog != null) {
            goodsDeleteAllDialog.dismiss();
            goodsDeleteAllDialog = null;
        }
        if (personnelDeleteDialog != null) {
            personnelDeleteDialog.dismiss();
            personnelDeleteDialog = null;
        }
        // super.onDestroy runs last, after the three dialogs are closed and their references set
        // to null.
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any OK result is read as a goods pick, because the search screen is the only activity
        // this class starts for a result.
        if (resultCode == RESULT_OK) {
            // The picked goods arrives as a Serializable extra under the key "REQUEST" and is cast
            // back to the list item type.
            GetShopGoodsListRetInfo modelBean = (GetShopGoodsListRetInfo) intent.getSerializableExtra("REQUEST");
            // Only the goods id is sent. The visible list updates through the fetch that
            // addShopGoods starts after a success.
            addShopGoods(modelBean.getGoodsId());
        }
    }
}
