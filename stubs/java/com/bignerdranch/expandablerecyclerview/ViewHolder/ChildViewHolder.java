// Stand-in for the expandable-RecyclerView library's ChildViewHolder (not served): the holder of a
// child row under an expandable parent row.
package com.bignerdranch.expandablerecyclerview.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
