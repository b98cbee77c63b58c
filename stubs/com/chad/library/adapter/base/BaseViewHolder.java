/*
 * Stand-in for the 2.x list adapter library's BaseViewHolder: a RecyclerView view holder with the
 * chained text setters this app calls (setText, setTextColor).
 */
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = itemView.findViewById(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        TextView view = itemView.findViewById(viewId);
        view.setTextColor(color);
        return this;
    }
}
