/*
 * A form that either creates a shipping address or edits an existing one. Edit mode is chosen when
 * a GetAddressListRetInfo arrives under the "REQUEST" extra. In edit mode the fields are prefilled
 * from it, and saving sends its addressId together with the edited values. Otherwise saving sends
 * the same fields with no id. Either request, on success, sets RESULT_OK and closes the screen; on
 * failure the form stays open and the server message is shown.
 */
package com.priroria.yunhui.world.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.model.request.AddAddressInfo;
import com.priroria.commonlibrary.model.response.GetAddressListRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.component.TopBarViewHolder;

public class ReceivingAddressAddActivity extends BaseActivity {

    private TopBarViewHolder topBarViewHolder;


    private EditText edit_username;
    private EditText edit_tele;
    private EditText edit_area;
    private EditText edit_address;

    private TextView txt_default;

    private Button btn_save;

    /**
     * Null means add mode. Otherwise it is the address being edited, and it supplies the addressId
     * for the edit request.
     */
    private GetAddressListRetInfo addressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_receiving_address_add);
        initView();
    }

    private void initView() {
        // Read before any view setup, because the title, button text and prefill all depend on
        // whether it is null.
        addressInfo = (GetAddressListRetInfo) getIntent().getSerializableExtra("REQUEST");
        topBarViewHolder = new TopBarViewHolder(this);
        btn_save = findViewById(R.id.btn_save);
        // The listener is attached before the EditText fields are looked up. This works because
        // the lambda reads them only on click, after initView has assigned all of them.
        btn_save.setOnClickListener(v -> {
            String username = edit_username.getText().toString();
            String tele = edit_tele.getText().toString();
            String area = edit_area.getText().toString();
            String address = edit_address.getText().toString();
            // A selected toggle sends 1; an unselected one sends 0.
            int isDefault = txt_default.isSelected() ? 1 : 0;

            // Fields are checked in on-screen order, and only the first empty one gets its hint
            // toast. isEmpty rejects only zero-length text, so a field holding just spaces passes.
            if (TextUtils.isEmpty(username)) {
                CommonUtils.showToast(this, getResources().getString(R.string.mine_receiving_address_add_username_hint), Toast.LENGTH_LONG);
                return;
            }
            if (TextUtils.isEmpty(tele)) {
                CommonUtils.showToast(this, getResources().getString(R.string.mine_receiving_address_add_tele_hint), Toast.LENGTH_LONG);
                return;
            }
            if (TextUtils.isEmpty(area)) {
                CommonUtils.showToast(this, getResources().getString(R.string.mine_receiving_address_add_area_hint), Toast.LENGTH_LONG);
                return;
            }
            if (TextUtils.isEmpty(address)) {
                CommonUtils.showToast(this, getResources().getString(R.string.mine_receiving_address_add_adress_hint), Toast.LENGTH_LONG);
                return;
            }
            // The two branches build the same request; only edit mode also sets addressId.
            if (addressInfo != null) {
                AddAddressInfo addAddressInfo = new AddAddressInfo();
                addAddressInfo.addressId = addressInfo.getAddressId();
                addAddressInfo.linkman = username;
                addAddressInfo.phone = tele;
                addAddressInfo.area = area;
                addAddressInfo.address = address;
                addAddressInfo.isDefault = isDefault;
                editAddress(addAddressInfo);
            } else {
                AddAddressInfo addAddressInfo = new AddAddressInfo();
                addAddressInfo.linkman = username;
                addAddressInfo.phone = tele;
                addAddressInfo.area = area;
                addAddressInfo.address = address;
                addAddressInfo.isDefault = isDefault;
                addAddress(addAddressInfo);
            }
        });
        edit_username = findViewById(R.id.edit_username);
        edit_tele = findViewById(R.id.edit_tele);
        edit_area = findViewById(R.id.edit_area);
        edit_address = findViewById(R.id.edit_address);
        txt_default = findViewById(R.id.txt_default);
        // Each tap flips the selected state, which the save handler then reads as the default
        // flag.
        txt_default.setOnClickListener(v -> {
            txt_default.setSelected(!txt_default.isSelected());
        });
        if (addressInfo != null) {
            topBarViewHolder.setTitle(getResources().getString(R.string.mine_receiving_address_edit));
            btn_save.setText(R.string.modfiy);
            // Must run after all fields are looked up above, since it writes into them.
            initData();
        } else {
            topBarViewHolder.setTitle(getResources().getString(R.string.mine_receiving_address_add));
            btn_save.setText(R.string.save);
        }
    }

    private void initData() {
        edit_username.setText(addressInfo.getLinkman());
        edit_tele.setText(addressInfo.getPhone());
        edit_area.setText(addressInfo.getArea());
        edit_address.setText(addressInfo.getAddress());
        // Only the value 1 marks the toggle selected; any other value leaves it unselected.
        txt_default.setSelected(addressInfo.getIsDefault() == 1 ? true : false);
    }

    /**
     * 添加收货地址
     */
    private void addAddress(AddAddressInfo requestInfo) {
        disposable = getApiHttpClient().addAddress(requestInfo, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data, int code) {
                // RESULT_OK tells the address list to reload. The list does so for both add and
                // edit.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int status, String message) {
                CommonUtils.showToast(ReceivingAddressAddActivity.this, message, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }

    /**
     * 编辑收货地址
     */
    private void editAddress(AddAddressInfo requestInfo) {
        disposable = getApiHttpClient().editAddress(requestInfo, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data, int code) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int status, String message) {
                CommonUtils.showToast(ReceivingAddressAddActivity.this, message, Toast.LENGTH_LONG);
            }
        });
        setDisposable(disposable, this.getClass().getName());
    }
}
