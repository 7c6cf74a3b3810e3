/*
 * Abstract RecyclerView view holder base that only passes its item view to the superclass.
 */
package com.priroria.yunhui.world.shortvideo.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbsViewHolder extends RecyclerView.ViewHolder {

    public AbsViewHolder(View itemView) {
        super(itemView);
    }

}
