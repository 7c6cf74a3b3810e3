/*
 * Lists comma-separated text entries in a bottom sheet, one per row. When a row is tapped, its
 * text goes to CommonMethod.copy and a toast is shown. setData splits the incoming string into the
 * rows handed to LookExpressListAdapter.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.commonlibrary.util.CommonUtils;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.adapter.shopping.LookExpressListAdapter;

import java.util.ArrayList;
import java.util.List;

public class LookExpressListDialog extends BottomSheetDialog {
    private RecyclerView mRecyclerView;

    private LookExpressListAdapter listAdapter;

    public LookExpressListDialog(Context context) {
        super(context, R.style.ShartVideoShareDialogTheme2);
        setContentView(R.layout.dialog_video_report_reason_view);
        getWindow().setWindowAnimations(R.style.popupAnimation);

        initView(context);

    }

    private void initView(Context context) {
        TextView txt_comment_number = findViewById(R.id.txt_comment_number);
        // The layout's title view is given this dialog's own string.
        txt_comment_number.setText(R.string.short_video_user_212);

        mRecyclerView = findViewById(R.id.rv_reason);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(manager);

        listAdapter = new LookExpressListAdapter(context);
        listAdapter.setLookExpressListListener(text -> {
            CommonMethod.copy(text, context);
            CommonUtils.showToast(context, context.getResources().getString(R.string.short_video_user_211), Toast.LENGTH_LONG);
        });
        mRecyclerView.setAdapter(listAdapter);
    }


    public void setData(String text) {
        // String.split drops trailing empty pieces but keeps inner ones. For example, "a,,b,"
        // yields three rows "a", "" and "b", and an empty string yields one empty row. text must
        // not be null.
        String[] strings = text.split(",");
        List<String> list = new ArrayList<>();
        for (String s : strings) {
            list.add(s);
        }

        listAdapter.setList(list);
    }
}
